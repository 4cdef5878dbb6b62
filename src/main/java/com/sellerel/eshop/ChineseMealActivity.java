/*
 * Lets the user pick a person count and then one of the meal packages offered for that count. On
 * creation it posts request 20019 for the available person counts. A successful reply fills the
 * count strip through loadData, which selects the first count and posts request 20020 via doQuery.
 * A non-empty package reply replaces list, and initTabPage builds one page per package with a
 * matching package strip. The index field tracks the package currently shown and is shared by the
 * strip clicks, the page listener and both bottom buttons: text_add returns the in-stock dishes
 * with result 200, and text_ok opens AlreadyActivity.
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
import com.sellerel.adapter.ChieseAdapter;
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
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一键点菜--中餐
 */
public class ChineseMealActivity extends BaseCompatActivity implements NetWorkListener {

    private LinearLayout mLinearLayout;
    private WrapContentViewPager mViewPager;
    private TextView title_text_tv, title_left_btn;
    public TextView text_add, text_price;
    private TextView text_ok;
    private RecyclerView mRecyclerView, mRecyclerView1;
    private MealKeyAdapter adapter;
    private KeyAdapter1 keyAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Person counts parsed from the 20019 reply; one entry is copied into tab when chosen.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Packages from the latest non-empty 20020 reply, one per page and per strip entry.
     */
    public List<PackageListVo> list = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    /**
     * Position of the package currently shown, used by getDataBase and the text_add branch to
     * choose which package's items to use.
     */
    public int index = 0;
    /**
     * Selected person count, sent as the "person" parameter by doQuery.
     */
    public String tab = "";
    /**
     * Read from the launching intent and forwarded unchanged to AlreadyActivity.
     */
    private InfoVo bean = null;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chinese);
        ActivityTaskManager.putActivity("ChineseMealActivity", this);
        initView();
        // Only the person-count request is started here; the package query waits until that reply
        // arrives.
        doAvailablePerson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ChineseMealActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ChineseMealActivity");
    }

    public void initTabPage() {
        // Cleared first so a rebuild for a new person count replaces the old pages instead of
        // appending to them.
        views.clear();
        // initTab reads list.get(0), so this must only run on a non-empty list, as onSucceed
        // ensures.
        initTab();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_tablayout, null);
            ListView mListView = view.findViewById(R.id.mListView);
            // Only the first page is given a list adapter here; the other pages are filled when
            // they are selected.
            if (i == 0) {
                setAdapter(mListView, list.get(i).getItems());
            }
            views.add(view);
        }
        viewPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        // With a single package there is nothing to switch between, so the strip container is
        // hidden.
        if (list.size() == 1) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setAdapter(ListView mListView, List<TableVo> tablevos) {
        // A new adapter is built on each call, so reselecting a page rebuilds its list from the
        // package's current items.
        ChieseAdapter adapter = new ChieseAdapter(this, tablevos);
        mListView.setAdapter(adapter);
        CommonUtils.setListViewHeightBasedOnChildren(mListView);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Keeps the package strip, the shown list and the price in step with the selected page,
         * and records the position in index.
         */
        @Override
        public void onPageSelected(int position) {
            mRecyclerView1.smoothScrollToPosition(position);
            keyAdapter.setSelectedItem(position);
            keyAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(position);
            ListView mListView = views.get(position).findViewById(R.id.mListView);
            setAdapter(mListView, list.get(position).getItems());

            if (list != null && list.size() > 0) {
                // The package price string must parse as a BigDecimal; it is rounded to 2 places
                // before the currency sign is added.
                text_price.setText("¥"+ BigDecimalUtils.round(new BigDecimal(list.get(position).getPackagePrice()),2));
            }
            index = position;
        }
    }

    /**
     * Sets up the horizontal package strip with the first package selected and its price shown as
     * the raw string, unlike the rounded form used after later selections.
     */
    private void initTab() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView1.setLayoutManager(layoutManager);
        keyAdapter = new KeyAdapter1(this, list);
        keyAdapter.setSelectedItem(0);
        index = 0;
        text_price.setText("¥"+list.get(0).getPackagePrice());
        mRecyclerView1.setAdapter(keyAdapter);
        keyAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A strip click moves the pager, updates the price, fills that page's list and
                // highlights the clicked entry.
                index = position;
                mViewPager.setCurrentItem(position);
                if (list != null && list.size() > 0) {
                    text_price.setText("¥"+ BigDecimalUtils.round(new BigDecimal(list.get(position).getPackagePrice()), 2));
                }
                ListView mListView = views.get(position).findViewById(R.id.mListView);
                setAdapter(mListView, list.get(position).getItems());
                keyAdapter.setSelectedItem(position);
                //通知adapter数据改变刷新
                keyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens AlreadyActivity only when the current package has at least one item and at least one
     * item has stock; otherwise it shows an alert asking the user to choose dishes.
     */
    public void getDataBase() {
        if (list != null && list.size() > 0) {
            if (list.get(index).getItems() != null && list.get(index).getItems().size() > 0 && !isAllStocked()) {
                Intent intent = new Intent(this, AlreadyActivity.class);
                intent.putExtra("title", title_text_tv.getText().toString());
                // Passed through BigDecimal so the total is sent as a decimal string.
                intent.putExtra("total", ""+new BigDecimal(list.get(index).getPackagePrice()));
                // The item list is cast to Serializable, so its runtime type must be serializable
                // for the extra to be stored.
                intent.putExtra("list", (Serializable) list.get(index).getItems());
                intent.putExtra("InfoVo", bean);
                goToNextActivity(intent, ChineseMealActivity.this, false);
            } else {
                ToastUtils.showAlerter(this, "请选择菜品!");
            }
        } else {
            ToastUtils.showAlerter(this, "请选择菜品!");
        }
    }

    /**
     * Returns true when every item in the current package has an empty or "0" stock. For stocks
     * "0", "", "3" the third item makes it return false. With no items it returns true.
     */
    private boolean isAllStocked() {
        for(int i=0; i<list.get(index).getItems().size();i++){
            if(!Utility.isEmpty(list.get(index).getItems().get(i).getStock())&&!"0".equals(list.get(index).getItems().get(i).getStock())){
                return false;
            }
        }
        return true;
    }

    @Override
    public void initView() {
        // The InfoVo extra is kept only so it can be passed on to AlreadyActivity.
        bean = (InfoVo) getIntent().getSerializableExtra("InfoVo");
        mLinearLayout = getView(R.id.mLinearLayout);
        mViewPager = getView(R.id.viewpager);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        text_ok = getView(R.id.text_ok);
        text_add = getView(R.id.text_add);
        text_price = getView(R.id.text_price);
        mRecyclerView1 = getView(R.id.mRecyclerView1);
        mRecyclerView = getView(R.id.mRecyclerView);
        title_text_tv.setText("一键点菜");
        title_left_btn.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_ok.setOnClickListener(this);
        // Paging is switched off on the custom pager; pages change through the strip and
        // setCurrentItem.
        mViewPager.setScroll(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            // Keeps only the current package's items whose stock is non-empty and not "0" (the
            // same test as isAllStocked), stores them in CommonalityModel, then finishes with
            // result code 200 and an empty intent.
            case R.id.text_add:
                List<TableVo> list_add = new ArrayList<>();
                ActivityTaskManager.removeActivity("LacarteMealActivity");
                text_add.setBackgroundResource(R.drawable.bg_select_shape);
                text_ok.setBackgroundResource(R.drawable.bg_select_shape1);
                text_add.setTextColor(getResources().getColor(R.color.white));
                text_ok.setTextColor(getResources().getColor(R.color.project_lines));
                Intent intent1 = new Intent();
                if(list!=null&&list.size()>0){
                    for(int i=0; i<list.get(index).getItems().size();i++){
                        if(!Utility.isEmpty(list.get(index).getItems().get(i).getStock())&&!"0".equals(list.get(index).getItems().get(i).getStock())){
                           list_add.add(list.get(index).getItems().get(i));
                        }
                    }
                    // Only set when packages exist; with no packages nothing is stored and the
                    // result is still returned.
                    CommonalityModel.setTableVos(list_add);
                }
                setResult(200, intent1);
                finish();
                break;
            case R.id.text_ok:
                text_add.setBackgroundResource(R.drawable.bg_select_shape1);
                text_ok.setBackgroundResource(R.drawable.bg_select_shape);
                text_add.setTextColor(getResources().getColor(R.color.project_lines));
                text_ok.setTextColor(getResources().getColor(R.color.white));
                // The button colours are swapped before validation, so they change even if
                // getDataBase only shows an alert.
                getDataBase();
                break;
        }
    }

    private void doAvailablePerson() {
        Map<String, String> params = okHttpModel.getParams();
        // The request id 20019 is what routes the reply to the person-count branch of onSucceed.
        params.put("packageType", "1");
        params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
        okHttpModel.post(Api.AvailablePerson, params, 20019, this, this);
    }

    @Override
    public void doQuery() {
        // The progress indicator shown here is hidden by the 20020 branch of onSucceed, or by
        // onFail or onError.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
        params.put("person", tab + "");
        params.put("packageType", "1");
        params.put("isAddSellOutPrice", "1");
        okHttpModel.post(Api.queryShopPackages, params, 20020, this, this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Replies are told apart by request id; only a status code of "1" is treated as success.
        if (id == 20019) {
            if (object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
                if ("1".equals(commonality.getStatusCode())) {
                    data = JsonParse.getAvailablePerson(object);
                    if (data != null && data.size() > 0) {
                        // loadData reads data.get(0), so it is only called for a non-empty list.
                        loadData();
                    }
                }
            }
        } else if (id == 20020) {
            hideProgress();
            if (object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
                if ("1".equals(commonality.getStatusCode())) {
                    // When the request fails or returns an empty list, the previous pages stay on
                    // screen, and so does the list they were built from.
                    List<PackageListVo> packages = JsonParse.getQueryShopPackages(object);
                    if (packages != null && packages.size() > 0) {
                        list = packages;
                        initTabPage();
                    }
                }
            }
        }
    }

    /**
     * Builds the count strip with the first count selected and queries packages for it at once;
     * each later strip click selects a new count and queries again.
     */
    private void loadData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MealKeyAdapter(this, data);
        adapter.setSelectedItem(0);
        mRecyclerView.setAdapter(adapter);
        tab = data.get(0);
        doQuery();

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tab = data.get(position);
                adapter.setSelectedItem(position);
                //通知adapter数据改变刷新
                adapter.notifyDataSetChanged();
                doQuery();
            }
        });
    }

    @Override
    public void onFail() {
        // Shared by both requests, so it also runs when the person-count request fails.
        hideProgress();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }
}
