package com.sellerel.eshop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.util.Config;

/**
 * 全美食协议: the user agreement linked from RegisterActivity, shown in a WebView under the title
 * bar. TokerWebActivity reuses the screen for another page.
 */
public class WebBrowserActivity extends BaseActivity {

    /** The agreement lies beside the app's other H5 pages (Api.limitSell, Api.rewardLists). */
    private static final String AGREEMENT_URL = Config.getH5Url() + "agreement/agreement.html";

    protected WebView mWebView;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toker_web);
        // initView must run before doQuery, which uses mWebView.
        initView();
        doQuery();
    }

    @Override
    public void initView() {
        TextView title_text_tv = getView(R.id.title_text_tv);
        title_text_tv.setText(getPageTitle());
        getView(R.id.title_left_btn).setOnClickListener(this);
        getView(R.id.title_right_btn).setVisibility(View.GONE);

        mWebView = getView(R.id.mWebView);
        // JavaScript and DOM storage are on for every page shown here, including the subclasses'
        // pages.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each navigation, including links followed inside the page, shows the dialog
                // until onPageFinished.
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
    }

    @Override
    public void doQuery() {
        // getPageUrl is overridable, so a subclass picks its page without touching doQuery.
        mWebView.loadUrl(getPageUrl());
    }

    protected String getPageTitle() {
        return "全美食协议";
    }

    protected String getPageUrl() {
        return AGREEMENT_URL;
    }

    /**
     * Back walks the page history first and closes the screen when there is none.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeCurrentActivity();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            // The title bar's back button acts like the device back key, so it walks the history
            // first.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base teardown, which closes the loading dialog.
        mWebView.destroy();
        super.onDestroy();
    }
}
