package com.sellerel.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sellerel.base.BaseApplication;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络请求: form POSTs through OkGo. A reply
 * {"header":{"statusCode","errorMsg":{"errorDesc"}},"body":{…}} reaches the listener as
 * onSucceed(body, requestId, header as CommonalityModel), whatever the status code; body is null
 * when the reply has none. onFail = a reply that is not JSON, onError = a network error.
 */
public class okHttpModel {

    /**
     * A new map carrying the stored session, for calls made by a logged-in waiter.
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = getMap();
        // The session is "" when none is stored, and it goes as a form field named
        // Constants.SESSION.
        params.put(Constants.SESSION, PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.SESSION, ""));
        return params;
    }

    /**
     * A new empty map, for calls made before login.
     */
    public static Map<String, String> getMap() {
        return new HashMap<>();
    }

    public static void post(String url, Map<String, String> params, int requestId, NetWorkListener listener, Context context) {
        // Tagging with the context lets OkGo.cancelTag(context) drop the calls of a closing
        // screen.
        OkGo.<String>post(url).params(params).tag(context).execute(callback(requestId, listener));
    }

    /**
     * Like post, and also sends the stored session in the "session" header.
     */
    public static void postSession(String url, Map<String, String> params, int requestId, NetWorkListener listener, Context context) {
        String session = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.SESSION, "");
        // Here the session travels only in the header; params does not get it.
        OkGo.<String>post(url).params(params).headers(Constants.SESSION, session).tag(context)
                .execute(callback(requestId, listener));
    }

    private static StringCallback callback(final int requestId, final NetWorkListener listener) {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // Every reply body is logged at error level.
                LogUtils.e(body);
                JSONObject reply;
                try {
                    // A null or empty body becomes "", which JSONObject rejects, so it reaches
                    // onFail.
                    reply = new JSONObject(Utility.isEmpty(body) ? "" : body);
                } catch (JSONException e) {
                    listener.onFail();
                    return;
                }
                CommonalityModel commonality = new CommonalityModel();
                JSONObject header = reply.optJSONObject("header");
                if (header != null) {
                    // optString gives "" for a missing key. Without a header, the CommonalityModel
                    // fields stay unset.
                    commonality.setStatusCode(header.optString("statusCode"));
                    JSONObject errorMsg = header.optJSONObject("errorMsg");
                    if (errorMsg != null) {
                        commonality.setErrorDesc(errorMsg.optString("errorDesc"));
                    }
                }
                // This is called for error status codes as well, so the listener must check
                // statusCode.
                listener.onSucceed(reply.optJSONObject("body"), requestId, commonality);
            }

            @Override
            public void onError(Response<String> response) {
                // super.onError keeps OkGo's own error handling.
                super.onError(response);
                Throwable error = response.getException();
                LogUtils.e("" + error);
                // A Throwable that is no Exception, such as an Error or null, is wrapped so the
                // listener always receives an Exception.
                listener.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        };
    }
}
