package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's response base class: errCode 0 is success, -2 the user left. */
public class BaseResp {
    public int errCode;
}
