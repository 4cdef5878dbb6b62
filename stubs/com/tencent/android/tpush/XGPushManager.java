// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK): registration always
// succeeds with a token made from the package and account; nothing is ever pushed.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

    /**
     * Answers the token to callback.onSuccess and, as the SDK does, to the app's push receiver
     * (an ACTION_FEEDBACK broadcast with event "register", see XGPushBaseReceiver).
     */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        // Package and account fix this token; the SDK's server issues one.
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + account)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registerPush account=" + account + " token=" + token);
        }
        callback.onSuccess(token, 0);
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra("event", "register")
                .putExtra("token", token));
    }
}
