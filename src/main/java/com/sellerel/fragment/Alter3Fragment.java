/*
 * Shows one page of restaurant tables in a pull-to-refresh grid and acts on the table the user
 * taps. A refresh posts a list query, and onSucceed, routed by the request code given to
 * okHttpModel.post, either rebuilds the grid or shows an empty placeholder. What a tap does
 * depends on the "type" and "qrCodeId" extras of the host activity's intent: open a bind dialog,
 * post a QR-code bind, or return the chosen InfoVo to the caller. A bind that fails offers a
 * rebind dialog whose request finds the same table through the stored index.
 */
package com.sellerel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellerel.adapter.AlterAdapter;
import com.sellerel.base.BaseFragment;
import com.sellerel.eshop.R;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.util.Api;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 桌台变更第三个分页
 */

public class Alter3Fragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, NetWorkListener {
    /**
     * Inflated once and reused; because it is non-null afterwards, onCreateView skips setup on
     * later calls and returns the same view.
     */
    private View rootView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private GridView mGridView;
    /**
     * Starts empty and is replaced, not refilled, by each successful list reply; positions in
     * index and onItemClick refer to whichever list is current.
     */
    private List<InfoVo> data = new ArrayList<>();
    private AlterAdapter adapter;
    private LinearLayout mLinearLayout;
    private String alreadyTableId;//已开台台桌编号
    /**
     * Becomes true only after initView has found the views, so lazyLoad never refreshes with null
     * views.
     */
    private boolean isPrepared;
    /**
     * Written on each tap and read by doUnTabQuery when the rebind is confirmed.
     */
    private int index = 0;//index 当前选择的是第几个桌台
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_tab, container, false);
            // 在onCreateView中lazyLoad
            initView();
            // Set before lazyLoad so a fragment already visible at creation loads at once; if it
            // is not visible, lazyLoad returns without loading.
            isPrepared = true;
            lazyLoad();
        }
        return rootView;
    }
    @Override
    protected void lazyLoad() {
        // isPrepared guards against views not yet found, and the inherited isVisible keeps a page
        // the user cannot see from loading.
        if (!isPrepared || !isVisible) {
            return;
        }
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics times this page by the name given.
        MobclickAgent.onPageStart("Alter3Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Alter3Fragment");
    }

    private void initView() {
        mLinearLayout = getView(rootView, R.id.mLinearLayout);
        // Read only here, so a later change to this preference is not seen until a new instance
        // builds its view.
        alreadyTableId = PreferenceUtils.getPrefString(getContext(), "alreadyTableId", "");
        swipeToLoadLayout = getView(rootView, R.id.swipeToLoadLayout);
        mGridView = getView(rootView, R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
    }
    /**
     * 桌台列表表单，点击触发事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both extras are read on every tap from the host activity, so they reflect how that
        // activity was started.
        String type = getActivity().getIntent().getStringExtra("type");
        String qrCodeId = getActivity().getIntent().getStringExtra("qrCodeId");
        // position indexes data, which is the list the adapter was built from in initTab.
        String tabId = data.get(position).getId();
        index = position;
        if (Utility.isEmpty(type)) {//type为空时，是点击开台进来的
            // Example: tapping position 2 with no type passes data[2]'s id and table name together
            // with alreadyTableId to the dialog.
            DialogUtils.BindTabDialog(getContext(), tabId, alreadyTableId, data.get(position).getTableName());
        } else {//是否有二维码需要绑定
            if (!Utility.isEmpty(qrCodeId)) {
                doTabQuery(type, qrCodeId, tabId);//绑定二维码
            } else {
                Intent intent = new Intent();
                intent.putExtra("InfoVo", data.get(position));
                // The caller must read result code 200 and the "InfoVo" extra to get the tapped
                // table.
                getActivity().setResult(200, intent);//将所选桌台返回给之前的页面
                getActivity().finish();
            }
        }
    }
    /**
     * 桌台列表表单刷新事件
     */
    @Override
    public void onRefresh() {
        // Grid shown and placeholder hidden before the request, so an earlier empty state is
        // cleared even if this reply fails.
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        doQuery();
    }
    /**
     * 获取餐厅下属桌台列表
     */
    public void doQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // Missing preferences are sent as empty strings.
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", "3");
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(), "id", ""));
        // 20006 is the code onSucceed checks to treat the reply as the table list.
        okHttpModel.post(Api.Nouset, params, 20006, this, getContext());
    }
    /**
     * 换绑二维码
     */
    public void doUnTabQuery() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        // Uses the position from the last tap; the + "" turns a null id into the text "null"
        // instead of throwing.
        params.put("id", data.get(index).getId() + "");
        params.put("qrCodeId", getActivity().getIntent().getStringExtra("qrCodeId") + "");
        okHttpModel.post(Api.UnTableQRCode, params, Api.UnTableQRCodeId, this, getContext());
    }
    /**
     * 网络请求成功
     */
    @Override
    public void onSucceed(JSONObject response, int whar, CommonalityModel model) {
        // Stopped first so the spinner ends even when the reply is ignored below.
        swipeToLoadLayout.setRefreshing(false);
        // Replies without a status code are otherwise ignored, so nothing else changes on screen.
        if (response == null || model == null || Utility.isEmpty(model.getStatusCode())) {
            return;
        }
        if (whar == 20006) {
            if ("1".equals(model.getStatusCode())) {
                // The list is replaced before the size check; an empty or null result hides the
                // grid, whose old adapter no longer matches data, and shows the empty placeholder.
                data = JsonParse.getTable1(response);// 获取台桌数据列表
                if (data != null && data.size() > 0) {
                    initTab();//load桌台表单
                } else {
                    swipeToLoadLayout.setVisibility(View.GONE);
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (whar == Api.BindQRCodeId) {//配置二维码
            if ("1".equals(model.getStatusCode())) {
                // Success shows a toast, broadcasts a refresh and finishes the host; the cast
                // requires the fragment to be attached to an Activity.
                ToastUtils.showToast(((Activity) getContext()), "配置成功");
                initCast();//通知刷新界面
                ((Activity) getContext()).finish();
            } else {
                // Any status other than "1" is treated as the code already being bound, and the
                // user is asked whether to rebind it.
                BindTabDialog();//绑定二维码 弹框
            }
        } else if (whar == Api.UnTableQRCodeId) {
            if ("1".equals(model.getStatusCode())) {
                ToastUtils.showToast(((Activity) getContext()), "配置成功");
                initCast();//通知刷新界面
                ((Activity) getContext()).finish();
            } else {
                // On rebind failure the server's error text is shown and the activity still
                // finishes, so the user leaves the page either way.
                ToastUtils.showToast(((Activity) getContext()), model.getErrorDesc() + "");
                ((Activity) getContext()).finish();
            }
        }
    }
    @Override
    public void onFail() {
        // Only the spinner stops; the grid keeps its previous content.
        swipeToLoadLayout.setRefreshing(false);
    }
    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setRefreshing(false);
    }

    public void initCast() {
        Intent intent = new Intent();
        // Receivers must listen for this exact action; they receive type "-1".
        intent.setAction("com.tab.Refresh.view");
        intent.putExtra("type", "-1");
        getContext().sendBroadcast(intent);
    }

    public void doTabQuery(String type, String qrCodeId, String tabId) {
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        // Each + "" turns a null argument into the text "null".
        params.put("type", type + "");
        params.put("id", tabId + "");
        params.put("qrCodeId", qrCodeId + "");
        okHttpModel.post(Api.BindQRCode, params, Api.BindQRCodeId, this, getContext());
    }

    public void BindTabDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tab, null);
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        // Android requires window features to be requested before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(view);
        Button text_confirm = view.findViewById(R.id.btn_confirm);
        Button text_cancel = view.findViewById(R.id.btn_cancel);
        TextView text_title = view.findViewById(R.id.text_title);
        text_title.setText("二维码已被绑定，是否修改");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel closes both the dialog and the host activity without changing the
                // binding.
                getActivity().finish();
            }
        });
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirm sends the rebind for the table at index.
                doUnTabQuery();
            }
        });
    }

    //加载桌台表单
    private void initTab() {
        // A new adapter is built on each non-empty load, so it always wraps the list just assigned
        // to data.
        adapter = new AlterAdapter(data, getContext());
        mGridView.setAdapter(adapter);
        // The listener is attached only here, so taps are handled only after the first non-empty
        // load.
        mGridView.setOnItemClickListener(this);
    }
}
