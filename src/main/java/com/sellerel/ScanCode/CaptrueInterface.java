/*
 * A scanning screen implements this to supply its decode message handler, receive each decoded
 * result with its bitmap, and expose its viewfinder.
 */
package com.sellerel.ScanCode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface CaptrueInterface {

    public Handler getHandler();

    public void handleDecode(Result result, Bitmap barcode);

    public ViewFinderViewInterface getViewfinderView();
}
