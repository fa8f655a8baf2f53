/*
 * Search screen with a text field, submit and clear controls, and two grids of suggested words.
 * onCreate starts HotWordFetcher on a background thread and posts hotWordsLoader to the handler.
 * showHotWords lays out the recommendWords list, plus the HotWordManager words when its state is
 * 1, two words per row. Pressing Enter, tapping the search area or tapping a suggestion all end in
 * a messageHotWord message carrying the keyword, which SearchHandlerCallback receives. The two
 * typed routes first require a non-empty keyword and a network connection, and they send analytics
 * event 1002.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrario.app.common.api.hotword.HotWord;
import com.velrario.app.common.api.hotword.HotWordManager;
import com.velrario.app.linggan.util.LoginUtil;
import com.velrario.app.linggan.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class AppSearch extends Activity implements View.OnClickListener {

    /**
     * What codes for handler messages; every message sent in this class uses messageHotWord, with
     * the keyword as obj.
     */
    private final static int messageSearch = 0;
    private final static int messageHotWord = 1;
    /**
     * 热词行
     */
    private final int maxHotLines = 3;
    /**
     * Recommended words as JSON objects whose "b" value is the text shown; the change button
     * shuffles this list in place.
     */
    List<JSONObject> recommendWords = new ArrayList<JSONObject>();
    View clearButton;
    EditText searchInput;
    protected HotWordManager hotWordManager;
    private LinearLayout hotWordArea;
    private LinearLayout recommendWordArea;
    private LayoutInflater inflater;
    /**
     * Field initialisers run in order, so the callback exists before the Handler is built; the
     * Handler is created on the main thread during construction and delivers there.
     */
    private Handler.Callback messageCallback = new SearchHandlerCallback(this);
    Handler handler = new Handler(messageCallback);
    /**
     * Posted once from onCreate and removed along with the rest of the queue in onDestroy.
     */
    Runnable hotWordsLoader = new HotWordsLoader(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.app_search);

        // Starts the fetch thread before the views are looked up; nothing in this method waits for
        // it.
        fetchWords();

        hotWordArea = (LinearLayout) this.findViewById(R.id.hot_word_area);
        recommendWordArea = (LinearLayout) this.findViewById(R.id.recommand_word_area);
        clearButton = this.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);

        findViewById(R.id.change_keywords).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_keywords);
        searchInput.setOnClickListener(this);
        // Treats the send, go and search actions and a plain Enter (IME_NULL) the same way; any
        // other action id returns false, so the keyboard's default handling applies.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_NULL:
                        // A hardware enter comes here on key down and, as that returned true, again
                        // on key up: only the down submits.
                        if (event != null && event.getAction() == KeyEvent.ACTION_UP)
                            return true;
                        String key = v.getText().toString();
                        // Validation order: an empty keyword shows no_keywords_tips, then a
                        // missing connection shows no_connected_tips. Only when both checks pass
                        // is the event logged and the message sent. Returning true in every case
                        // consumes the action.
                        if (!PhoneUtil.isNotEmpty(key)) {
                            Toast.makeText(AppSearch.this,
                                    R.string.no_keywords_tips,
                                    Toast.LENGTH_LONG).show();
                        } else if (!(new LoginUtil()).isNetworkConnected(AppSearch.this)) {
                            Toast.makeText(AppSearch.this,
                                    R.string.no_connected_tips,
                                    Toast.LENGTH_LONG).show();
                        } else {

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("搜索大家在搜内容", key);
                            // Analytics event 1002 records the keyword under a single parameter.
                            UILApplication.instance.sendEventWithParams("1002", map);
                            Message message = new Message();
                            message.what = messageHotWord;
                            message.obj = key;
                            handler.sendMessage(message);
                        }
                        return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field holds text.
                if (AppSearch.this.searchInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        findViewById(R.id.search_area).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        // Posted rather than run inline, so hotWordsLoader runs only after onCreate has returned.
        handler.post(hotWordsLoader);
        getIntent().getStringExtra("intentSearchKeywords");
    }

    /**
     * Returns early if the containers have not been looked up. Recommended rows number size / 2,
     * capped at maxHotLines (3), with two words per row, so an odd last word and anything past six
     * words is dropped. For example, 7 words give 3 rows showing 6 words, and 5 words give 2 rows
     * showing 4. A word without "b" throws JSONException, which stops further recommended rows but
     * still lets the hot word section run.
     */
    protected void showHotWords() {
        if (hotWordArea == null || recommendWordArea == null) {
            return;
        }
        try {
            int lineCount = recommendWords.size() / 2;
            if (lineCount > maxHotLines) {
                lineCount = maxHotLines;
            }
            for (int i = 0; i < lineCount; i++) {
                RelativeLayout line = (RelativeLayout) inflater.inflate(R.layout.v4_hot_line, null);
                if (i * 2 < recommendWords.size()) {
                    JSONObject word = recommendWords.get(i * 2);
                    TextView textView = (TextView) line.findViewById(R.id.left_text);
                    textView.setText(word.getString("b"));
                    View bg = line.findViewById(R.id.left_bg);
                    // Each row's left and right backgrounds use this activity as listener, which
                    // routes taps to the left_bg and right_bg cases of onClick.
                    bg.setOnClickListener(this);
                }
                if (i * 2 + 1 < recommendWords.size()) {
                    JSONObject word = recommendWords.get(i * 2 + 1);
                    TextView textView = (TextView) line.findViewById(R.id.right_text);
                    textView.setText(word.getString("b"));
                    View bg = line.findViewById(R.id.right_bg);
                    bg.setOnClickListener(this);
                }
                recommendWordArea.addView(line);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Hot words appear only when getState returns 1, in size / 2 rows with no row cap, so an
        // odd last word is again left out.
        int state = hotWordManager.getState();
        if (state == 1) {
            int size = hotWordManager.getWords().size();
            int lines = size / 2;
            for (int line = 0; line < lines; line++) {
                RelativeLayout hotwordLine = (RelativeLayout) inflater.inflate(R.layout.v4_hot_line,
                        null);
                if (line * 2 < hotWordManager.getWords().size()) {
                    HotWord record = hotWordManager.getWords().get(
                            line * 2);
                    TextView textView = (TextView) hotwordLine.findViewById(R.id.left_text);
                    textView.setText(record.getWord());

                    View bg = hotwordLine.findViewById(R.id.left_bg);
                    bg.setOnClickListener(this);
                }
                if (line * 2 + 1 < hotWordManager.getWords().size()) {
                    HotWord record = hotWordManager
                            .getWords().get(line * 2 + 1);
                    TextView textView = (TextView) hotwordLine.findViewById(R.id.right_text);
                    textView.setText(record.getWord());
                    View bg = hotwordLine.findViewById(R.id.right_bg);
                    bg.setOnClickListener(this);
                }
                hotWordArea.addView(hotwordLine);

            }
        }
    }

    /**
     * Each call starts HotWordFetcher on a new thread that is neither kept nor stopped here.
     */
    private void fetchWords() {
        Thread t = new Thread(new HotWordFetcher(this));
        t.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue drops the posted loader and any delayed search message, so neither
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishSearch();
                break;
            case R.id.search_area:
                // Same checks, analytics event and message as the keyboard submit in onCreate.
                String key = searchInput.getText().toString();
                if (!PhoneUtil.isNotEmpty(key)) {
                    Toast.makeText(this, R.string.no_keywords_tips, Toast.LENGTH_LONG).show();
                } else if (!(new LoginUtil()).isNetworkConnected(this)) {
                    Toast.makeText(this, R.string.no_connected_tips, Toast.LENGTH_LONG).show();
                } else {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("搜索大家在搜内容", key);
                    UILApplication.instance.sendEventWithParams("1002", map);
                    Message message = new Message();
                    message.what = messageHotWord;
                    message.obj = key;
                    handler.sendMessage(message);
                }
                break;
            case R.id.search_clear:
                searchInput.setText("");
                // Hidden here directly as well; the text watcher also hides it once the text is
                // empty.
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.change_keywords:
                // Only the recommended list is reordered. Both containers are emptied first
                // because showHotWords only appends rows, and the hot words are rebuilt in their
                // existing order.
                Collections.shuffle(recommendWords);
                recommendWordArea.removeAllViews();
                hotWordArea.removeAllViews();
                showHotWords();
                break;
            case R.id.left_bg:
                // The tapped view is the background layout, and its first child must be the
                // TextView that holds the word. The word is copied into the field and its search
                // message is delivered 500 ms later, with no empty or network check on this route.
                RelativeLayout parent1 = (RelativeLayout) view;
                TextView hotWord = (TextView) parent1.getChildAt(0);
                searchInput.setText(hotWord.getText());
                Message message = new Message();
                message.what = messageHotWord;
                message.obj = hotWord.getText().toString();
                handler.sendMessageDelayed(message, 500);
                break;
            case R.id.right_bg:
                RelativeLayout parent2 = (RelativeLayout) view;
                TextView hotWord2 = (TextView) parent2.getChildAt(0);
                searchInput.setText(hotWord2.getText());

                message = new Message();
                message.what = messageHotWord;
                message.obj = hotWord2.getText().toString();
                handler.sendMessageDelayed(message, 500);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and finishes the activity with the out1/out2 transition; other keys
            // return false.
            finishSearch();
            return true;
        } else {
            return false;
        }
    }

    /**
     * overridePendingTransition is called right after finish() so the exit animation applies to
     * this finish.
     */
    private void finishSearch() {
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

}
