package com.umeng.socialize;

/** Stand-in for Umeng social's settings: the Sina redirect URL is only kept. */
public class Config {
    public static String REDIRECT_URL;
}
