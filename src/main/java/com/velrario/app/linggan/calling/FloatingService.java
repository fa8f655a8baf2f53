/*
 * Keeps a small draggable overlay window on screen while the call screen is away. onCreate adds
 * the inflated floating layout at the saved CallScreenState position and registers for text
 * updates. onStartCommand then binds the label and touch listener, so each start rebinds the same
 * view. Dragging the image moves the window by the raw pointer delta; on release, a window moved
 * less than 20 pixels on both axes counts as a tap and reopens CallingActivity. onDestroy
 * unregisters and removes the window.
 */
package com.velrario.app.linggan.calling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrario.app.linggan.R;

/**
 * A small overlay window shown while the call screen is paused. Its position lives in
 * CallScreenState.floatX and floatY, so a new instance reopens where the last one stood.
 */
public class FloatingService extends Service implements CallScreenState.FloatTextListener{
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    LayoutInflater inflater;
    View floatView;
    GestureDetector gestureDetector;
    ImageView floatImage;
    private View rootView;
    private TextView timeView;
    private int touchX;
    private int touchY;
    private int rawX;
    private int rawY;
    private int lastRawX;
    private int lastRawY;
    private int upX;
    private int upY;
    private boolean clicked;
    private int startWindowX;
    private int startWindowY;

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        // onFloatText ignores updates until bindViews has set timeView.
        CallScreenState.setFloatTextListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindViews();
        // NOT_STICKY means the system does not recreate the service after killing it;
        // CallingActivity starts it again on its next pause.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("bobowa", "floatService   onDestroy");
        // The listener is cleared before the window goes, so later text updates no longer reach
        // this instance.
        CallScreenState.setFloatTextListener(null);
        if(floatView!=null){
            try{
                // The removal is guarded because the addView in initWindow may have failed and
                // left the view detached.
                windowManager.removeView(floatView);
            }catch(Exception ee){}
        }
    }

    private void initWindow() {
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        layoutParams.gravity=Gravity.TOP|Gravity.LEFT;
        layoutParams.x = CallScreenState.floatX;
        layoutParams.y = CallScreenState.floatY;
        inflater = LayoutInflater.from(getApplication());
        floatView = inflater.inflate(R.layout.lgaar_floating_layout, null);

        try{
            windowManager.addView(floatView, layoutParams);
        }catch(Exception e){}
    }

    /**
     * The window type is chosen by API level, from the app overlay type on O and up down to the
     * phone type before KitKat. The view is not focusable, so keys go to the app beneath, and not
     * touch-modal, so touches outside it pass through. The size is a fixed 170 by 210 pixels. The
     * method also replaces the layoutParams field as well as returning it.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams.width = 170;
        layoutParams.height = 210;
        return layoutParams;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //触摸监听
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downHandler(event);
                    break;
                case MotionEvent.ACTION_UP:
                    upHandler(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveHandler(event);
                    break;
            }
            return true;
        }
    }
    //按下处理
    private void downHandler(MotionEvent event) {
        // The raw pointer position is the baseline for move deltas, and the window position is the
        // reference that upHandler uses to tell a tap from a drag.
        clicked = false;
        //在点击的时候记录窗口之前的坐标
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        startWindowX = layoutParams.x;
        startWindowY = layoutParams.y;

    }

    //移动处理
    private void moveHandler(MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        //移动窗口,窗口的left,top坐标现在要加上移动的距离
        layoutParams.x += rawX - lastRawX;
        layoutParams.y += rawY - lastRawY;
        //刷新窗口
        windowManager.updateViewLayout(floatView, layoutParams);
        //更新窗口之前的坐标
        lastRawX = rawX;
        lastRawY = rawY;
    }

    //抬起处理
    private void upHandler(MotionEvent event) {
        upX = (int) event.getX();
        upY = (int) event.getY();
        int windowX = layoutParams.x;
        int windowY = layoutParams.y;

        // Example: a start of (40, 300) and an end of (55, 310) differ by 15 and 10, both under
        // 20, so this is a tap; an x change of 25 would be a drag. Either way, the final position
        // is saved for the next overlay.
        if(Math.abs(startWindowX-windowX)<20&&Math.abs(startWindowY-windowY)<20){
            clicked = true;
            Log.d("bobowa", "isMove = true;");
            Intent intent = new Intent(this, CallingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        CallScreenState.floatX = layoutParams.x;
        CallScreenState.floatY = layoutParams.y;

    }

    /**
     * Depends on floatView, which onCreate inflates before any start command arrives.
     */
    private void bindViews() {
        floatImage = floatView.findViewById(R.id.floating_imageView);
        timeView = floatView.findViewById(R.id.time);
        rootView = floatView.findViewById(R.id.root);
        timeView.setText(getResources().getString(R.string.lgaar_phone_float_text));
        floatImage.setOnTouchListener(new TouchListener());
    }



    @Override
    public void onFloatText(String content) {
        try {
            // Null content is ignored; otherwise the label shows the text and is made visible.
            if (timeView != null && content != null) {

                timeView.setText(content);
                timeView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e) {}
    }

}
