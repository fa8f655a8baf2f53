/*
 * Shows the full-screen call UI over the lock screen and keeps it in step with the call service
 * and the floating overlay. startCall packs direction, number and card number into an intent.
 * onCreate registers the activity as listener of PhoneCallService and CallScreenState and reads
 * those extras. It then either opens the system call-button screen and finishes, or posts an in or
 * out message to its handler and starts the proximity sensor. FloatingService runs only while the
 * activity is paused, and the sensor toggles a cover view that swallows taps.
 */
package com.velrario.app.linggan.calling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velrario.app.linggan.R;
import com.velrario.app.linggan.config.AppConfig;
import com.velrario.app.linggan.dao.SongCache;
import com.velrario.app.linggan.dao.SongLoader;
import com.velrario.app.linggan.model.SongInfo;
import com.velrario.app.linggan.util.DatabaseHelper;
import com.velrario.app.linggan.util.PhoneAreaUtil;

import java.io.File;

/**
 * Full-screen call UI. PhoneCallService events finish it, and a CallScreenState finish is posted
 * to the handler and then finishes it.
 */
public class CallingActivity extends Activity implements
        SensorEventListener,CallScreenState.FinishListener,PhoneCallService.UiListener,PhoneCallService.NumberListener{
    CallingManager callController;
    String phoneNumber;
    PendingCallView pendingView;

    /**
     * showCallView swaps this view out of rootLayout for the in-call view and does nothing while
     * it, or rootLayout, is null.
     */
    View staleView;
    public RelativeLayout rootLayout;
    private PhoneCallService.CallDirection callType;
    /**
     * Passed unchanged to InCallViewHelper.createView when the call view is built.
     */
    int displayMode;
    private SensorManager sensorManager;
    private RelativeLayout noClickView;
    SongInfo songInfo;
    File cacheFile;
    InCallViewHelper callViewHelper;
    /**
     * singId and videoUrl are filled only by loadVideoInfo; videoUrl starts empty, so it is
     * non-null for outgoing calls and for incoming calls when the video ringtone is off.
     */
    int singId;
    String videoUrl="";

    /**
     * Message codes for CallHandlerCallback: onFinish posts msgFinish, and onCreate posts
     * msgCallIn or msgCallOut.
     */
    static final int msgFinish=1;
    static final int msgCallIn=2;
    static final int msgCallOut=3;
    int cardNumber;

    /**
     * Field initializers run in order, so the callback exists before the handler is built; the
     * handler binds to the looper of the thread that creates the activity.
     */
    Handler.Callback handlerCallback = new CallHandlerCallback(this);

    Handler handler = new Handler(handlerCallback);

    public static void startCall(Context context, String num, PhoneCallService.CallDirection callDirection){
        // -1 means no card number; onCreate uses the same default.
        startCall(context,num,callDirection,-1);
    }

    public static void startCall(Context context, String num, PhoneCallService.CallDirection callDirection,int cardNumber ){
        Log.d("bobowa", "actionStart");
        Intent intent = new Intent(context, CallingActivity.class);
        // NEW_TASK lets a service or any other non-activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The direction enum travels as a Serializable under the EXTRA_MIME_TYPES key, and
        // onCreate reads it back with getSerializableExtra under the same key, so both sides must
        // agree.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callDirection);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, num);
        intent.putExtra("cardNumber", cardNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("bobowa", "CallingActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.lgaar_activity_call);
        PhoneCallService.setUiListener(this);
        PhoneCallService.setNumberListener(this);
        rootLayout = findViewById(R.id.root);
        noClickView =  findViewById(R.id.no_click_view);
        // The empty listener makes the cover clickable, so while it is visible it absorbs taps
        // that would otherwise reach the call controls beneath it.
        noClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        CallScreenState.setFinishListener( this);
        callController=CallingManager.getInstance(this);

        // These flags let the call screen show over the keyguard and wake the display for the
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callType = (PhoneCallService.CallDirection) getIntent()
                    .getSerializableExtra(Intent.EXTRA_MIME_TYPES);
            cardNumber=getIntent().getIntExtra("cardNumber",-1);
            Log.d("bobowa", "cardNumber="+cardNumber);
        }

        // An intent lacking either extra, such as the bare one the floating overlay sends on a
        // tap, opens the system call-button screen instead; any failure there is swallowed so that
        // finish still runs.
        if (callType==null||phoneNumber==null){
            try{
                Intent mIntent = new Intent("android.intent.action.CALL_BUTTON");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                Log.d("bobowa", "startActivity=");
            }catch (Throwable e){

            }
            Log.d("bobowa", "finish=");
            finish();
        }else {

            if(callType!=null){
                if(callType == PhoneCallService.CallDirection.CALL_IN){
                    if (AppConfig.isLingganOn())
                        loadVideoInfo();
                    // Incoming calls load the video info synchronously (with the video ringtone on)
                    // and then wait 150 ms before showing. Outgoing calls post at once. Any other
                    // direction posts nothing but still registers the sensor.
                    handler.sendEmptyMessageDelayed(msgCallIn,150);
                }else if(callType == PhoneCallService.CallDirection.CALL_OUT){
                    handler.sendEmptyMessage(msgCallOut);
                }

            }

            registerProximitySensor();
        }
    }

    /**
     * A cached entry for the caller overrides the current song. The number is first normalized by
     * getRealPhone and used as the cache key. If it is found, that entry's videoUrl and singId are
     * used; otherwise the current song's are used. Each database helper is closed before the next
     * one opens.
     */
    public void loadVideoInfo(){
        SongLoader loader = new SongLoader(new DatabaseHelper(CallingActivity.this));
        songInfo = loader.getCurrentSong();
        loader.close();

        String id = PhoneAreaUtil.getRealPhone(this, phoneNumber);
        SongCache cache=new SongCache(new DatabaseHelper(this));
        SongInfo playingSong= cache.find(id);
        cache.close();

        if(playingSong==null){
            videoUrl=songInfo.getVideoUrl();
            singId=songInfo.getSingId();
        }else{
            videoUrl=playingSong.getVideoUrl();
            singId=playingSong.getSingId();
        }
        Log.d("bobowa", "videoUrl="+videoUrl);
        Log.d("bobowa", "singId="+singId);
    }

    public void resetCallController(){
        callController.reset();
    }

    /**
     * Replaces the placeholder with a fresh view from InCallViewHelper, keeps that helper for
     * later number updates and cleanup, and only then tells the controller that the view is shown.
     */
    public void showCallView() {
        if(staleView==null ||rootLayout==null)
            return;

        rootLayout.removeView(staleView);
        callViewHelper = new InCallViewHelper();
        View callView = callViewHelper.createView(this,true, phoneNumber ,displayMode);
        rootLayout.addView(callView);
        callController.onCallViewShown();
    }

    /**
     * onPause has just started the overlay, so stopFloating undoes it here. Clearing both handlers
     * drops any pending message, such as a delayed msgCallIn, so none runs after destruction.
     * Unregistering is wrapped so a failure cannot break teardown.
     */
    @Override
    protected void onDestroy() {
        Log.d("bobowa", "callingactivity   onDestroy");
        super.onDestroy();
        stopFloating();
        handler.removeCallbacksAndMessages(null);
        if(callViewHelper!=null)
            callViewHelper.handler.removeCallbacksAndMessages(null);

        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {

        }

    }

    public CallingManager getCallController() {
        return callController;
    }

    /**
     * Back is consumed without finishing, so the call screen cannot be dismissed that way; any
     * other key returns false without reaching the Activity's own handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("bobowa", "keyCode="+keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;

    }

    /**
     * Finishing is posted instead of done at once, so it runs on the handler's thread after any
     * messages already queued.
     */
    @Override
    public void onFinish() {
        handler.sendEmptyMessage(msgFinish);
    }
    /**
     * The overlay lives only while this screen is out of view: onPause starts it and onResume
     * stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopFloating();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startFloating();

    }

    public  void startFloating(){
        Intent intent_service = new Intent(this, FloatingService.class);
        startService(intent_service);
    }

    public void stopFloating(){
        Intent intent_service = new Intent(this, FloatingService.class);
        stopService(intent_service);
    }

    public void registerProximitySensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * A reading of exactly 0.0 counts as near and shows the cover; any other value hides it. For
     * example, values[0] = 0.0 gives VISIBLE and 5.0 gives GONE.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float value = event.values[0];
            Log.d("bobowa", "proximity="+value);
            if (value == 0.0) {
                noClickView.setVisibility(View.VISIBLE);
            }else {
                noClickView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Pending messages are cleared before finishing, so a queued msgCallIn or msgCallOut cannot
     * build the call view on a finishing activity.
     */
    @Override
    public void onUiEvent() {
        Log.d("bobowa", "onfinishactivity");
        handler.removeCallbacksAndMessages(null);
        if(callViewHelper!=null)
            callViewHelper.handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Updates that arrive before showCallView has created the helper are dropped.
     */
    @Override
    public void onCallNumber(String number) {
        if(callViewHelper!=null)
            callViewHelper.setNumber(number);
    }
}
