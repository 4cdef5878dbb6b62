/*
 * Sends the table-management and version-check requests through OkGo and reacts to the replies on
 * screen. Each table method builds a form map from okHttpModel.getParams(), adds the shop id
 * stored in PreferenceUtils, and posts it tagged with the calling Context. Replies are read as a
 * JSON envelope: a non-empty body.success means success, and header.errorMsg.errorDesc carries the
 * failure text. Every callback casts the Context to Activity to show alerts or toasts, so callers
 * must pass an Activity. On success, the lock and flag methods call the SucceedListener, while the
 * table change broadcasts a refresh and closes the screen.
 */
package com.sellerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sellerel.interfaces.SucceedListener;
import com.sellerel.model.UpdateVo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 请求网络数据
 */

public class HttpBean {



    //按 isFlag 更新桌台状态

    public static void getOvertaiwan(Context mContext, String notTableId, SucceedListener succeedListener,String isFlag) {
        // Starts from the shared map that okHttpModel.getParams() returns and adds the table id;
        // the "" + prefix turns a null id into the text "null" instead of a null value.
        Map<String, String> params = okHttpModel.getParams();
        params.put("tableId", ""+notTableId);
        // isFlag is put as given, so a null flag stays null here, unlike the unlock variant, which
        // prefixes it with "".
        params.put("isFlag", isFlag);
        // The shop id comes from preferences and is the empty string when none has been saved.
        params.put("shopId",""+ PreferenceUtils.getPrefString( mContext,"shopId", ""));
        // Tagging the request with the context lets OkGo cancel every request from that screen
        // together by tag.
        OkGo.<String>post(Api.Overtaiwan).params(params).tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The raw reply is logged before any parsing, so replies that fail to
                        // parse still show up in the log.
                        LogUtils.e(response.body().toString());
                        try {
                            if (!Utility.isEmpty(response.body())) {
                                // A body that is not valid JSON throws here and falls to the catch
                                // below, so neither the alert nor the listener runs.
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject data=jsonObject.optJSONObject("body");
                                // Success needs a non-null, non-empty "success" field in "body"; a
                                // reply with no "body" object is a failure.
                                if (data != null && !data.isNull("success")&&!Utility.isEmpty(data.optString("success"))) {
                                    String success = data.optString("success");
                                    // The server's own success text is what the user sees.
                                    ToastUtils.showAlerter((Activity)mContext,""+success);
                                    // The listener is told only after a confirmed success, so the
                                    // caller refreshes its table list only when the state really
                                    // changed.
                                    succeedListener.onSuccessRefreshing();
                                }else {
                                    // The failure path shows header.errorMsg.errorDesc; if either
                                    // object is missing, nothing is shown.
                                    JSONObject header = jsonObject.optJSONObject("header");
                                    JSONObject errorMsg = header == null ? null : header.optJSONObject("errorMsg");
                                    if (errorMsg != null && !errorMsg.isNull("errorDesc")) {
                                        String errorDesc = errorMsg.optString("errorDesc");
                                        ToastUtils.showAlerter((Activity)mContext,""+errorDesc);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed; the user gets no message and the
                            // listener is not called.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network and HTTP failures show the exception's text both in the log and
                        // in an alert.
                        LogUtils.e(""+response.getException().toString());
                        ToastUtils.showAlerter((Activity) mContext, "" + response.getException().toString());
                    }

                });
    }


    //解锁
    public static void getOvertaiwanLocking(Context mContext, String notTableId, SucceedListener succeedListener,String isFlag) {
        // Posts to the same endpoint as getOvertaiwan; only the caller's isFlag value tells the
        // server what to do.
        Map<String, String> params = okHttpModel.getParams();
        params.put("tableId", ""+notTableId);
        // Unlike getOvertaiwan, the flag is prefixed with "", so a null flag is sent as "null".
        params.put("isFlag", ""+isFlag);
        params.put("shopId",""+ PreferenceUtils.getPrefString( mContext,"shopId", ""));
        OkGo.<String>post(Api.Overtaiwan).params(params).tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (!Utility.isEmpty(response.body())) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject data=jsonObject.optJSONObject("body");
                                if (data != null && !data.isNull("success")&&!Utility.isEmpty(data.optString("success"))) {
                                    // A fixed unlock message is shown instead of the server's
                                    // success text.
                                    ToastUtils.showAlerter((Activity) mContext, "桌台已解锁");
                                    succeedListener.onSuccessRefreshing();
                                }else {
                                    JSONObject header = jsonObject.optJSONObject("header");
                                    JSONObject errorMsg = header == null ? null : header.optJSONObject("errorMsg");
                                    if (errorMsg != null && !errorMsg.isNull("errorDesc")) {
                                        String errorDesc = errorMsg.optString("errorDesc");
                                        // Failure text still comes from the server, as in the
                                        // other table calls.
                                        ToastUtils.showAlerter((Activity)mContext,""+errorDesc);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures are logged and alerted with the exception text, the same as the
                        // flag update.
                        super.onError(response);
                        LogUtils.e(""+response.getException().toString());
                        ToastUtils.showAlerter((Activity) mContext, "" + response.getException().toString());
                    }

                });
    }


    //换台
    public static void getBindTab(Context mContext, String notTableId, String alreadyTableId) {
        // The acting employee id is read from the preference key "id", with an empty default if it
        // is missing; no listener is taken, because success closes the screen.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopEmployeeId", PreferenceUtils.getPrefString( mContext,"id", ""));
        // notTableId and alreadyTableId are sent as the two tables of the change, each prefixed
        // with "" so a null becomes "null".
        params.put("notTableId", ""+notTableId);
        params.put("alreadyTableId", ""+alreadyTableId);
        params.put("shopId",""+ PreferenceUtils.getPrefString( mContext,"shopId", ""));
        OkGo.<String>post(Api.changeTable).params(params).tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (!Utility.isEmpty(response.body())) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject data=jsonObject.optJSONObject("body");
                                jsonObject.optJSONObject("errorMsg");
                                // Success is decided only by a non-empty "success", without the
                                // isNull check used elsewhere; a reply with no "body" object is a
                                // failure.
                                String success=data == null ? null : data.optString("success");
                                if (!Utility.isEmpty(success)) {
                                    // Success is announced by broadcast, so any receiver
                                    // registered for this action can reload its view without a
                                    // direct reference.
                                    Intent intent = new Intent();
                                    intent.setAction("com.tab.Refresh.view");
                                    // The type extra is whatever is stored under the preference
                                    // key "1", empty when unset.
                                    intent.putExtra("type", PreferenceUtils.getPrefString(mContext,"1","" ));
                                    ((Activity) mContext).sendBroadcast(intent);
                                    PreferenceUtils.setPrefString(mContext,"alreadyTableId","");//清除原桌台
                                    // A toast is used here, and the calling activity is finished
                                    // right after it.
                                    ToastUtils.showToast((Activity) mContext, ""+success);
                                    ((Activity) mContext).finish();
                                }else {
                                    JSONObject header = jsonObject.optJSONObject("header");
                                    JSONObject errorMsgs = header == null ? null : header.optJSONObject("errorMsg");
                                    if (errorMsgs != null && !errorMsgs.isNull("errorDesc")) {
                                        String errorDesc = errorMsgs.optString("errorDesc");
                                        // On failure the screen stays open and the server's error
                                        // text is toasted.
                                        ToastUtils.showToast((Activity)mContext,""+errorDesc);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Any request failure shows one fixed retry message; the exception itself
                        // is neither logged nor shown.
                        ToastUtils.showToast((Activity) mContext, "换桌失败，请稍后再试~");
                    }

                });
    }


    //锁定桌台
    public static void getLockTable(Context mContext, String notTableId,SucceedListener succeedListener) {
        // Locking sends only the table id and shop id, with no flag.
        Map<String, String> params = okHttpModel.getParams();
        params.put("tableId", ""+notTableId);
        params.put("shopId", ""+ PreferenceUtils.getPrefString( mContext,"shopId", ""));
        OkGo.<String>post(Api.lockTable).params(params).tag(mContext)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (!Utility.isEmpty(response.body())) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                JSONObject data=jsonObject.optJSONObject("body");
                                if (data != null && !data.isNull("success")&&!Utility.isEmpty(data.optString("success"))) {
                                    String success=data.optString("success");
                                    // Lock replies use toasts, where the flag and unlock calls use
                                    // alerts.
                                    ToastUtils.showToast((Activity)mContext,""+success);
                                    succeedListener.onSuccessRefreshing();
                                }else {
                                    JSONObject header = jsonObject.optJSONObject("header");
                                    JSONObject errorMsg = header == null ? null : header.optJSONObject("errorMsg");
                                    if (errorMsg != null && !errorMsg.isNull("errorDesc")) {
                                        String errorDesc = errorMsg.optString("errorDesc");
                                        // Failure text comes from header.errorMsg.errorDesc and is
                                        // shown only when both objects exist.
                                        ToastUtils.showToast((Activity)mContext,""+errorDesc);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The exception text is toasted but not logged.
                        ToastUtils.showToast((Activity) mContext, "" + response.getException().toString());
                    }

                });
    }


    /**
     * 升级版本
     */
    public static void UpdateVersion(final Activity activity) {
        // A plain GET with no parameters; the reply is a JSON object describing the newest
        // version.
        OkGo.<String>get(Config.getUpdateUrl()).tag(activity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> s) {
                        // An empty reply is ignored, so no dialog is shown.
                        if(!Utility.isEmpty(s.body())) {
                            try {
                                JSONObject jsonObject = new JSONObject(s.body());
                                UpdateVo userVo=new UpdateVo();
                                // optInt yields 0 for a missing field, so a reply without
                                // forceUpdateVersion never beats the installed version and shows
                                // no dialog.
                                userVo.setBaseVersion(jsonObject.optInt("baseVersion"));
                                userVo.setForceUpdate(jsonObject.optString("forceUpdate"));
                                userVo.setForceUpdateVersion(jsonObject.optInt("forceUpdateVersion"));
                                userVo.setForceUpdateLink(jsonObject.optString("forceUpdateLink"));
                                // 解析更新说明列表
                                JSONArray distributionArrJson =jsonObject.optJSONArray("forceVersionContent");
                                List<String> data=new ArrayList<>();
                                if (distributionArrJson!=null&&distributionArrJson.length() > 0) {
                                    for (int i = 0; i < distributionArrJson.length(); i++) {
                                        JSONObject JO = distributionArrJson.optJSONObject(i);
                                        // Each entry's "content" string is collected in array
                                        // order as one line of the update notes.
                                        data.add(JO.optString("content"));
                                    }
                                }
                                userVo.setForceVersionContent(data);
                                if (userVo!=null){
                                    // The installed version code is compared against the numbers
                                    // from the server.
                                    int version= StringUtils.getVersion(activity);
                                    int  versionCode =userVo.getForceUpdateVersion();
                                    // A dialog appears only when the offered version is newer; for
                                    // example, with installed 10 and forceUpdateVersion 12 it
                                    // appears, and with 12 and 12 it does not.
                                    if(versionCode>version){
                                        String stats=userVo.getForceUpdate();
                                        // The mode is "1" when forceUpdate is "1" or the installed
                                        // version is below baseVersion. For example, with
                                        // installed 10, baseVersion 11 and forceUpdate "0" it
                                        // passes "1"; with baseVersion 9 it passes "0".
                                        if("1".equals(""+stats)||version<userVo.getBaseVersion()){
                                            DialogUtils.UpdateDialog(activity,userVo,"1");
                                        }else {
                                            DialogUtils.UpdateDialog(activity,userVo,"0");
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures of the version check are only logged and never shown to the
                        // user.
                        super.onError(response);
                        /**
                         * 日志采集
                         * **/
                        Log.e("美店员日志信息",""+response.getException().toString()+"**************");
                    }

                });
    }

}
