/*
 * Lets the user pick a party size and then one of the shop's packages, and hands that package's
 * items back to the screen that started it. On create it posts the saved shop id to fetch the
 * available person counts under request code 20019. That response builds a horizontal person
 * selector, preselects its first entry and posts a package query under code 20020 with the chosen
 * count. Each non-empty package response rebuilds a tab strip and a pager with one list page per
 * package. Tab taps and page swipes both update the shared index and the price text, and the add
 * button returns the items at that index.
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

import com.sellerel.Views.WrapContentViewPager;
import com.sellerel.adapter.KeyAdapter1;
import com.sellerel.adapter.MealKeyAdapter;
import com.sellerel.adapter.TabKeyAdapter;
import com.sellerel.adapter.ViewPagerAdapter;
import com.sellerel.base.BaseCompatActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.PackageListVo;
import com.sellerel.model.TableVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.CommonUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KeyOrderActivity extends BaseCompatActivity implements NetWorkListener {

    private RecyclerView mRecyclerView1;
    private WrapContentViewPager mViewPager;

    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout mLinearLayout;
    public TextView text_add, text_price;
    private RecyclerView mRecyclerView;
    private TextView title_text_tv, title_left_btn;

    /**
     * Person counts from the first response; a tapped position in the person selector indexes this
     * list.
     */
    private List<String> data = new ArrayList<String>();
    private MealKeyAdapter adapter;

    private KeyAdapter1 keyAdapter;
    /**
     * Packages from the latest non-empty query; positions here match the tab strip, the pager
     * pages and index.
     */
    public List<PackageListVo> list = new ArrayList<PackageListVo>();
    private List<View> views = new ArrayList<View>();
    /**
     * Person count that doQuery sends as "person"; loadData sets it to the first entry, and each
     * selector tap sets it to the tapped entry.
     */
    public String tab;
    /**
     * Position of the package on screen, which the add button reads to pick the items to return;
     * it is reset to 0 on every rebuild.
     */
    private int index = 0;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_keyorder);
        ActivityTaskManager.putActivity("KeyOrderActivity", this);
        initView();
        doAvailablePerson();
    }

    /**
     * Called only after list is known to be non-empty, which initTab relies on for list.get(0);
     * views is cleared first so pages from an earlier person count are not kept.
     */
    public void initTabPage() {
        views.clear();
        initTab();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_tablayout, null);
            ListView mListView = view.findViewById(R.id.mListView);
            List<TableVo> tablevos = list.get(i).getItems();
            TabKeyAdapter adapter = new TabKeyAdapter(this, tablevos);
            mListView.setAdapter(adapter);
            CommonUtils.setListViewHeightBasedOnChildren(mListView);
            views.add(view);
        }
        viewPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(viewPagerAdapter);
        // Keeps the tab strip, price and index in step when the user swipes instead of tapping a
        // tab.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // One package hides mLinearLayout; two or more show it.
        if (list.size() == 1) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is made on each rebuild, so after a person change the first package is
     * selected again and its price is shown.
     */
    private void initTab() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //默认是Vertical,也可以设置成水平滚动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView1.setLayoutManager(layoutManager);
        keyAdapter = new KeyAdapter1(this, list);
        keyAdapter.setSelectedItem(0);
        index = 0;
        // The price is shown as "¥" followed by the package price, e.g. a price of 88 gives "¥88".
        text_price.setText("¥" + list.get(0).getPackagePrice());
        mRecyclerView1.setAdapter(keyAdapter);
        keyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                index = position;
                text_price.setText("¥" + list.get(position).getPackagePrice());
                keyAdapter.setSelectedItem(position);
                keyAdapter.notifyDataSetChanged();
                // Moving the pager to the tapped position keeps the visible page matched to the
                // selected tab.
                mViewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void initView() {
        mLinearLayout = getView(R.id.mLinearLayout);
        mViewPager = getView(R.id.viewpager);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        text_add = getView(R.id.text_add);
        text_price = getView(R.id.text_price);
        mRecyclerView1 = getView(R.id.mRecyclerView1);
        mRecyclerView = getView(R.id.mRecyclerView);
        title_text_tv.setText("一键点菜");
        title_left_btn.setOnClickListener(this);
        text_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.text_add:
                // Returns the items of the package at index; before packages have loaded the tap
                // does nothing.
                if (list != null && list.size() > 0) {
                    intent = new Intent();
                    intent.putExtra("list", (Serializable) list.get(index).getItems());
                    // Result code 200 with the "list" extra carries the selected package's items
                    // back to the caller.
                    setResult(200, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取可用人数
     **/
    private void doAvailablePerson() {
        // The progress indicator shown here is hidden again in onSucceed, onFail or onError.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
        // 20019 is the code onSucceed matches to tell this response from the package query.
        okHttpModel.post(Api.AvailablePerson, params, 20019, this, this);
    }

    /**
     * 获取可用套餐
     **/
    @Override
    public void doQuery() {
        // Every person change sends a new query; a non-empty result replaces list and rebuilds all
        // pages.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
        params.put("person", tab);
        okHttpModel.post(Api.queryShopPackages, params, 20020, this, this);
    }

    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel commonality) {
        // Progress is hidden for both request codes before the response is checked.
        hideProgress();
        if (requestCode == 20019) {
            if (response != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
                // Only status "1" counts as success; any other status leaves the screen unchanged.
                if ("1".equals(commonality.getStatusCode())) {
                    data = JsonParse.getAvailablePerson(response);
                    // With no person counts the selector is never built and no package query is
                    // sent.
                    if (data != null && data.size() > 0) {
                        loadData();
                    }
                }
            }
        } else if (requestCode == 20020) {
            if (response != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
                if ("1".equals(commonality.getStatusCode())) {
                    // The list field is replaced only here; an empty or null result keeps the old
                    // pages and the list they were built from.
                    List<PackageListVo> packages = JsonParse.getQueryShopPackages(response);
                    if (packages != null && packages.size() > 0) {
                        list = packages;
                        initTabPage();
                    }
                }
            }
        }
    }

    /**
     * Builds the person selector with its first entry preselected and queries packages for that
     * entry right away.
     */
    private void loadData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //默认是Vertical,也可以设置成水平滚动
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MealKeyAdapter(this, data);
        adapter.setSelectedItem(0);
        mRecyclerView.setAdapter(adapter);
        // tab must be set before doQuery, because doQuery sends it as the person count.
        tab = data.get(0);
        doQuery();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tab = data.get(position);
                adapter.setSelectedItem(position);
                adapter.notifyDataSetChanged();
                doQuery();
            }
        });
    }

    @Override
    public void onFail() {
        // Failures only hide progress; the pages built earlier stay on screen.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("KeyOrderActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("KeyOrderActivity");
    }

    /**
     * Mirrors the tab-tap handler for swipes, so both paths leave the same selection, price and
     * index.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Scrolls the strip so the selected tab comes into view when the swiped-to tab is off
            // screen.
            mRecyclerView1.smoothScrollToPosition(position);
            keyAdapter.setSelectedItem(position);
            keyAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(position);
            text_price.setText("¥" + list.get(position).getPackagePrice());
            // Keeping index in step means the add button returns the package the user swiped to.
            index = position;
        }
    }

    @Override
    public void onError(Exception error) {
        hideProgress();
    }
}
