/*
 * Shows the buffet screen. CreateView sets the layout, registers the activity with
 * ActivityTaskManager and binds the title bar and a list view. The page start and end are reported
 * to analytics in onResume and onPause.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.support.v7.widget.ListViewCompat;
import android.view.View;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 说明：自助餐
 */

public class SelfFoodActivity extends BaseActivity {
    private TextView title_text_tv, title_left_btn;
    private ListViewCompat mListViewCompat;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_self);
        ActivityTaskManager.putActivity("SelfFoodActivity", this);
        // initView is called here explicitly to look up the list and title views.
        initView();

    }

    @Override
    public void initView() {
        mListViewCompat = getView(R.id.mListViewCompat);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("自助餐");
    }


    @Override
    public void doQuery() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Analytics resume and page start are paired with the pause and page end in onPause.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SelfFoodActivity");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SelfFoodActivity");
    }
}
