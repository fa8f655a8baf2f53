/*
 * Shows a full-screen call view for the number in the "number" extra, above the lock screen when
 * the keyguard is up, and closes on request. onCreate registers two listeners that onDestroy
 * removes: an EventBus subscription whose closeVideo finishes on "CLOSE_ACTIVITY", and a receiver
 * for the app's HANGUP broadcast. Window flags are recomputed on each resume, because the lock
 * state can change while the activity is in the background.
 */
package com.velrario.app.linggan.service;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.util.CallViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeizuAnswerActivity extends Activity {
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver hangupReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgaar_app_meizu_answer);
        EventBus.getDefault().register(this);
        Log.v("MeizuAnswerActivity", "MeizuAnswerActivity onCreate");
        String number = getIntent().getStringExtra("number");

        // The call view is added and focused only when prepareCallView accepts the number;
        // otherwise the inflated layout stays empty, but the hangup and close listeners are still
        // registered below.
        if (CallViewHelper.getInstance().prepareCallView(this, number)) {
            LinearLayout root = findViewById(R.id.root_view);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            root.addView(CallViewHelper.getInstance().createCallView(this), lp);
            CallViewHelper.getInstance().getFocusView().requestFocus();
        }
        hangupReceiver = new HangupReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velrario.app.linggan.HANGUP");
        registerReceiver(hangupReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWindowFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(hangupReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the show-when-locked, dismiss-keyguard and turn-screen-on flags while the keyguard
     * restricts input, and clears the same three otherwise, so a resume after unlocking does not
     * keep them set.
     */
    private void updateWindowFlags() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (km.inKeyguardRestrictedInputMode()) { //锁屏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        }
    }

    /**
     * Receives every String posted on the default EventBus; only "CLOSE_ACTIVITY" acts, finishing
     * this activity and then posting "FINISH_MAIN" for other subscribers.
     */
    @Subscribe
    public void closeVideo(String event) {
        if (event.equals("CLOSE_ACTIVITY")) {
            finish();
            EventBus.getDefault().post("FINISH_MAIN");
        }
    }
}
