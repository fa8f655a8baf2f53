package org.sipdroid.media;

/** Stand-in for sipdroid's audio receiver helper: no Bluetooth headset; volume keys set the call volume. */
public class CallAudio {

    public static boolean isBluetoothAvailable() {
        return false;
    }

    /** The volume keys move the call volume. */
    public static boolean adjustVolume(int keyCode, boolean down) {
        if (org.sipdroid.sipua.ui.Receiver.context == null) {
            return false;
        }
        android.media.AudioManager am = (android.media.AudioManager) org.sipdroid.sipua.ui.Receiver.context
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        am.adjustStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL,
                keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP ? android.media.AudioManager.ADJUST_RAISE
                        : android.media.AudioManager.ADJUST_LOWER, 0);
        return true;
    }
}
