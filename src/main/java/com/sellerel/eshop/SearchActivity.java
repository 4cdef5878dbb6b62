/*
 * Search screen with a text field and a pull-to-refresh list. The refresh and load-more callbacks
 * end their indicators as soon as they fire, and the search key on the keyboard is handled inside
 * the field's editor listener. The back button closes the screen through closeCurrentActivity.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.Views.ClearEditText;
import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;

public class SearchActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private TextView title_left_btn, title_right_btn;
    private ClearEditText mClearEditText;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;


    @Override
    public void CreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_search);
        ActivityTaskManager.putActivity("SearchActivity", this);
        this.initView();
    }

    @Override
    public void initView() {
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        // The RecyclerView uses the id swipe_target, which marks it as the content view that the
        // swipe layout moves during refresh and load-more.
        mRecyclerView = getView(R.id.swipe_target);
        title_left_btn = getView(R.id.title_left_btn);
        title_right_btn = getView(R.id.title_right_btn);

        mClearEditText = getView(R.id.mClearEditText);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        title_left_btn.setOnClickListener(this);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the search action as handled. Any other IME action returns
                // false and falls through to the field's default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
    }

    @Override
    public void doQuery() {

    }


    @Override
    public void onClick(View v) {
        Intent mIntent_other = null;
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.closeCurrentActivity();
                break;
            default:
                break;
        }
        if (mIntent_other != null) {
            goToNextActivity(mIntent_other, this, false);
        }
    }

    @Override
    public void onLoadMore() {
        // Calling setLoadingMore(false) right away closes the load-more indicator, so it never
        // stays spinning.
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Calling setRefreshing(false) right away ends the pull-to-refresh state as soon as it
        // starts.
        swipeToLoadLayout.setRefreshing(false);
    }
}
