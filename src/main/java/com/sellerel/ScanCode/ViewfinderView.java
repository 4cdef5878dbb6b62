package com.sellerel.ScanCode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 取景框: darkens the camera preview around a centred square, draws the points ZXing reports while
 * decoding, and once a code is read shows the captured frame inside the square.
 */
public final class ViewfinderView extends View implements ViewFinderViewInterface {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();
    private Bitmap previewImage;
    private int previewWidth, previewHeight;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Size of the camera frames (landscape; the preview is shown turned by 90 degrees to fill the
     * view), needed to place the result points.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void drawViewfinder() {
        // Dropping the captured image shows the live preview inside the square again.
        previewImage = null;
        invalidate();
    }

    @Override
    public void showPreView(Bitmap previewImage) {
        this.previewImage = previewImage;
        invalidate();
    }

    /**
     * Called on the decode thread, so the list is guarded and the redraw posted.
     */
    @Override
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is 3/5 of the shorter side, e.g. 1080x1920 gives side 648 and frame (216,
        // 636)-(864, 1284).
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        // Black at alpha 0x60, about 38% dimming.
        paint.setColor(0x60000000);
        // Four bands that meet without overlapping: top and bottom span the full width, the sides
        // only the frame's height.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (previewImage != null) {
            // The captured frame is landscape like the camera's; turn it as the preview is turned.
            canvas.save();
            canvas.rotate(90, frame.centerX(), frame.centerY());
            // The frame is stretched to fill the square.
            canvas.drawBitmap(previewImage, null, frame, paint);
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFD5516);
        canvas.drawRect(frame, paint);

        // A frame point (x, y) lies at (1 - y / previewHeight, x / previewWidth) of the turned view.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFED944);
        // Same lock as addPossibleResultPoint; each point is drawn once and then cleared, so it
        // shows only until the next redraw.
        synchronized (possiblePoints) {
            // Points are dropped until setPreviewSize has given a size; e.g. preview 1280x720,
            // point (320, 180) is drawn at (0.75 width, 0.25 height).
            if (previewWidth > 0 && previewHeight > 0) {
                for (ResultPoint point : possiblePoints) {
                    canvas.drawCircle(width * (1 - point.getY() / previewHeight), height * point.getX() / previewWidth, 6, paint);
                }
            }
            possiblePoints.clear();
        }
    }
}
