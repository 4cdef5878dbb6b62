/*
 * Hosts four table-list fragments in a swipeable pager with a tab header, under the title for
 * currently available tables. Tapping a tab layout and swiping a page both go through setView,
 * which hides all four indicator views and shows the one for that index, and then move the pager.
 * On the first launch that carries a qrCodeId extra, initView opens AlterTipsActivity and stores
 * "isFrist" as "1", so later launches skip the tips.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.DepthPageTransformer;
import com.sellerel.Views.SuperViewPager;
import com.sellerel.adapter.FragmentAdapter;
import com.sellerel.base.BaseFragmentFactivity;
import com.sellerel.eshop.wxapi.AlterTipsActivity;
import com.sellerel.fragment.Alter1Fragment;
import com.sellerel.fragment.Alter2Fragment;
import com.sellerel.fragment.Alter3Fragment;
import com.sellerel.fragment.Alter4Fragment;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前可用餐桌
 * 
 */
public class AlterActivity extends BaseFragmentFactivity implements android.view.View.OnClickListener, ViewPager.OnPageChangeListener {

	private SuperViewPager mViewPager;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private TextView title_text_tv;
	private TextView title_left_btn;
	private TextView text_tab1, text_tab2, text_tab3,text_tab4;
	private RelativeLayout Layout_tab1, Layout_tab2, Layout_tab3,Layout_tab4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter);
		ActivityTaskManager.putActivity("AlterActivity", AlterActivity.this);
		initView();
		// Must run after initView, because it uses the mViewPager found there.
		initPageTab();
	}

	/**
	 * 运行
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AlterActivity.this);
		// 友盟统计页面
		MobclickAgent.onPageStart("AlterActivity");
	}

	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AlterActivity.this);
		MobclickAgent.onPageEnd("AlterActivity");
	}

	public void initView() {
		mViewPager = getView(R.id.mViewPager);
		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);

		text_tab1 = getView(R.id.text_tab1);
		text_tab2 = getView(R.id.text_tab2);
		text_tab3 = getView(R.id.text_tab3);
		text_tab4 = getView(R.id.text_tab4);

		Layout_tab1 = getView(R.id.Layout_tab1);
		Layout_tab2 = getView(R.id.Layout_tab2);
		Layout_tab3 = getView(R.id.Layout_tab3);
		Layout_tab4 = getView(R.id.Layout_tab4);

		// Each index matches the fragment order added in initPageTab.
		Layout_tab1.setOnClickListener(new MyOnClickListener(0));
		Layout_tab2.setOnClickListener(new MyOnClickListener(1));
		Layout_tab3.setOnClickListener(new MyOnClickListener(2));
		Layout_tab4.setOnClickListener(new MyOnClickListener(3));

		title_left_btn.setOnClickListener(this);
		title_text_tv.setText("当前可用桌台");

		String qrCodeId = getIntent().getStringExtra("qrCodeId");
		String isFrist = PreferenceUtils.getPrefString(AlterActivity.this, "isFrist", "");
		// Shows the tips only when a qrCodeId is passed and the flag is not yet "1"; the flag is
		// saved before the screen opens.
		if (!Utility.isEmpty(qrCodeId) && !"1".equals(isFrist)) {
			PreferenceUtils.setPrefString(AlterActivity.this, "isFrist", "1");
			Intent intent = new Intent(AlterActivity.this, AlterTipsActivity.class);
			startActivity(intent);
		}
	}

	private void initPageTab() {
		mFragmentList.add(new Alter1Fragment());
		mFragmentList.add(new Alter2Fragment());
		mFragmentList.add(new Alter3Fragment());
		mFragmentList.add(new Alter4Fragment());
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mFragmentAdapter);// 适配器
		// The page-change listener is attached after this call, so this first selection does not
		// run setView, and the first indicator's initial visibility comes from the layout.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		default:
			break;
		}
		if (null != intent) {
			goToNextActivity(intent, this, false);
		}
	}

	/**
	 * Each instance keeps the fixed tab index it was created with, and a tap selects both the
	 * indicator and the page for that index.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			setView(index);
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift when
	 * the selection changes.
	 */
	public void clealView() {
		text_tab1.setVisibility(View.INVISIBLE);
		text_tab2.setVisibility(View.INVISIBLE);
		text_tab3.setVisibility(View.INVISIBLE);
		text_tab4.setVisibility(View.INVISIBLE);
	}

	/**
	 * An index outside 0 to 3 leaves all four indicators hidden.
	 */
	public void setView(int index) {
		clealView();
		switch (index) {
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
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Called after a swipe or after setCurrentItem from a tab tap, so the indicator follows both
	 * kinds of navigation.
	 */
	@Override
	public void onPageSelected(int index) {
		setView(index);
		mViewPager.setCurrentItem(index);
	}
}
