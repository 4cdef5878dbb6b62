/*
 * Shows a shop's waiters ranked by order count in a list that supports pull-to-refresh and
 * load-more. Both gestures set the paging state and call doQuery, which posts the shop id from
 * preferences, the page number and a page size of 10. The network callbacks stop the swipe
 * indicators; on success they parse the rows and pass them to loadData. loadData either replaces
 * or extends the shared data list, re-sorts it by order count from highest to lowest and binds it
 * to the adapter. The isRefresh flag is true only after a load-more, and it decides both whether
 * rows are appended and whether a failed page is rolled back.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.adapter.AnimatorAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.Animator;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务员排行榜
 * 
 */
public class AnimatorActActivity extends BaseActivity implements
		OnRefreshListener, NetWorkListener, OnLoadMoreListener {
	private TextView title_text_tv, title_left_btn;
	private SwipeToLoadLayout swipeToLoadLayout;
	private ListView swipe_target;
	private AnimatorAdapter adapter;
	private List<Animator> data = new ArrayList<Animator>();
	/**
	 * Page number sent to the server; starts at 1, reset to 1 on refresh and incremented on each
	 * load-more (and taken back when that load-more fails).
	 */
	private int curpage = 1;
	/**
	 * Set true by onLoadMore and false by onRefresh; it starts false, so the first query behaves
	 * like a refresh.
	 */
	private boolean isRefresh;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_animator);
		ActivityTaskManager.putActivity("AnimatorActActivity", this);
		initView();
		// Page 1 is requested as soon as the views and listeners are wired.
		doQuery();
	}

	@Override
	public void initView() {
		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);
		swipeToLoadLayout = getView(R.id.swipeToLoadLayout);
		swipe_target = getView(R.id.swipe_target);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		title_left_btn.setOnClickListener(this);
		title_text_tv.setText("店内排行");
	}

	@Override
	public void doQuery() {
		showProgress();
		Map<String, String> params = okHttpModel.getParams();
		params.put("shopId",
				"" + PreferenceUtils.getPrefString(this, "shopId", ""));
		params.put("currentPage", "" + curpage);
		params.put("pageSize", "" + 10);
		// The reply comes back through onSucceed, onFail or onError on this same activity.
		okHttpModel.post(Api.waiterOrderRank, params, Api.waiterOrderRankId, this, this);
	}

	@Override
	public void onClick(View v) {
		closeCurrentActivity();
	}

	@Override
	public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
		hideProgress();
		// Both indicators are stopped no matter which gesture started the query.
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
		// A reply without a status code is ignored and the list stays as it was.
		if (object != null && commonality != null
				&& !Utility.isEmpty(commonality.getStatusCode())) {
			List<Animator> list = JsonParse.getAnimator(object);
			if (list != null && list.size() > 0) {
				loadData(list);
			} else {
				// An empty page only shows a toast on a load-more past page 1; an empty refresh
				// leaves the old rows on screen.
				if (curpage > 1 && isRefresh) {
					ToastUtils.showToast(this, "无更多数据");
				}
			}
		}
	}

	/**
	 * Sorts in place, so data itself is reordered and the same list object is returned.
	 */
	private List<Animator> getAnimator(List<Animator> tickets) {
		if (tickets != null && tickets.size() > 0) {
			Collections.sort(tickets, new PriceComparator());
		}
		return tickets;
	}

	private void loadData(List<Animator> list) {
		if (!isRefresh || adapter == null) {
			data.clear();// 刷新先把集合数据清空,重新进行赋值
			data.addAll(list);
			// A new adapter is built on each first load or refresh, or on a load-more page that
			// arrives before any adapter exists.
			adapter = new AnimatorAdapter(this, getAnimator(data));
			swipe_target.setAdapter(adapter);
		} else {
			data.addAll(list);
			adapter.setData(getAnimator(data));
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFail() {
		hideProgress();
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
		// Only a failed load-more steps the page back, so the next load-more asks for that same
		// page again.
		if (isRefresh) {
			curpage--;
		}
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
		if (isRefresh) {
			curpage--;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = false;
		curpage = 1;
		doQuery();
	}

	/**
	 * Orders waiters by order count, highest first, by parsing the string counts as doubles; for
	 * example "12" sorts before "5", which a plain string compare would reverse.
	 */
	static class PriceComparator implements Comparator {
		public int compare(Object object1, Object object2)// 实现接口中的方法
		{
			Animator p1 = (Animator) object1; // 强制转换
			Animator p2 = (Animator) object2;
			// An empty count is written back as "0" on the object itself, so the parse below does
			// not fail on it.
			if (Utility.isEmpty(p1.getOrderCount())) {
				p1.setOrderCount("0");
			}
			if (Utility.isEmpty(p2.getOrderCount())) {
				p2.setOrderCount("0");
			}
			return new Double("" + p2.getOrderCount()).compareTo(new Double(""
					+ p1.getOrderCount()));
		}
	}

	@Override
	public void onLoadMore() {
		// Marks the coming reply to be appended rather than replacing the list.
		isRefresh = true;
		curpage++;
		doQuery();
	}

}
