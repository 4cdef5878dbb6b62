package com.sellerel.ScanCode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellerel.eshop.AlterActivity;
import com.sellerel.eshop.BookTabActivity;
import com.sellerel.eshop.R;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.Api;
import com.sellerel.util.LogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.okHttpModel;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫: reads a QR code from the camera preview and opens the screen the code belongs to.
 * A text of 35 characters is a table sticker (桌贴码, the qrCodeId length TabAdapter checks):
 * AlterActivity with extras type "1" and qrCodeId = the text, where the waiter taps the table to bind
 * it to. Any other text is the verification code of a customer's order or reservation: once
 * Api.OrderManager has checked it, BookTabActivity with extras verifCode = the text, type "1" and
 * shopId = the stored "shopId", which looks the order up; a code the server refuses is shown and the
 * screen closes. The text is also set as the result under Extras.SCAN_RESULT.
 */
public class CaptureActivity extends Activity implements CaptrueInterface, Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener, NetWorkListener {

    private Camera camera;
    private int previewWidth, previewHeight;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private ViewfinderView viewfinderView;
    private HandlerThread decodeThread;
    private Handler handler;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * One reader and one hints map serve every frame, always on the decode thread.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /** Set while a frame is being decoded and after a code was read; frames that come then are dropped. */
    private volatile boolean decoding;
    /** The verification code being checked by the server. */
    private String verifCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview is turned by 90 degrees, which suits portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.title_text_tv)).setText("扫一扫");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        // With this hint ZXing passes the points it finds to the callback while decoding, on the
        // decode thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
        // Decoding runs on its own thread so the preview callback returns at once; the handler
        // posts work to that thread.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        handler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume so that frames are decoded again after a pause.
        decoding = false;
        viewfinderView.drawViewfinder();
        try {
            // Throws when the camera is in use or not permitted, and gives null when there is no
            // back camera; both end in the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showToast(this, "无法打开相机，请检查相机权限");
            finish();
            return;
        }
        // Read once; every frame handed to decode is taken to be this size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        viewfinderView.setPreviewSize(previewWidth, previewHeight);
        // 90 degrees matches the portrait lock in onCreate.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // The surface and the camera may come in either order; whichever is ready second starts
        // the preview.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending decodes are dropped; a result that still reaches handleDecode is stopped there
        // by isFinishing.
        decodeThread.quit();
        super.onDestroy();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.e("camera preview failed: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    /**
     * The decode thread's handler.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ViewFinderViewInterface getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Each preview frame (NV21, preview size) is handed to the decode thread unless one is still
     * being decoded.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || data == null) {
            return;
        }
        // Set before posting, so at most one frame waits on or runs in the decode thread.
        decoding = true;
        // Copied so the decode keeps the size the frame was taken at.
        final int width = previewWidth;
        final int height = previewHeight;
        handler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame, not cropped to the viewfinder square and not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // decoding stays true after a hit, so no further frame is decoded while the code is
            // handled.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleDecode(result, barcode);
                }
            });
        } catch (ReaderException e) {
            // No code in this frame: take the next one.
            decoding = false;
        } finally {
            // The reader is reused for each frame, so its state is reset whatever the outcome.
            reader.reset();
        }
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // A result can arrive after the screen has started closing.
        if (isFinishing()) {
            return;
        }
        viewfinderView.showPreView(barcode);
        String text = result.getText();
        // Set before any navigation so the caller gets the text whichever branch runs.
        setResult(RESULT_OK, new Intent().putExtra(Extras.SCAN_RESULT, text));
        if (text.length() == 35) {
            Intent intent = new Intent(this, AlterActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("qrCodeId", text);
            startActivity(intent);
            finish();
        } else {
            // Kept to pass on to BookTabActivity once the server answers.
            verifCode = text;
            Map<String, String> params = okHttpModel.getParams();
            params.put("verifCode", text);
            // An empty string is sent when no shopId is stored.
            params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
            okHttpModel.post(Api.OrderManager, params, Api.OrderManagerId, this, this);
        }
    }

    /** The verification code check: a valid code opens the order, any other answer is shown. */
    @Override
    public void onSucceed(JSONObject object, int code, CommonalityModel commonality) {
        // The answer can arrive after the screen has closed; a null model is ignored.
        if (isFinishing() || commonality == null) {
            return;
        }
        if ("1".equals(commonality.getStatusCode())) {
            Intent intent = new Intent(this, BookTabActivity.class);
            intent.putExtra("verifCode", verifCode);
            intent.putExtra("type", "1");
            intent.putExtra("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, "" + commonality.getErrorDesc());
        }
        finish();
    }

    @Override
    public void onFail() {
        // A failed request closes the screen without a message.
        finish();
    }

    @Override
    public void onError(Exception e) {
        ToastUtils.showToast(this, "" + e);
        finish();
    }
}
