package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK's logger hook. */
public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
