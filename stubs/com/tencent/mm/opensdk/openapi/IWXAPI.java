// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk); it answers as if WeChat were not installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's link to WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when it could not be delivered. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started the callback screen and passes it to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
