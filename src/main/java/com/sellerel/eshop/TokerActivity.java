/*
 * Shows a marketing tools menu with two entries. Each entry opens its screen only if the stored
 * comma-separated "category" preference holds the matching code: "2" opens TokerWebActivity and
 * "1" opens TokerPayActivity. Both entries also need a non-empty stored shopId, and an alert is
 * shown when either value is missing. Page start and end are reported to the Umeng analytics agent
 * as the screen resumes and pauses.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * 营销工具
 */
public class TokerActivity extends BaseActivity {

    private TextView tv_pay_name, tv_toker_name, title_text_tv, title_left_btn;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toker);
        // Registers this instance with ActivityTaskManager under the key "TokerActivity".
        ActivityTaskManager.putActivity("TokerActivity", TokerActivity.this);
        initView();
    }

    @Override
    public void initView() {
        tv_pay_name = getView(R.id.tv_pay_name);
        tv_toker_name = getView(R.id.tv_toker_name);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        tv_toker_name.setOnClickListener(this);
        tv_pay_name.setOnClickListener(this);

        title_text_tv.setText("营销工具");
    }

    @Override
    public void doQuery() {
    }

    @Override
    public void onClick(View v) {
        // intent stays null when access is refused, so the final check starts nothing.
        Intent intent = null;
        String category = PreferenceUtils.getPrefString(this, "category", "");
        String shopId = PreferenceUtils.getPrefString(this, "shopId", "");
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.tv_toker_name:
                if (Utility.isEmpty(category) || Utility.isEmpty(shopId)) {
                    ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    return;
                }

                // split drops trailing empty strings, so "2," gives one code and ",2" gives two
                // with the match in the second; e.g. "1,2" lets both entries through.
                String[] str = category.split(",");
                if (str.length == 2) {
                    if ("2".equals("" + str[0])) {
                        intent = new Intent(this, TokerWebActivity.class);
                    } else if ("2".equals("" + str[1])) {
                        intent = new Intent(this, TokerWebActivity.class);
                    } else {
                        ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    }
                } else if (str.length == 1) {
                    if ("2".equals("" + str[0])) {
                        intent = new Intent(this, TokerWebActivity.class);
                    } else {
                        ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    }
                }
                break;
            case R.id.tv_pay_name:
                if (Utility.isEmpty(category) || Utility.isEmpty(shopId)) {
                    ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    return;
                }
                // Same check as the other entry, looking for code "1" instead of "2".
                String[] strs = category.split(",");
                if (strs.length == 2) {
                    if ("1".equals("" + strs[0])) {
                        intent = new Intent(this, TokerPayActivity.class);
                    } else if ("1".equals("" + strs[1])) {
                        intent = new Intent(this, TokerPayActivity.class);
                    } else {
                        ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    }
                } else if (strs.length == 1) {
                    if ("1".equals("" + strs[0])) {
                        intent = new Intent(this, TokerPayActivity.class);
                    } else {
                        ToastUtils.showAlerter(this, "无此权限，请联系客服");
                    }
                }
                break;
        }
        if (intent != null) {
            // One launch call serves both entries once an intent has been chosen.
            this.goToNextActivity(intent, this, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name in onResume and onPause, so the analytics agent can
        // pair them for this screen.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("TokerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("TokerActivity");
    }
}
