/*
 * Downloads the given URL into a fixed file on a worker thread, hands it to the installer and
 * stops for that start; errors are only logged.
 */
package com.sellerel.downloadService;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sellerel.util.LogUtils;
import com.sellerel.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本: downloads the APK named by the "apkUrl" extra into the app's external files folder
 * (the cache folder when there is none), opens the system installer on it and stops.
 */
public class DownLoadServiceFile extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent.getStringExtra("apkUrl");
        if (Utility.isEmpty(apkUrl)) {
            // Stopping with this startId ends the service only if no later start has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = getExternalFilesDir(null);
                    // The same name is reused, so each download overwrites the previous file.
                    File apk = new File(dir != null ? dir : getCacheDir(), "eshop.apk");
                    download(apkUrl, apk);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Needed because a Service has no task of its own to start an activity in.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (IOException e) {
                    LogUtils.e("apk download failed: " + e);
                }
                // Outside the try, so the service stops after success or a logged IOException.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void download(String apkUrl, File apk) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        try {
            // Any status but 200 fails before the file is opened, so an error page is never saved.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                // Copies in 8 KB chunks until read returns -1; try-with-resources closes both
                // streams.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
