/*
 * Shows a shop's dish menu in two linked lists, categories on the left and dishes on the right,
 * both built from the item-list reply. Dishes picked on the right, in keyword search results or on
 * the set-meal screens are kept in mRightAdapter.map, keyed by item id, which serves as the cart.
 * The cart panel, the price and count labels and the order hand-off to AlreadyActivity are all
 * read from that map. Server replies come back through onSucceed and are told apart by the request
 * code given to okHttpModel.post. The set-meal screens return their picks through
 * CommonalityModel, and the search screen returns text that filters the menu by pinyin.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.adapter.LeftAdapter;
import com.sellerel.adapter.RightAdapter;
import com.sellerel.adapter.SearchAdapter;
import com.sellerel.adapter.TabMeanAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.AnimationChange;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.interfaces.NumberListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.model.ShopTypeVo;
import com.sellerel.model.TableVo;
import com.sellerel.model.TypeListVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.LogUtils;
import com.sellerel.util.PinyinUtil;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 功能:套餐界面
 */
public class MealActivity extends BaseActivity implements NetWorkListener, AnimationChange, NumberListener {

    private ClearEditText mClearEditText;
    private TextView title_left_btn, title_right_btn,title_right_search,title_right_search_close, title_text_tv;
    public TextView text_count, text_numbers, text_number, text_number_car, text_sumber;
    public  RelativeLayout mLayout,mRLayout, mLinearLayout,mRelativeLayout,mRelativeLayout_bottom,mRelativeLayout1;
    private LinearLayout mRelativeLayout_et;
    private Button btn_car;
    public ImageView img_car;
    public LeftAdapter mLeftAdapter;
    public RightAdapter mRightAdapter;
    public SearchAdapter mSearchAdapter;
    private ListView mListView, mListView1, mListView2,mListView_add;
    /**
     * Used both as the request code when opening SearchMealsActivity and as the result code that
     * onActivityResult checks for.
     */
    public static int SEARCHINTENT=1000;
    private List<ShopTypeVo> typeVos = new ArrayList<>();
    private List<ShopTypeVo> shopListVoListSearch=new ArrayList<>();
    public List<TableVo> data = new ArrayList<>();//右边的菜单
    /**
     * Holds the same TableVo objects as data, in full menu order, so updateSearchList and
     * colseSearch can refill data from it after filtering.
     */
    public List<TableVo> dataSearch = new ArrayList<>();//右边的菜单
    /**
     * True while the cart panel (mLinearLayout) is shown; loadData flips it on each call.
     */
    public boolean isOpen = false;

    public List<TableVo> list = new ArrayList<>();
    /**
     * Picks returned by the set-meal screens through CommonalityModel; initSearch copies their
     * quantities onto search results by item id.
     */
    public List<TableVo> list1 = new ArrayList<>();
    /**
     * Filled from the cart in onActivityResult and then summed for the price and count labels.
     */
    public List<TableVo> list2 = new ArrayList<>();
    /**
     * Rows shown in the cart panel; UpdateView swaps in a fresh snapshot of the cart, and
     * onSucceedNumber type 2 indexes into it by panel position.
     */
    public List<TableVo> tableVos = new ArrayList<>();
    private InfoVo bean = null;
    public List<TypeListVo> types = new ArrayList<>();
    /**
     * Running count and price, reset and recomputed from scratch by initNumber and initToatal.
     */
    BigDecimal Number = BigDecimal.ZERO;
    BigDecimal total = BigDecimal.ZERO;
    private ArrayList<Integer> titles;// list中title第一次出现时,在list中的位置
    /**
     * Index into titles of the category last highlighted by scrolling, so the left list is only
     * redrawn when that index changes.
     */
    private int currentItem;
    private TabMeanAdapter adapter;
    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meal);
        //把活动存入活动管理器中
        ActivityTaskManager.putActivity("MealActivity", this);
        initView();
        doQuery();
        PackageTypeQuery();
    }

    @Override
    public void initView() {
        mClearEditText = this.getView(R.id.mClearEditText);
        // Passed on unchanged to every screen this activity opens.
        bean = (InfoVo) getIntent().getSerializableExtra("InfoVo");
        mListView_add = this.getView(R.id.mListView_add);
        mLayout = this.getView(R.id.mLayout);
        mRLayout = this.getView(R.id.mRLayout);
        mRelativeLayout1 = this.getView(R.id.mRelativeLayout1);
        mLinearLayout = this.getView(R.id.mLinearLayout);
        mRelativeLayout_et = this.getView(R.id.mRelativeLayout_et);
        text_count = this.getView(R.id.text_count);
        btn_car = this.getView(R.id.text_car);
        text_numbers = this.getView(R.id.text_numbers);
        text_sumber = this.getView(R.id.text_sumber);
        text_number = this.getView(R.id.text_number);
        mRelativeLayout_bottom = this.getView(R.id.mRelativeLayout_bottom);
        text_number_car = this.getView(R.id.text_number_car);
        mRelativeLayout = this.getView(R.id.mRelativeLayout);
        img_car = this.getView(R.id.img_car);
        mListView1 = this.getView(R.id.mListView1);
        mListView = this.getView(R.id.mListView);
        mListView2 = this.getView(R.id.mListView2);
        title_text_tv = this.getView(R.id.title_text_tv);
        title_left_btn = this.getView(R.id.title_left_btn);
        title_right_btn = this.getView(R.id.title_right_btn);
         title_right_search = getView(R.id.title_right_search);
         title_right_search_close = getView(R.id.title_right_search_close);
        title_left_btn.setOnClickListener(this);
        text_sumber.setOnClickListener(this);
        title_right_btn.setOnClickListener(this);
        title_right_search.setOnClickListener(this);
        title_right_search_close.setOnClickListener(this);
        mRelativeLayout_et.setOnClickListener(this);
        mLinearLayout.setOnClickListener(this);
        mRelativeLayout1.setOnClickListener(this);
        btn_car.setOnClickListener(this);
        String title = this.getIntent().getStringExtra("title");
        // Prefixing with "" makes a missing title extra show as the text "null" instead of
        // throwing.
        title_text_tv.setText("" + title);
        title_right_btn.setText("一键点菜");

        // titles maps a left-list position to the first right-list row of that category run, e.g.
        // three dishes in A then two in B give titles [0, 3], so tapping position 1 scrolls to row
        // 3.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (titles.size() > position) {
                    mListView1.setSelection(titles.get(position));// 点击左边列表时,右边列表滚动到那个位置
                    mLeftAdapter.setSelectItem(position);
                    mLeftAdapter.notifyDataSetInvalidated();
                } else {
                    ToastUtils.showAlerter(MealActivity.this, "抱歉该类型暂无菜品");
                }

            }
        });

        img_car.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String name = mClearEditText.getText().toString().trim();
                if(!Utility.isEmpty(name)){
                    doSearch(name);
                }else{
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    mRLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key repeats the same check; returning true consumes the
                // action so the keyboard does not handle it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = mClearEditText.getText().toString().trim();
                    if(!Utility.isEmpty(name)){
                        doSearch(name);
                    }else{
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        mRLayout.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The reply comes back with code 20021; the shop id is read from preferences and falls back to
     * an empty string.
     */
    public void doSearch(String name) {
        showProgress();
        Map<String, String> map = okHttpModel.getParams();
        map.put("shopId", PreferenceUtils.getPrefString(MealActivity.this, "shopId", ""));
        map.put("keywords", name);
        okHttpModel.post(Api.PackageList, map, 20021, this, this);
    }

    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> map = okHttpModel.getParams();
        map.put("shopId", PreferenceUtils.getPrefString(MealActivity.this, "shopId", ""));
        okHttpModel.post(Api.AndItem, map, 20001, this, this);

    }

    /**
     * Fetches the set-meal types; title_right_btn reads the stored result when it is tapped.
     */
    public void PackageTypeQuery() {
        showProgress();
        Map<String, String> map = okHttpModel.getParams();
        map.put("shopId", PreferenceUtils.getPrefString(MealActivity.this, "shopId", ""));
        okHttpModel.post(Api.PackageType, map, Api.PackageTypeId, this, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int code, CommonalityModel model) {
        hideProgress();
        if (code == 20001) {
            if (jsonObject != null && model != null && !Utility.isEmpty(model.getStatusCode()) && "1".equals(model.getStatusCode())) {
                // setPinyinToModel runs after setData because it writes onto the rows setData puts
                // in data; since dataSearch holds the same objects, filtering sees the pinyin too.
                typeVos = JsonParse.getAndItem(jsonObject);
                if (typeVos != null && typeVos.size() > 0) {
                    setData(typeVos);
                    setPinyinToModel();
                }
            }
        }else if(code == 20021){
            // A reply that arrives after the box was cleared is dropped, so the menu stays shown.
            if (jsonObject != null && model != null && !Utility.isEmpty(model.getStatusCode()) && "1".equals(model.getStatusCode())
                    && !Utility.isEmpty(mClearEditText.getText().toString().trim())) {
                List<TableVo> searchData = JsonParse.getTableVo(jsonObject);
                if (searchData != null && searchData.size() > 0) {
                    initSearch(searchData);
                }else{
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    mRLayout.setVisibility(View.GONE);
                }
            }
        } else if (code == Api.PackageTypeId) {
            if (jsonObject != null && model != null && !Utility.isEmpty(model.getStatusCode()) && "1".equals(model.getStatusCode())) {
                // On failure types stays as it was, so an empty list makes the one-tap button show
                // a toast.
                types = JsonParse.PackageType(jsonObject);
            }
        }
    }

    /**
     * With exactly one type, "1" opens ChineseMealActivity and "2" opens HotFoodActivity, and any
     * other value opens nothing; two or more types open LacarteMealActivity. Each screen is
     * started with request code 200, and its result is read when resultCode is 200.
     */
    private void UpdateData() {
        if (types.size() == 1) {
            String type = types.get(0).getPackageType();
            if ("1".equals("" + type)) {
                Intent intent = new Intent(this, ChineseMealActivity.class);
                intent.putExtra("InfoVo", bean);
                startActivityForResult(intent, 200);
            } else if ("2".equals("" + type)) {
                Intent intent = new Intent(this, HotFoodActivity.class);
                intent.putExtra("InfoVo", bean);
                startActivityForResult(intent, 200);
            }
        } else {
            Intent intent = new Intent(this, LacarteMealActivity.class);
            intent.putExtra("InfoVo", bean);
            startActivityForResult(intent, 200);
        }
    }
    /**
     * Shows the result pane over the menu and prefills result quantities, first from list1 and
     * then from the cart.
     */
    private void initSearch(List<TableVo> searchData) {

        mRelativeLayout.setVisibility(View.GONE);
        mRLayout.setVisibility(View.VISIBLE);

        // Matches by item id against every entry of list1, so when list1 holds an id twice the
        // later entry's quantity wins.
        for(int i=0;i< searchData.size();i++){
            for(int j=0;j<list1.size();j++){
                if(searchData.get(i).getItemId().equals(list1.get(j).getItemId())){
                    searchData.get(i).setQuantity(list1.get(j).getQuantity());
                }
            }
        }
        mSearchAdapter = new SearchAdapter(this, searchData, this);
        // Picks in the result list go into the cart map that the cart panel and the order are
        // built from; a dish already there is shown through its cart entry.
        if (mRightAdapter != null) {
            mSearchAdapter.map = mRightAdapter.map;
            // Swapping in the cart's own object makes a result row and its menu row the same
            // instance, replacing the list1 quantity copied above, so an edit in either list shows
            // in both.
            for (int i = 0; i < searchData.size(); i++) {
                if (mRightAdapter.map.containsKey(searchData.get(i).getItemId())) {
                    searchData.set(i, mRightAdapter.map.get(searchData.get(i).getItemId()));
                }
            }
        }
        mListView2.setAdapter(mSearchAdapter);

    }
    /**
     * The parameter shadows the tableVos field and is only checked for being non-empty; the rows
     * are read from the typeVos field.
     */
    private void setData(List<ShopTypeVo> tableVos) {
        data.clear();
        dataSearch.clear();

        // Appends each category's items in turn, so all dishes of one category sit next to each
        // other, which the titles scan below relies on.
        if (typeVos != null && typeVos.size() > 0) {
            for (int i = 0; i < typeVos.size(); i++) {
                data.addAll(typeVos.get(i).getItems());
                dataSearch.addAll(typeVos.get(i).getItems());
            }
        }

        // Marks each row whose category id differs from the row before; e.g. ids 5,5,7,7,7,9 give
        // titles [0, 2, 5]. The "" prefix lets null ids compare as equal text.
        titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                titles.add(i);
            } else if (!TextUtils.equals("" + data.get(i).getCategoryId(), "" + data.get(i - 1).getCategoryId())) {
                titles.add(i);
            }
        }
        // The adapters are only built when there is data, while the scroll listener below is
        // attached either way.
        if (typeVos != null && typeVos.size() > 0 && tableVos != null && tableVos.size() > 0) {
            mLeftAdapter = new LeftAdapter(this, typeVos);
            mRightAdapter = new RightAdapter(this, data, this, this);
            mListView.setAdapter(mLeftAdapter);
            mListView1.setAdapter(mRightAdapter);
        }

        // While the user scrolls the dish list, the left list follows by highlighting the category
        // whose first row is at the top.
        mListView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An idle state skips the update, so a highlight set by tapping the left list
                // stays in place.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // indexOf returns -1 for rows inside a category, so the highlight only moves when
                // a category's first row reaches the top; e.g. titles [0, 2, 5] with top row 2
                // give current 1.
                int current = titles.indexOf(firstVisibleItem);
                if (currentItem != current && current >= 0) {
                    currentItem = current;
                    mLeftAdapter.setSelectItem(currentItem);//高亮显示currentItem选中的对象
                    mLeftAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public void onFail() {
        hideProgress();
    }


    @Override
    public void onError(Exception e) {
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.text_sumber:
                // Sends a fresh snapshot of the cart to the order screen along with the shown
                // total; an empty cart shows a toast and returns before anything is launched.
                tableVos.clear();
                intent = new Intent(this, AlreadyActivity.class);
                intent.putExtra("title", title_text_tv.getText().toString());
                intent.putExtra("total", text_count.getText().toString());
                intent.putExtra("InfoVo", bean);
                List<TableVo> tabs = getData1();
                if (tabs != null && tabs.size() > 0) {
                    tableVos.addAll(tabs);
                }
                if (tableVos != null && tableVos.size() > 0) {
                    intent.putExtra("list", (Serializable) tableVos);
                } else {
                    ToastUtils.showAlerter(MealActivity.this, "请选择您所需的菜品");
                    return;
                }
                break;
            case R.id.mRelativeLayout1:
                UpdateView();
                break;
            case R.id.mLinearLayout:
                UpdateView();
                break;
            case R.id.title_right_btn:
                if (types != null && types.size() > 0) {
                    UpdateData();
                } else {
                    ToastUtils.showAlerter(MealActivity.this, "亲尚未套菜类型哦~");
                }
                break;
            case R.id.title_right_search:
                 intent = new Intent(this,SearchMealsActivity.class);
                startActivityForResult(intent,SEARCHINTENT);
                intent = null;
                break;
            case R.id.title_right_search_close:
                colseSearch();
                break;
            // Opened without waiting for a result, so nothing from this screen feeds back into the
            // cart.
            case R.id.mRelativeLayout_et:
                intent = new Intent(this, SearchActivity.class);
                break;
            // Empties the cart. Quantities are zeroed on the map's objects, which are the menu
            // rows themselves, before the map is cleared, so the dish list redraws with zero
            // counts.
            case R.id.text_car:
                if (mRightAdapter != null && mRightAdapter.map.size() > 0) {
                    text_number.setText("0");
                    for (TableVo vo : mRightAdapter.map.values()) {
                        vo.setQuantity(BigDecimal.ZERO);
                    }
                    mRightAdapter.map.clear();
                    mRightAdapter.notifyDataSetChanged();
                    text_count.setText("0");
                }
                // Also empties the cart panel and the set-meal picks, then closes the panel and
                // shows the bottom bar again.
                if (adapter != null) {
                    text_number.setText("0");
                    list.clear();
                    list1.clear();
                    adapter.cleal();
                    adapter.notifyDataSetChanged();
                    isOpen = false;
                    mLinearLayout.setVisibility(View.GONE);
                    text_count.setText("0");
                }
                text_number.setVisibility(View.INVISIBLE);
                text_sumber.setBackgroundResource(R.color.black65);
                mRelativeLayout_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.img_car:
                UpdateView();
                break;
        }
        if (intent != null) {
            goToNextActivity(intent, this, false);
        }
    }


    /**
     * Builds a new list from the cart's values in the map's order, so callers can clear or replace
     * it without touching the map, though the rows are shared. Before the menu reply the list is
     * empty.
     */
    public List<TableVo> getData1() {
        List<TableVo> datas = new ArrayList<>();
        if (mRightAdapter != null && mRightAdapter.map.size() > 0) {
            Set<Map.Entry<String, TableVo>> sets = mRightAdapter.map.entrySet();
            for (Map.Entry<String, TableVo> entry : sets) {
                datas.add(entry.getValue());
            }
        }
        return datas;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            list1 = CommonalityModel.getTableVos();
            list2.clear();
            if (list1 != null && list1.size() > 0 && mRightAdapter != null) {
                // Rebuilds the cart from scratch: every menu row is reset to zero and then gets
                // the summed quantities of all list1 entries with its id, so an id listed twice
                // adds both. If list1 is empty or the menu is not built, the cart is left alone.
                mRightAdapter.map.clear();
                for (int i = 0; i < this.data.size(); i++) {
                    this.data.get(i).setQuantity(BigDecimal.ZERO);
                    for (int j = 0; j < list1.size(); j++) {
                        if (this.data.get(i).getItemId().equals(list1.get(j).getItemId())) {
                            BigDecimal quantity = this.data.get(i).getQuantity();
                            BigDecimal quantity1 = list1.get(j).getQuantity();
                            if (Utility.isEmpty(quantity)) {
                                quantity = BigDecimal.ZERO;
                            }
                            if (Utility.isEmpty(quantity1)) {
                                quantity1 = BigDecimal.ZERO;
                            }
                            this.data.get(i).setQuantity(BigDecimalUtils.add(quantity, quantity1));
                            if (mRightAdapter != null) {
                                mRightAdapter.map.put(this.data.get(i).getItemId(), this.data.get(i));
                            }
                        }
                    }
                }

                mRightAdapter.setData(this.data);
                mRightAdapter.notifyDataSetChanged();
                text_sumber.setBackgroundResource(R.drawable.meal_select);
                List<TableVo> tabs = getData1();
                if (tabs != null && tabs.size() > 0) {
                    list2.addAll(tabs);
                }
                // This local total shadows the field. A row with no quantity counts as one here,
                // while initNumber counts it as zero.
                BigDecimal total = BigDecimal.ZERO;
                BigDecimal num = BigDecimal.ZERO;
                for (TableVo tableVo : list2) {
                    BigDecimal quantity = tableVo.getQuantity();
                    if (Utility.isEmpty(quantity)) {
                        quantity = BigDecimal.ONE;
                    }
                    num = BigDecimalUtils.add(num, quantity);
                    total = BigDecimalUtils.add(total, BigDecimalUtils.mul(quantity, tableVo.getOriginalPrice()));
                }
                text_count.setText("" + total);
                text_number.setText("" + num.toString());
                text_number.setVisibility(View.VISIBLE);
            }
        }else if(resultCode==SEARCHINTENT){
            String serchContent = data.getExtras().getString("serchContent");
            // Pinyin is lowercased before matching against the pinyin and initials stored by
            // setPinyinToModel.
            String serchContentPinyin = PinyinUtil.HanZi2PinYin(serchContent).toLowerCase();
            updateSearchList(serchContentPinyin);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list in CommonalityModel keeps old set-meal picks from being read
        // the next time this screen receives a result.
        super.onDestroy();
        list.clear();
        list1.clear();
        CommonalityModel.setTableVos(null);
    }

    /**
     * Replaces tableVos with a new snapshot of the cart and hands it to the panel. An empty cart
     * forces the panel shut and shows a toast instead.
     */
    public void UpdateView() {
        tableVos.clear();
        tableVos = getData1();
        if (tableVos != null && tableVos.size() > 0) {
            loadData();
        } else {
            isOpen = false;
            mLinearLayout.setVisibility(View.GONE);
            mRelativeLayout_bottom.setVisibility(View.VISIBLE);
            ToastUtils.showAlerter(MealActivity.this, "请选择您所需的菜品");
        }
    }

    /**
     * Removes every entry with this id. Stepping i back after each removal re-checks the element
     * that slid into place, e.g. [A, A, B] minus A ends as [B].
     */
    public void removeList(String id) {
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                if (id.equals(list1.get(i).getItemId())) {
                    list1.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * The panel adapter is made once and later given each new snapshot. Every call flips the panel
     * between open and closed, swapping it with the bottom bar.
     */
    public void loadData() {
        if (adapter == null) {
            adapter = new TabMeanAdapter(this, tableVos, this);
            mListView_add.setAdapter(adapter);
        } else {
            adapter.setData(tableVos);
            adapter.notifyDataSetChanged();
        }
        text_number_car.setText("" + text_number.getText().toString());
        if (!isOpen) {
            isOpen = true;
            mLinearLayout.setVisibility(View.VISIBLE);
            mRelativeLayout_bottom.setVisibility(View.GONE);
        } else {
            isOpen = false;
            mRelativeLayout_bottom.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeAnimation() {
        text_numbers.setText("+1");
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -140);
        animationSet.addAnimation(translateAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f);
        animationSet.addAnimation(scaleAnimation);
        text_numbers.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                text_numbers.clearAnimation();
                text_numbers.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MealActivity");
        String orderNo = PreferenceUtils.getPrefString(this, "orderNo", "");
        if (!Utility.isEmpty(orderNo)) {
            PreferenceUtils.setPrefString(this, "orderNo", "");
            if (mRightAdapter != null && mRightAdapter.map.size() > 0) {
                text_number.setText("0");
                for (TableVo vo : mRightAdapter.map.values()) {
                    vo.setQuantity(BigDecimal.ZERO);
                }
                mRightAdapter.map.clear();
                mRightAdapter.notifyDataSetChanged();
                text_count.setText("0");
            }
            if (adapter != null) {
                text_number.setText("0");
                list.clear();
                list1.clear();
                adapter.cleal();
                adapter.notifyDataSetChanged();
                isOpen = false;
                mLinearLayout.setVisibility(View.GONE);
            } else {
                list.clear();
                list1.clear();
                text_number.setText("0");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MealActivity");
    }

    @Override
    public void onSucceedNumber(BigDecimal number, int position, int type) {
        if (type == 1) {
            data.get(position).setQuantity(number);
            if (number.intValue() == 0) {
                mRightAdapter.map.remove(data.get(position).getItemId());
            } else {
                // The cart stores the menu row object itself, so its quantity and the dish list
                // always agree.
                mRightAdapter.map.put(data.get(position).getItemId(), data.get(position));
            }
            mRightAdapter.notifyDataSetChanged();
            initNumber();
        } else if (type == 2) {
            if (adapter != null) {
                // Setting a panel row to zero resets the matching menu rows, takes the dish out of
                // the cart and removes the row from the panel; initToatal then closes the panel if
                // it is empty.
                if (number.intValue() == 0 && tableVos.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (tableVos.get(position).getItemId().equals(data.get(i).getItemId())) {
                            data.get(i).setQuantity(BigDecimal.ZERO);
                        }
                    }
                    mRightAdapter.map.remove(tableVos.get(position).getItemId());
                    mRightAdapter.notifyDataSetChanged();
                    tableVos.remove(position);
                } else {
                    // A new quantity is only copied to the menu rows when the dish is still in the
                    // cart, but the panel row gets it either way.
                    TableVo tab = mRightAdapter.map.get(tableVos.get(position).getItemId());
                    if (tab != null) {
                        for (int i = 0; i < this.data.size(); i++) {
                            if (tableVos.get(position).getItemId().equals(data.get(i).getItemId())) {
                                this.data.get(i).setQuantity(number);
                            }
                        }
                        tab.setQuantity(number);
                        mRightAdapter.map.put(tableVos.get(position).getItemId(), tab);
                        mRightAdapter.notifyDataSetChanged();
                    }
                    tableVos.get(position).setQuantity(number);
                }
                adapter.notifyDataSetChanged();
                initToatal();
            } else {
                initNumber();
            }
        }
    }

    /**
     * Sums count and price over the cart map, counting a missing quantity as zero. toPlainString
     * avoids exponent notation, e.g. 1E+1 is shown as 10.
     */
    public void initNumber() {
        List<TableVo> tabs = getData1();
        total = BigDecimal.ZERO;
        Number = BigDecimal.ZERO;
        for (int i = 0; i < tabs.size(); i++) {
            BigDecimal quantity1 = tabs.get(i).getQuantity();
            if (Utility.isEmpty(quantity1)) {
                quantity1 = BigDecimal.ZERO;
            }
            Number = BigDecimalUtils.add(Number, quantity1);
            total = BigDecimalUtils.add(total, BigDecimalUtils.mul(quantity1, tabs.get(i).getOriginalPrice()));
        }
        text_count.setText(total.toPlainString());
        text_number_car.setText(Number.toPlainString());
        text_number.setText(Number.toPlainString());
    }

    /**
     * Same sums as initNumber, but over the panel rows, so a row already dropped from the panel is
     * not counted. Once the last row is gone the panel hides and the bottom bar returns.
     */
    public void initToatal() {
        total = BigDecimal.ZERO;
        Number = BigDecimal.ZERO;
        for (int i = 0; i < tableVos.size(); i++) {
            BigDecimal quantity1 = tableVos.get(i).getQuantity();
            if (Utility.isEmpty(quantity1)) {
                quantity1 = BigDecimal.ZERO;
            }
            Number = BigDecimalUtils.add(Number, quantity1);
            total = BigDecimalUtils.add(total, BigDecimalUtils.mul(quantity1, tableVos.get(i).getOriginalPrice()));
        }
        text_count.setText(total.toPlainString());
        text_number_car.setText(Number.toPlainString());
        text_number.setText(Number.toPlainString());
        if (tableVos.size() == 0) {
            mLinearLayout.setVisibility(View.GONE);
            mRelativeLayout_bottom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Stores each dish title's full pinyin and its initials on the row so updateSearchList can
     * match typed text against either one.
     */
    private void setPinyinToModel() {
        for (int i = 0; i < data.size(); i++) {
            String pinyin = PinyinUtil.HanZi2PinYin(data.get(i).getTitle());
            String jianpin = PinyinUtil.getJianPin(data.get(i).getTitle());
            data.get(i).setPinyin(pinyin);
            data.get(i).setJianpin(jianpin);
        }
    }

    /**
     * Hides the search and one-tap buttons in favour of a close button, then refills data from
     * dataSearch and filters it in place.
     */
    private void updateSearchList(String searchContent) {
        LogUtils.e("searchContent=="+searchContent);
        title_right_search.setVisibility(View.GONE);
        title_right_search_close.setVisibility(View.VISIBLE);
        title_right_btn.setVisibility(View.GONE);
        data.clear();
        data.addAll(dataSearch);
        shopListVoListSearch.clear();
        // The LinkedHashMap keeps one left-list entry per matching category, in the order of each
        // category's first match.
        Map<String, ShopTypeVo> childVOMap = new LinkedHashMap<>();
        for (int i = 0; i < data.size(); i++) {
            if(data.get(i).getPinyin().contains(searchContent) || data.get(i).getJianpin().contains(searchContent)){
                TableVo shopChildVO= data.get(i);
                childVOMap.put(shopChildVO.getCategoryId(), new ShopTypeVo(shopChildVO.getCategoryId(), shopChildVO.getCategoryTitle()));
            }
        }
        // Walking backwards means a removal never shifts the index of a row that has not been
        // checked yet.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!data.get(i).getPinyin().contains(searchContent) && !data.get(i).getJianpin().contains(searchContent)) {
                data.remove(i);
            }
        }
        Set<Map.Entry<String, ShopTypeVo>> sets = childVOMap.entrySet();
        for (Map.Entry<String, ShopTypeVo> entry : sets) {
            ShopTypeVo bean = entry.getValue();
            shopListVoListSearch.add(bean);
        }

        // Category starts are rebuilt for the filtered rows so left-list taps and scroll
        // highlighting line up with them.
        titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                titles.add(i);
            } else if (!TextUtils.equals(data.get(i).getCategoryId(), data.get(i - 1).getCategoryId())) {
                titles.add(i);
            }
        }
        mLeftAdapter = new LeftAdapter(this, shopListVoListSearch);
        mListView.setAdapter(mLeftAdapter);
        // mRightAdapter was given this data list, so a notify is enough to show the filtered rows.
        if (mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
    }

    private void colseSearch()
    {
        title_right_search.setVisibility(View.VISIBLE);
        title_right_search_close.setVisibility(View.GONE);
        title_right_btn.setVisibility(View.VISIBLE);
        data.clear();
        data.addAll(dataSearch);
        titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                titles.add(i);
            } else if (!TextUtils.equals(data.get(i).getCategoryId(), data.get(i - 1).getCategoryId())) {
                titles.add(i);
            }
        }
        if (mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
        mLeftAdapter = new LeftAdapter(this, typeVos);
        mListView.setAdapter(mLeftAdapter);

    }
}
