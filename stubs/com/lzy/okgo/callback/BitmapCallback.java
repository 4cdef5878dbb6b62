// Stand-in for com.lzy.okgo.callback.BitmapCallback (OkGo 3.x): the reply body decoded as a
// Bitmap (null if it is not an image).
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
