package com.sellerel.eshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellerel.eshop.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页. WeChat starts it with its answer; a successful sign-in is passed on as the
 * "com.wx.code.result" broadcast (extra "code") that LoginActivity and UserSetActivity listen for.
 * It shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, LoginActivity.APP_ID, false);
        // When the intent is not a WeChat reply, no callback would close this screen, so it closes
        // here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success. A cancelled or refused sign-in sends no broadcast.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            // The receivers are registered NOT_EXPORTED, so the broadcast stays inside the app.
            Intent intent = new Intent("com.wx.code.result");
            intent.setPackage(getPackageName());
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
        // Runs for every reply, so the screen never stays open.
        finish();
    }
}
