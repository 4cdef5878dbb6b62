/*
 * Lists the shop's type-1 tables in a pull-to-refresh grid. A tap does one of three things: it
 * opens the shared binding dialog, binds a scanned QR code to the table, or hands the chosen table
 * back to the calling activity. Every request goes through okHttpModel with this fragment as
 * listener, and onSucceed tells the replies apart by request id: 20006 for the table list,
 * Api.BindQRCodeId for binding and Api.UnTableQRCodeId for rebinding. The tapped position is kept
 * in index so that a rebind confirmed later in BindTabDialog targets the same table. A progress
 * dialog is shown before each request and hidden in every callback.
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
import com.sellerel.Views.CustomProgressDialog;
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

public class Alter1Fragment extends BaseFragment implements OnRefreshListener, NetWorkListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private GridView mGridView;
    /**
     * Each successful list query replaces this whole list, and the adapter and tap handler read
     * rows from it by position.
     */
    private List<InfoVo> data = new ArrayList<>();
    /**
     * Becomes true only after initView has run, so lazyLoad cannot reach onRefresh before the
     * views it touches exist.
     */
    private boolean isPrepared;
    private AlterAdapter adapter;
    /**
     * Holds the last tapped grid position so doUnTabQuery can find that table again after the
     * rebind dialog.
     */
    private int index = 0;
    private LinearLayout mLinearLayout;
    private CustomProgressDialog dialog;
    /**
     * Read once when the view is built and passed to the shared bind dialog, so a later change to
     * the preference is not seen by this view.
     */
    private String alreadyTableId;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so returning to the fragment keeps the
        // loaded grid and runs the first lazyLoad only at first creation.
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
        // isVisible comes from BaseFragment, and both flags must be true before the table list is
        // fetched.
        if (isPrepared && isVisible) {
            onRefresh();
        }
    }

    private void initView() {
        mLinearLayout = getView(rootView, R.id.mLinearLayout);
        dialog = new CustomProgressDialog(getContext());
        alreadyTableId = PreferenceUtils.getPrefString(getContext(), "alreadyTableId", "");
        swipeToLoadLayout = getView(rootView, R.id.swipeToLoadLayout);
        mGridView = getView(rootView, R.id.swipe_target);
        swipeToLoadLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Alter1Fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Alter1Fragment");
    }

    @Override
    public void onRefresh() {
        // The grid is shown and the empty placeholder hidden before the query runs. An empty
        // result switches them back.
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        doQuery();
    }

    /**
     * 配置
     */
    public void doTabQuery(String type, String qrCodeId, String tabId) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", type + "");
        params.put("id", tabId + "");
        params.put("qrCodeId", qrCodeId + "");
        okHttpModel.post(Api.BindQRCode, params, Api.BindQRCodeId, this, getContext());
    }


    /**
     * Runs only from the confirm button of BindTabDialog. It takes the table from data at index,
     * so the list must not have been replaced since the tap, and it takes the QR code id from the
     * host activity's intent.
     */
    public void doUnTabQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("id", data.get(index).getId() + "");
        params.put("qrCodeId", getActivity().getIntent().getStringExtra("qrCodeId") + "");
        okHttpModel.post(Api.UnTableQRCode, params, Api.UnTableQRCodeId, this, getContext());
    }

    /**
     * 获取餐桌
     */
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(getContext(), "shopId", ""));
        params.put("type", "1");
        params.put("shopEmployeeId", PreferenceUtils.getPrefString(getContext(), "id", ""));
        okHttpModel.post(Api.Nouset, params, 20006, this, getContext());
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // Every reply first clears the progress dialog and the pull indicator. A reply with no
        // object, no model or an empty status code changes nothing else.
        hideProgress();
        swipeToLoadLayout.setRefreshing(false);
        if (object != null && commonality != null) {
            if (!Utility.isEmpty(commonality.getStatusCode())) {
                // On status "1" the bind succeeded, so listeners are told to refresh and the host
                // closes. Any other status opens the dialog that offers to rebind.
                if (id == Api.BindQRCodeId) {
                    if ("1".equals(commonality.getStatusCode())) {
                        ToastUtils.showToast((Activity) getContext(), "配置成功");
                        initCast();
                        ((Activity) getContext()).finish();
                    } else {
                       BindTabDialog();
                    }
                } else if (id == 20006) {
                    if ("1".equals(commonality.getStatusCode())) {
                        // This replaces the list the adapter was built on. An empty or null result
                        // hides the old grid and shows the empty placeholder.
                        data = JsonParse.getTable1(object);
                        if (data != null && data.size() > 0) {
                            initTab();
                        } else {
                            swipeToLoadLayout.setVisibility(View.GONE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (id == Api.UnTableQRCodeId) {
                    // Both outcomes of a rebind close the host. A failure first shows the server's
                    // error text.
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

    /**
     * Broadcasts the refresh action with type "-1" so any registered receiver can reload, and it
     * is sent before the host activity is finished.
     */
    public void initCast() {
        Intent intent = new Intent();
        intent.setAction("com.tab.Refresh.view");
        intent.putExtra("type", "-1");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onFail() {
        hideProgress();
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
        swipeToLoadLayout.setRefreshing(false);
    }


    private void initTab() {
        // A new adapter is built on each successful load so the grid shows the list that just
        // replaced data.
        adapter = new AlterAdapter(data, getContext());
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host intent picks the branch. With no type extra the shared bind dialog
                // opens. With both type and qrCodeId set, a bind request is sent for this row's
                // id. With type but no qrCodeId, the row's InfoVo is returned with result code 200
                // and the activity finishes.
                String type = getActivity().getIntent().getStringExtra("type");
                String qrCodeId = getActivity().getIntent().getStringExtra("qrCodeId");
                String tabId = data.get(position).getId();
                // Recorded before any branch so that a failed bind followed by a confirmed rebind
                // uses this same row.
                index = position;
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
        });
    }


    /**
     * Asks whether to rebind an already bound QR code. Cancel closes the host activity, and
     * confirm sends doUnTabQuery for the table at index.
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


    public void showProgress() {
        // The isShowing check keeps a request that starts while another is running from showing
        // the dialog twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgress() {
        // Only a dialog that is showing is dismissed, and onStopDialog is called on it right
        // after.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.onStopDialog();
        }
    }
}
