// Stand-in for com.lzy.okgo.request.base.Request (OkGo 3.x): the common part of a request
// (URL, tag, asynchronous execution). R is the request's own type, returned by the fluent setters.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** Sets the OkHttp request tag. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Builds the OkHttp request; builder already carries the URL and tag. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    /**
     * Sends the request on OkHttp's dispatcher. The reply body is converted there, then the callback
     * runs on the main thread: onSuccess for any HTTP reply, onError for a failed call or conversion.
     */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request = generateRequest(new okhttp3.Request.Builder().url(url).tag(tag));
        OkGo.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response reply) {
                Response<T> response;
                try {
                    // Any status code is converted and reported as success here, unlike OkGo 3,
                    // which sends 404 and 5xx replies to onError.
                    response = Response.success(callback.convertResponse(reply));
                } catch (Throwable e) {
                    response = Response.error(e);
                } finally {
                    reply.close();
                }
                deliver(callback, response);
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
