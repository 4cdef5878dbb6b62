/*
 * A password change screen. Submit runs isCheck, which compares the two trimmed entries and, when
 * they match, calls doQuery. doQuery shows a progress indicator and posts the stored user id and
 * the new password to Api.UpPass with request id 20009. onSucceed and onError hide the progress. A
 * status code of "1" closes the screen, and any other status shows a failure alert.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.Map;

import org.json.JSONObject;

public class UpdatePassActivity extends BaseActivity implements NetWorkListener {

    private ClearEditText mClearEtPd, mClearEtPk;
    private Button mbtn_sumber;
    private TextView title_text_tv, title_left_btn;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);
        ActivityTaskManager.putActivity("UpdatePassActivity", this);
        initView();
    }

    @Override
    public void initView() {
        mClearEtPd = getView(R.id.mClearEditTextPassWord);
        mClearEtPk = getView(R.id.mClearEditTextPassWordOk);
        mbtn_sumber = getView(R.id.mbtn_sumber);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv.setText("修改密码");
        title_left_btn.setOnClickListener(this);
        mbtn_sumber.setOnClickListener(this);

    }

    public boolean isCheck() {
        String pass = mClearEtPd.getText().toString().trim();
        String passk = mClearEtPk.getText().toString().trim();
        // The empty alert needs both fields empty; with only one empty, e.g. "" and "abc", they
        // differ and the mismatch alert shows instead.
        if (Utility.isEmpty(pass) && Utility.isEmpty(passk)) {
            ToastUtils.showAlerter(this, "密码不能为空");
        } else {
            if (!pass.equals(passk)) {
                ToastUtils.showAlerter(this, "密码不一致，请重新输入");
            } else {
                doQuery();
            }
        }
        // The result carries no outcome: the request is started from inside, and onClick ignores
        // the returned value.
        return false;
    }

    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        // The user id comes from preferences under "id", with "" when nothing is stored.
        params.put("id", PreferenceUtils.getPrefString(this, "id", ""));
        // The first field is read and trimmed again; after isCheck it equals the confirmation
        // entry.
        params.put("password", mClearEtPd.getText().toString().trim());
        okHttpModel.post(Api.UpPass, params, 20009, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                isCheck();
                break;
            default:
                break;

        }
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        hideProgress();
        // A response without an object, model or status code ends here silently, after the
        // progress is already hidden.
        if (object == null || commonality == null || Utility.isEmpty(commonality.getStatusCode())) {
            return;
        }
        if ("1".equals(commonality.getStatusCode())) {
            ToastUtils.showAlerter(this, "密码修改成功");
            finish();
        } else {
            ToastUtils.showAlerter(this, "密码修改失败");
        }
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }


}
