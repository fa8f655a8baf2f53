package org.sipdroid.sipua.phone;

import android.os.SystemClock;

import org.sipdroid.sipua.ui.Receiver;

/** Stand-in for sipdroid's Call (obfuscated name): the call's state and the time it was connected. */
public class a_2 {

    /** Call.State */
    public enum a_3 {
        IDLE, ACTIVE, DISCONNECTED
    }

    public a_3 state = a_3.IDLE;
    /** base time of the call, in elapsedRealtime ms */
    public long c = SystemClock.elapsedRealtime();

    /** setState */
    public void a(a_3 newState) {
        state = newState;
        if (newState == a_3.ACTIVE) {
            c = SystemClock.elapsedRealtime();
            Receiver.onState(3);
        } else if (newState == a_3.DISCONNECTED) {
            Receiver.onState(0);
        }
    }
}
