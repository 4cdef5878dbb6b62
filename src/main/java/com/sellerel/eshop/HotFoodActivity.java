/*
 * One-tap ordering of set menus for a shop. On create it asks for the available person counts
 * (request 20019), selects the first count and requests that count's packages plus hot dishes
 * (request 20020). The package reply fills list and rebuilds a pager with one page per package,
 * plus a horizontal tab row that shares the selected position through index. The hot-dish reply
 * builds HotAdapter, whose map holds the dishes the user picked. The confirm and add buttons call
 * getDataBase, which merges those picks with the selected package's items and then either opens
 * AlreadyActivity with a total or returns the in-stock items as result 200.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerel.Views.DepthPageTransformer;
import com.sellerel.Views.WrapContentViewPager;
import com.sellerel.adapter.Chiese1Adapter;
import com.sellerel.adapter.HotAdapter;
import com.sellerel.adapter.KeyAdapter1;
import com.sellerel.adapter.MealKeyAdapter;
import com.sellerel.adapter.ViewPagerAdapter;
import com.sellerel.base.BaseCompatActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.model.PackageListVo;
import com.sellerel.model.TableVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.CommonUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.TranslucentStatusBar;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 推荐主食
 */
public class HotFoodActivity extends BaseCompatActivity implements
		NetWorkListener {
	private RecyclerView mRecyclerView, mRecyclerView1, mRecyclerView2;
	private HotAdapter hotAdapter;
	private WrapContentViewPager mViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Person-count labels from the 20019 reply; tab holds the one currently selected.
	 */
	private List<String> data = new ArrayList<String>();// Tab标签导航
	/**
	 * Backing list for hotAdapter.
	 */
	public List<TableVo> data1 = new ArrayList<TableVo>();
	/**
	 * Merged selection, rebuilt from scratch on each getDataBase call.
	 */
	private List<TableVo> data2 = new ArrayList<TableVo>();
	/**
	 * Packages for the current person count; index points into this list.
	 */
	public List<PackageListVo> list = new ArrayList<PackageListVo>();
	private List<View> views = new ArrayList<View>();
	private KeyAdapter1 keyAdapter;
	private LinearLayout mLinearLayout;
	public TextView title_left_btn, title_text_tv;
	public TextView text_add, text_ok, text_hot, text_price;
	/**
	 * Selected package. initTab resets it to 0, and page changes and tab clicks update it.
	 */
	public int index = 0;
	private MealKeyAdapter adapter;
	public String tab;
	/**
	 * "0" means confirm and "1" means add; the button handler sets it before calling getDataBase.
	 */
	private String type = "0";
	/**
	 * Order info taken from the launching intent and passed on to AlreadyActivity.
	 */
	private InfoVo bean = null;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hot);
		TranslucentStatusBar.setImmersiveStatusBar(this, true,
				R.color.white);
		ActivityTaskManager.putActivity(
				"HotFoodActivity", this);
		initView();

		// Runs after initView because the reply handlers write into the views found there.
		doQuery();
	}

	@Override
	public void initView() {
		bean = (InfoVo) getIntent()
				.getSerializableExtra("InfoVo");
		mLinearLayout = getView(R.id.mLinearLayout);
		mViewPager = getView(R.id.mViewPager);
		text_ok = getView(R.id.text_ok);
		text_hot = getView(R.id.text_hot);
		text_add = getView(R.id.text_add);
		text_price = getView(R.id.text_price_);
		mRecyclerView1 = getView(R.id.mRecyclerView1);
		mRecyclerView = getView(R.id.mRecyclerView);
		mRecyclerView2 = getView(R.id.mRecyclerView2);
		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);

		title_text_tv.setText("一键点菜");

		text_ok.setOnClickListener(this);
		text_add.setOnClickListener(this);

		mViewPager.setScroll(false);
	}

	@Override
	public void doQuery() {
		Map<String, String> params = okHttpModel.getParams();
		params.put("packageType", "2");
		params.put("shopId", PreferenceUtils.getPrefString(this,
				"shopId", ""));
		// Request id 20019 is matched in onSucceed. No progress is shown here, though onSucceed
		// hides it anyway.
		okHttpModel.post(Api.AvailablePerson, params,
				20019, this, this);
	}

	public void doTabQuery() {
		showProgress();
		Map<String, String> params = okHttpModel.getParams();
		params.put("shopId", PreferenceUtils.getPrefString(this,
				"shopId", ""));
		// tab is set from the person list before every call of this method.
		params.put("person", "" + tab);
		params.put("packageType", "2");
		params.put("isAddSellOutPrice", "1");
		okHttpModel.post(Api.queryShopPackages, params,
				20020, this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		case R.id.text_add:// 加餐
			type = "1";
			text_add.setBackgroundResource(R.drawable.bg_select_shape);
			text_ok.setBackgroundResource(R.drawable.bg_select_shape1);
			text_add.setTextColor(getResources().getColor(R.color.white));
			text_ok.setTextColor(getResources().getColor(
					R.color.project_lines));
			getDataBase();
			break;
		case R.id.text_ok:// 确认
			type = "0";
			text_add.setBackgroundResource(R.drawable.bg_select_shape1);
			text_ok.setBackgroundResource(R.drawable.bg_select_shape);
			text_add.setTextColor(getResources().getColor(
					R.color.project_lines));
			text_ok.setTextColor(getResources().getColor(R.color.white));
			getDataBase();
			break;
		default:
			break;
		}

	}

	// 库存是否为空
	private boolean isAllStocked() {
		// Returns true when no item has a stock other than empty or "0", which includes an empty
		// list; e.g. stocks ["0", ""] give true and ["0", "3"] give false.
		boolean isAllStocked = true;
		for (int i = 0; i < data2.size(); i++) {
			if (!Utility.isEmpty(data2.get(i).getStock())
					&& !"0".equals(data2.get(i).getStock()) ){
				isAllStocked = false;
				break;
			}
		}
		return isAllStocked;
	}

	/**
	 * Merges the hot dishes picked in hotAdapter with the items of the selected package
	 * (list.get(index)), when packages have loaded.
	 */
	public void getDataBase() {
		// Cleared first so that repeated taps do not pile up items.
		data2.clear();
		List<TableVo> list1 = getData();

		if ("0".equals(type)) {// 确认
			// Covers only the picked hot dishes; the package price is added when the intent is
			// built. E.g. 2×12 plus 1×8 gives 32, and a package price of "88" then yields "120".
			BigDecimal total = BigDecimal.ZERO;

			if (list1 != null && list1.size() > 0) {
				data2.addAll(list1); //添加已点的菜
				for (TableVo vo : list1) {
					total = total.add(BigDecimalUtils.mul(
							vo.getQuantity(), vo.getOriginalPrice()));
				}
			}
			if (list != null && list.size() > 0) {
				// Package items are appended after the picked dishes.
				data2.addAll(list.get(index).getItems()); //添加一键点菜里面的菜
			}

			// Requires the packages to have loaded; picks alone, without packages, still show the
			// "choose a dish" prompt.
			if (data2 != null && data2.size() > 0 && list != null
					&& list.size() > 0) {
				// Proceeds only if at least one item has a stock that is neither empty nor "0".
				if(!isAllStocked()){
					Intent intent = new Intent(this, AlreadyActivity.class);
					intent.putExtra("title", title_text_tv.getText().toString());
					intent.putExtra("total",
							"" + BigDecimalUtils.add(total,
									new BigDecimal(list.get(index)
											.getPackagePrice())));
					intent.putExtra("list", (Serializable) data2);
					intent.putExtra("InfoVo", bean);
					goToNextActivity(intent,this,false);
				}else{
					ToastUtils.showAlerter(this, "请选择菜品!");
				}
			} else {
				ToastUtils.showAlerter(this, "请选择菜品!");
			}
		} else if ("1".equals(type)) { // 加餐
			// Add mode puts the package items first and the picks after them, keeps only items
			// with real stock, and computes no total.
			if (list != null && list.size() > 0) {
				data2.addAll(list.get(index).getItems());
			}
			data2.addAll(list1);
			List<TableVo> data2_add =new ArrayList<TableVo>();
			for(int i=0;i<data2.size();i++){
				if(!Utility.isEmpty(data2.get(i).getStock())
						&& !"0".equals(data2.get(i).getStock())){
					data2_add.add(data2.get(i));
				}
			}
			
			ActivityTaskManager.removeActivity("LacarteMealActivity");

			Intent intent = new Intent();
			// The items go back through CommonalityModel's static setter rather than intent
			// extras; the caller gets an empty intent with code 200.
			CommonalityModel.setTableVos(data2_add);
			setResult(200, intent);
			finish();
		}

	}

	public List<TableVo> getData() {

		List<TableVo> data = new ArrayList<TableVo>();
		// Keeps only picks whose quantity is above zero. Returns an empty list, never null, when
		// no hot adapter exists yet.
		if (hotAdapter != null && hotAdapter.map.size() > 0) {
			Set<Map.Entry<Integer, TableVo>> sets1 = hotAdapter.map.entrySet();
			for (Map.Entry<Integer, TableVo> entry : sets1) {
				TableVo tableVo = entry.getValue();
				BigDecimal quantity = tableVo.getQuantity();

				if (!Utility.isEmpty(quantity) && quantity.compareTo(BigDecimal.ZERO) > 0) {
					data.add(tableVo);
				}
			}
		}
		return data;
	}

	@Override
	public void onSucceed(JSONObject object, int id,
			CommonalityModel commonality) {
		
		hideProgress();
		switch (id) {
		case 20019:
			if (object != null && commonality != null
					&& !Utility.isEmpty(commonality.getStatusCode())) {
				if ("1".equals(commonality.getStatusCode())) {
					// Replaces the person list; when the reply is empty, nothing is built and no
					// package request follows.
					data = JsonParse.getAvailablePerson(object);
					if (data != null && data.size() > 0) {
						loadData();
						HotData(data1);
					}
				}
			}
			break;
		case 20020:
			if (object != null && commonality != null
					&& !Utility.isEmpty(commonality.getStatusCode())) {
				if ("1".equals(commonality.getStatusCode())) {
					CommonalityModel commonalityModel = JsonParse
							.getQueryShopPackage(object);
					if (commonalityModel != null) {
						List<PackageListVo> packages = commonalityModel.getList();
						// An empty package reply leaves the previous list and pages in place.
						if (packages != null && packages.size() > 0) {
							list = packages;

							// Rebuilds pages and tabs for the new person count; initTab starts again
							// on the first package.
							initPageTab();
						}
						List<TableVo> hotList = commonalityModel.getList1();
						if (hotList != null && hotList.size() > 0) {

							// Builds a new HotAdapter, so earlier picks are dropped whenever a new
							// hot-dish list arrives.
							HotData(hotList);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void initPageTab() {
		// Old pages are dropped before new ones are made. Only page 0 gets its list adapter here;
		// other pages are filled when they become selected.
		views.clear();
		initTab();
		for (int i = 0; i < list.size(); i++) {
			// 初始化标签页布局
			View view = LayoutInflater.from(this).inflate(
					R.layout.tablayout, null);
			// 标签列表控件
			if (i == 0) {
				ListView mListView = view
						.findViewById(R.id.mListView);
				setAdapter(mListView, list.get(i).getItems());
			}

			views.add(view);
		}

		viewPagerAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(viewPagerAdapter);
		// Hides the tab strip when there is a single package.
		if (list.size() == 1) {
			mLinearLayout.setVisibility(View.GONE);
		} else {
			mLinearLayout.setVisibility(View.VISIBLE);
		}
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Keeps index, the tab highlight and the price in step with the pager; prices here
				// are rounded to 2 places.
				index = position;
				mViewPager.setCurrentItem(position);

				mRecyclerView2.smoothScrollToPosition(position);

				ListView mListView = views.get(position)
						.findViewById(R.id.mListView);
				setAdapter(mListView, list.get(position).getItems());

				keyAdapter.setSelectedItem(position);

				keyAdapter.notifyDataSetChanged();
				text_price.setText("¥"
						+ BigDecimalUtils.round(new BigDecimal(list.get(position).getPackagePrice()),2));
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initTab() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView2.setLayoutManager(layoutManager);
		keyAdapter = new KeyAdapter1(this, list);
		keyAdapter.setSelectedItem(0);
		// Resetting index keeps getDataBase from reading a position beyond a new, shorter package
		// list.
		index = 0;
		text_price.setText("¥" + list.get(0).getPackagePrice());
		mRecyclerView2.setAdapter(keyAdapter);

		keyAdapter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						index = position;
						// Moving the pager to another page also fires onPageSelected, which
						// repeats these same updates.
						mViewPager.setCurrentItem(position);
						text_price.setText("¥"
								+ BigDecimalUtils.round(new BigDecimal(list.get(position).getPackagePrice()),2));
						keyAdapter.setSelectedItem(position);
						keyAdapter.notifyDataSetChanged();

						ListView mListView = views.get(position)
								.findViewById(R.id.mListView);
						setAdapter(mListView, list.get(position).getItems());

					}
				});
	}

	public void setAdapter(ListView mListView, List<TableVo> tablevos) {
		Chiese1Adapter adapter = new Chiese1Adapter(this, tablevos);
		mListView.setAdapter(adapter);
		CommonUtils.setListViewHeightBasedOnChildren(mListView);
	}

	private void HotData(List<TableVo> hotList) {

		data1.clear();
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView1.setLayoutManager(layoutManager);
		data1.addAll(hotList);
		// A new adapter each time, so its map of picks starts out empty.
		hotAdapter = new HotAdapter(this, data1);
		mRecyclerView1.setAdapter(hotAdapter);
	}

	private void loadData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		adapter = new MealKeyAdapter(this, data);
		adapter.setSelectedItem(0);
		// Safe because the caller only calls this when data is non-empty. The first count is
		// queried before the click listener is attached.
		tab = data.get(0);
		doTabQuery();
		mRecyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tab = data.get(position);

				adapter.setSelectedItem(position);
				adapter.notifyDataSetChanged();
				// Each person-count tap requests that count's packages again, which rebuilds the
				// pages and tabs.
				doTabQuery();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Umeng page tracking; onPause ends the page under the same name.
		MobclickAgent.onPageStart("HotFoodActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("HotFoodActivity");
	}

	@Override
	public void onFail() {
		// Failures only hide the progress, with no message.
		hideProgress();
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
	}

}
