/*
 * Receives callbacks from the push SDK's base receiver for notification clicks, shown
 * notifications, token registration, tag changes, pass-through text messages and unregistration.
 * On a click it first records a "XgPush" boolean preference for the app. It then parses the
 * click's custom content as JSON and reads order fields, branching on messageType. Registration
 * results are written to the log. The SDK drives every call, and the class keeps no state of its
 * own between callbacks.
 */
package com.sellerel.downloadService;

import android.content.Context;
import android.util.Log;

import com.sellerel.util.LogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送消息接收
 */

public class MessageReceiver extends XGPushBaseReceiver {
    // push 被点击以后产生的回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Both arguments are required: a null from the SDK ends the callback before any preference
        // is written.
        if (context == null || message == null) {
            return;
        }
        // The flag is set before the action type is checked, so a deleted-type callback sets it
        // too.
        PreferenceUtils.setPrefBoolean(context, "XgPush", true);
        Log.e("美店员日志信息", message.getContent().toString() + "+++++++++++++++++++++++");
        // Only the clicked action type reaches JSON parsing; the deleted type just logs a marker
        // line.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            JSONObject json;
            String customContent = message.getCustomContent();
            Log.e("美店员日志信息", "customContent=" + customContent);

            // Null or empty custom content skips parsing, so a click that carries no extras never
            // raises a JSONException.
            if (customContent != null && customContent.length() != 0) {
                try {
                    json = new JSONObject(customContent);
                    if (json != null) {
                        // optString returns an empty string for a missing key instead of throwing.
                        // For example, {"orderNo":"A1"} gives messageType "" and none of the
                        // messageType branches match.
                        String orderType = json.optString("orderType");//订单类型
                        String orderNo = json.optString("orderNo");//订单编号
                        String messageType = json.optString("messageType");//消息类型
                        String orderStatus = json.optString("orderStatus");//订单状态
                        String type = json.optString("type");
                        String orderPayStatus = json.optString("orderPayStatus");//支付类型
                        if (!Utility.isEmpty(messageType) && "1".equals(messageType)) {

                        } else if ((!Utility.isEmpty(messageType) && "2".equals(messageType))) {

                        } else if (!Utility.isEmpty(messageType) && "3".equals(messageType)) {

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed here, and the callback still returns normally
                    // to the SDK.
                    e.printStackTrace();
                }
            }
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            LogUtils.e("************************");
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";
        if (context != null && message != null) {
            // On success the text holds the device token; otherwise it holds the result object and
            // the error code.
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                text = message.getToken() + "注册成功";

            } else {
                text = message + "注册失败，错误码：" + errorCode;

            }
        }
        LogUtils.e("收到消息:" + message.toString() + "注册信息" + "text=" + text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {

            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {

            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        String text = "收到消息:" + message.toString();
        Log.e("美店员日志信息", text + "+++++++++++++++++++++++");

        JSONObject json;
        String customContent = message.getCustomContent();
        // Custom content is parsed the same way as for clicks, and a parse failure is printed and
        // swallowed.
        if (customContent != null && customContent.length() != 0) {
            try {
                json = new JSONObject(customContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        String text = "";
        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            text = "反注册失败" + errorCode;
        }

    }
}
