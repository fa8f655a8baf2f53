package org.sipdroid.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for sipdroid's keep-registered service: starting it registers the SIP engine stand-in. */
public class RegisterService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Receiver.a(this).h();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
