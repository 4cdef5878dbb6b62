/*
 * Sends the user's feedback text after checking that it is not blank. The request (id 20012)
 * carries the trimmed opinion, the OS type "android", the app version and the stored user id. The
 * reply's "success" text, if present, is shown and the input cleared; otherwise the reply's
 * "error" text is shown.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements NetWorkListener{

    private TextView title_left_btn;
    private TextView title_text_tv;
    private Button mbtnSumber;
    private EditText mClearEditText;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        ActivityTaskManager.putActivity("FeedbackActivity", this);
        initView();
    }

    @Override
    public void initView() {
        mbtnSumber = getView(R.id.mbtn_sumber);
        mClearEditText= getView(R.id.mClearEditText);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_left_btn.setOnClickListener(this);
        mbtnSumber.setOnClickListener(this);
        title_text_tv.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                // The request is only sent when isCheck passes, so a blank opinion never reaches
                // the server.
                if(isCheck()){
                    doQuery();
                }
            break;
        }
    }

    //验证
    public boolean isCheck() {
        boolean is = false;
        String userName = mClearEditText.getText().toString().trim();
        if (Utility.isEmpty(userName)) {
            ToastUtils.showAlerter(this, "意见不能为空");
        } else {
            is = true;
        }
        return is;
    }


    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        // Read again from the field instead of reusing the value from isCheck; both are trimmed
        // the same way.
        params.put("opinion",mClearEditText.getText().toString().trim());
        params.put("osType","android");
        params.put("appVersion", StringUtils.getVersionName(this));
        // The user id comes from stored preferences and is sent as an empty string if none is
        // stored.
        params.put("userId", PreferenceUtils.getPrefString(this,"id",""));
        okHttpModel.post(Api.FeedBack, params, 20012, this,FeedbackActivity.this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        hideProgress();
        if(object!=null&&commonality!=null&&!Utility.isEmpty(commonality.getStatusCode())){
            // optString gives an empty string for a missing key, so a reply without "success"
            // falls through to the error branch.
            String success = object.optString("success");
            String error = object.optString("error");
            if(!Utility.isEmpty(success)){
                ToastUtils.showToast(this, ""+success);
                // The input is cleared only on success, so after an error the user can resend the
                // same text.
                mClearEditText.setText("");
            }else{
                ToastUtils.showToast(this, ""+error);
            }
        }
    }

    @Override
    public void onFail() {
        // Only hides the indicator; the typed text stays so it can be sent again.
        hideProgress();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }
}
