package com.sellerel.eshop;

import com.sellerel.util.Api;
import com.sellerel.util.PreferenceUtils;

/**
 * 限时折扣: the shop's discount page, opened from 营销工具 (TokerActivity). Like TokerPayActivity's
 * red packet page it gets the stored shopId and session in the query.
 */
public class TokerWebActivity extends WebBrowserActivity {

    @Override
    protected String getPageTitle() {
        return "限时折扣";
    }

    @Override
    protected String getPageUrl() {
        // Read on each load, so the values of the latest login are used. An empty store gives
        // "?shopId=&session=".
        return Api.limitSell + "?shopId=" + PreferenceUtils.getPrefString(this, "shopId", "")
                + "&session=" + PreferenceUtils.getPrefString(this, "session", "");
    }
}
