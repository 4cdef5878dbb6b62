/*
 * Bridges the ZXing decoder to the screen: each point reported while a frame is searched is passed
 * straight on to the viewfinder given at construction.
 */
package com.sellerel.ScanCode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 把可能的结果点交给取景框
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private final ViewFinderViewInterface viewfinderView;

    public ViewfinderResultPointCallback(ViewFinderViewInterface viewfinderView) {

        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
