/*
 * Shows the shop's tables in a grid and runs the per-table actions (order, view ordered, add
 * dishes, edit order, turn table, show code). Pull-to-refresh, load-more, a broadcast and
 * onSuccessRefreshing all end in doQuery; its reply (id 20005) replaces data and builds a new
 * adapter. Tapping a cell stores its position in index, which every button handler then reads, and
 * picks which buttons appear. Ordering writes a lock flag, table id and type "4" to preferences,
 * and onResume reads them back to unlock once. Turning a table first asks for pay status; that
 * reply sets isFlag and opens a dialog whose callback posts the turn request.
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
import com.sellerel.adapter.TabAdapter;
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
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Tab5Fragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnRefreshListener,
        NetWorkListener,
        View.OnClickListener,
        DialogListener,
        SucceedListener,
        OnLoadMoreListener {


    /**
     * Its label is set per tapped table to "桌贴码" or "二维码", and tapping it opens ScanCodActivity
     * for that table.
     */
    public TextView text_code;
    private GridView mGridView;
    private LinearLayout mLinearLayoutEmpty;
    private SwipeToLoadLayout swipeToLoadLayout;
    public TextView text_meal, text_already, text_add, text_alter, text_taiwan;
    private TabAdapter adapter;
    /**
     * Replaced as a whole by each successful table query, so any position held in index refers to
     * the list as it was when the cell was tapped.
     */
    private List<InfoVo> data = new ArrayList<>();
    private View rootView;// 缓存Fragment view
    /**
     * Set to "1" or "0" by the pay-status reply, then sent with the turn-table request when the
     * confirmation dialog is accepted.
     */
    private String isFlag;
    /**
     * Starts at 0 and changes only on a cell tap; a re-query leaves it as it was.
     */
    private int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so on later onCreateView calls the same view comes back and
        // initView, the receiver registration and the first lazyLoad run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_tab5, container, false);
            initView();
            //注册刷新界面的BroadcastReceiver.
            registerMassageChat();
            // 标志位，标志已经初始化完成。
            isPrepared = true;
            // lazyLoad also checks the base class's isVisible flag, so if the page is not yet
            // visible the first query waits for a later lazyLoad call.
            lazyLoad();
        }
        return rootView;
    }

    private void initView() {

        text_code = getView(rootView, R.id.text_code);
        text_room = getView(rootView, R.id.text_room);
        mLinearLayoutEmpty = getView(rootView, R.id.mLinearLayout_empty);
        swipeToLoadLayout = getView(rootView, R.id.swipeToLoadLayout);
        mGridView = getView(rootView, R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        mGridView.setOnItemClickListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        text_meal = getView(rootView, R.id.text_meal);
        text_already = getView(rootView, R.id.text_already);
        text_add = getView(rootView, R.id.text_add);
        text_alter = getView(rootView, R.id.text_alter);
        text_taiwan = getView(rootView, R.id.text_taiwan);

        text_meal.setOnClickListener(this);
        text_already.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_alter.setOnClickListener(this);
        text_code.setOnClickListener(this);
        text_taiwan.setOnClickListener(this);

        // Placeholder text; nothing else in this class changes text_room.
        text_room.setText("暂无包间信息");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        index = position;
        adapter.setSelectedItem(position);
        adapter.notifyDataSetChanged();
        String qrCodeId = data.get(position).getQrCodeId();
        // Only a non-empty id exactly 35 characters long gets the "桌贴码" label; a 34-character id,
        // for example, falls through to "二维码".
        if (!Utility.isEmpty(qrCodeId) && qrCodeId.length() == 35) {
            text_code.setText("桌贴码");
        } else {
            text_code.setText("二维码");
        }
        text_code.setVisibility(View.VISIBLE);
        // Prefixing "" turns the status into a string whatever its type, so a status of 1 and "1"
        // both count as ordered and show already/add/alter/turn, while any other value shows only
        // the order button.
        if ("1".equals("" + data.get(position).getUseStatus())) {//已点餐
            text_already.setVisibility(View.VISIBLE);
            text_add.setVisibility(View.VISIBLE);
            text_alter.setVisibility(View.VISIBLE);
            text_taiwan.setVisibility(View.VISIBLE);
            text_meal.setVisibility(View.GONE);
        } else {//空闲点餐
            text_meal.setVisibility(View.VISIBLE);
            text_already.setVisibility(View.GONE);
            text_add.setVisibility(View.GONE);
            text_alter.setVisibility(View.GONE);
            text_taiwan.setVisibility(View.GONE);
        }

    }


    private TextView text_room;
    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    @Override
    protected void lazyLoad() {
        // Needs both the view ready and the page visible; otherwise nothing is hidden or queried.
        if (!isPrepared || !isVisible) {
            return;
        }
        GoneView();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tab5Fragment"); //统计页面
        // Every resume hides all buttons, so none shows until a table is tapped again.
        GoneView();
        String locking = PreferenceUtils.getPrefString(getActivity(), "locking", "");//点餐加锁
        String type = PreferenceUtils.getPrefString(getActivity(), "type", "");//页面标识加锁
        String tabId = PreferenceUtils.getPrefString(getActivity(), "tabId", "");//桌台id
        // Only type "4", written by the order button of this page, with lock "1" and a table id,
        // triggers the unlock call; the three keys are then cleared so the unlock is sent once per
        // ordering visit.
        if ("4".equals("" + type)) {
            if ("1".equals(locking) && !Utility.isEmpty(tabId)) {//执行解锁接口
                HttpBean.getOvertaiwanLocking(getContext(), tabId, this, "2");
                PreferenceUtils.setPrefString(getContext(), "locking", "");
                PreferenceUtils.setPrefString(getContext(), "type", "");
                PreferenceUtils.setPrefString(getContext(), "tabId", "");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Tab5Fragment");
    }

    @Override
    public void onLoadMore() {
        // Load-more sends the same query as refresh, with no page parameter, so it reloads the
        // whole table list.
        doQuery();
    }


    /**
     * 注册刷新界面的BroadcastReceiver
     */
    private void registerMassageChat() {
        IntentFilter intentFilterC = new IntentFilter();
        intentFilterC.addAction("com.tab.Refresh.view");
        // Registered on the context and removed in onDestroy; since the view is created once, only
        // one registration is made per instance.
        getContext().registerReceiver(refreshReceiver, intentFilterC);
    }

    /**
     * 定义刷新界面的BroadcastReceiver
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // "" + type turns a missing extra into "null" rather than failing, so only the values
            // "4" and "-1" cause a refresh.
            if ("4".equals("" + type) || "-1".equals(type)) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(refreshReceiver);
    }

    /**
     * Hides every action button, including the code label, without touching the grid or its
     * selection.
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
        // Hides the buttons before re-querying so no button acts on a table position from the old
        // list.
        GoneView();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        doQuery();
    }

    public void doQuery() {
        // Table list request: shop id and employee id from preferences plus type "4"; the reply
        // returns to onSucceed with id 20005.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", "4");
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(), "id", ""));
        okHttpModel.post(Api.Table,
                params,
                20005,
                this,
                getContext());
    }

    public void doPayStatus() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        // Uses the table at index, so the list must hold that position.
        params.put("tableId", data.get(index).getId());
        okHttpModel.post(Api.PayStatus,
                params,
                Api.payStatusId,
                this,
                getContext());
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Both loading indicators stop for every reply id, before the id is checked.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        switch (id) {
            case Api.payStatusId://查看订餐状态
                if (object != null) {
                    if (commonality != null) {
                        if (!Utility.isEmpty(commonality.getStatusCode())) {
                            if ("1".equals(commonality.getStatusCode())) {
                                // resultCount 0 means the table can be turned, more than 0 means
                                // the order is not settled; Integer.parseInt throws on a
                                // non-numeric value.
                                String resultCount = object.optString("resultCount");//0:可以翻台  大于0：订单还没结算，是否翻台
                                if (!Utility.isEmpty(resultCount)) {
                                    int count = Integer.parseInt(resultCount);
                                    // For count 0, business pattern "3" gives isFlag "1" and any
                                    // other pattern "0"; a count of 2, for example, gives "1" with
                                    // the unsettled-bill prompt; a negative count shows no dialog.
                                    if (count == 0) {
                                        String pattern = PreferenceUtils.getPrefString(getContext(), "pattern", "");//业务模式
                                        if ("3".equals(pattern)) {
                                            isFlag = "1";
                                            DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");

                                        } else {
                                            isFlag = "0";
                                            DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                                        }

                                    } else if (count > 0) {
                                        isFlag = "1";
                                        DialogUtils.showDialog(getContext(), this, "该桌顾客尚未结账\n是否强制翻台?");
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            case 20005:

                if (object != null) {
                    if (commonality != null) {
                        if (!Utility.isEmpty(commonality.getStatusCode())) {
                            if ("1".equals(commonality.getStatusCode())) {
                                // An empty list or a non-"1" status shows the empty layout and
                                // hides the grid; a blank status code changes nothing.
                                data = JsonParse.getTable(object);
                                GoneView();
                                if (data != null && data.size() > 0) {
                                    //加载tab布局
                                    initTab();
                                } else {
                                    mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                                    swipeToLoadLayout.setVisibility(View.GONE);
                                }
                            } else {//加载失败
                                mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                                swipeToLoadLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void initTab() {
        mLinearLayoutEmpty.setVisibility(View.GONE);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        // A new adapter is built on each successful query, so the previous highlight is not
        // carried over.
        adapter = new TabAdapter(data, getContext());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch except turn-table leaves intent set, and all branches read data.get(index),
        // so a table must have been tapped after the last load.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.text_meal://点餐
                String tabId = data.get(index).getId();
                // Ordering writes "0" under the empty-string key, and adding dishes writes "1"
                // under that same key.
                PreferenceUtils.setPrefString(getActivity(), "", "0");//形参(key,value)
                HttpBean.getLockTable(getActivity(), tabId, this);//执行加锁接口 (tabID,listener)
                PreferenceUtils.setPrefString(getActivity(), "tabId", tabId);
                // These three values are what onResume checks to send the unlock request when the
                // user comes back.
                PreferenceUtils.setPrefString(getActivity(), "locking", "1");
                PreferenceUtils.setPrefString(getActivity(), "type", "4");
                intent = new Intent(getContext(), MealActivity.class);
                intent.putExtra("title", "点菜");
                intent.putExtra("InfoVo", data.get(index));
                break;
            case R.id.text_already://已点
                intent = new Intent(getContext(), AlreadyDeilActivity.class);
                intent.putExtra("InfoVo", data.get(index));
                break;
            case R.id.text_add://加菜
                PreferenceUtils.setPrefString(getContext(), "", "1");
                intent = new Intent(getContext(), MealActivity.class);
                intent.putExtra("title", "加菜");
                intent.putExtra("InfoVo", data.get(index));
                break;
            case R.id.text_alter://修改菜单
                intent = new Intent(getContext(), AlterActivity.class);
                PreferenceUtils.setPrefString(getContext(), "alreadyTableId", data.get(index).getId());
                PreferenceUtils.setPrefString(getContext(), "tablename", data.get(index).getTableName());
                // Edit-order saves the table id and name to preferences instead of passing them in
                // the intent.
                PreferenceUtils.setPrefString(getContext(), "1", "4");
                break;
            case R.id.text_taiwan://翻台
                // No activity starts here; the flow continues in the pay-status reply and then the
                // dialog callback.
                doPayStatus();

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


    @Override
    public void onFail() {
        // On failure only the indicators stop; the grid keeps the last loaded list.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onDialogListener(Dialog dialog) {
        // Only a dialog still on screen is dismissed and leads to the turn request, sent with the
        // isFlag chosen by the pay-status reply for the table at index.
        if (dialog != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                HttpBean.getOvertaiwan(getContext(), data.get(index).getId(), this, isFlag);
            }

        }
    }

}
