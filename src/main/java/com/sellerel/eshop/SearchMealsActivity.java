/*
 * Runs a dish search screen that keeps the last search terms in the private preferences file
 * "qms_serch_history" as JSON. On creation the stored list is parsed into data_history and the
 * counter index is restored. Each new search raises index, gives the term that level, sorts levels
 * high to low so it comes first, and keeps at most ten terms. The term, typed or tapped from
 * history, goes back to the caller through setResult and finish. Both back paths save the list
 * before closing, and the clear action empties the list and the preferences file.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.adapter.HistoryAdapter;
import com.sellerel.base.BaseActivity;
import com.sellerel.model.HistoryVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述: 搜索菜品
 */
public class SearchMealsActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_left_btn, title_text_tv;
    private TextView tv_search, tv_clearHistory;
    private ClearEditText et_search;
    /**
     * Search history, kept ordered by level from highest to lowest so the newest term is first;
     * the adapter shows this same list, so changes are made in place and followed by
     * notifyDataSetChanged.
     */
    private List<HistoryVo> data_history = new ArrayList<HistoryVo>();
    private HistoryAdapter historyAdapter;
    private ListView lv_search_result;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_meals);
        ActivityTaskManager.putActivity("SearchMealsActivity", this);
        // initViews must run first because setHistoryListView sets its adapter on
        // lv_search_result, which initViews looks up.
        initViews();
        setHistoryListView();
    }

    @Override
    public void initView() {

    }


    @Override
    public void doQuery() {

    }


    /**
     * Reads JSON of the form {"historyList":[{"level":..,"name":..}]} plus an "index" string. With
     * no stored JSON the counter starts at 0; any parse exception is caught and ignored.
     */
    private void setHistoryListView() {
        SharedPreferences sp = getSharedPreferences("qms_serch_history", MODE_PRIVATE);
        String historyJsonStr = sp.getString("historyJsonStr", null);
        if (!Utility.isEmpty(historyJsonStr)) {
            try {
                // The counter resumes from the highest saved level, so the next search outranks
                // every restored entry.
                index = Integer.parseInt(sp.getString("index", null));
                JSONObject obj = new JSONObject(historyJsonStr);
                JSONArray array = obj.optJSONArray("historyList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    HistoryVo historyVo = new HistoryVo();
                    historyVo.setLevel(Integer.parseInt(jsonObject.optString("level")));
                    historyVo.setHistoryName(jsonObject.optString("name"));
                    data_history.add(historyVo);
                }
                historyAdapter = new HistoryAdapter(this, data_history);
                lv_search_result.setAdapter(historyAdapter);
            } catch (Exception e) {

            }
        } else {
            index = 0;
        }
    }

    /**
     * 友盟
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SearchMealsActivity");//统计页面
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchMealsActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        title_text_tv = findViewById(R.id.title_text_tv);
        title_left_btn = findViewById(R.id.title_left_btn);
        tv_search = findViewById(R.id.tv_search);
        tv_clearHistory = findViewById(R.id.tv_clearHistory);
        et_search = findViewById(R.id.et_search);
        lv_search_result = findViewById(R.id.swipe_target);
        title_text_tv.setText("搜索菜品");

        title_left_btn.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_clearHistory.setOnClickListener(this);
        // Picking a history row returns that term as it is, without changing its level or saving
        // the list.
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMealsActivity.this, MealActivity.class);
                intent.putExtra("serchContent", data_history.get(position).getHistoryName());
                // The term is sent back under the extra key "serchContent" with result code
                // MealActivity.SEARCHINTENT.
                setResult(MealActivity.SEARCHINTENT, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                // Saves history before closing, as the back key does.
                setACache();
                closeCurrentActivity();
                break;
            case R.id.tv_search:
                if (!Utility.isEmpty(et_search.getText().toString())) {
                    // Example: saved levels 5, 4 and 3 restore index 5, so the new term gets level
                    // 6 and sorts to the top.
                    index = index + 1;
                    updateHistoryData(et_search.getText().toString(), index);
                    setACache();
                    Intent intent = new Intent(this, MealActivity.class);
                    intent.putExtra("serchContent", et_search.getText().toString());
                    setResult(MealActivity.SEARCHINTENT, intent);
                    finish();
                } else {
                    ToastUtils.showToast(this, "请输入菜品名称");
                }
                break;
            case R.id.tv_clearHistory:
                // The adapter exists only once history was loaded or a search was added here;
                // editor.clear removes both historyJsonStr and index from the file.
                if (historyAdapter != null) {
                    data_history.clear();
                    historyAdapter.notifyDataSetChanged();
                    SharedPreferences sp = getSharedPreferences("qms_serch_history", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                }
                break;
        }
    }

    /**
     * Level to give the next search; it tracks the highest level in use.
     */
    int index = 0;

    /**
     * Drops entries with the same name so a repeated term appears once, adds it with the new
     * level, sorts, then trims the list to ten.
     */
    private void updateHistoryData(String str, int level) {
        if (!Utility.isEmpty(str)) {
            HistoryVo historyVo = new HistoryVo();
            historyVo.setHistoryName(str);
            historyVo.setLevel(level);
            for (int i = 0; i < data_history.size(); i++) {
                if (str.equals(data_history.get(i).getHistoryName())) {
                    data_history.remove(i);
                }
            }
            data_history.add(historyVo);
            Collections.sort(data_history, new SortComparator());
            if (data_history.size() == 11) {
                // After the descending sort, position 10 holds the lowest level, so dropping it
                // keeps the ten newest. Example: ten saved terms plus a new one gives eleven, and
                // the oldest goes.
                data_history.remove(10);
            }
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter(this, data_history);
                lv_search_result.setAdapter(historyAdapter);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showToast(this, "请输入菜品名称");
        }

    }

    /**
     * Writes nothing when the list is empty, leaving earlier stored data in place. The saved index
     * is the first entry's level, which the sort makes the highest.
     */
    private void setACache() {
        if (data_history.size() > 0) {
            SharedPreferences sp = getSharedPreferences("qms_serch_history", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("historyJsonStr", historyValues());
            editor.putString("index", data_history.get(0).getLevel() + "");
            editor.commit();
        }
    }

    /**
     * Gives an empty string when the list is empty or a JSON error is thrown.
     */
    private String historyValues() {
        String jsonStr = "";
        try {
            if (data_history.size() > 0) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                int length = data_history.size();
                for (int i = 0; i < length; i++) {
                    JSONObject stoneObject = new JSONObject();
                    HistoryVo stone = data_history.get(i);
                    int level = stone.getLevel();
                    String name = stone.getHistoryName();
                    stoneObject.put("level", level);
                    stoneObject.put("name", name);
                    array.put(stoneObject);
                }
                object.put("historyList", array);
                jsonStr = object.toString();
            }
        } catch (Exception e) {

        }

        return jsonStr;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {//监听back key
        boolean flag;
        // The back key saves and finishes here and returns false instead of passing the event to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setACache();
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    public class SortComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            HistoryVo a = (HistoryVo) arg0;
            HistoryVo b = (HistoryVo) arg1;
            // b minus a puts higher levels first; for example, level 6 sorts before level 5.
            return (b.getLevel() - a.getLevel());
        }
    }
}
