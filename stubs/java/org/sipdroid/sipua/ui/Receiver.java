package org.sipdroid.sipua.ui;

import android.content.Context;
import android.content.Intent;

import org.sipdroid.sipua.phone.a_2;

/**
 * Stand-in for sipdroid's Receiver under its obfuscated names. There is no SIP network here: the
 * engine keeps the call state the app reads; no call ever rings in.
 * An outgoing call rings for ANSWER_DELAY ms, then the far end answers; each state change brings
 * the call screen up (as sipdroid's onState does), which reads K and closes once it is 0.
 * K = call_state (0 idle, 1 incoming, 2 outgoing, 3 in call), I = the current call, G = context,
 * F = the engine, C = docked, M = pstn_state, N = pstn_time.
 */
public class Receiver {
    public static int K;
    public static a_2 I;
    public static Context G;
    public static Engine F;
    public static int C = -1;
    public static String M;
    public static long N;
    /** How long the far end rings before it answers. */
    public static long ANSWER_DELAY = 3000;
    static final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The SIP engine (SipdroidEngine). */
    public static class Engine {
        /** StartEngine */
        public void m() {
        }

        /** register: there is no SIP server to register with */
        public void h() {
        }

        /** halt */
        public void k() {
            K = 0;
            I = null;
        }

        /** call(target): dials out; the call rings, then is answered unless it ended first. */
        public void call(String target) {
            final a_2 call = new a_2();
            I = call;
            onState(2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (I == call && call.state != a_2.a_3.DISCONNECTED) {
                        call.a(a_2.a_3.ACTIVE);
                    }
                }
            }, ANSWER_DELAY);
        }

        /** speaker(mode): there is no audio route to switch */
        public void d(int mode) {
        }
    }

    /** engine(context) */
    public static synchronized Engine a(Context context) {
        if (G == null) {
            G = context.getApplicationContext();
        }
        if (F == null) {
            F = new Engine();
        }
        return F;
    }

    /** pos(boolean): the engine keeps running in the foreground or not */
    public static void a(boolean value) {
    }

    /** reRegister(renew time): there is no SIP server */
    public static void b(int renewTime) {
    }

    /** stopRingtone: no ringtone is played by the stand-in */
    public static void a() {
    }

    /** onState: the call state changed; the call screen comes up to show it */
    public static void onState(int state) {
        K = state;
        if (G != null) {
            Intent intent = new Intent();
            intent.setClassName(G, "com.velrario.app.linggan.InCallingActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            G.startActivity(intent);
        }
    }

    /** moveTop: brings the call screen of a running call to the front */
    public static void i() {
        if (K != 0 && G != null) {
            Intent intent = new Intent();
            intent.setClassName(G, "com.velrario.app.linggan.InCallingActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.startActivity(intent);
        }
    }
}
