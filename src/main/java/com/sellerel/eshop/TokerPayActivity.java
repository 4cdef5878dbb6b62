/*
 * Hosts the reward pages in a WebView, starting from Api.rewardLists with the stored shopId and
 * session appended as query parameters. The WebViewClient shows a spinner while each page loads
 * and records each finished URL in oldUrl. It also shows or hides the title's right button
 * depending on which reward page is open. That button runs the page's createRed() script and sets
 * needClearHistory, so the next navigation clears the back history. The back key and the left
 * title button leave at once from the start page and otherwise step back through WebView history.
 * Page scripts call back through ShareJavaScriptInterface, whose actions run on the UI thread and
 * only while the current page's scheme and host match the start URL.
 */
package com.sellerel.eshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的红包
 */
public class TokerPayActivity extends BaseActivity {

    private TextView title_left_btn, title_text_tv, title_right_btn;
    private WebView mWebView;
    /**
     * URL of the last page that finished loading; it equals url while the start page is shown, and
     * the back handling checks for that.
     */
    public String oldUrl;
    /**
     * Set by the right button; whichever of shouldOverrideUrlLoading(request) or
     * doUpdateVisitedHistory runs next resets it and clears the WebView history once.
     */
    boolean needClearHistory;
    /**
     * Start URL with its query parameters; it is also the reference for isLoadedFromRewardHost and
     * the page that shareMove reloads.
     */
    private String url;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toker_web);
        ActivityTaskManager.putActivity("TokerPayActivity", TokerPayActivity.this);
        initView();
        initWebView();
    }

    @Override
    public void initView() {
        title_right_btn = getView(R.id.title_right_btn);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);

        title_text_tv.setText("红包");
        title_right_btn.setText("包红包");
        title_right_btn.setOnClickListener(this);

        mWebView = findViewById(R.id.mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("TokerPayActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("TokerPayActivity");
    }

    private void initWebView() {
        /* 设置WebView 属性 */
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBlockNetworkImage(false);

        // The current time in milliseconds is appended straight onto the directory path, so each
        // setup gets a different app-cache path.
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath() + System.currentTimeMillis();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        // Four separate instances of the same class are registered under four names, so each name
        // exposes all four annotated methods to page scripts.
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "shareWechat");
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "sharePhone");
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "shareSMS");
        mWebView.addJavascriptInterface(new ShareJavaScriptInterface(), "shareMove");

        mWebView.setInitialScale(39);
        url = Api.rewardLists + "?shopId=" + PreferenceUtils.getPrefString(this, "shopId", "") + "&session=" + PreferenceUtils.getPrefString(TokerPayActivity.this, "session", "");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the spinner, and onPageFinished hides it.
                showProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any non-zero error code hides the WebView; no other line in this class makes it
                // visible again.
                if (errorCode != 0) {
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                oldUrl = url;
                // When the reward list page finishes loading, the right button comes back after
                // having been hidden by a create.
                if (!Utility.isEmpty(url) && url.contains("reward/rewardLists.html")) {
                    title_right_btn.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // super passes the request's URL on to the String overload below, so the button
                // logic there also runs for this callback.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearHistory();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("美店员日志信息", "url=" + url);
                if (!Utility.isEmpty(url)) {
                    // Reward editing and preview pages hide the right button; any other page shows
                    // it only when there is no history to go back to, and an empty URL always
                    // shows it.
                    if (url.contains("reward/reward.html") || url.contains("previewReward.html") ||
                            url.contains("rewardlist.html")) {
                        title_right_btn.setVisibility(View.GONE);
                    } else if (!mWebView.canGoBack()) {
                        title_right_btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    title_right_btn.setVisibility(View.VISIBLE);
                }
                // super returns false, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing history after the visit is recorded means back cannot return to pages
                // from before the createRed navigation.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearHistory();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, emptied and destroyed before the activity's own teardown runs.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void doQuery() {
    }

    /**
     * Compares only scheme and host, ignoring case; path, port and query are not checked. An empty
     * start URL, no current page or a current URL without a host gives false, and an http page
     * fails against an https start URL.
     */
    private boolean isLoadedFromRewardHost() {
        if (mWebView == null || Utility.isEmpty(url)) {
            return false;
        }
        String current = mWebView.getUrl();
        if (Utility.isEmpty(current)) {
            return false;
        }
        Uri currentUri = Uri.parse(current);
        Uri homeUri = Uri.parse(url);
        return currentUri.getHost() != null && currentUri.getHost().equalsIgnoreCase(homeUri.getHost())
                && currentUri.getScheme() != null && currentUri.getScheme().equalsIgnoreCase(homeUri.getScheme());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // oldUrl equals url only while the start page was the last one loaded, so back then
            // leaves instead of walking earlier history.
            if (!Utility.isEmpty(oldUrl) && url.equals(oldUrl)) {
                finish();
            } else if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
        // false is returned for every key, including back after it has been handled above.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Same three-way choice as the back key in onKeyDown.
                if (!Utility.isEmpty(oldUrl) && url.equals(oldUrl)) {
                    finish();
                } else if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_btn:
                // needClearHistory makes the next navigation drop earlier pages from history, and
                // the button stays hidden until the list page finishes loading again.
                mWebView.loadUrl("javascript:createRed()");
                needClearHistory = true;
                title_right_btn.setVisibility(View.GONE);
                break;
        }
    }

    final class ShareJavaScriptInterface {
        @JavascriptInterface
        public void ShareUrl(final String title, final String discribe,
                             final String pageUrl, final String id,
                             final String imgPath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadedFromRewardHost()) {
                        return;
                    }
                    Log.e("美店员日志信息", imgPath);
                    // Title, description, page URL and image path are handed to the share dialog.
                    DialogUtils.DialogShare(TokerPayActivity.this, title, discribe,
                            pageUrl, imgPath);
                }
            });
        }

        @JavascriptInterface
        public void SharePhone(final String phoneNumber) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadedFromRewardHost()) {
                        return;
                    }
                    // ACTION_DIAL opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void shareSMS(final String phoneNumber, final String smsBody) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadedFromRewardHost()) {
                        return;
                    }
                    // The number is the recipient; an empty one gives "smsto:", where the user
                    // picks the recipient.
                    Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    // sms_body is the extra that messaging apps read as the message text to
                    // prefill.
                    intent.putExtra("sms_body", smsBody);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void shareMove() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadedFromRewardHost()) {
                        return;
                    }
                    // Reloads the start URL, with the shopId and session that were read at setup.
                    mWebView.loadUrl(url);
                }
            });
        }
    }
}
