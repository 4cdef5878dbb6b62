/*
 * Main screen of the shop app: it builds a four-page swipeable pager with tab indicators,
 * registers for push messages with the stored account, starts a version check and asks for storage
 * and camera permissions. Each time the screen resumes with a network connection, it posts a
 * shop-link query. A successful reply is saved into preferences, and isBind then reads the stored
 * pattern and shop id to choose which layout to show. Tab clicks and page swipes both go through
 * setView, which marks one indicator, moves the pager and stores the index. When camera permission
 * is granted under request code 1, the scanner opens.
 */
package com.sellerel.eshop;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.ScanCode.CaptureActivity;
import com.sellerel.Views.DepthPageTransformer;
import com.sellerel.Views.SuperViewPager;
import com.sellerel.adapter.FragmentAdapter;
import com.sellerel.base.BaseApplication;
import com.sellerel.base.BaseFragmentFactivity;
import com.sellerel.fragment.Tab2Fragment;
import com.sellerel.fragment.Tab3Fragment;
import com.sellerel.fragment.Tab4Fragment;
import com.sellerel.fragment.Tab5Fragment;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.ShopUserVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.HttpBean;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewMainActivity extends BaseFragmentFactivity implements View.OnClickListener, ViewPager.OnPageChangeListener,NetWorkListener {
	private TextView title_text_tv, title_right_btn, title_right_tv, text_tab0, text_tab1, text_tab2, text_tab3, text_tab4, text_Call, text_addShop;
	private SuperViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * List order fixes each page's index (0 is Tab2Fragment, 3 is Tab5Fragment), and
	 * MyOnClickListener and setView use the same indexes.
	 */
	private List<Fragment> mFragmentList=new ArrayList<>();
	private RelativeLayout Layout_tab0, Layout_tab1, Layout_tab2, Layout_tab3, Layout_tab4;
	private LinearLayout mLinearLayout, mLinearLayout_empty,mLinearLayoutTab,mLinearLayout_scan;
	private RelativeLayout mRelativeLayoutNet;
	/**
	 * Starts empty, so until a query succeeds, text_Call leads to StoreActivity rather than the
	 * scanner.
	 */
	private String shopId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmain);
		ActivityTaskManager.putActivity("NewMainActivity", this);
		// initView must run before initPageTab, because initPageTab uses mViewPager and its
		// setView call touches the text_tab views.
		initView();
		initPageTab();
		XGinitPush();
		UpdateVersionVo();
		checkPermission();
	}

	private void XGinitPush(){
		XGPushConfig.enableDebug(BaseApplication.getContext(), false);
		// Registers with the value stored under "accout"; on a first run, before any query has
		// saved it, this is the empty default.
		XGPushManager.registerPush(BaseApplication.getContext(), PreferenceUtils.getPrefString(this,"accout",""), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object Token, int arg1) {
			}
			@Override
			public void onFail(Object arg0, int arg1, String msg) {
				// A failed registration is only logged; the screen keeps working.
				Log.e("美店员日志信息","注册失败"+msg.toString());
			}
		});
	}
	/**
	 * 检查权限
	 */
	private void checkPermission(){
		if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.KITKAT) {
			//读写内存权限
			int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// Only storage permission is checked, so if it is already granted, camera permission
			// is not asked for here and is requested later from the click handlers.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
								Manifest.permission.CAMERA}, 1);
			}
		}
	}

	private void initPageTab() {
		mFragmentList.add(new Tab2Fragment());
		mFragmentList.add(new Tab3Fragment());
		mFragmentList.add(new Tab4Fragment());
		mFragmentList.add(new Tab5Fragment());
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);
		
		// setView(0) below moves the pager back to page 0 and stores index 0, so page 0 is the
		// page finally shown.
		mViewPager.setCurrentItem(1);
		// Keeps up to two pages on each side alive; from page 0, pages 1 and 2 stay attached.
		mViewPager.setOffscreenPageLimit(2);//限制 项
		setView(0);//初始索引值
		// The page listener is added after the initial setView(0), so that first selection does
		// not also pass through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}


	public void initView() {
		mRelativeLayoutNet = getView(R.id.mRelativeLayoutNet);
		text_Call = getView(R.id.text_Call);
		text_addShop = getView(R.id.text_addShop);
		mViewPager = getView(R.id.mViewPager);
		text_tab0 = getView(R.id.text_tab0);
		text_tab1 = getView(R.id.text_tab1);
		text_tab2 = getView(R.id.text_tab2);
		text_tab3 = getView(R.id.text_tab3);
		text_tab4 = getView(R.id.text_tab4);
		title_text_tv = getView(R.id.title_text_tv);// 题目
		title_right_btn = getView(R.id.title_right_btn);

		Layout_tab0 = getView(R.id.Layout_tab0);
		Layout_tab1 = getView(R.id.Layout_tab1);
		Layout_tab2 = getView(R.id.Layout_tab2);
		Layout_tab3 = getView(R.id.Layout_tab3);
		Layout_tab4 = getView(R.id.Layout_tab4);
		title_right_btn.setOnClickListener(this);
		// Tab layouts are offset by one: Layout_tab1 opens page 0 and Layout_tab4 opens page 3.
		Layout_tab1.setOnClickListener(new MyOnClickListener(0));
		Layout_tab2.setOnClickListener(new MyOnClickListener(1));
		Layout_tab3.setOnClickListener(new MyOnClickListener(2));
		Layout_tab4.setOnClickListener(new MyOnClickListener(3));
		
		title_right_tv = getView(R.id.title_right_tv);
		mLinearLayout = getView(R.id.mLinearLayout);
		mLinearLayoutTab = getView(R.id.mLinearLayoutTab);
		mLinearLayout_empty = getView(R.id.mLinearLayout_empty);
		mLinearLayout_scan = getView(R.id.mLinearLayout_scan);
		title_right_tv.setOnClickListener(this);
		text_addShop.setOnClickListener(this);
		text_Call.setOnClickListener(this);
		mRelativeLayoutNet.setOnClickListener(this);
		title_text_tv.setText("全美食服务小二");
	}
	/**
	 * The pattern decides the layout: "2" or "4" shows only the scan panel; any other pattern
	 * shows the pager with the shop name if shopId is non-empty, and the empty panel otherwise.
	 * The parameter shadows the field but is passed the field's value.
	 */
	public void isBind(String shopId) {
		String pattern = PreferenceUtils.getPrefString(this, "pattern", "");
		if ("2".equals(pattern)||"4".equals(pattern)) {
			title_text_tv.setText("全美食服务小二");
			 mViewPager.setVisibility(View.GONE);
			 mLinearLayout.setVisibility(View.GONE);
			 mLinearLayoutTab.setVisibility(View.GONE);
			 mLinearLayout_empty.setVisibility(View.GONE);
			 mLinearLayout_scan.setVisibility(View.VISIBLE);
			 // Resource 0 removes the scan button's background in this branch.
			 title_right_tv.setBackgroundResource(0);
		}  else 
		{
			  title_right_tv.setBackgroundResource(R.drawable.cap_selector);
			 if (!Utility.isEmpty(shopId)) {
				 mLinearLayout.setVisibility(View.VISIBLE);
				 mLinearLayoutTab.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.VISIBLE);
					mLinearLayout_empty.setVisibility(View.GONE);
					mLinearLayout_scan.setVisibility(View.GONE);
					title_text_tv.setText(PreferenceUtils.getPrefString(this, "shopName", ""));
				} else {
					title_text_tv.setText("全美食服务小二");
					mViewPager.setVisibility(View.GONE);
					mLinearLayout.setVisibility(View.GONE);
					mLinearLayoutTab.setVisibility(View.GONE);
					mLinearLayout_empty.setVisibility(View.VISIBLE);
					mLinearLayout_scan.setVisibility(View.GONE);
				}
		}
		
		 // Restores the background cleared above, so pattern "4" shows the scan panel with the
		 // button drawn, while pattern "2" leaves it bare.
		 if ("4".equals(pattern)) {
			 title_right_tv.setBackgroundResource(R.drawable.cap_selector);
		}
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewMainActivity"); // 统计页面
		MobclickAgent.onResume(this);
		// When offline, only the network banner is shown and the layout keeps its last state,
		// because no query is sent.
		if (!StringUtils.isNetworkConnected(this)) {
			mRelativeLayoutNet.setVisibility(View.VISIBLE);
		} else {
			mRelativeLayoutNet.setVisibility(View.GONE);
			doQuery();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewMainActivity");
		MobclickAgent.onPause(this);
		MobclickAgent.onKillProcess(this);// 退出后台释放缓存
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator and the stored index in step when the user swipes.
		setView(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/** 绑定微店 */
	public void doQuery() {
		// Each of onSucceed, onFail and onError hides this progress indicator again.
		showProgress();
		Map<String, String> maps = okHttpModel.getParams();
		okHttpModel.post(Api.LinkMassage, maps, Api.LinkMassageId, this, this);
	}
	
	
	@Override
	public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonality) {
		hideProgress();
		// Only status code "1" updates anything; other replies hide the progress and leave the
		// layout as it was.
		if (jsonObject != null && commonality != null&& !Utility.isEmpty(commonality.getStatusCode())) {
			if ("1".equals(commonality.getStatusCode())) {
				ShopUserVo mShopUserVo = JsonParse.getLinkMassage(jsonObject);
				if (mShopUserVo != null) {
					// The "" + prefix turns non-String values into strings; isBind reads
					// "pattern", and XGinitPush reads "accout" on the next create.
					PreferenceUtils.setPrefString(this,"registerId",""+mShopUserVo.getRegisterId());
										PreferenceUtils.setPrefString(this,"pattern",""+mShopUserVo.getPattern());
					PreferenceUtils.setPrefString(this,"shopId",mShopUserVo.getShopId());
					PreferenceUtils.setPrefString(this,"shopName",mShopUserVo.getShopName());
					PreferenceUtils.setPrefString(this,"id",mShopUserVo.getId());
					PreferenceUtils.setPrefString(this,"nickName",mShopUserVo.getNickName());
					PreferenceUtils.setPrefString(this,"picUrl",mShopUserVo.getPicUrl());
					PreferenceUtils.setPrefString(this,"accout",mShopUserVo.getLoginId());
					PreferenceUtils.setPrefString(this,"waiterId",mShopUserVo.getWaiterId());
					PreferenceUtils.setPrefString(this,"category",mShopUserVo.getCategory());
					PreferenceUtils.setPrefString(this,"msg",mShopUserVo.getInstallRewardDesc());
				}
				// Read back from preferences rather than from mShopUserVo, so a reply that fails
				// to parse falls back to the shop id saved in an earlier session, or to "" if none
				// was saved.
				shopId = PreferenceUtils.getPrefString(this, "shopId", "");
				isBind(shopId);

			}
		}
	}

	@Override
	public void onFail() {
		hideProgress();
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
	}
	//监听Viewpager界面
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index passed to setView when the tab is clicked.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			setView(index);
		}

	}
	
	/**
	 * Positions 0–3 each show one indicator; any other position leaves all four hidden but still
	 * moves the pager and stores the position under "index".
	 */
	public void setView(int position) {
		clealView();
		switch (position) {
		case 0:
			text_tab1.setVisibility(View.VISIBLE);
			break;
		case 1:
			text_tab2.setVisibility(View.VISIBLE);
			break;
		case 2:
			text_tab3.setVisibility(View.VISIBLE);
			break;
		case 3:
			text_tab4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		mViewPager.setCurrentItem(position);
		PreferenceUtils.setPrefString(this, "index", "" + position);
	}
	
	public void clealView() {
		// INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift.
		text_tab1.setVisibility(View.INVISIBLE);
		text_tab2.setVisibility(View.INVISIBLE);
		text_tab3.setVisibility(View.INVISIBLE);
		text_tab4.setVisibility(View.INVISIBLE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Stays null for cases that only request a permission; only a non-null intent is launched
		// at the end.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_right_btn:// 个人中心
			intent = new Intent(this, MyUserActivity.class);
			break;
		case R.id.title_right_tv:// 拉起二维码
			// Request code 1 is handled by permissinSucceed, which opens the scanner.
			requestPermission(new String[]{ Manifest.permission.CAMERA}, 1);
			break;
		case R.id.mRelativeLayoutNet:// 打开设置网络
			// Above API 10 this uses the wireless settings action; older systems target the
			// settings component by name.
			if (android.os.Build.VERSION.SDK_INT > 10) {
				intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
				intent.setComponent(comp);
			}
			break;
		case R.id.text_Call:
			// Without a bound shop this opens StoreActivity; with one it goes to the scanner
			// through the camera permission.
			if (Utility.isEmpty(shopId)) {
				intent = new Intent(this,StoreActivity .class);
			} else {
				requestPermission(new String[]{ Manifest.permission.CAMERA}, 1);
			}

			break;
		case R.id.text_addShop:// 添加店铺
			intent = new Intent(this,StoreActivity .class);
			break;
		default:
			break;
		}
		if (intent != null) {
			goToNextActivity(intent, this, false);
		}
	}

	//检查版本
	private void UpdateVersionVo() {
		HttpBean.UpdateVersion(this);
	}
	@Override
	public void permissinSucceed(int requestCode) {
		super.permissinSucceed(requestCode);
		// Only code 1 opens CaptureActivity; other codes get just the base class handling.
		switch (requestCode) {
			case 1:
				Intent intent = new Intent(this,CaptureActivity.class);
				startActivity(intent);
				break;
		}
	}
	@Override
	public void permissionFailing(int code) {
		// A refused permission gets only the base class handling; nothing on this screen changes.
		super.permissionFailing(code);
	}


}
