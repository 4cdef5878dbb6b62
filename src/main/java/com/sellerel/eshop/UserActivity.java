/*
 * A nickname edit screen. On its first resume it prefills the field from the "name" extra. Submit
 * sends the request only when isCheck passes: doQuery then posts the stored id, the trimmed
 * nickname and an empty picUrl to Api.UploadUser. On status "1", onSucceed saves the nickname in
 * preferences and finishes; otherwise it shows the server's error description. onResume and
 * onPause also report this page to MobclickAgent analytics.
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
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class UserActivity extends BaseActivity implements NetWorkListener {

    private ClearEditText mClearEditText;
    private Button mbtn_sumber;
    private TextView title_text_tv, title_left_btn;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_users);
        ActivityTaskManager.putActivity("UserActivity", this);
        initView();
    }

    @Override
    public void initView() {
        mClearEditText = getView(R.id.mClearEditText);
        mbtn_sumber = getView(R.id.mbtn_sumber);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("修改用户名");
        mbtn_sumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                // Validation and sending are separate steps here: doQuery runs only when isCheck
                // returns true.
                if (isCheck()) {
                    doQuery();
                }
                break;
            default:
                break;

        }
    }


    /**
     * The prefill runs on the first resume only: the "name" extra is removed once used, so
     * returning to this screen keeps any unsaved edit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The same page name is passed to onPageStart here and onPageEnd in onPause so the two
        // calls pair up.
        MobclickAgent.onPageStart("UserActivity");
        if (!Utility.isEmpty(getIntent().getStringExtra("name"))) {
            mClearEditText.setText(getIntent().getStringExtra("name"));
            getIntent().removeExtra("name");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("UserActivity");
    }

    public boolean isCheck() {
        String userName = mClearEditText.getText().toString().trim();
        if (Utility.isEmpty(userName)) {
            ToastUtils.showAlerter(this, "用户名不能为空");
            return false;
        }
        // Only the upper bound is checked after emptiness: "ab" (2 chars) passes, while a
        // 17-character trimmed name is rejected; length counts Java chars.
        if (userName.length() > 16) {
            ToastUtils.showAlerter(this, "用户名必须在4-16个字符间");
            return false;
        }
        return true;
    }

    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("id", PreferenceUtils.getPrefString(this, "id", ""));
        params.put("nickName", mClearEditText.getText().toString().trim());
        // picUrl is sent as an empty string with every nickname update.
        params.put("picUrl", "");
        okHttpModel.post(Api.UploadUser, params, Api.UploadUserId, this, this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        hideProgress();
        if (object == null || commonality == null || Utility.isEmpty(commonality.getStatusCode())) {
            return;
        }
        if ("1".equals(commonality.getStatusCode())) {
            // The field is read again when the response arrives, and stored under "nickName" so
            // other code reading that preference sees the new name.
            PreferenceUtils.setPrefString(this, "nickName", mClearEditText.getText().toString().trim());
            ToastUtils.showAlerter(this, "用户昵称修改成功");
            finish();
        } else {
            // Prefixing with "" shows the text "null" when the server gives no description,
            // instead of passing null to the alert.
            ToastUtils.showAlerter(this, "" + commonality.getErrorDesc());
        }
    }

    @Override
    public void onFail() {
        // Same as onError: the indicator is hidden and the screen stays open for another try.
        hideProgress();
    }

    /**
     * Errors hide the progress indicator and leave the screen open for another try.
     */
    @Override
    public void onError(Exception e) {
        hideProgress();
    }
}
