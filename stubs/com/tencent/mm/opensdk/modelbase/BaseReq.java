// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); it answers as if WeChat were not installed.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {

    /** Caller-chosen id that WeChat hands back with the answer. */
    public String transaction;
}
