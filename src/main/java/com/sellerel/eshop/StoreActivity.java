/*
 * Lets a user bind their account to a shop or remove that binding. updateView runs on each
 * onResume and reads shopId from preferences to pick between the entry form and the bound-shop
 * panel and to set the button label. The button either validates the form and posts Api.BindShop
 * as task 20003, or shows a confirmation dialog whose callback posts Api.Relieve as task 20004.
 * onSucceed routes replies by task id: status code "1" stores or clears shop data and refreshes
 * the view, and any other status shows the server's error text.
 */
package com.sellerel.eshop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.DialogListener;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.ShopUserVo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class StoreActivity extends BaseActivity implements NetWorkListener, DialogListener {
    private LinearLayout mLinearLayout, mLinearLayoutStore;
    private TextView text_store, title_text_tv, title_left_btn;
    private ClearEditText mEPass, mEtName, mEtNumber;
    private Button mBtnsumber;
    /**
     * Bound shop id as last read by updateView; an empty value means unbound and decides what the
     * button does.
     */
    private String shopId = "";

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store);
        ActivityTaskManager.putActivity("StoreActivity", this);
        initView();
    }

    @Override
    public void initView() {
        text_store = getView(R.id.text_store);
        mEtNumber = getView(R.id.mClearEditText_number);
        mEtName = getView(R.id.mClearEditText_name);
        mEPass = getView(R.id.mClearEditText_pass);
        mLinearLayout = getView(R.id.mLinearLayout);
        mLinearLayoutStore = getView(R.id.mLinearLayout_store);
        mBtnsumber = getView(R.id.mbtn_sumber);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv.setText("我工作的店家");
        title_left_btn.setOnClickListener(this);
        mBtnsumber.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("StoreActivity");
        // Refreshing on resume makes the screen follow preference changes made while it was not
        // visible.
        updateView();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("StoreActivity");
    }

    /**
     * When bound, the shop name panel replaces the form and the button becomes the unbind action;
     * when unbound, the form shows with a confirm button.
     */
    public void updateView() {
        shopId = PreferenceUtils.getPrefString(this, "shopId", "");
        if (!Utility.isEmpty(shopId)) {
            text_store.setText(PreferenceUtils.getPrefString(this, "shopName", ""));
            mLinearLayoutStore.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            mBtnsumber.setText("解除关系");
        } else {
            mLinearLayoutStore.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.VISIBLE);
            mBtnsumber.setText("确认");
        }

    }

    /**
     * Checks shop number, user name and password for emptiness after trimming, then rejects a shop
     * number containing Chinese characters. The first failure is shown as an alert, and only input
     * that passes every check reaches doQuery. The return value is always false.
     */
    public boolean isCheck() {
        String number = mEtNumber.getText().toString().trim();
        String name = mEtName.getText().toString().trim();
        String pass = mEPass.getText().toString().trim();
        if (Utility.isEmpty(number)) {
            ToastUtils.showAlerter(this, "店家编号不能为空");
        } else if (Utility.isEmpty(name)) {
            ToastUtils.showAlerter(this, "用户名不能为空");
        } else if (Utility.isEmpty(pass)) {
            ToastUtils.showAlerter(this, "密码不能为空");
        } else if (StringUtils.isContainChinese(number)) {
            ToastUtils.showAlerter(this, "店铺编码不合法");
        } else {
            doQuery();
        }
        return false;
    }

    @Override
    public void doQuery() {
        // Every callback path, success, failure or error, calls hideProgress to close this
        // progress indicator.
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopNo", mEtNumber.getText().toString().trim());
        params.put("loginName", mEtName.getText().toString().trim());
        params.put("password", mEPass.getText().toString().trim());
        // Task id 20003 is what onSucceed matches for the bind reply.
        okHttpModel.post(Api.BindShop, params, 20003, this, this);
    }

    public void BindQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        // Uses the shopId read by the last updateView.
        params.put("id", shopId);
        okHttpModel.post(Api.Relieve, params, 20004, this, this);
    }

    @Override
    public void onSucceed(JSONObject object, int taskID, CommonalityModel model) {
        hideProgress();
        switch (taskID) {
            case 20003:
                // A null object or model, or an empty status code, shows nothing beyond hiding
                // progress.
                if (object != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
                    if ("1".equals(model.getStatusCode())) {
                        ShopUserVo userVo = JsonParse.getLinkMassage(object);
                        if (userVo != null) {
                            // The returned shop and user fields are stored in preferences; the
                            // login id goes under the key "accout".
                            PreferenceUtils.setPrefString(this, "shopId", userVo.getShopId());
                            PreferenceUtils.setPrefString(this, "shopName", userVo.getShopName());
                            PreferenceUtils.setPrefString(this, "id", userVo.getId());
                            PreferenceUtils.setPrefString(this, "nickName", userVo.getNickName());
                            PreferenceUtils.setPrefString(this, "picUrl", userVo.getPicUrl());
                            PreferenceUtils.setPrefString(this, "accout", userVo.getLoginId());
                            PreferenceUtils.setPrefString(this, "waiterId", userVo.getWaiterId());
                        }
                        // The success alert and view refresh happen on status "1" even when
                        // parsing returned no user.
                        ToastUtils.showAlerter(this, "绑定成功");
                        updateView();
                    } else {
                        ToastUtils.showAlerter(this, "" + model.getErrorDesc());
                    }
                }
                break;
            case 20004:
                if (object != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
                    if ("1".equals(model.getStatusCode())) {
                        // Unbinding clears only shopId and shopName; the other keys written on
                        // bind keep their values.
                        PreferenceUtils.setPrefString(this, "shopId", "");
                        PreferenceUtils.setPrefString(this, "shopName", "");
                        ToastUtils.showToast(this, "解绑成功");
                        updateView();
                    } else {
                        ToastUtils.showAlerter(this, "" + model.getErrorDesc());
                    }
                }
                break;
        }
    }

    /**
     * A failed or errored request only hides progress and shows no message.
     */
    @Override
    public void onFail() {
        hideProgress();
    }

    @Override
    public void onError(Exception ex) {
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                // With no bound shop the button validates and binds; otherwise it asks for
                // confirmation before unbinding.
                if (Utility.isEmpty(shopId)) {
                    isCheck();
                } else {
                    DialogUtils.BindDialog(StoreActivity.this, this);
                }
                break;
        }
    }

    @Override
    public void onDialogListener(Dialog mdialog) {
        // The unbind request is sent only if the dialog is still showing, and the dialog is then
        // dismissed.
        if (mdialog != null && mdialog.isShowing()) {
            BindQuery();
            mdialog.dismiss();
        }
    }
}
