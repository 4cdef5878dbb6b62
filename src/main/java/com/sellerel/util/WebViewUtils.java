package com.sellerel.util;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * @Description WebView 缓存
 */
public class WebViewUtils {

    /**
     * Clears the WebView cache and cookies (logout), so the next user's pages start fresh.
     */
    public static void clearWebViewCache(Activity activity) {
        // clearCache acts on the cache that all WebViews share, so a throwaway WebView is enough.
        // Creating it must happen on the UI thread.
        new WebView(activity).clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
    }
}
