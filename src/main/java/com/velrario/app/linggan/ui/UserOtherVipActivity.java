/*
 * Lists users for the logged-in user: their fans when LingGanData reports a VIP user, otherwise
 * the users they follow, with the title set to match. loadList fetches the list on a worker thread
 * and maps each JSON item into a UserInfo appended to vipList. After each item it posts
 * MSG_REFRESH so the adapter receives the list and mode and redraws on the handler's thread.
 * Leaving through Back or onDestroy clears pending messages.
 */
package com.velrario.app.linggan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.adapter.VipListAdapter;
import com.velrario.app.base.BaseActivity;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.UserInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserOtherVipActivity extends BaseActivity implements View.OnClickListener {


    private View backButton;
    private TextView titleText;
    private ListView listView;
    /**
     * Fixed in onCreate from LingGanData.isVipUser(); it chooses the title, which endpoint is
     * called, and the mode passed to the adapter.
     */
    private boolean isFans;

    /**
     * Appended to by the loader thread, and read by the adapter only through MSG_REFRESH on the
     * handler's thread.
     */
    private List<UserInfo> vipList = new LinkedList<UserInfo>();
    private VipListAdapter adapter = new VipListAdapter();

    private static final int MSG_REFRESH = 0;
    public static final int TYPE_FANS = 1;

    /**
     * MSG_REFRESH gives the adapter the list and mode before redrawing; message 1 only redraws
     * with whatever data the adapter already holds.
     */
    Handler.Callback callback= new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    adapter.setData(UserOtherVipActivity.this,vipList,isFans);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }

    };
    public Handler handler = new Handler(callback);


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_other_vip;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        listView = findViewById(R.id.listview);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFans = LingGanData.isVipUser();
        if(isFans){
            titleText.setText("我的粉丝");
        }else{
            titleText.setText("我的关注");
        }

        listView.setAdapter(adapter);
        loadList();
    }

    /**
     * Only a reply with "r" 1 is read, taking its "d" array. Any other reply, a null reply or an
     * exception leaves the list empty and is only printed. A refresh is posted per item, so a
     * three-item reply triggers three redraws.
     */
    private void loadList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = null;
                    if(isFans){
                        result = ApiClient.getInstance().getFansList(LingGanData.loginUser.getUserId());
                    }else{
                        result = ApiClient.getInstance().getFollowList(LingGanData.loginUser.getUserId());
                    }
                    if (result != null && result.getInt("r") == 1) {
                        JSONArray resultArray = result.getJSONArray("d");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject item = resultArray.getJSONObject(i);

                            UserInfo user = new UserInfo();
                            user.setUserId(item.getString("a"));
                            user.setNickname(item.getString("b"));
                            user.setCity(item.getString("c"));
                            user.setLevel(item.getString("d"));
                            user.setHeadUrl(item.getString("e"));
                            user.setNickname(item.getString("f"));
                            user.setNote(item.getString("g"));
                            user.setInfo(item.getString("h"));
                            user.setStatus(item.getInt("i"));
                            vipList.add(user);

                            handler.sendEmptyMessage(MSG_REFRESH);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finishActivity();
                break;
        }
    }

    /**
     * Clearing queued refreshes after finish keeps the adapter from being updated for a closed
     * screen.
     */
    private void finishActivity() {
        finish();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
