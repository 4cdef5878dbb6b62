// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); it answers as if WeChat were not installed.
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request; errCode 0 means success.
 */
public abstract class BaseResp {

    public int errCode;
}
