package org.sipdroid.sipua.ui;

import android.content.Context;
import android.content.Intent;

import org.sipdroid.sipua.phone.Call;

/**
 * Stand-in for sipdroid's Receiver. There is no SIP network here: the engine keeps the call state
 * the app reads; no call ever rings in.
 * An outgoing call rings for ANSWER_DELAY ms, then the far end answers; each state change brings
 * the call screen up (as sipdroid's onState does), which reads callState and closes once it is 0.
 */
public class Receiver {
    /** 0 idle, 1 incoming, 2 outgoing, 3 in call */
    public static int callState;
    /** The current call. */
    public static Call call;
    public static Context context;
    public static Engine engine;
    public static int docked = -1;
    public static String pstnState;
    public static long pstnTime;
    /** How long the far end rings before it answers. */
    public static long ANSWER_DELAY = 3000;
    static final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The SIP engine (SipdroidEngine). */
    public static class Engine {
        public void startEngine() {
        }

        /** There is no SIP server to register with. */
        public void register() {
        }

        public void halt() {
            callState = 0;
            call = null;
        }

        /** Dials out: the call rings, then is answered unless it ended first. */
        public void call(String target) {
            final Call call = new Call();
            Receiver.call = call;
            onState(2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Receiver.call == call && call.state != Call.State.DISCONNECTED) {
                        call.setState(Call.State.ACTIVE);
                    }
                }
            }, ANSWER_DELAY);
        }

        /** There is no audio route to switch. */
        public void speaker(int mode) {
        }
    }

    public static synchronized Engine engine(Context context) {
        if (Receiver.context == null) {
            Receiver.context = context.getApplicationContext();
        }
        if (engine == null) {
            engine = new Engine();
        }
        return engine;
    }

    /** Whether the engine keeps running in the foreground. */
    public static void setForeground(boolean value) {
    }

    /** There is no SIP server. */
    public static void reRegister(int renewTime) {
    }

    /** No ringtone is played by the stand-in. */
    public static void stopRingtone() {
    }

    /** The call state changed; the call screen comes up to show it. */
    public static void onState(int state) {
        callState = state;
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.velrario.app.linggan.InCallingActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /** Brings the call screen of a running call to the front. */
    public static void moveTop() {
        if (callState != 0 && context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.velrario.app.linggan.InCallingActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
