/*
 * Shows the shop's tables in a pull-to-refresh grid and offers actions on the tapped table: order,
 * view the order, add dishes, change table, turn the table over, or open its code page. A refresh
 * pull, load-more, an `onSuccessRefreshing` callback, or a "com.tab.Refresh.view" broadcast with
 * type "1" or "-1" all call `doQuery`, and the reply (request id 20005) replaces `data` and
 * rebuilds the adapter. Tapping a table stores its position in `index`, which every button and the
 * confirm dialog then read. Turning a table over takes three steps: query the pay status, confirm
 * in a dialog with `isFlag` set, then send the turn-over request.
 */
package com.sellerel.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

/**
 * 描述：    小桌首页tab2界面.
 */
public class Tab2Fragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, NetWorkListener, View.OnClickListener, DialogListener, SucceedListener, OnLoadMoreListener {
    public TextView text_meal;

    public TextView text_already;

    public TextView text_add;

    public TextView text_alter;

    public TextView text_taiwan;

    public TextView text_code;

    public TextView text_room;

    private LinearLayout mLinearLayoutEmpty;
    private SwipeToLoadLayout swipeToLoadLayout;
    private GridView mGridView;
    /**
     * Replaced as a whole by each successful table query. Each action reads `data.get(index)`.
     */
    private List<InfoVo> data = new ArrayList<>();
    private TabAdapter adapter;
    private View rootView;
    /**
     * Position of the last tapped table. It is not reset when `data` is replaced, but `GoneView`
     * hides the buttons until a new tap sets it again.
     */
    private int index=0;
    /**
     * Set to "1" or "0" by the pay-status reply, then sent with the turn-over request once the
     * dialog is confirmed.
     */
    private String isFlag;
    /**
     * Becomes true only after the view is built, so `lazyLoad` cannot touch views or query before
     * they exist.
     */
    private boolean isPrepared;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `rootView` is cached. Inflating, wiring and registering the receiver run only on the
        // first call; later calls return the same view, so the receiver is not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_tab2, container, false);
            initView();
            registerMassageChat();
            isPrepared = true;
            lazyLoad();
        }
        return rootView;
    }
    private void initView() {
        text_code = getView(rootView,R.id. text_code );
        text_room = getView(rootView,R.id. text_room );
        mLinearLayoutEmpty=getView(rootView,R.id.mLinearLayout_empty);
        swipeToLoadLayout = getView(rootView,R.id.swipeToLoadLayout);
        mGridView= getView(rootView,R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mGridView.setOnItemClickListener(this);
        text_meal= getView(rootView, R.id.text_meal);
        text_already= getView(rootView,R.id.text_already);
        text_add= getView(rootView,R.id.text_add);
        text_alter= getView(rootView,R.id.text_alter);
        text_taiwan= getView(rootView,R.id.text_taiwan);
        text_meal.setOnClickListener(this);
        text_already.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_alter.setOnClickListener(this);
        text_taiwan.setOnClickListener(this);
        text_code.setOnClickListener(this);
        text_room.setText("暂无小桌信息");

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped cell as selected and redraws the grid so the highlight shows.
        adapter.setSelectedItem(position);
        adapter.notifyDataSetChanged();
        index=position;
        String qrCodeId=data.get(position).getQrCodeId();
        // The label depends only on the code's length. For example, a 35-character id shows "桌贴码",
        // while an empty id or one of any other length, such as 20 characters, shows "二维码".
        if (Utility.isEmpty(qrCodeId)||qrCodeId.length()!=35){//表示二维码
            text_code.setText("二维码");
        }else {//桌贴码
            text_code.setText("桌贴码");
        }
        text_code.setVisibility(View.VISIBLE);
        //1 占用，其他 空闲
        if ("1".equals(""+data.get(position).getUseStatus())){
            text_already.setVisibility(View.VISIBLE);
            text_add.setVisibility(View.VISIBLE);
            text_alter.setVisibility(View.VISIBLE);
            text_taiwan.setVisibility(View.VISIBLE);
            text_meal.setVisibility(View.GONE);
        }else {
            text_meal.setVisibility(View.VISIBLE);
            text_already.setVisibility(View.GONE);
            text_add.setVisibility(View.GONE);
            text_alter.setVisibility(View.GONE);
            text_taiwan.setVisibility(View.GONE);
        }

    }

    @Override
    protected void lazyLoad() {
        // `isVisible` comes from the base class. Both the view and visibility are needed before
        // the buttons are hidden and the first query runs.
        if (!isPrepared || !isVisible) {
            return;
        }
        GoneView();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tab2Fragment");
        // Hides the action buttons on every return to this page, so a selection made before
        // leaving must be tapped again.
        GoneView();
        //解锁小桌
        String locking = PreferenceUtils.getPrefString(getActivity(), "locking", "");
        String type = PreferenceUtils.getPrefString(getActivity(), "type", "");
        String tabId = PreferenceUtils.getPrefString(getActivity(), "tabId", "");
        // When the user comes back after starting an order, the `text_meal` branch of `onClick`
        // has left type "1", locking "1" and the table id. This sends the unlock request with "2"
        // and clears all three keys, so it runs only once per order start.
        if ("1".equals(""+type)) {
            if ("1".equals(locking)) {
                if (!Utility.isEmpty(tabId)) {
                    HttpBean.getOvertaiwanLocking(getContext(), tabId, this,"2");
                    PreferenceUtils.setPrefString(getContext(), "tabId", "");
                    PreferenceUtils.setPrefString(getContext(), "locking", "");
                    PreferenceUtils.setPrefString(getContext(), "type", "");
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Tab2Fragment");
    }

    private void registerMassageChat(){
        IntentFilter intentFilterC= new IntentFilter();
        intentFilterC.addAction("com.tab.Refresh.view");
        // Registered against the context. `onDestroy` unregisters the same receiver.
        getContext().registerReceiver(refreshReceiver, intentFilterC);
    }
    private BroadcastReceiver refreshReceiver=new BroadcastReceiver( ) {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type=intent.getStringExtra("type");
            // Any other type, or a missing one (which becomes "null"), is ignored.
            if ("1".equals(""+type)||"-1".equals(type)){
                onRefresh();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onRefresh() {
        doQuery();
    }

    //查询小桌
    public void doQuery() {
        // Sends shop id, type "1" and the employee id from preferences. The request id 20005 is
        // what routes the reply into the first case of `onSucceed`.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type","1");
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(), "id", ""));
        okHttpModel.post(Api.Table, params, 20005, this, getContext());
    }

    //查询小桌结账状态
    public void doPayStatus() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        // Uses the selected table, so it relies on a prior tap setting `index` within the current
        // list.
        params.put("tableId", data.get(index).getId());
        okHttpModel.post(Api.PayStatus, params, Api.payStatusId, this, getContext());
    }


    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Both spinners stop for every reply, whichever request it answers.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        switch (id) {
            case 20005:
                if (object != null) {
                    if (commonality != null) {
                        // If the object, the model or its status code is missing, the list and
                        // views stay as they were.
                        if (!Utility.isEmpty(commonality.getStatusCode())) {
                            if ("1".equals(commonality.getStatusCode())) {
                                // The list is replaced, not appended, so loading more re-queries
                                // and shows the same full table list. The buttons are hidden
                                // until a table of the new list is picked.
                                data = JsonParse.getTable(object);
                                GoneView();
                                if (data!=null&&data.size()>0){
                                    initTab();
                                }else {
                                    mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                                    swipeToLoadLayout.setVisibility(View.GONE);
                                }

                            }else {
                                // Any status code other than "1" is shown the same as an empty
                                // list.
                                mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                                swipeToLoadLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case Api.payStatusId://结账状态
                if (object != null) {
                    if (commonality != null) {
                        if (!Utility.isEmpty(commonality.getStatusCode())) {
                            if ("1".equals(commonality.getStatusCode())) {
                                // `resultCount` is the number of unpaid bills. With 0, the flag
                                // depends on the stored pattern ("3" gives "1", anything else "0")
                                // and a plain confirm is shown. With 2, the flag is "1" and the
                                // unpaid warning is shown. A negative value or an empty string
                                // shows no dialog.
                                String resultCount=object.optString("resultCount");
                                int count;
                                if (!Utility.isEmpty(resultCount)){
                                    count=Integer.parseInt(resultCount);
                                    if (count==0){
                                        String pattern = PreferenceUtils.getPrefString(getContext(), "pattern", "");
                                        Log.e("美店员日志信息", "pattern="+pattern);
                                        if ("3".equals(pattern)) {
                                            isFlag="1";
                                            DialogUtils.showDialog(getContext(),this,"确定要翻台吗？");
                                        }else {
                                            isFlag="0";
                                            DialogUtils.showDialog(getContext(),this,"确定要翻台吗？");
                                        }
                                    }else if (count>0){
                                        isFlag="1";
                                        DialogUtils.showDialog(getContext(),this,"该桌顾客尚未结账\n是否强制翻台?");
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    private void initTab(){
        mLinearLayoutEmpty.setVisibility(View.GONE);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        // A new adapter is built each time, so the previous highlight does not carry over to the
        // new list.
        adapter = new TabAdapter(data,getContext());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent =null;
        switch (v.getId()){
            case  R.id.text_meal://待点
                // Sends the lock request for the table, then stores its id with locking and type
                // "1", which `onResume` later uses to unlock it.
                String tabId=data.get(index).getId();
                PreferenceUtils.setPrefString(getActivity(), "", "0");
                HttpBean.getLockTable(getActivity(), tabId, this);
                PreferenceUtils.setPrefString(getActivity(), "tabId", tabId);
                PreferenceUtils.setPrefString(getActivity(), "locking", "1");
                PreferenceUtils.setPrefString(getActivity(), "type", "1");
                intent=new Intent(getContext(),MealActivity.class);
                intent.putExtra("title","点菜");
                intent.putExtra("InfoVo",data.get(index));
                break;
            case  R.id.text_already://已点
                intent=new Intent(getContext(),AlreadyDeilActivity.class);
                intent.putExtra("InfoVo",data.get(index));
                break;
            case  R.id.text_add://加菜
                 PreferenceUtils.setPrefString(getContext(), "", "1");
                 intent=new Intent(getContext(),MealActivity.class);
                 intent.putExtra("title","加菜");
                 intent.putExtra("InfoVo",data.get(index));
                 break;
            case  R.id.text_alter://更换小桌
                intent=new Intent(getContext(),AlterActivity.class);
                PreferenceUtils.setPrefString(getContext(), "alreadyTableId", data.get(index).getId());
                PreferenceUtils.setPrefString(getContext(), "tablename", data.get(index).getTableName());
                PreferenceUtils.setPrefString(getContext(), "1", "1");
                break;
            // Opens no page. `intent` stays null, and the flow continues in the pay-status reply.
            case  R.id.text_taiwan://翻台
                doPayStatus();
                break;
            case  R.id.text_code://桌贴码或二维码
                intent=new Intent(getContext(),ScanCodActivity.class);
                intent.putExtra("id",data.get(index).getId());
                break;
        }
        // Only the cases that build an intent open a page.
        if (intent!=null){
            goToNextActivity(intent,getContext(),false);
        }
    }

    @Override
    public void onDialogListener(Dialog dialog) {
        // Acts only on a dialog that is still showing. It closes the dialog and sends the
        // turn-over for the selected table with the `isFlag` chosen from the pay status.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            HttpBean.getOvertaiwan(getContext(), data.get(index).getId(), this, isFlag);
        }
    }

    @Override
    public void onSuccessRefreshing() {
        GoneView();
        onRefresh();
    }
    @Override
    public void onLoadMore() {
        doQuery();
    }

    /**
     * Hides all six action views. The room label and the grid stay as they are.
     */
    public void GoneView(){
        text_code.setVisibility(View.GONE);
        text_meal.setVisibility(View.GONE);
        text_already.setVisibility(View.GONE);
        text_add.setVisibility(View.GONE);
        text_alter.setVisibility(View.GONE);
        text_taiwan.setVisibility(View.GONE);
    }
    @Override
    public void onFail() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }
}
