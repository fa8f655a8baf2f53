package org.sipdroid.a;

/** Stand-in for sipdroid's audio receiver helper (obfuscated name): no Bluetooth headset; volume keys set the call volume. */
public class e {

    /** isBluetoothAvailable */
    public static boolean e() {
        return false;
    }

    /** adjust(keyCode, down): the volume keys move the call volume */
    public static boolean a(int keyCode, boolean down) {
        if (org.sipdroid.sipua.ui.Receiver.G == null) {
            return false;
        }
        android.media.AudioManager am = (android.media.AudioManager) org.sipdroid.sipua.ui.Receiver.G
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        am.adjustStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL,
                keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP ? android.media.AudioManager.ADJUST_RAISE
                        : android.media.AudioManager.ADJUST_LOWER, 0);
        return true;
    }
}
