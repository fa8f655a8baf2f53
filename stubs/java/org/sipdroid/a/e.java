package org.sipdroid.a;

/** Stand-in for sipdroid's audio receiver helper (obfuscated name): no Bluetooth headset, keys are not taken. */
public class e {

    /** isBluetoothAvailable */
    public static boolean e() {
        return false;
    }

    /** keyDown handling; nothing to adjust without an audio stream */
    public static boolean a(int keyCode, boolean down) {
        return false;
    }
}
