/*
 * Shows the signed-in user's account detail records as a paged list fetched from the server, ten
 * per page, with pull-to-refresh and load-more. onRefresh and onLoadMore set the shared isRefresh
 * flag and currentPage, then doQuery posts the request. The onSucceed, onFail and onError
 * callbacks turn the reply into list rows or an empty-state view, roll the page back after a
 * failed load-more, and stop the swipe indicators. A year/month wheel picker, built on first open,
 * writes a zero-padded year-month string into timeStr.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.adapter.PayMoneyAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.MoneyVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.JsonParse;
import com.sellerel.util.LogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.sellerel.wheelview.OnWheelChangedListener;
import com.sellerel.wheelview.OnWheelScrollListener;
import com.sellerel.wheelview.WheelView;
import com.sellerel.wheelview.adapter.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//账户明细
public class MyPayActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, NetWorkListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private PayMoneyAdapter adapter;
    /**
     * Single list shared with the adapter: cleared and refilled on a replace, appended to on a
     * load-more.
     */
    private List<MoneyVo> data = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView title_left_btn, title_right_btn, title_text_tv;
    private TextView text_ok, text_all, text_cancel;
    private WheelView mWheelView_year, mWheelView_month;
    private LinearLayout mLayoutDate, mLinearLayout;
    private int curYear, curMonth;
    private NumericWheelAdapter numericWheelAdapterStart1, numericWheelAdapterStart2;
    /**
     * NextYear holds the calendar year read in initWheelView; year-wheel index 0 stands for
     * NextYear - 6.
     */
    int NextYear, NextMouth = 0;
    /**
     * Stays empty until a wheel scroll finishes or OK is pressed, then holds a value such as
     * NextYear + "-06".
     */
    private String timeStr = "";
    /**
     * Starts at 1, is incremented before a load-more query, and is decremented again when that
     * query fails.
     */
    private int currentPage = 1;
    /**
     * True means append mode (load-more); false means replace the list starting from page 1.
     */
    private boolean isRefresh;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        // The layout is set before initView looks up its views.
        setContentView(R.layout.activity_mypay);
        ActivityTaskManager.putActivity("MyPayActivity", this);
        initView();

    }

    @Override
    public void initView() {
        text_ok = getView(R.id.text_ok);
        text_all = getView(R.id.text_all);
        text_cancel = getView(R.id.text_cancel);
        mWheelView_month = getView(R.id.mWheelView_month);
        mWheelView_year = getView(R.id.mWheelView_year);
        mLayoutDate = getView(R.id.mLayoutDate);
        mLinearLayout = getView(R.id.mLinearLayout);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        mRecyclerView = getView(R.id.swipe_target);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_right_btn = getView(R.id.title_right_btn);
        // Each registered click lands in this activity's onClick switch.
        title_left_btn.setOnClickListener(this);
        title_right_btn.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mLayoutDate.setOnClickListener(this);
        text_all.setOnClickListener(this);
        text_ok.setOnClickListener(this);
        text_cancel.setOnClickListener(this);
        title_text_tv.setText("账户明细");
        title_right_btn.setVisibility(View.GONE);
    }


    private void initWheelView() {
        // 设置初始时间
        Calendar c = Calendar.getInstance();
        // 年控制器
        NextYear = c.get(Calendar.YEAR);
        NextMouth = c.getWeekYear();
        // Twelve years, from NextYear - 6 through NextYear + 5, so index 6 is the current year.
        numericWheelAdapterStart1 = new NumericWheelAdapter(MyPayActivity.this, NextYear - 6, NextYear + 5);
        numericWheelAdapterStart1.setLabel(" ");
        mWheelView_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(17);
        mWheelView_year.setCurrentItem(6);
        // Cyclic wheels wrap from the last value back to the first while scrolling.
        mWheelView_year.setCyclic(true);
        // The shared listener recomputes timeStr whenever either wheel stops scrolling.
        mWheelView_year.addScrollingListener(startScrollListener);
        mWheelView_year.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curYear = NextYear + newValue;
            }
        });
        // 月控制器
        numericWheelAdapterStart2 = new NumericWheelAdapter(MyPayActivity.this, 1, 12, "%02d");
        numericWheelAdapterStart2.setLabel(" ");
        mWheelView_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(17);
        // Month values start at 1, so index 5 shows "06".
        mWheelView_month.setCurrentItem(5);
        mWheelView_month.setCyclic(true);
        mWheelView_month.addScrollingListener(startScrollListener);
        mWheelView_month.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MyPayActivity");
        // Every return to the screen reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.text_ok://选择日期
                isCheckTime();
                break;
            case R.id.title_right_btn://选择日期弹框
                // A null year adapter means the wheels have not been built yet, so they are set up
                // only once.
                if (numericWheelAdapterStart1 == null) {
                    initWheelView();
                }
                mLayoutDate.setVisibility(View.VISIBLE);
                break;
            case R.id.text_cancel:
                mLayoutDate.setVisibility(View.GONE);
                break;
            case R.id.text_all:
                mLayoutDate.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * If no scroll has set timeStr, it is built from the wheels' current positions; for example,
     * year index 6 and month index 5 give NextYear + "-06". A timeStr that is already set is kept,
     * and the picker is hidden in both cases.
     */
    public void isCheckTime() {
        if (Utility.isEmpty(timeStr)) {
            int year = mWheelView_year.getCurrentItem() + NextYear - 6;
            int month = mWheelView_month.getCurrentItem() + 1;
            // Months below 10 get a leading zero (3 becomes "-03"); 10 to 12 are appended as they
            // are.
            if (month < 10) {
                timeStr = year + "-0" + month;
            } else {
                timeStr = year + "-" + month;
            }
            LogUtils.e("timeStr=" + timeStr);
        }
        mLayoutDate.setVisibility(View.GONE);
    }

    // 滑动监听接口
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Uses the same formula as isCheckTime and overwrites timeStr after each scroll of either
        // wheel, so OK then keeps this value.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = mWheelView_year.getCurrentItem() + NextYear - 6;
            int n_month = mWheelView_month.getCurrentItem() + 1;
            if (n_month < 10) {
                timeStr = n_year + "-0" + n_month;
            } else {
                timeStr = n_year + "-" + n_month;
            }
        }
    };

    @Override
    public void onLoadMore() {
        // Append mode is set before the page advances, so the failure callbacks know to undo the
        // increment.
        isRefresh = true;
        currentPage++;
        doQuery();
    }

    @Override
    public void onRefresh() {
        // Brings the list back in case the previous reply had switched to the empty-state view.
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        isRefresh = false;
        currentPage = 1;
        doQuery();
    }

    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        // The employee id comes from the preference "id", with an empty string as the default.
        params.put("empId", PreferenceUtils.getPrefString(this, "id", ""));
        params.put("currentPage", currentPage + "");
        params.put("pageSize", "10");
        // This activity implements NetWorkListener and receives the reply; Api.DetailListPageId
        // lets onSucceed match the reply to this request.
        okHttpModel.post(Api.DetailListPage, params, Api.DetailListPageId,
                MyPayActivity.this, MyPayActivity.this);
    }

    @Override
    public void onSucceed(JSONObject object, int code, CommonalityModel commonality) {
        hideProgress();
        // Only a reply to this request with a non-empty status code is handled; anything else just
        // falls through to stopping the indicators.
        if (code == Api.DetailListPageId && object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
            // Status "1" means success; any other status switches to the empty-state view.
            if ("1".equals(commonality.getStatusCode())) {
                List<MoneyVo> list = JsonParse.DetailListPage(object);
                if (list != null && list.size() > 0) {
                    loadData(list);
                } else {
                    // An empty first page on a refresh shows the empty-state view.
                    if (!isRefresh && currentPage == 1) {
                        swipeToLoadLayout.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                    // An empty page during load-more only shows a "no more data" toast and keeps
                    // the rows already shown.
                    if (currentPage > 1 && isRefresh) {
                        ToastUtils.showToast(this, "无更多数据");
                    }
                }
            } else {
                swipeToLoadLayout.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        // Both indicators are cleared on every path, whether the reply was used or not.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * Replace mode (or a load-more before any adapter exists) clears data and attaches a new
     * adapter. Append mode adds to the same list and notifies the adapter made by an earlier load.
     */
    private void loadData(List<MoneyVo> list) {
        if (!isRefresh || adapter == null) {
            data.clear();
            data.addAll(list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            // A replace builds a new layout manager and adapter around the same data list.
            mRecyclerView.setLayoutManager(mLayoutManager);
            adapter = new PayMoneyAdapter(this, data);
            mRecyclerView.setAdapter(adapter);
        } else {
            data.addAll(list);
            // The adapter is handed the same shared list, which already contains the appended
            // rows.
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail() {
        hideProgress();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again; a refresh stays at page 1.
        if (isRefresh) {
            currentPage--;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session and page that onResume started.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MyPayActivity");
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Same page rollback as onFail, for a request that threw.
        if (isRefresh) {
            currentPage--;
        }
    }
}
