/*
 * Shows the dishes picked for one table and sends them to the server as a waiter order. loadData
 * reads the dish list and the table from the intent, displays only lines whose stock is non-empty
 * and not "0", and adds original price × quantity over those same lines into total. Tapping the
 * order button has getJsonData build a JSON body from the same filtered lines plus one table
 * entry, and doQuery posts it with the stored session. On statusCode "1" it closes the menu
 * screens, writes order-state preferences and finishes; any other status shows the server's error
 * text.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.adapter.AlreadyAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.model.InfoVo;
import com.sellerel.model.TableVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.LogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已点货菜唤
 * 
 */
public class AlreadyActivity extends BaseActivity {

	private TextView title_left_btn;
	private TextView title_text_tv;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private AlreadyAdapter adapter;
	private TextView textNumber;
	private TextView textSumber;
	private TextView textTotal;

	private List<TableVo> data = new ArrayList<>();

	private InfoVo infoVo;
	/**
	 * Running sum that loadData adds to without resetting; loadData runs once from CreateView, so
	 * it starts from zero.
	 */
	BigDecimal total = BigDecimal.ZERO;
	/**
	 * Read once in initView and sent unchanged as addItemFlag in every order body.
	 */
	private String addItemFlag;
	private ClearEditText textContent;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_already);
		// Registered under this name so other screens can close it through ActivityTaskManager.
		ActivityTaskManager.putActivity("AlreadyActivity", AlreadyActivity.this);
		initView();
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Holds only the in-stock lines for the adapter, while data keeps the full list that
		// getJsonData filters again on its own.
		List<TableVo> data_getIntent = new ArrayList<>();
		// The intent's list replaces the field, so data may be null here; onClick and getJsonData
		// read this same list.
		data = (List<TableVo>) getIntent().getSerializableExtra("list");
		infoVo = (InfoVo) getIntent().getSerializableExtra("InfoVo");
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				// A line is skipped when Utility.isEmpty reports its stock as empty or the stock
				// is "0"; for stocks "3", "0" and "" only the first line is shown.
				if (!Utility.isEmpty(data.get(i).getStock()) && !"0".equals(data.get(i).getStock())) {
					data_getIntent.add(data.get(i));
				}
			}
			mLayoutManager = new LinearLayoutManager(this);
			mRecyclerView.setLayoutManager(mLayoutManager);
			adapter = new AlreadyAdapter(AlreadyActivity.this, data_getIntent);
			mRecyclerView.setAdapter(adapter);

			// Uses the same stock test as the display loop, so the total covers exactly the listed
			// rows; for example, 12.5 × 2 plus 8 × 1 gives 33.
			for (int i = 0; i < data.size(); i++) {
				if (!Utility.isEmpty(data.get(i).getStock()) && !"0".equals(data.get(i).getStock())) {
					total = BigDecimalUtils.add(total,
							BigDecimalUtils.mul(data.get(i).getOriginalPrice(), data.get(i).getQuantity()));
				}
			}

			textTotal.setText("¥" + total);
		}
		// Without an InfoVo extra the table name stays unset, and onClick never sends an order.
		if (infoVo != null) {
			textNumber.setText("" + infoVo.getTableName());
		}
	}

	@Override
	public void initView() {
		textNumber = getView(R.id.text_number);
		textSumber = getView(R.id.text_sumber);
		textTotal = getView(R.id.text_total);
		textContent = getView(R.id.text_content);
		mRecyclerView = getView(R.id.mRecyclerView);
		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);

		title_left_btn.setOnClickListener(this);
		textSumber.setOnClickListener(this);

		// Falls back to the default title when the caller passes none.
		String title = getIntent().getStringExtra("title");
		if (Utility.isEmpty(title)) {
			title_text_tv.setText("点菜");
		} else {
			title_text_tv.setText("" + title);
		}
		// Reads the same preference key that doQuery overwrites after each reply.
		addItemFlag = PreferenceUtils.getPrefString(AlreadyActivity.this, "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_sumber:// 去下单
			// Ordering needs a table and at least one line in stock; otherwise the tap does nothing
			// and no request is sent.
			if (data != null && data.size() > 0) {
				// getJsonData runs here only as a check and runs again in doQuery to build the
				// body, so the remark text is read at both calls.
				if (infoVo != null && getJsonData() != null) {
					doQuery();
				}
			}
			break;
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("AlreadyActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("AlreadyActivity");
	}

	/**
	 * Json数据
	 * 
	 * @return
	 */
	public JSONObject getJsonData() {
		// Stays null when no item passes the stock filter; onClick then sends no order.
		JSONObject object = null;
		try {
			TableVo bean = null;
			JSONArray itemArray = new JSONArray();
			// Every field is filled before the stock test, but only in-stock lines are added to
			// itemArray.
			for (int i = 0; i < data.size(); i++) {
				bean = data.get(i);
				JSONObject itemObject = new JSONObject();
				itemObject.put("itemId", bean.getItemId());
				itemObject.put("originalPrice", "" + bean.getOriginalPrice());
				itemObject.put("quantity", "" + bean.getQuantity());
				itemObject.put("unitPrice", "" + bean.getPrice());
				if (!Utility.isEmpty(bean.getStock()) && !"0".equals(bean.getStock())) {
					itemArray.put(itemObject);
				}
			}

			JSONArray tableArray = new JSONArray();
			// Runs once, so shopTableList always holds exactly one entry for the current table.
			for (int i = 0; i < 1; i++) {
				JSONObject tableObject = new JSONObject();

				// infoVo must not be null here; onClick checks it before calling this method.
				tableObject.put("maxPerson", infoVo.getMaxPerson());
				tableObject.put("shopTableId", "" + infoVo.getId());
				tableObject.put("shopTableName", "" + infoVo.getTableName());
				tableObject.put("tablePic", "" + infoVo.getTableFacePicUrl());
				tableObject.put("useMoney", "" + infoVo.getUseMoney());
				tableArray.put(tableObject);
			}
			// Because tableArray always has one entry, this test depends only on whether any item
			// passed the stock filter.
			if (itemArray != null && itemArray.length() > 0 && tableArray != null && tableArray.length() > 0) {
				object = new JSONObject();
				object.put("shopId", PreferenceUtils.getPrefString(AlreadyActivity.this, "shopId", ""));
				object.put("itemList", itemArray);
				object.put("shopTableList", tableArray);
				object.put("userId", "" + PreferenceUtils.getPrefString(AlreadyActivity.this, "id", ""));
				object.put("remark", "" + textContent.getText().toString());
				object.put("orderType", "4");
				object.put("tableId", "" + infoVo.getId());
				object.put("addItemFlag", "" + addItemFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 服务端请求数据
	 */
	@Override
	public void doQuery() {
		showProgress();
		// Posts the order JSON and sends the stored session both as a header and as a parameter.
		OkGo.<String>post(Api.OrderByWaiter).tag(this)//
				.upJson(getJsonData())
				.headers("session", PreferenceUtils.getPrefString(AlreadyActivity.this, "session", ""))
				.params("session", PreferenceUtils.getPrefString(AlreadyActivity.this, "session", ""))//
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						hideProgress();
						// An empty body only hides the progress indicator and shows nothing to the
						// user.
						if (!Utility.isEmpty(response.body())) {
							LogUtils.e(response.body().toString());
							try {
								// Runs before the reply is parsed, so it happens whatever the
								// status code is.
								PreferenceUtils.setPrefString(AlreadyActivity.this, "", "");
								JSONObject jsonObject = new JSONObject(response.body());
								JSONObject header = jsonObject.optJSONObject("header");
								String statusCode = header.optString("statusCode");
								if (!Utility.isEmpty(statusCode) && "1".equals(statusCode)) {
									// Removes the menu screens registered under these names once
									// the order succeeds.
									ActivityTaskManager.removeActivity("MealActivity");
									ActivityTaskManager.removeActivity("LacarteMealActivity");
									ActivityTaskManager.removeActivity("ChineseMealActivity");
									ActivityTaskManager.removeActivity("HotFoodActivity");
									ToastUtils.showToast(AlreadyActivity.this, "你的订单已下达后厨，厨师长正在为你配菜,请稍后");
									PreferenceUtils.setPrefString(AlreadyActivity.this, "orderNo", "1");
									PreferenceUtils.setPrefString(AlreadyActivity.this, "locking", "0");
									PreferenceUtils.setPrefString(AlreadyActivity.this, "type", "-1");
									finish();
								} else {
									// For a status other than "1", the user sees errorDesc, and
									// only when it is non-empty.
									JSONObject errorMsg = header.optJSONObject("errorMsg");
									String errorDesc = errorMsg.optString("errorDesc");
									if (!Utility.isEmpty(errorDesc)) {
										ToastUtils.showAlerter(AlreadyActivity.this, "" + errorDesc);
									}
								}
							} catch (JSONException e) {
								// Malformed reply JSON is reported to the user with the exception
								// text.
								e.printStackTrace();
								ToastUtils.showAlerter(AlreadyActivity.this, "" + e.toString());
							}
						}

					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						hideProgress();
						// Network or HTTP failures hide the progress, log the exception and show
						// it to the user.
						LogUtils.e("" + response.getException().getMessage());
						ToastUtils.showAlerter(AlreadyActivity.this, "" + response.getException().toString());
						PreferenceUtils.setPrefString(AlreadyActivity.this, "", "");
					}

				});
	}
}
