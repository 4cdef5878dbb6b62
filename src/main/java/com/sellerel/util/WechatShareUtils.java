/*
 * Builds one WeChat web-page card with title, description and link, and sends it through the
 * WeChat open SDK once the WeChat app is found; otherwise a banner asks the user to install it.
 * The message and request are built on the calling thread and captured as finals, so the worker
 * thread that fetches a thumbnail fills in the same message and then sends the same request.
 */
package com.sellerel.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sellerel.eshop.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享
 */
public class WechatShareUtils {

    /**
     * Shares a web page card to WeChat: scene 0 = a chat (session), 1 = moments (timeline). The
     * card's thumbnail is loaded from imgPath first, off the UI thread; without one the card goes
     * at once.
     */
    public static void getShareWx(Activity activity, String title, String description, String pageUrl,
                                  final String imgPath, int scene) {
        if (!StringUtils.isWeixinAvilible(activity)) {
            ToastUtils.showAlerter(activity, "您未安装微信，请安装后再试");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = pageUrl;
        final WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction tag keeps each request distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than 1, including 0, goes to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        final IWXAPI api = WXAPIFactory.createWXAPI(activity, LoginActivity.APP_ID, false);
        api.registerApp(LoginActivity.APP_ID);
        if (Utility.isEmpty(imgPath)) {
            api.sendReq(req);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // thumbData is set on the shared message before sendReq; a null from loadThumb
                // still sends the card, just without a picture.
                message.thumbData = loadThumb(imgPath);
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * The image as a 150 x 150 JPEG (WeChat takes small thumbnails only), or null when it cannot be
     * read.
     */
    private static byte[] loadThumb(String imgPath) {
        // imgPath must be a URL that java.net.URL can open, such as http or file, and the download
        // runs on the worker thread.
        try (InputStream in = new URL(imgPath).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The fixed 150 x 150 size ignores aspect ratio, so a non-square image is stretched to
            // fit.
            Bitmap.createScaledBitmap(bitmap, 150, 150, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (IOException e) {
            LogUtils.e("share thumb failed: " + e);
            return null;
        }
    }
}
