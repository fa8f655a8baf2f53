package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push client under its obfuscated name: the same as {@link MiPushClient}. */
public class d extends MiPushClient {
}
