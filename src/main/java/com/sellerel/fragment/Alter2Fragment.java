/*
 * Lists the shop's type-2 tables in a pull-to-refresh grid and acts on a tap according to the host
 * activity's intent extras. A tap opens the shared bind dialog, binds a scanned QR code to the
 * table, or returns the chosen table as the activity result. The fragment itself is the grid's
 * item click listener and the network listener, and onSucceed routes replies by request id: 20006
 * for the list, Api.BindQRCodeId and Api.UnTableQRCodeId for binding and rebinding. The last
 * tapped position is kept in index so that the rebind request sent from BindTabDialog refers to
 * the same row. No progress dialog is used, so callbacks only end the pull indicator.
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
import com.sellerel.util.LogUtils;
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
 * Implements the item click listener so initTab can register this fragment on the grid.
 */
public class Alter2Fragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener, NetWorkListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private GridView mGridView;
    /**
     * Replaced wholesale by each successful list query, and read by position in onItemClick and
     * doUnTabQuery.
     */
    private List<InfoVo> data = new ArrayList<>();
    /**
     * Set after initView so lazyLoad never refreshes before the swipe layout and placeholder are
     * found.
     */
    private boolean isPrepared;
    private AlterAdapter adapter;
    private int index = 0;
    private LinearLayout mLinearLayout;
    private String alreadyTableId;
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the built view and loaded grid when the
        // fragment's view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_tab, container, false);
            initView();
            isPrepared = true;
            lazyLoad();
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment, and the list is queried only when the view is ready
        // and that flag is set.
        if (isPrepared && isVisible) {
            onRefresh();
        }
    }

    private void initView() {
        mLinearLayout = getView(rootView, R.id.mLinearLayout);
        // Read once here, so a later change to the preference is not seen by this view.
        alreadyTableId = PreferenceUtils.getPrefString(getContext(), "alreadyTableId", "");
        swipeToLoadLayout = getView(rootView, R.id.swipeToLoadLayout);
        mGridView = getView(rootView, R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Alter2Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Alter2Fragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type = getActivity().getIntent().getStringExtra("type");
        String qrCodeId = getActivity().getIntent().getStringExtra("qrCodeId");
        String tabId = data.get(position).getId();
        // Stored before branching so a later confirmed rebind sends this row's id.
        index = position;
        LogUtils.e("type=" + type);
        LogUtils.e("qrCodeId=" + qrCodeId);
        LogUtils.e("tabId=" + tabId);

        if (Utility.isEmpty(type)) {
            DialogUtils.BindTabDialog(getContext(), tabId, alreadyTableId, data.get(position).getTableName());
        } else {
            if (!Utility.isEmpty(qrCodeId)) {
                doTabQuery(type, qrCodeId, tabId);
            } else {
                Intent intent = new Intent();
                intent.putExtra("InfoVo", data.get(position));
                getActivity().setResult(200, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        doQuery();
    }

    /**
     * 获取类型为 2 的桌台
     */
    public void doQuery() {
        // The query uses the shop id and employee id from preferences, and its reply is matched in
        // onSucceed by id 20006.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", "2");
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(), "id", ""));
        okHttpModel.post(Api.Nouset, params, 20006, this, getContext());
    }

    /**
     * 扫码绑定桌台
     */
    public void doTabQuery(String type, String qrCodeId, String tabId) {
        // Sends the shop id, the caller's type, the table id and the QR code id, and the reply
        // arrives under Api.BindQRCodeId.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", type + "");
        params.put("id", tabId + "");
        params.put("qrCodeId", qrCodeId + "");
        okHttpModel.post(Api.BindQRCode, params, Api.BindQRCodeId, this, getContext());
    }


    /**
     * Called only from the confirm button of BindTabDialog. It relies on index and data still
     * matching the tapped row, and it reads the QR code id from the host intent.
     */
    public void doUnTabQuery() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("id", data.get(index).getId() + "");
        params.put("qrCodeId", getActivity().getIntent().getStringExtra("qrCodeId") + "");
        okHttpModel.post(Api.UnTableQRCode, params, Api.UnTableQRCodeId, this, getContext());
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Every reply ends the pull indicator. Replies with no object, no model or an empty status
        // code go no further.
        swipeToLoadLayout.setRefreshing(false);
        if (object != null && commonality != null) {
            if (!Utility.isEmpty(commonality.getStatusCode())) {
                if (id == 20006) {
                    if ("1".equals(commonality.getStatusCode())) {
                        // This replaces the list the adapter uses. An empty or null result hides
                        // the previous grid and shows the empty placeholder.
                        data = JsonParse.getTable1(object);
                        if (data != null && data.size() > 0) {
                            initTab();
                        } else {
                            swipeToLoadLayout.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (id == Api.BindQRCodeId) {
                    // A successful bind broadcasts a refresh and closes the host. Any other status
                    // opens the rebind prompt.
                    if ("1".equals(commonality.getStatusCode())) {
                        ToastUtils.showToast((Activity) getContext(), "配置成功");
                        initCast();
                        ((Activity) getContext()).finish();
                    } else {
                        BindTabDialog();
                    }
                } else if (id == Api.UnTableQRCodeId) {
                    // A rebind closes the host whether it succeeds or not, and a failure shows the
                    // server's error text first.
                    if ("1".equals(commonality.getStatusCode())) {
                        ToastUtils.showToast((Activity) getContext(), "配置成功");
                        initCast();
                        ((Activity) getContext()).finish();
                    } else {
                        ToastUtils.showToast((Activity) getContext(), commonality.getErrorDesc() + "");
                        ((Activity) getContext()).finish();
                    }
                }

            }
        }
    }

    @Override
    public void onFail() {
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * Errors only end a pull-to-refresh. Nothing else is shown because no progress dialog was
     * started.
     */
    @Override
    public void onError(Exception e) {
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * Broadcasts the refresh action with type "-1" before the host finishes, so registered
     * receivers can reload.
     */
    public void initCast() {
        Intent intent = new Intent();
        intent.setAction("com.tab.Refresh.view");
        intent.putExtra("type", "-1");
        getContext().sendBroadcast(intent);
    }

    /**
     * Prompts to rebind an already bound QR code. Cancel closes the host activity, and confirm
     * sends doUnTabQuery for the row at index.
     */
    public void BindTabDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tab, null);
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(view);
        Button text_confirm = view.findViewById(R.id.btn_confirm);
        Button text_cancel = view.findViewById(com.jph.takephoto.R.id.btn_cancel);
        TextView text_title = view.findViewById(R.id.text_title);
        text_title.setText("二维码已被绑定，是否修改");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doUnTabQuery();
            }
        });
    }

    private void initTab() {
        // A fresh adapter is bound on each successful load so the grid reflects the list that just
        // replaced data.
        adapter = new AlterAdapter(data, getContext());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

}
