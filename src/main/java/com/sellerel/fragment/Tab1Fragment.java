/*
 * Shows a grid of the current employee's dining tables, fetched from Api.Waiterfollow with the
 * shop id and employee id read from preferences, and offers actions on the table the user selects.
 * Every query result replaces the shared data list and rebuilds Tab1Adapter; a click stores the
 * position in index, and the action buttons then read data.get(index), so a table must be selected
 * before they are used. Turning a table over takes three steps: doPayStatus asks whether the table
 * is settled, onSucceed picks isFlag and shows a confirmation dialog, and onDialogListener sends
 * the request. Reloads come from pull-to-refresh, load-more, a broadcast, lazyLoad and
 * onSuccessRefreshing, and all of them run the same doQuery.
 */
package com.sellerel.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.Views.CustomProgressDialog;
import com.sellerel.adapter.Tab1Adapter;
import com.sellerel.base.BaseFragment;
import com.sellerel.eshop.AlreadyDeilActivity;
import com.sellerel.eshop.AlterActivity;
import com.sellerel.eshop.MealActivity;
import com.sellerel.eshop.R;
import com.sellerel.eshop.ScanCodActivity;
import com.sellerel.interfaces.DialogListener;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.interfaces.SucceedListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.util.Api;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.HttpBean;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PopuWindowsUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务员桌台 页面
 * 下拉 刷新 和 上拉 加载
 */

public class Tab1Fragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnRefreshListener, NetWorkListener, DialogListener, SucceedListener, OnLoadMoreListener {

    /**
     * Progress dialog that doQuery shows; onSucceed, onFail and onError each hide it through
     * hideProgress.
     */
    private CustomProgressDialog dialog;

    private GridView mGridView;
    // 按钮
    public TextView text_code, text_meal, text_already, text_add, text_alter, text_taiwan;
    /**
     * mLinearLayout is the empty-state layout and mLinearLayout_menu is the button bar. Whenever
     * the state changes, these two and the swipe layout are switched together.
     */
    private LinearLayout mLinearLayout, mLinearLayout_menu;

    /**
     * Kept so that a later onCreateView returns the same view without inflating it again or
     * registering the receiver a second time.
     */
    private View rootView;

    /**
     * The table list shown in the grid. Each successful query assigns it a new list, and index is
     * a position in it.
     */
    private List<InfoVo> data = new ArrayList<>();

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Set only after initView and receiver registration finish; lazyLoad does nothing until then.
     */
    private boolean isPrepared;

    private Tab1Adapter adapter;

    /**
     * Flag sent with the turn-over request once the user confirms. Only the pay-status branch of
     * onSucceed sets it, so it holds the value from the latest check.
     */
    private String isFlag;
    // 标记 已选择桌台
    private int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first creation builds the view, wires the listeners and registers the broadcast
        // receiver; later creations skip all of this.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_tab, container, false);
            initView();
            registerMassageChat();
            // 初始化 方法
            isPrepared = true;
            // lazyLoad still checks isVisible, so the first query runs here only if the fragment
            // is already visible.
            lazyLoad();
        }

        return rootView;
    }

    private void initView() {
        // 无台面 布局
        mLinearLayout = getView(rootView, R.id.mLinearLayout);
        mLinearLayout_menu = getView(rootView, R.id.mLinearLayout_menu);
        // 进度框
        dialog = new CustomProgressDialog(getContext());
        swipeToLoadLayout = getView(rootView, R.id.swipeToLoadLayout);
        mGridView = getView(rootView, R.id.swipe_target);
        // The fragment handles both gestures, and both lead to doQuery.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        {

            // 按钮

            text_code = getView(rootView, R.id.text_code);
            text_meal = getView(rootView, R.id.text_meal);
            text_already = getView(rootView, R.id.text_already);
            text_add = getView(rootView, R.id.text_add);
            text_alter = getView(rootView, R.id.text_alter);
            text_taiwan = getView(rootView, R.id.text_taiwan);
            // 设置点击
            text_meal.setOnClickListener(this);
            text_already.setOnClickListener(this);
            text_add.setOnClickListener(this);
            text_alter.setOnClickListener(this);
            text_taiwan.setOnClickListener(this);
            text_code.setOnClickListener(this);
            /**
             * 长按事件
             */
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                // A long press selects the table the same way a click does, but it only sets up
                // the code button and opens a popup. The other action buttons keep whatever
                // visibility they had. It returns false, so the long click is reported as not
                // consumed.
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //设置这项被选中状态 刷新运行
                    index = position;
                    adapter.setSelectedItem(position);
                    adapter.notifyDataSetChanged();

                    String qrCodeId = data.get(position).getQrCodeId();
                    // A non-empty id of exactly 35 characters gets the label "桌贴码". A null, empty
                    // or other-length id gets "二维码"; for example, a 20-character id shows "二维码".
                    if (!Utility.isEmpty(qrCodeId) && qrCodeId.length() == 35) {
                        text_code.setText("桌贴码");
                    } else {
                        text_code.setText("二维码");
                    }
                    text_code.setVisibility(View.VISIBLE);
                    // Opens the popup anchored to the pressed cell, passing the selected InfoVo
                    // and the mode string "0".
                    PopuWindowsUtils.showDialog(getContext(), view, data.get(position), "0");
                    return false;
                }
            });
        }


    }


    /**
     * 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The button handlers later read this position, so it must be set before any of them acts
        // on data.get(index).
        index = position;
        //设置这项被选中状态
        adapter.setSelectedItem(position);
        adapter.notifyDataSetChanged();
        String qrCodeId = data.get(position).getQrCodeId();
        if (!Utility.isEmpty(qrCodeId) && qrCodeId.length() == 35) {
            text_code.setText("桌贴码");
        } else {
            text_code.setText("二维码");
        }
        text_code.setVisibility(View.VISIBLE);
        // 使用中的桌台
        if ("1".equals("" + data.get(position).getUseStatus())) {

            // Use status "1" marks an occupied table: it shows ordered-dishes, add, alter and
            // turn-over, and hides order. The status is concatenated with "", so a null status
            // becomes "null" and falls to the else branch.
            text_already.setVisibility(View.VISIBLE);
            text_add.setVisibility(View.VISIBLE);
            text_alter.setVisibility(View.VISIBLE);
            text_taiwan.setVisibility(View.VISIBLE);
            text_meal.setVisibility(View.GONE);

        } else {

            // Any other status allows only starting an order.
            text_meal.setVisibility(View.VISIBLE);
            text_already.setVisibility(View.GONE);
            text_add.setVisibility(View.GONE);
            text_alter.setVisibility(View.GONE);
            text_taiwan.setVisibility(View.GONE);

        }
    }


    /**
     * 加载 更多
     */
    @Override
    public void onLoadMore() {
        // There is no paging: loading more re-runs the full query, and the result replaces the
        // list instead of adding to it.
        doQuery();
    }

    /**
     * 桌台 信息
     */

    public void doQuery() {

        showProgress();
        // Request parameters come from preferences. 20018 is the tag that comes back as `what` in
        // onSucceed and selects the table-list branch.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(),
                "id", ""));
        okHttpModel.post(Api.Waiterfollow, params, 20018, this, getContext());

    }

    @Override
    public void onSucceed(JSONObject result, int what, CommonalityModel commonalityModel) {
        hideProgress();
        // Both swipe indicators are stopped whichever gesture started the request, since one
        // callback serves refresh and load-more alike.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        switch (what) {
            case 20018:
                // 桌台 信息 查询
                if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
                    // Only status "1" counts as success. When result or the model is null, or the
                    // status is empty, nothing but the indicators changes.
                    if ("1".equals(commonalityModel.getStatusCode())) {
                        // data is replaced by a new list each time; the adapter is rebuilt in
                        // initTab so the grid never holds the old list, and the buttons are hidden
                        // until a table of the new list is picked.
                        data = JsonParse.getTableFollow(result);
                        // The new list has no selection yet, so every action button is hidden
                        // until a cell is clicked.
                        GoneView();
                        if (data != null && data.size() > 0) {
                            initTab();
                        } else {
                            // An empty or null list shows the empty layout and hides the grid and
                            // buttons.
                            swipeToLoadLayout.setVisibility(View.GONE);
                            mLinearLayout_menu.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success status is shown the same way as an empty list.
                        swipeToLoadLayout.setVisibility(View.GONE);
                        mLinearLayout_menu.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            // Answer to doPayStatus. resultCount is the number of orders on the selected table and
            // decides which confirmation appears.
            case Api.payStatusId:
                // 查询 这张台有么有结账
                // 根据当前桌子判断订单信息个数  0=可直接归台  >0弹出询问框是否强制归台
                if (result != null && commonalityModel != null && !Utility.isEmpty(commonalityModel.getStatusCode())) {
                    if ("1".equals(commonalityModel.getStatusCode())) {
                        String resultCount = result.optString("resultCount");
                        if (!Utility.isEmpty(resultCount)) {
                            int count = Integer.parseInt(resultCount);
                            // With zero orders, isFlag is "1" if the stored "pattern" preference
                            // is "3" and "0" otherwise. For example, pattern "2" gives "0". A
                            // negative count shows no dialog at all.
                            if (count == 0) {
                                String pattern = PreferenceUtils.getPrefString(getContext(), "pattern", "");
                                if ("3".equals(pattern)) {
                                    isFlag = "1";
                                } else {
                                    isFlag = "0";
                                }
                                // The fragment passes itself as the DialogListener, so confirming
                                // leads to onDialogListener.
                                DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                            } else if (count > 0) {
                                // Open orders always force flag "1", whatever the pattern.
                                isFlag = "1";
                                DialogUtils.showDialog(getContext(), this, "该桌顾客尚未结账\n是否强制翻台?");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * A new adapter is built over the new list each time, and selection is reset to -1 so no cell
     * is highlighted. The item click listener is attached only here, so clicks have no handler
     * until tables have loaded once.
     */
    private void initTab() {
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        mLinearLayout_menu.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        adapter = new Tab1Adapter(data, getContext());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        adapter.setSelectedItem(-1);
    }

    @Override
    public void onFail() {
        // A failure leaves the previous grid, list and button state as they were.
        hideProgress();
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);

    }

    /**
     * An exception is treated like an empty result: the empty layout is shown.
     */
    @Override
    public void onError(Exception e) {
        // 提示 无记录
        swipeToLoadLayout.setVisibility(View.GONE);
        mLinearLayout_menu.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        hideProgress();

    }

    /**
     * isVisible comes from BaseFragment. Before the view exists or while hidden, no request is
     * made.
     */
    @Override
    protected void lazyLoad() {
        // 是否初始化成功
        // 显示
        //是否显示
        if (!isPrepared || !isVisible) {
            return;
        }

        // 隐藏掉菜单按钮
        GoneView();

        // Buttons are hidden first because the reload replaces the list that index points into.
        doQuery();
    }

    @Override
    public void onResume() {
        // Buttons are hidden each time the fragment resumes, so a stale selection cannot be acted
        // on after returning from another screen.
        super.onResume();
        MobclickAgent.onPageStart("Tab1Fragment");
        // 隐藏掉菜单按钮
        GoneView();
        // 点菜时记录了锁台信息，返回后处理该桌台并清除记录
        String locking = PreferenceUtils.getPrefString(getActivity(), "locking", "");
        String type = PreferenceUtils.getPrefString(getActivity(), "type", "");
        String tabId = PreferenceUtils.getPrefString(getActivity(), "tabId", "");
        // The lock data written by the order button is handled only when type is "0", locking is
        // "1" and tabId is not empty. It is then sent with "2", and all three preferences are
        // cleared so this runs only once per lock.
        if ("0".equals("" + type) && "1".equals(locking) && !Utility.isEmpty(tabId)) {
            HttpBean.getOvertaiwanLocking(getContext(), tabId, this, "2");
            PreferenceUtils.setPrefString(getContext(), "locking", "");
            PreferenceUtils.setPrefString(getContext(), "type", "");
            PreferenceUtils.setPrefString(getContext(), "tabId", "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Tab1Fragment");
    }


    /**
     * 各种按钮 点击
     */
    @Override
    public void onClick(View v) {
        // Only branches that build an intent navigate; alter and turn-over may end with intent
        // still null.
        Intent intent = null;
        switch (v.getId()) {
            /**
             * 点菜
             */
            case R.id.text_meal:
                PreferenceUtils.setPrefString(getContext(), "", "0");
                //判断data 为空时，不能进行后续操作
                if (data != null && data.size() > 0) {
                    // Locks the selected table, then records the lock in preferences so onResume
                    // can process it after MealActivity returns.
                    String tabId = data.get(index).getId();
                    // 发送 锁台 请求
                    HttpBean.getLockTable(getContext(), tabId, this);
                    PreferenceUtils.setPrefString(getActivity(), "tabId", tabId);
                    PreferenceUtils.setPrefString(getActivity(), "locking", "1");
                    PreferenceUtils.setPrefString(getActivity(), "type", "0");

                    intent = new Intent(getContext(), MealActivity.class);
                    intent.putExtra("title", "点菜");
                    intent.putExtra("InfoVo", data.get(index));
                }

                break;
            case R.id.text_add:
                PreferenceUtils.setPrefString(getContext(), "", "1");
                //判断data 为空时，不能进行后续操作
                if (data != null && data.size() > 0) {
                    // Adding dishes opens the same activity with a different title and sends no
                    // lock request.
                    intent = new Intent(getContext(), MealActivity.class);
                    intent.putExtra("title", "加菜");
                    intent.putExtra("InfoVo", data.get(index));
                }
                break;
            case R.id.text_already:
                // 已 点菜

                intent = new Intent(getContext(), AlreadyDeilActivity.class);
                intent.putExtra("InfoVo", data.get(index));

                break;
            case R.id.text_alter:
                // The alter screen gets the table id and name through preferences, not intent
                // extras.
                intent = new Intent(getContext(), AlterActivity.class);
                PreferenceUtils.setPrefString(getContext(), "alreadyTableId", data.get(index).getId());
                PreferenceUtils.setPrefString(getContext(), "tablename", data.get(index).getTableName());
                PreferenceUtils.setPrefString(getContext(), "1", "0");
                break;
            case R.id.text_taiwan:
                // 翻台 先查询结账状态
                doPayStatus();
                // Turn-over begins with a pay-status query; the dialog follows in onSucceed.
                break;
            case R.id.text_code:
                intent = new Intent(getContext(), ScanCodActivity.class);
                intent.putExtra("id", data.get(index).getId());

                break;
        }
        if (intent != null) {
            goToNextActivity(intent, getContext(), false);
        }
    }

    /**
     * Unlike doQuery, this shows no progress dialog. Its answer arrives in onSucceed as
     * Api.payStatusId.
     */
    public void doPayStatus() {

        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(),
                "shopId", ""));
        params.put("tableId", data.get(index).getId());
        okHttpModel.post(Api.PayStatus, params, Api.payStatusId, this, getContext());


    }

    // 注册
    private void registerMassageChat() {
        IntentFilter intentFilterC = new IntentFilter();
        intentFilterC.addAction("com.tab.Refresh.view");
        // Registered once in onCreateView and unregistered in onDestroy.
        getContext().registerReceiver(refreshReceiver, intentFilterC);
    }

    // 刷新 广播接收器
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent i) {
            // 需要刷新桌台信息 发起接口请求
            String type = i.getStringExtra("type");
            // Types "0" and "-1" trigger a reload. A missing extra becomes "null" after
            // concatenation and is ignored.
            if ("0".equals("" + type) || "-1".equals(type)) {
                onRefresh();
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(refreshReceiver);
    }

    // 下拉刷新 查询数据
    @Override
    public void onRefresh() {
        doQuery();
    }


    // 显示 进度
    public void showProgress() {
        // The isShowing guards let show and hide be called repeatedly without stacking or
        // double-dismissing the dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // 隐藏 进度
    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.onStopDialog();
        }
    }


    /**
     * 翻台 确定
     */
    @Override
    public void onDialogListener(Dialog dialog) {
        // The parameter is the confirmation dialog and shadows the progress-dialog field. The
        // request goes out only if that dialog was still showing, using the current index and the
        // isFlag chosen in onSucceed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            HttpBean.getOvertaiwan(getContext(), data.get(index).getId(), this, isFlag);
        }
    }

    /**
     * Hides all six action buttons; they reappear only through item clicks or long presses.
     */
    public void GoneView() {
        text_code.setVisibility(View.GONE);
        text_meal.setVisibility(View.GONE);
        text_already.setVisibility(View.GONE);
        text_add.setVisibility(View.GONE);
        text_alter.setVisibility(View.GONE);
        text_taiwan.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessRefreshing() {
        GoneView();
        onRefresh();
    }

}
