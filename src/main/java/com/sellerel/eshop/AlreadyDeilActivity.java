/*
 * Fetches the order already placed for one table and lists its items with a grand total. initView
 * takes the table id from the InfoVo extra and calls doQuery right away. doQuery posts the shop,
 * user and table ids through okHttpModel and receives the reply as this NetWorkListener. When the
 * status is "1", onSucceed replaces data with the parsed items and calls loadData, which builds
 * the adapter and sums unit price × quantity. Other statuses show the error description, and
 * onFail and onError only hide the progress indicator.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellerel.adapter.AlreadyAdapter1;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.model.OrderItemVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AlreadyDeilActivity extends BaseActivity implements NetWorkListener {


	private RecyclerView mRecyclerView;
	private AlreadyAdapter1 adapter;
	/**
	 * Stays null without an InfoVo extra, and doQuery then sends it as the text "null".
	 */
	private String tableId;
	private List<OrderItemVo> data = new ArrayList<>();

	private TextView text_original;
	/**
	 * Starts at zero, and loadData adds to it without resetting; doQuery runs once, from initView.
	 */
	private BigDecimal add = BigDecimal.ZERO;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alreadydeil);
		ActivityTaskManager.putActivity("AlreadyDeilActivity", AlreadyDeilActivity.this);
		initView();
	}

	@Override
	public void initView() {
		InfoVo infoVo = (InfoVo) getIntent().getSerializableExtra("InfoVo");
		if (infoVo != null) {
			tableId = infoVo.getId();
		}
		mRecyclerView = getView(R.id.mRecyclerView);
		text_original = getView(R.id.text_original);
		doQuery();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 运行
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AlreadyDeilActivity.this);
		// 友盟统计页面
		MobclickAgent.onPageStart("AlreadyDeilActivity");
	}

	/**
	 * 暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AlreadyDeilActivity.this);
		MobclickAgent.onPageEnd("AlreadyDeilActivity");
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		adapter = new AlreadyAdapter1(AlreadyDeilActivity.this, data);
		mRecyclerView.setAdapter(adapter);
		for (OrderItemVo bean : data) {
			BigDecimal price = bean.getUnitPrice();// 单价
			BigDecimal quantity = bean.getQuantity();// 数量
			// A missing quantity counts as 1, so an item with unit price 6 and no quantity adds 6.
			if (Utility.isEmpty(quantity)) {
				quantity = BigDecimal.ONE;
			}
			// A missing price zeroes the quantity, and the test below then skips the item, so it
			// adds nothing.
			if (Utility.isEmpty(price)) {
				quantity = BigDecimal.ZERO;
			}
			if (!Utility.isEmpty(price) && !Utility.isEmpty(quantity)) {
				BigDecimal count = BigDecimalUtils.mul(price, quantity);// 小计
				add = BigDecimalUtils.add(count, add);
			}
		}
		// The total row is hidden whenever Utility.isEmpty reports the sum as empty.
		if (!Utility.isEmpty(add)) {
			text_original.setVisibility(View.VISIBLE);
			text_original.setText("总计:¥" + add);
		} else {
			text_original.setVisibility(View.GONE);
		}
	}

	/**
	 * 服务端请求数据
	 */
	@Override
	public void doQuery() {
		showProgress();
		Map<String, String> map = okHttpModel.getParams();
		map.put("shopId", PreferenceUtils.getPrefString(AlreadyDeilActivity.this, "shopId", ""));
		map.put("userId", PreferenceUtils.getPrefString(AlreadyDeilActivity.this, "id", ""));
		map.put("tableId", "" + tableId);
		// Api.FindOrderId is passed back to onSucceed as the request code, which onSucceed does
		// not check.
		okHttpModel.post(Api.FindOrder, map, Api.FindOrderId, AlreadyDeilActivity.this, this);
	}

	@Override
	public void onSucceed(JSONObject jsonObject, int requestCode, CommonalityModel commonalityModel) {
		hideProgress();
		if (jsonObject != null && commonalityModel != null) {
			if (!Utility.isEmpty(commonalityModel.getStatusCode())) {
				if ("1".equals(commonalityModel.getStatusCode())) {// 成功
					data = JsonParse.getOrderItemVo(jsonObject);
					// An empty or unparsable list skips loadData, so no adapter is set and the
					// total row keeps its layout state.
					if (data != null && data.size() > 0) {
						loadData();
					}
				} else {
					ToastUtils.showAlerter(AlreadyDeilActivity.this, "" + commonalityModel.getErrorDesc());
				}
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
}
