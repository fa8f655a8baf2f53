/*
 * Drives the "my" tab from LingGanData.loginUser. refresh() first shows the login state on the UI
 * thread. When logged in, it fetches the uploads, the message count and the follow list on one
 * background thread, then posts the results back to the views. The unread dot compares the
 * server's message count with the count last seen, kept per user id in SharedPreferences. Tapping
 * messages stores the current count and tells the activity to update its own dot. Login changes
 * reach refresh() through the registered listener, always via the main-thread handler.
 */
package com.velrario.app.linggan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrario.app.api.ApiClient;
import com.velrario.app.linggan.MainPage;
import com.velrario.app.linggan.AppPayActivity;
import com.velrario.app.linggan.AppSetting;
import com.velrario.app.linggan.R;
import com.velrario.app.linggan.ui.TaskActivity;
import com.velrario.app.linggan.UILApplication;
import com.velrario.app.linggan.adapter.WorkListAdapter;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.config.LingGanData;
import com.velrario.app.linggan.model.ProfileUpdateRequest;
import com.velrario.app.linggan.model.UserInfo;
import com.velrario.app.linggan.ui.LoginActivity;
import com.velrario.app.linggan.ui.UserOtherVipActivity;
import com.velrario.app.linggan.ui.UserProfileActivity;
import com.velrario.app.linggan.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's "my" tab: the user's header (tapped while logged out it opens the login window),
 * the user's uploads with their review state, the messages with a red dot while unread, and the
 * entries to the screens only this page opens. Its refresh also fetches whom the user follows.
 */
public class MyFragment extends Fragment implements View.OnClickListener, LingGanData.LoginStateListener {
    /**
     * Null until onCreateView, which is why refresh() returns early before then.
     */
    private View view;
    private ImageView headImage;
    private TextView nicknameText;
    private TextView followView;
    private View phoneLoginView;
    private View messageDot;
    private final WorkListAdapter worksAdapter = new WorkListAdapter(true);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The latest count from the server. A message tap shows it and stores it as read.
     */
    private int messageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        headImage = (ImageView) view.findViewById(R.id.my_head);
        nicknameText = (TextView) view.findViewById(R.id.my_nickname);
        followView = (TextView) view.findViewById(R.id.my_follow);
        phoneLoginView = view.findViewById(R.id.my_phone_login);
        messageDot = view.findViewById(R.id.my_message_dot);
        ((ListView) view.findViewById(R.id.my_works)).setAdapter(worksAdapter);
        // Each of these ids gets a case in onClick.
        for (int id : new int[]{R.id.my_header, R.id.my_phone_login, R.id.my_follow, R.id.my_message, R.id.my_pay, R.id.my_task, R.id.my_setting}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The ring-screen entries live in this same layout and get their own listener.
        new RingEntries(getActivity()).bind(view);
        LingGanData.addLoginStateListener(this);
        refresh();
        return view;
    }

    /** Whether the user has seen the newest messages; the main page's red dot shows while not. */
    public boolean isMessageRead() {
        return !AppConfig.hasNewMessage();
    }

    /** Shows the login state, then asks the server for the user's uploads and messages. */
    public void refresh() {
        if (view == null) {
            return;
        }
        // Assumed non-null; logged out is shown by isLoggedIn(), not by null.
        ProfileUpdateRequest user = LingGanData.loginUser;
        boolean loggedIn = user.isLoggedIn();
        nicknameText.setText(loggedIn ? user.getNickname() : "点击登录");
        ImageLoader.getInstance().displayImage(loggedIn ? user.getHeadUrl() : null, headImage,
                UILApplication.instance.roundOptions);
        phoneLoginView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        followView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Follows the VIP state, even though the view is hidden when logged out.
        followView.setText(LingGanData.isVipUser() ? "我的粉丝" : "我的关注");
        // Logged out: clear the uploads, hide the dot, and make no network call.
        if (!loggedIn) {
            worksAdapter.clear();
            messageDot.setVisibility(View.INVISIBLE);
            return;
        }
        // Read before the thread starts, so this fetch stays with that user even if the login
        // changes meanwhile.
        final String uid = user.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three calls run one after another; the UI post waits for all of them.
                final JSONObject works = ApiClient.getInstance().getUserContent(uid);
                final JSONObject messages = ApiClient.getInstance().messageNew(uid);
                loadFollows(ApiClient.getInstance().getFollowList(uid));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a reply with "r" 1 replaces the list; otherwise the uploads already
                        // shown stay.
                        if (works != null && works.optInt("r") == 1) {
                            worksAdapter.clear();
                            worksAdapter.add(works.optJSONArray("d"));
                        }
                        if (messages != null && messages.optInt("r") == 1) {
                            messageCount = messages.optInt("d");
                            // The dot shows when the server count is above the stored count. For
                            // example, a server count of 5 against a stored 3 shows it, while a
                            // stored 5 hides it. A user with no stored count compares against 0.
                            AppConfig.newMessage = messageCount > readPrefs().getInt(uid, 0);
                        }
                        messageDot.setVisibility(isMessageRead() ? View.INVISIBLE : View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /** The users the logged-in user follows, as the profile and preview screens check them. */
    private static void loadFollows(JSONObject reply) {
        // A null reply, or one without "r" 1, leaves followList as it was.
        JSONArray users = reply != null && reply.optInt("r") == 1 ? reply.optJSONArray("d") : null;
        if (users == null) {
            return;
        }
        // Built in full before followList is cleared, so the shared list is replaced in one step
        // at the end.
        List<UserInfo> follows = new ArrayList<UserInfo>();
        for (int i = 0; i < users.length(); i++) {
            UserInfo user = new UserInfo();
            user.setUserId(users.optJSONObject(i).optString("a"));
            user.setNickname(users.optJSONObject(i).optString("b"));
            follows.add(user);
        }
        LingGanData.followList.clear();
        LingGanData.followList.addAll(follows);
    }

    private SharedPreferences readPrefs() {
        // One int per user id, under the user id as the key: the message count last seen.
        return getActivity().getSharedPreferences("read_messages", Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        ProfileUpdateRequest user = LingGanData.loginUser;
        switch (v.getId()) {
            case R.id.my_header:
                if (user.isLoggedIn()) {
                    // Opens the user's own profile by passing their own id as "otherid".
                    startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("otherid", user.getUserId()));
                } else {
                    ((MainPage) getActivity()).showLoginWindow();
                }
                break;
            case R.id.my_phone_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.my_follow:
                startActivity(new Intent(getActivity(), UserOtherVipActivity.class));
                break;
            case R.id.my_pay:
                startActivity(new Intent(getActivity(), AppPayActivity.class).putExtra("pos", AppConfig.payPage));
                break;
            case R.id.my_task:
                startActivity(new Intent(getActivity(), TaskActivity.class));
                break;
            case R.id.my_setting:
                startActivity(new Intent(getActivity(), AppSetting.class));
                break;
            case R.id.my_message:
                ToastUtil.show(getActivity(), messageCount + "条消息");
                // Stored under this user's id, so the next refresh shows the dot only for counts
                // above this one.
                readPrefs().edit().putInt(user.getUserId(), messageCount).commit();
                AppConfig.newMessage = false;
                ((AppConfig.StateListener) getActivity()).onStateChanged("message"); // the main page's red dot
                break;
        }
    }

    /** Called on the thread that changed the login. */
    @Override
    public void onLoginStateChanged() {
        // Posted because the caller's thread may not be the main one, and refresh() touches views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Each of these three hooks re-runs the whole refresh.
     */
    public void onVideoChanged() {
        refresh();
    }

    public void onStateChanged() {
        refresh();
    }

    public void onUploadDone() {
        refresh();
    }
}
