package com.sellerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description 拍照/相册/裁剪: starts the camera, the gallery or a crop screen and turns their
 * results into image files in the app's cache folder, handed to an OnResultListener.
 */
public class CropImageUtils {

    private static final int REQUEST_TAKE_PHOTO = 3001;
    private static final int REQUEST_OPEN_ALBUM = 3002;
    private static final int REQUEST_CROP = 3003;

    /**
     * The one shared instance also keeps listener and cropSource from call to call.
     */
    private static CropImageUtils instance;
    /** The listener of the last result, told about a crop that needs no crop screen. */
    private OnResultListener listener;
    private String cropSource;

    public static CropImageUtils getInstance() {
        if (instance == null) {
            instance = new CropImageUtils();
        }
        return instance;
    }

    /**
     * The camera app returns the photo as a bitmap in the result, which is saved to a file.
     */
    public void takePhoto(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * Opens a square crop of the image when a crop app is there; without one the image itself is
     * the crop result.
     */
    public void cropPicture(Activity activity, String path) {
        // The source path is kept so a crop that returns no bitmap can still hand over the
        // uncropped image.
        cropSource = path;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The crop comes back as a bitmap in the result's "data" extra, which saveBitmap reads;
        // 300 px keeps it small enough for an Intent.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // resolveActivity gives null when no app handles the crop action, and the code then falls
        // through to the uncropped path.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            } catch (RuntimeException e) {
                // From Android 7 a file Uri may not leave the app; then the image stays uncropped.
                LogUtils.e("" + e);
            }
        }
        // listener is null until the first onActivityResult; before that the uncropped path
        // reaches no one.
        if (listener != null) {
            listener.cropPictureFinish(path);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        // A cancelled result returns here, before the listener is stored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The listener is stored for the uncropped fallback in cropPicture, and a later result
        // replaces it.
        this.listener = listener;
        String path;
        // Other request codes pass through unhandled, so results of other screens can be sent here
        // too.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera intent carries no output Uri, so only the small picture in "data"
                // comes back.
                path = saveBitmap(activity, data, "photo.jpg");
                if (path != null) {
                    listener.takePhotoFinish(path);
                }
                break;
            case REQUEST_OPEN_ALBUM:
                path = copyToFile(activity, data == null ? null : data.getData());
                if (path != null) {
                    listener.selectPictureFinish(path);
                }
                break;
            case REQUEST_CROP:
                path = saveBitmap(activity, data, "crop.jpg");
                // When the crop returns no bitmap, the listener gets the source image instead.
                listener.cropPictureFinish(path != null ? path : cropSource);
                break;
        }
    }

    /**
     * Saves the bitmap in the result's "data" extra; null when there is none.
     */
    private String saveBitmap(Context context, Intent data, String name) {
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return null;
        }
        // The file names are fixed, so each call overwrites the previous file of that name.
        File file = newFile(context, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtils.e("" + e);
            return null;
        }
    }

    /**
     * Copies the picked image to a file through the ContentResolver; null when it can't be read.
     */
    private String copyToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        File file = newFile(context, "album.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (IOException e) {
            LogUtils.e("" + e);
            return null;
        }
    }

    private File newFile(Context context, String name) {
        // getExternalCacheDir gives null when external storage is not available, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, name);
    }

    public interface OnResultListener {
        void takePhotoFinish(String path);

        void selectPictureFinish(String path);

        void cropPictureFinish(String path);
    }
}
