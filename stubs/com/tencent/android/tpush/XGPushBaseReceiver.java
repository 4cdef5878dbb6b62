// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver (Tencent XG push SDK). No push service
// exists here; the receiver answers broadcasts sent to the app's package with this convention:
// - action ACTION_PUSH_MESSAGE, extras "content", "customContent" -> onTextMessage
// - action ACTION_FEEDBACK, extra "event":
//   "register" (extra "token", sent by XGPushManager.registerPush) -> onRegisterResult(SUCCESS)
//   "clicked" (extras "content", "customContent", long "actionType", default
//   NOTIFACTION_CLICKED_TYPE) -> onNotifactionClickedResult
// Other events are ignored.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("customContent");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(content, customContent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String event = intent.getStringExtra("event");
            if ("register".equals(event)) {
                // Registration is always reported as SUCCESS here; the SDK also delivers failed
                // registrations with a nonzero errorCode.
                onRegisterResult(context, SUCCESS, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if ("clicked".equals(event)) {
                long actionType = intent.getLongExtra("actionType", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
                onNotifactionClickedResult(context, new XGPushClickedResult(content, customContent, actionType));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
