package com.umeng.b;

/** Stand-in for an Umeng analytics configuration switch (obfuscated name): there is nothing to switch here. */
public class a_2 {
    public static void a(boolean value) {
    }
}
