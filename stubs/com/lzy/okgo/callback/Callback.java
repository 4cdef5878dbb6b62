// Stand-in for OkGo 3.x's callback base (com.lzy.okgo.callback.Callback / AbsCallback): turns the
// reply into T, then receives the result on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class Callback<T> {

    /** Reads the reply body into T; runs on OkHttp's dispatcher thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** An HTTP reply arrived; body() holds the converted body. */
    public abstract void onSuccess(Response<T> response);

    /** The call failed; getException() tells why. */
    public void onError(Response<T> response) {
    }
}
