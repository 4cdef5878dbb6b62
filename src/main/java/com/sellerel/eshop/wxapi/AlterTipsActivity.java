package com.sellerel.eshop.wxapi;

import android.os.Bundle;
import android.view.View;

import com.sellerel.base.BaseActivity;
import com.sellerel.eshop.R;

/**
 * 桌贴绑定提示: shown once, over AlterActivity, the first time a scanned table sticker is bound.
 */
public class AlterTipsActivity extends BaseActivity {

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alter_tips);
        // doQuery is not called because this screen has nothing to load.
        initView();
    }

    @Override
    public void initView() {
        getView(R.id.mbtn_ok).setOnClickListener(this);
    }

    @Override
    public void doQuery() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbtn_ok) {
            // OK closes only this screen and shows the one below it again.
            closeCurrentActivity();
        }
    }
}
