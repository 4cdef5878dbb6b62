/*
 * Shows the shop's tables in a pull-to-refresh grid and, once one is picked, shows the action
 * buttons that fit that table's status. doQuery posts the list request, and onSucceed either
 * rebuilds the grid through initTab or shows the empty layout. The picked position in index is
 * shared by onClick, doPayStatus and onDialogListener. Every refresh hides the buttons, so index
 * is only acted on after a new pick. Turning a table runs doPayStatus, then the payStatusId reply,
 * then a confirmation dialog, and finally onDialogListener sends the request. The order button
 * saves tabId, locking and type in preferences, and onResume later reads them to send a follow-up
 * request and clear them.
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

public class Tab4Fragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, NetWorkListener, View.OnClickListener, DialogListener, SucceedListener, OnLoadMoreListener {
    public TextView text_meal;
    public TextView text_already;
    public TextView text_add;
    public TextView text_alter;
    public TextView text_taiwan;
    public TextView text_code;// 二维码
    private TabAdapter adapter;
    /**
     * Replaced, not appended, on each successful list reply. Adapter positions and index both
     * point into this list.
     */
    private List<InfoVo> data = new ArrayList<>();
    /**
     * Starts at 0 and is set only by onItemClick. It is read by every action button, which stay
     * hidden until a pick is made.
     */
    private int index=0;// 记录选中
    private  SwipeToLoadLayout swipeToLoadLayout;
    private View rootView;
    /**
     * Set once the view is inflated. lazyLoad needs it together with isVisible, so a request never
     * runs before the grid and buttons exist.
     */
    private boolean isPrepared;
    private LinearLayout mLinearLayoutEmpty;// 无数据时的界面
    public TextView text_room;
    private GridView mGridView;
    /**
     * Set to "1" or "0" in the payStatusId reply and passed unchanged to getOvertaiwan when the
     * dialog is confirmed.
     */
    private String isFlag;// 翻台请求的标记
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached. Creating the view again reuses it and skips initView and the
        // receiver registration, so the receiver is registered only once per fragment instance.
        if(rootView==null){
            rootView= inflater.inflate(R.layout.main_tab4,container,false);
            initView();
            registerMassageChat();
            isPrepared = true;
            // Queries right away only if the fragment is already visible. Otherwise lazyLoad does
            // nothing here.
            lazyLoad();
        }

        return rootView;
    }

    private void initView() {
        text_code= getView(rootView, R.id.text_code);
        this.text_room= getView(rootView, R.id.text_room);
        mLinearLayoutEmpty= getView(rootView, R.id.mLinearLayout_empty);
        swipeToLoadLayout=getView(rootView,R.id.swipeToLoadLayout);
        mGridView= getView(rootView, R.id.swipe_target);
        // Refresh and load-more both end in doQuery, so load-more fetches the whole list again
        // rather than a next page.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mGridView.setOnItemClickListener(this);
        text_meal=getView(rootView, R.id.text_meal);
        text_already=getView(rootView, R.id.text_already);// 详情
        text_add=getView(rootView, R.id.text_add);// 加菜
        text_alter=getView(rootView, R.id.text_alter);// 换台
        text_taiwan=getView(rootView, R.id.text_taiwan);// 翻台
        text_meal.setOnClickListener(this);
        text_already.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_alter.setOnClickListener(this);
        text_code.setOnClickListener(this);
        text_taiwan.setOnClickListener(this);
        text_room.setText("暂无大圆桌信息");

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved before anything else, because the buttons shown below act on data.get(index).
        index=position;
        adapter.setSelectedItem(position);
        adapter.notifyDataSetChanged();
        String qrCodeId =data.get(position).getQrCodeId();
        // A non-empty id of exactly 35 characters picks the first label. For example, a
        // 34-character id or an empty one falls to the else branch.
        if(!Utility.isEmpty(qrCodeId)&&qrCodeId.length()==35){
            text_code.setText("桌贴码");
        }else {
            text_code.setText("二维码");
        }
        text_code.setVisibility(View.VISIBLE);
        // The ""+ concatenation turns any value into a string, so 1 and "1" both match. A null
        // status becomes "null" and takes the else branch.
        if("1".equals(""+data.get(position).getUseStatus())){
            text_already.setVisibility(View.VISIBLE);// 详情
            text_add.setVisibility(View.VISIBLE);// 加菜
            text_alter.setVisibility(View.VISIBLE);// 换台
            text_taiwan.setVisibility(View.VISIBLE);// 翻台
            text_meal.setVisibility(View.GONE);
        }else {
            text_meal.setVisibility(View.VISIBLE);// 点菜
            text_already.setVisibility(View.GONE);// 详情
            text_add.setVisibility(View.GONE);// 加菜
            text_alter.setVisibility(View.GONE);// 换台
            text_taiwan.setVisibility(View.GONE);// 翻台
        }
    }

    @Override
    protected void lazyLoad() {
        if ( isPrepared && isVisible ) {
            // 隐藏操作选项并刷新
            GoneView();
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Tab4Fragment");
        // Runs on every return to this screen, so buttons that matched the old pick never stay
        // visible.
        GoneView();
        String locking = PreferenceUtils.getPrefString(getActivity(), "locking", "");
        String type = PreferenceUtils.getPrefString(getActivity(), "type", "");
        String tabId = PreferenceUtils.getPrefString(getActivity(), "tabId", "");
        // All three values are written together only by the order button. After this request they
        // are cleared so the next resume does not send it again.
        if ("3".equals("" + type) && "1".equals(locking) && !Utility.isEmpty(tabId)) {
            HttpBean.getOvertaiwanLocking(getContext(),tabId ,this, "2");
            PreferenceUtils.setPrefString(getContext(), "locking", "");
            PreferenceUtils.setPrefString(getContext(), "type", "");
            PreferenceUtils.setPrefString(getContext(), "tabId", "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Tab4Fragment");
    }
    /**
     * 隐藏所有操作选项
     */
    public void GoneView() {
        text_code.setVisibility(View.GONE);// 二维码
        text_meal.setVisibility(View.GONE);// 点菜
        text_already.setVisibility(View.GONE);// 详情
        text_add.setVisibility(View.GONE);// 加菜
        text_alter.setVisibility(View.GONE);// 换台
        text_taiwan.setVisibility(View.GONE);// 翻台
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
     * 注册刷新广播
     */
    private void registerMassageChat() {
        IntentFilter intentFilterC = new IntentFilter();
        intentFilterC.addAction("com.tab.Refresh.view");
        // The matching unregisterReceiver is in onDestroy, and the rootView check in onCreateView
        // keeps this call to one per instance.
        getContext().registerReceiver(refreshReceiver, intentFilterC);
    }
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           String type= intent.getStringExtra("type");
            // Refreshes only for type "3" or "-1". A missing extra becomes "null" through the
            // concatenation and is ignored.
            if ("3".equals(""+type)||"-1".equals(type)) {
                Tab4Fragment.this.onRefresh();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(refreshReceiver);
    }

    /**
     * 网络请求数据
     */
    @Override
    public void onRefresh() {
        doQuery();
    }

    public void doQuery(){
        // Shop and employee ids come from preferences and fall back to empty strings when unset.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId",PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type","3");
        params.put("shopEmployeeId",PreferenceUtils.getPrefString(getContext(), "id", ""));
        // 20005 is the request id that onSucceed switches on to tell this reply apart.
        okHttpModel.post(Api.Table,params, 20005,this,getContext());
    }
    /**
     * 判断是否能够翻台
     */
    public void doPayStatus(){
        Map<String, String> params=okHttpModel.getParams();
        params.put("shopId",PreferenceUtils.getPrefString(getContext(),"shopId",""));
        // Reached only through the turn button, which is visible only after onItemClick has set
        // index.
        params.put("tableId",data.get(index).getId());
        okHttpModel.post(Api.PayStatus,params,Api.payStatusId,this,getContext());
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Both spinners are stopped whatever request answered, since the two share this callback.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        switch (id){
            case 20005:
                if(object!=null&&commonality!=null){
                    if(!Utility.isEmpty(commonality.getStatusCode())){
                        if ("1".equals(commonality.getStatusCode())) {
                            // The list is replaced, not appended, and the adapter is rebuilt in
                            // initTab. A selection made before the refresh may now point to a
                            // different table, so the buttons are hidden until a new pick.
                            data=JsonParse.getTable(object);
                            GoneView();
                            if(data!=null&&data.size()>0){
                                initTab();
                            }else {
                                // For an empty list the grid is hidden but its old adapter stays
                                // set. The next non-empty reply replaces it through initTab.
                                mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                                swipeToLoadLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mLinearLayoutEmpty.setVisibility(View.VISIBLE);
                            swipeToLoadLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case Api.payStatusId:
                if(object!=null&&commonality!=null&&!Utility.isEmpty(commonality.getStatusCode())) {
                    if("1".equals(commonality.getStatusCode())) {
                        // resultCount decides the prompt. With 0 the plain confirm is shown. With
                        // any positive count, such as "2", isFlag becomes "1" and the force prompt
                        // is shown. An empty value shows no dialog at all.
                        String resultCount = object.optString("resultCount");
                        if (!Utility.isEmpty(resultCount)) {
                            int count = Integer.parseInt(resultCount);
                            if(count==0){// 可以翻台
                                String pattern = PreferenceUtils.getPrefString(getContext(), "pattern", "");
                                // With count 0, a pattern of "3" sends flag "1" and any other
                                // pattern sends "0". Both show the same question.
                                if ("3".equals(pattern)) {
                                    isFlag="1";
                                    DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                                } else {
                                    isFlag="0";
                                    DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                                }
                            }
                            else if(count>0){// 不能翻台
                                isFlag="1";
                                // 尚未结账 强制翻台
                                DialogUtils.showDialog(getContext(), this, "该桌顾客尚未结账\n是否强制翻台?");
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * 显示表格内容
     */
    private void initTab() {
        mLinearLayoutEmpty.setVisibility(View.GONE);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        //将List集合data中的内容放入适配器adapter中
        adapter = new TabAdapter(data,getContext());
        //给GridView设置数据源
        mGridView.setAdapter(adapter);
        // The same listener was already set in initView, so this call only sets it again.
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 操作选项点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Stays null for the turn button, which starts a request instead of opening a screen.
        Intent intent=null;
        switch (v.getId()){
            case R.id.text_add:
                PreferenceUtils.setPrefString(getContext(),"","1");
                intent=new Intent(getContext(),MealActivity.class);
                intent.putExtra("title","加菜");
                intent.putExtra("InfoVo",data.get(index));
                break;
            case R.id.text_meal:
                String tabId = data.get(index).getId();
                PreferenceUtils.setPrefString(getContext(),"","0");
                // The lock request is sent and the table id is saved before the order screen
                // opens. onResume uses these saved values after the user comes back.
                HttpBean.getLockTable(getContext(),tabId ,this);
                PreferenceUtils.setPrefString(getActivity(), "tabId", tabId);
                PreferenceUtils.setPrefString(getActivity(), "locking", "1");
                PreferenceUtils.setPrefString(getActivity(), "type", "3");
                intent=new Intent(getContext(),MealActivity.class);
                intent.putExtra("title","点菜");
                intent.putExtra("InfoVo",data.get(index));
                break;
            case R.id.text_already:
                intent=new Intent(getContext(),AlreadyDeilActivity.class);
                intent.putExtra("InfoVo",data.get(index));
                break;
            case R.id.text_alter:
                intent=new Intent(getContext(),AlterActivity.class);
                // The change screen gets the table through preferences, not intent extras, so no
                // extra is added here.
                PreferenceUtils.setPrefString(getContext(),"alreadyTableId",data.get(index).getId());
                PreferenceUtils.setPrefString(getContext(),"tablename",data.get(index).getTableName());
                PreferenceUtils.setPrefString(getContext(),"1","3");
                break;
            case R.id.text_taiwan: // 判断是否能够翻台
                doPayStatus();
                break;
            case R.id.text_code:
                intent=new Intent(getContext(),ScanCodActivity.class);
                intent.putExtra("id",data.get(index).getId());
                break;
        }
        if(intent!=null){
            // Runs only when one of the screen-opening buttons set an intent.
            goToNextActivity(intent,getContext(),false);
        }
    }

    @Override
    public void onFail() {
        // On failure only the spinners stop. The current list, grid and selection are kept.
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
        // Acts only on a dialog that is still showing. It dismisses the dialog, then sends the
        // turn request for the table at index with the isFlag from the payStatusId step.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            HttpBean.getOvertaiwan(getContext(),data.get(index).getId(),this, isFlag);
        }
    }


}
