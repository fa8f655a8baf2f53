package org.sipdroid.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for sipdroid's keep-registered service: the app only stops it. */
public class RegisterService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
