package com.umeng.b;

/** Stand-in for an Umeng analytics configuration switch (obfuscated name): the flag is only kept. */
public class a_2 {
    public static boolean enabled;

    public static void a(boolean value) {
        enabled = value;
    }
}
