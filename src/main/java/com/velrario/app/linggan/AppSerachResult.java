/*
 * Runs a keyword search in the background and shows the videos it finds. The keyword comes from
 * the intent extra "intentSearchKeywords". startSearch builds a SearchResultStore and runs its
 * search() on a worker thread. The worker's true or false result becomes a RESULT or NO_RESULT
 * message, handled on the main thread by handlerCallback. That handler hides the wait view and
 * either shows a "no result" toast or fills the list from searchStore.videos. Leaving by the back
 * key or the back button clears the handler's queue before finishing with the exit animation.
 */
package com.velrario.app.linggan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.velrario.app.core.data.search.SearchResultStore;
import com.velrario.app.linggan.adapter.VideoListAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索的RESULT
 */
public class AppSerachResult extends Activity implements View.OnClickListener {

    /**
     * The keyword from AppSearch and the videos found for it.
     */
    protected SearchResultStore searchStore;
    private static final int NO_RESULT = 0;
    private static final int RESULT = 1;

    /**
     * Runs on the main thread, because the handler is built while the activity is constructed.
     * Both cases hide the wait view first, so the wait view goes away whether or not any videos
     * were found.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case NO_RESULT:
                    waitView.setVisibility(View.GONE);
                    Toast.makeText(AppSerachResult.this, "无结果", Toast.LENGTH_SHORT).show();
                    break;
                case RESULT:
                    waitView.setVisibility(View.GONE);
                    // searchStore.videos is read only after the worker's search() has returned
                    // true, so the adapter gets the finished result.
                    resultList.setAdapter(new VideoListAdapter(AppSerachResult.this, searchStore.videos, false));
                    break;
                default:
                    break;
            }
            return true;
        }

    };
    Handler handler = new Handler(handlerCallback);

    /**
     * Does nothing but repost itself every 100 ms, so it keeps running until
     * removeCallbacksAndMessages(null) clears the handler in exitPage or onDestroy.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(loadTask, 100);
        }
    };

    View waitView;
    ListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_search_result);
        initWaitView();
        findViewById(R.id.serachcolumnbackbg).setOnClickListener(this);
        resultList = (ListView) findViewById(R.id.serachcolumnlisview);
        // The header takes list position 0, so the adapter's first video sits at position 1.
        resultList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.rank_header, null));
        startSearch();
        handler.post(loadTask);
    }

    private void initWaitView() {
        waitView = findViewById(R.id.searchingwait);
    }

    public void startSearch() {
        // The store is replaced on each call, and the worker thread below reads this same
        // instance.
        searchStore = new SearchResultStore(getIntent().getStringExtra("intentSearchKeywords"));
        Thread searchThread = new Thread(new Runnable() {
            public void run() {
                // search() runs off the main thread. Its boolean picks the message: true sends
                // RESULT and false sends NO_RESULT, and the handler turns either one into UI work
                // on the main thread.
                handler.sendEmptyMessage(searchStore.search() ? RESULT : NO_RESULT);
            }
        });
        searchThread.start();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return false;
    }

    private void exitPage() {
        // Clears the repeating loadTask and any search message still queued, so none of them runs
        // against the page after finish().
        handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.out1, R.anim.out2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serachcolumnbackbg:
                exitPage();
                break;
            default:
                break;
        }
    }

}
