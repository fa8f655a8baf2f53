package org.sipdroid.sipua.phone;

import android.os.SystemClock;

import org.sipdroid.sipua.ui.Receiver;

/** Stand-in for sipdroid's Call: the call's state and the time it was connected. */
public class Call {

    public enum State {
        IDLE, ACTIVE, DISCONNECTED
    }

    public State state = State.IDLE;
    /** base time of the call, in elapsedRealtime ms */
    public long baseTime = SystemClock.elapsedRealtime();

    public void setState(State newState) {
        state = newState;
        if (newState == State.ACTIVE) {
            baseTime = SystemClock.elapsedRealtime();
            Receiver.onState(3);
        } else if (newState == State.DISCONNECTED) {
            Receiver.onState(0);
        }
    }
}
