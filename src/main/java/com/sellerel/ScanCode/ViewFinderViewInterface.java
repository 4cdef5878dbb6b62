/*
 * Operations a scanner viewfinder exposes: redraw, show a preview bitmap, and collect candidate
 * result points.
 */
package com.sellerel.ScanCode;

import android.graphics.Bitmap;

import com.google.zxing.ResultPoint;

public interface ViewFinderViewInterface {

    public void drawViewfinder();

    public void showPreView(Bitmap previewImage);

    public void addPossibleResultPoint(ResultPoint point);
}
