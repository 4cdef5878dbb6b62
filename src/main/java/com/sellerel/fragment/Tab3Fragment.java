/*
 * Shows the shop's tables (request type "2") in a pull-to-refresh grid and runs actions on the one
 * the user picks. onCreateView inflates the layout once, registers the refresh receiver and calls
 * lazyLoad, which starts doQuery; onSucceed then replaces data and rebuilds the adapter. A grid
 * click stores the position in index and shows the buttons that fit that table, and each button
 * handler reads data.get(index). The turnover action is a chain: doPayStatus, then the pay-status
 * reply sets isFlag and opens a dialog, and confirming it calls HttpBean.getOvertaiwan.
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

/**
 * Network replies from every request come back to this one fragment, so onSucceed tells them apart
 * by the request id passed to okHttpModel.post.
 */
public class Tab3Fragment extends BaseFragment  implements AdapterView.OnItemClickListener, OnRefreshListener, NetWorkListener, View.OnClickListener, DialogListener, SucceedListener , OnLoadMoreListener {
	private SwipeToLoadLayout swipeToLoadLayout;
	private GridView mGridView;
	private TabAdapter adapter;
	private List<InfoVo> data = new ArrayList<InfoVo>();
	private View rootView;
	private LinearLayout mLinearLayoutEmpty;//为空布局
	public TextView text_code,text_meal,text_already,text_add,text_alter,text_taiwan,text_room;
	/**
	 * Position of the last clicked grid item; onClick, doPayStatus and onDialogListener all read
	 * data.get(index), so it must still point into the current list.
	 */
	private int index = 0;
	/**
	 * Written in the pay-status reply just before the dialog opens and sent to getOvertaiwan when
	 * the dialog is confirmed: "1" for unpaid tables or when the "pattern" preference is "3",
	 * otherwise "0".
	 */
	private String isFlag;
	/**
	 * Becomes true only after the views exist; lazyLoad returns early until then because GoneView
	 * would touch null TextViews.
	 */
	private boolean isPrepared;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached rootView means a re-created view reuses the old one without registering the
		// receiver again or reloading.
		if (rootView == null){
			rootView = inflater.inflate(R.layout.main_tab3, container, false);
			initView();
			registerMassageChat();
			isPrepared = true;
			lazyLoad();
		}
		return rootView;
	}
	private void initView(){
		text_code = getView(rootView,R.id.text_code);
		text_room = getView(rootView,R.id.text_room);
		mLinearLayoutEmpty = getView(rootView,R.id.mLinearLayout_empty);
		swipeToLoadLayout = getView(rootView,R.id.swipeToLoadLayout);
		mGridView = getView(rootView,R.id.swipe_target);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		mGridView.setOnItemClickListener(this);
		text_meal = getView(rootView,R.id.text_meal);
		text_already = getView(rootView,R.id.text_already);
		text_add = getView(rootView,R.id.text_add);
		text_alter = getView(rootView,R.id.text_alter);
		text_taiwan = getView(rootView,R.id.text_taiwan);
		text_meal.setOnClickListener(this);
		text_already.setOnClickListener(this);
		text_add.setOnClickListener(this);
		text_alter.setOnClickListener(this);
		text_taiwan.setOnClickListener(this);
		text_code.setOnClickListener(this);
		text_room.setText("暂无中桌信息");
	}
	@Override
	public void onSuccessRefreshing() {
		GoneView();
		onRefresh();
	}
	@Override
    protected void lazyLoad() {
		// Needs both the inflated view and visibility; onCreateView calls this right after setting
		// isPrepared.
		if (!isPrepared || !isVisible) {
			return;
		}
		GoneView();
        onRefresh();
    }
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Tab3Fragment");
		GoneView();
		// These keys are written by the order button; returning here with a locked type-"2" table
		// releases it with getOvertaiwanLocking and clears the three keys, so the release is sent
		// once.
		String locking = PreferenceUtils.getPrefString(getActivity(),"locking","");
		String type = PreferenceUtils.getPrefString(getActivity(),"type","");
		String tabId = PreferenceUtils.getPrefString(getActivity(),"tabId","");
		if("2".equals("" + type) && "1".equals(locking) && !Utility.isEmpty(tabId)){
			HttpBean.getOvertaiwanLocking(getContext(),tabId,this,"2");
			PreferenceUtils.setPrefString(getContext(),"locking","");
			PreferenceUtils.setPrefString(getContext(),"type","");
			PreferenceUtils.setPrefString(getContext(),"tabId","");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Tab3Fragment");
	}
	//收到刷新广播后重新加载
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// Only broadcasts with type "2" or "-1" reload this list; other types are ignored.
			if ("2".equals("" + type) || "-1".equals(type)) {
				onRefresh();
			}
		}
	};
	private void registerMassageChat(){
		IntentFilter intentFilterC = new IntentFilter();
		intentFilterC.addAction("com.tab.Refresh.view");
		// Registered once per rootView in onCreateView and unregistered in onDestroy.
		getContext().registerReceiver(refreshReceiver, intentFilterC);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getContext().unregisterReceiver(refreshReceiver);
	}
	/**
	 * Hides the six action buttons but leaves text_room as it is; used before each reload so no
	 * stale table's actions stay visible.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		index = position;
		adapter.setSelectedItem(position);
		adapter.notifyDataSetChanged();
		String qrCodeId = data.get(position).getQrCodeId();
        // A non-empty qrCodeId of exactly 35 characters gives the first label; any other length or
        // an empty id gives the second.
        if(!Utility.isEmpty(qrCodeId) && qrCodeId.length() == 35){
            text_code.setText("桌贴码");
        }else{
            text_code.setText("二维码");
        }
		text_code.setVisibility(View.VISIBLE);
		// useStatus "1" shows the detail, add, alter and turnover buttons and hides order; any
		// other value shows only order.
		if("1".equals("" + data.get(position).getUseStatus())){
			text_already.setVisibility(View.VISIBLE);
			text_add.setVisibility(View.VISIBLE);
			text_alter.setVisibility(View.VISIBLE);
			text_taiwan.setVisibility(View.VISIBLE);
			text_meal.setVisibility(View.GONE);
		}else{
			text_meal.setVisibility(View.VISIBLE);
			text_already.setVisibility(View.GONE);
			text_add.setVisibility(View.GONE);
			text_alter.setVisibility(View.GONE);
			text_taiwan.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		doQuery();
	}
	/**
	 * Posts shopId, type "2" and the employee id from preferences; the reply is handled under id
	 * 20005. Refresh and load-more both call this, so load-more fetches the whole list again
	 * rather than a further page.
	 */
	public void doQuery(){
		Map<String,String> params = okHttpModel.getParams();
		params.put("shopId", PreferenceUtils.getPrefString(getContext(),"shopId",""));
		params.put("type","2");
		params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(),"id",""));
		okHttpModel.post(Api.Table,params,20005,this,getContext());
	}
	/**
	 * Asks the pay status of the table at index; the reply is handled under Api.payStatusId.
	 */
	public void doPayStatus(){
		Map<String,String> params = okHttpModel.getParams();
		params.put("shopId",PreferenceUtils.getPrefString(getContext(),"shopId",""));
		params.put("tableId",data.get(index).getId());
		okHttpModel.post(Api.PayStatus,params,Api.payStatusId,this,getContext());
	}
	@Override
	public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
		// Both indicators stop first, whichever request answered and whatever its status.
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
		switch (id){
			case 20005:
				// A null object or empty status code leaves the screen unchanged; a code other
				// than "1" shows the empty layout.
				if(object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())){
					if("1".equals(commonality.getStatusCode())) {
						// Replaces the list the click handlers read; index is not reset, so the
						// buttons are hidden until a table of the new list is picked.
						data = JsonParse.getTable(object);
						GoneView();
						if(data != null && data.size() > 0){
							initTab();
						}else{
							mLinearLayoutEmpty.setVisibility(View.VISIBLE);
							swipeToLoadLayout.setVisibility(View.GONE);
						}
					}else{
						mLinearLayoutEmpty.setVisibility(View.VISIBLE);
						swipeToLoadLayout.setVisibility(View.GONE);
					}
				}
				break;
			case Api.payStatusId:
				if(object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())){
					if("1".equals(commonality.getStatusCode())) {
						String resultCount = object.optString("resultCount");
						if(!Utility.isEmpty(resultCount)){
							// A non-numeric resultCount throws NumberFormatException here, which
							// this method does not catch.
							int count = Integer.parseInt(resultCount);
							// Zero unpaid entries gives the plain confirmation; a positive count
							// gives the force prompt with isFlag "1"; a negative count opens no
							// dialog.
							if(count == 0){

                                String pattern = PreferenceUtils.getPrefString(getContext(),"pattern","");

                                if("3".equals(pattern)){
                                    isFlag = "1";
                                    DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                                }else{
                                    isFlag = "0";
                                    DialogUtils.showDialog(getContext(), this, "确定要翻台吗？");
                                }

							}else if(count > 0){
								isFlag = "1";
								DialogUtils.showDialog(getContext(), this, "该桌顾客尚未结账\n是否强制翻台?");
							}
						}
					}
				}
				break;
		}
	}
	private void initTab(){
		// A new adapter is built on every load, so the selection highlight starts cleared and the
		// grid replaces the empty layout.
		mLinearLayoutEmpty.setVisibility(View.GONE);
		swipeToLoadLayout.setVisibility(View.VISIBLE);
		adapter = new TabAdapter(data, getContext());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onFail() {
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
	}

	@Override
	public void onError(Exception e) {
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()){
			case R.id.text_meal:
				// Locks the table and stores tabId, locking and type so onResume can release the
				// lock when the user comes back.
				String tabId =  data.get(index).getId();
				PreferenceUtils.setPrefString(getContext(),"","0");
				HttpBean.getLockTable(getContext(), tabId, this);
				PreferenceUtils.setPrefString(getActivity(),"tabId",tabId);
				PreferenceUtils.setPrefString(getActivity(),"locking","1");
				PreferenceUtils.setPrefString(getActivity(),"type","2");
				intent = new Intent(getContext(), MealActivity.class);
				intent.putExtra("title","点菜");
				intent.putExtra("InfoVo",data.get(index));
				break;
			case R.id.text_add:
				PreferenceUtils.setPrefString(getContext(),"","1");
				intent = new Intent(getContext(), MealActivity.class);
				intent.putExtra("title","加菜");
				intent.putExtra("InfoVo",data.get(index));
				break;
			case R.id.text_already:
				intent = new Intent(getContext(), AlreadyDeilActivity.class);
				intent.putExtra("InfoVo",data.get(index));
				break;
			case R.id.text_alter:
				intent = new Intent(getContext(), AlterActivity.class);
				PreferenceUtils.setPrefString(getContext(),"alreadyTableId",data.get(index).getId());
				PreferenceUtils.setPrefString(getContext(),"tablename",data.get(index).getTableName());
				PreferenceUtils.setPrefString(getContext(),"1","2");
				break;
			case R.id.text_taiwan:
				// Opens no screen; the confirmation dialog follows from the pay-status reply in
				// onSucceed.
				doPayStatus();
				break;
			case R.id.text_code:
				intent = new Intent(getContext(), ScanCodActivity.class);
				intent.putExtra("id",data.get(index).getId());
				break;
		}
		// Turnover and unknown ids leave intent null, so nothing is launched for them.
		if(intent != null)
			goToNextActivity(intent,getContext(),false);
	}

	@Override
	public void onDialogListener(Dialog dialog) {
		// Acts only while the dialog is showing, so a second call after dismissal sends no extra
		// request; it uses the latest isFlag and the table at index.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			HttpBean.getOvertaiwan(getContext(),data.get(index).getId(),this,isFlag);
		}
	}
	@Override
	public void onLoadMore() {
		doQuery();
	}
}
