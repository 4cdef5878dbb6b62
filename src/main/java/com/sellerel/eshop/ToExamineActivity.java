/*
 * Shows the stored id's withdrawal application records as a server-paged list of ten per page.
 * doQuery posts targetId, currentPage and pageSize. onSucceed hands a non-empty page to loadData,
 * which either rebuilds the adapter or appends to it. onFail and onError stop the spinners and
 * undo a load-more page step. The shared isRefresh flag tells these callbacks which request is in
 * flight: onRefresh clears it and returns to page 1, and onLoadMore sets it and advances one page.
 * A year/month wheel panel builds a year-month string in timeStr, and the title button that opens
 * the panel is hidden at start.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.adapter.ExanineAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.RecordListVo;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 *  提现申请记录
 */
public class ToExamineActivity extends BaseActivity implements NetWorkListener, OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private ExanineAdapter mAdapter;
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLayoutDate;
    private TextView title_text_tv, title_left_btn, title_right_btn, text_ok, text_all, text_cancel;
    private WheelView mWheelView_month, mWheelView_year;
    /**
     * Year-month text with a two-digit month, written by the wheel scroll listener or by
     * isCheckTime; it stays empty until one of them runs.
     */
    private String timeStr = "";
    private NumericWheelAdapter numericWheelAdapterStart1;
    private NumericWheelAdapter numericWheelAdapterStart2;
    /**
     * NextYear holds the current calendar year once initWheelView has run; the year wheel's first
     * item is NextYear - 6, so item index plus NextYear - 6 gives the shown year.
     */
    int NextYear, NextMouth = 0;
    private int curYear, curMonth;
    /**
     * Backing list handed to the adapter; it is cleared and refilled for page 1 and appended to on
     * load-more.
     */
    private List<RecordListVo> list = new ArrayList<RecordListVo>();
    /**
     * True while a load-more request is in flight, false after a pull-to-refresh or the first
     * load; onSucceed, loadData, onFail and onError all branch on it.
     */
    private boolean isRefresh;
    /**
     * This is the 1-based page number sent to the server. Pull-to-refresh resets it to 1 and each
     * load-more adds 1, taken back when that load-more fails.
     */
    private int currentPage = 1;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toexamine);
        initView();
        // The first load runs with isRefresh false and currentPage 1, so it takes the page-1 paths
        // in onSucceed and loadData.
        doQuery();

    }

    @Override
    public void initView() {
        mRelativeLayout = getView(R.id.mRelativeLayout);
        swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
        mRecyclerView = getView(R.id.swipe_target);
        mWheelView_month = getView(R.id.mWheelView_month);
        mWheelView_year = getView(R.id.mWheelView_year);
        mLayoutDate = getView(R.id.mLayoutDate);

        text_ok = getView(R.id.text_ok);
        text_all = getView(R.id.text_all);
        text_cancel = getView(R.id.text_cancel);

        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_right_btn = getView(R.id.title_right_btn);

        title_text_tv.setText("提现申请记录");
        title_right_btn.setText("筛选");
        title_right_btn.setVisibility(View.GONE);
        title_right_btn.setOnClickListener(this);
        title_left_btn.setOnClickListener(this);
        text_all.setOnClickListener(this);
        text_ok.setOnClickListener(this);
        text_cancel.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void doQuery() {
        // This spinner is closed by hideProgress in each of onSucceed, onFail and onError.
        showProgress();
        // Every query hides the empty view and shows the list again; onSucceed swaps them back
        // only when page 1 comes back empty.
        mRelativeLayout.setVisibility(View.GONE);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = okHttpModel.getParams();
        // targetId is the stored "id" preference, or an empty string if none is stored.
        params.put("targetId", PreferenceUtils.getPrefString(this, "id", ""));
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "10");
        okHttpModel.post(Api.recordListPage, params, Api.recordListPageId, this, this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Only a statusCode of "1" counts as success; any other status or a null object skips the
        // list update but still stops the spinners below.
        if (object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())
                && "1".equals(commonality.getStatusCode())) {
            List<RecordListVo> data = JsonParse.getrecordListPage(object);
            if (data != null && data.size() > 0) {
                loadData(data);
            } else {
                // An empty result for the first load or a refresh replaces the list with the empty
                // view.
                if (!isRefresh && currentPage == 1) {
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    swipeToLoadLayout.setVisibility(View.GONE);
                }
                // An empty load-more page keeps the rows already shown and only shows the
                // no-more-data toast.
                if (isRefresh && currentPage > 1) {
                    ToastUtils.showToast(this, "无更多数据");
                }
            }
        }
        hideProgress();
        // Both indicators are cleared whatever the request type, since only one of them is
        // running.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * On a first load or refresh, or a load-more before any adapter exists, the list contents are
     * replaced and a new layout manager and adapter are attached. On load-more, the page is
     * appended to the same list and the existing adapter is notified.
     */
    private void loadData(List<RecordListVo> data) {
        if (!isRefresh || mAdapter == null) {
            list.clear();
            list.addAll(data);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new ExanineAdapter(this, list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // setData receives the same list instance that was given to the adapter's constructor,
            // and then a full redraw is requested.
            list.addAll(data);
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;

            case R.id.text_ok:
                // OK fills timeStr from the wheels if no scroll has set it yet, then closes the
                // panel.
                isCheckTime();
                break;

            case R.id.title_right_btn:
                // The wheels are built only on the first open; a null numericWheelAdapterStart1
                // shows they have not been built yet.
                if (numericWheelAdapterStart1 == null) {
                    initWheelView();
                }
                mLayoutDate.setVisibility(View.VISIBLE);
                break;

            case R.id.text_cancel:
                mLayoutDate.setVisibility(View.GONE);
                break;

            // The all option only closes the panel and leaves timeStr as it is.
            case R.id.text_all:
                mLayoutDate.setVisibility(View.GONE);
                break;
        }
    }

    public void isCheckTime() {
        // timeStr is empty only before any wheel scroll has finished, so pressing OK without
        // scrolling reads the start positions; e.g. year item 6 and month item 4 give NextYear and
        // month 5, written NextYear + "-05".
        if (Utility.isEmpty(timeStr)) {
            int year = mWheelView_year.getCurrentItem() + NextYear - 6;
            int month = mWheelView_month.getCurrentItem() + 1;
            // Months below 10 get a leading zero so the month part always has two digits.
            if (month < 10) {
                timeStr = year + "-" + "0" + month;
            } else {
                timeStr = year + "-" + month;
            }
            LogUtils.e("timeStr=" + timeStr);
        }
        mLayoutDate.setVisibility(View.GONE);
    }

    private void initWheelView() {
        Calendar c = Calendar.getInstance();
        NextYear = c.get(Calendar.YEAR);
        NextMouth = c.getWeekYear();
        // The year wheel covers twelve years, NextYear - 6 through NextYear + 5, and starts on
        // item 6, the current year.
        numericWheelAdapterStart1 = new NumericWheelAdapter(this, NextYear - 6, NextYear + 5);
        numericWheelAdapterStart1.setLabel(" ");
        mWheelView_year.setViewAdapter(numericWheelAdapterStart1);
        numericWheelAdapterStart1.setTextColor(R.color.black);
        numericWheelAdapterStart1.setTextSize(17);
        mWheelView_year.setCurrentItem(6);
        // Both wheels wrap around, so scrolling past the last item comes back to the first.
        mWheelView_year.setCyclic(true);
        // The same scroll listener is added to both wheels, so a finished scroll on either one
        // rebuilds timeStr from both.
        mWheelView_year.addScrollingListener(startScrollListener);
        mWheelView_year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curYear = NextYear + newValue;
            }
        });

        // The month wheel shows 1 to 12 as two digits and starts on item 5, which shows 06.
        numericWheelAdapterStart2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapterStart2.setLabel(" ");
        mWheelView_month.setViewAdapter(numericWheelAdapterStart2);
        numericWheelAdapterStart2.setTextColor(R.color.black);
        numericWheelAdapterStart2.setTextSize(17);
        mWheelView_month.setCurrentItem(5);
        mWheelView_month.setCyclic(true);
        mWheelView_month.addScrollingListener(startScrollListener);
        mWheelView_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;
            }
        });
    }

    /**
     * 时间滑动到新位置后
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Uses the same formula as isCheckTime; e.g. year item 0 and month item 11 give
            // NextYear - 6 and "12".
            int n_year = mWheelView_year.getCurrentItem() + NextYear - 6;
            int n_month = mWheelView_month.getCurrentItem() + 1;
            if (n_month < 10) {
                timeStr = n_year + "-" + "0" + n_month;
            } else {
                timeStr = n_year + "-" + n_month;
            }
        }
    };

    @Override
    public void onFail() {
        hideProgress();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Only a load-more advanced the page, so only then is it stepped back; a failed refresh
        // stays on page 1.
        if (isRefresh) {
            currentPage -= 1;
        }
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        // Same rollback as onFail, here for a request that ended in an exception.
        if (isRefresh) {
            currentPage -= 1;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from the first page and marks the result as a replacement rather
        // than an append.
        isRefresh = false;
        currentPage = 1;
        doQuery();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the query is sent, so doQuery posts the new page number.
        isRefresh = true;
        currentPage += 1;
        doQuery();
    }
}
