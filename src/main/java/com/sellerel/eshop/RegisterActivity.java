/*
 * Registration screen that collects a phone number, an SMS code and a password, checks them
 * locally and posts them to the server. The code button validates the phone number, starts a
 * countdown on that button and sends a separate SMS-code request. Both requests pass this activity
 * as the listener, and onSucceed tells their replies apart by request code. On a successful
 * registration the returned waiterId and session are saved to preferences and the screen finishes.
 * The isCheck flag mirrors the agreement checkbox and must be true before loadCheck will submit.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.Views.TimerCount;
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

public class RegisterActivity extends BaseActivity implements NetWorkListener {

    private ClearEditText mClearEditText_Code;
    private ClearEditText mClearEditText_pass;
    private Button mbtn_ok;
    private TextView mtextFood;
    private TextView mBtnCode;
    private CheckBox mCheckBox;


    @Override
    public void CreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_register);
        ActivityTaskManager.putActivity("RegisterActivity", this);
        this.initView();
    }

    /**
     * text_pass opens the forgot-password screen and text_login opens the login screen; both are
     * wired in onClick.
     */
    private TextView text_pass,text_login;
    private TextView title_text_tv;
    private ClearEditText mClearEditText;
    private TextView title_left_btn;


    @Override
    public void initView() {

        text_pass = getView(R.id.text_pass);
        text_login = getView(R.id.text_login);
        mCheckBox = getView(R.id.mCheckBox);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);

        mClearEditText = getView(R.id.mClearEditText);
        mClearEditText_Code = getView(R.id.mClearEditText_Code);
        mClearEditText_pass = getView(R.id.mClearEditText_pass);
        mtextFood = getView(R.id.mtext_food);
        mBtnCode = getView(R.id.bt_getCode);
        mbtn_ok = getView(R.id.mbtn_ok);
        title_left_btn.setOnClickListener(this);
        mtextFood.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        text_pass.setOnClickListener(this);
        text_login.setOnClickListener(this);
        mbtn_ok.setOnClickListener(this);

        title_text_tv.setText("注册");

        // isCheck starts false and changes only when the box is toggled, so a box that starts
        // checked in the layout still counts as unchecked until the user toggles it.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isCheck = isChecked;

            }
        });
    }

    @Override
    public void doQuery() {

    }
    private boolean isCheck;

    /**
     * Runs the checks in order and shows only the first failing message. Lengths are measured
     * after trim, so "abc12" (5 characters) is rejected, while "abc123" (6) and any length up to
     * 16 pass on to the agreement check.
     */
    private void loadCheck() {
        String mPhone = mClearEditText.getText().toString().trim();
        String mCode = mClearEditText_Code.getText().toString().trim();
        String mPassWord = mClearEditText_pass.getText().toString().trim();

        if (Utility.isEmpty(mPhone)) {
            ToastUtils.showAlerter(this, "手机号不能为空");
        } else if (Utility.isEmpty(mCode)) {
            ToastUtils.showAlerter(this, "验证码不能为空");
        } else if (Utility.isEmpty(mPassWord)) {
            ToastUtils.showAlerter(this, "密码不能为空");
        } else if (mPassWord.length()<6||mPassWord.length()>16){
            ToastUtils.showAlerter(this, "您的密码必须在6-16个字符间");
        }else if (!isCheck){
            ToastUtils.showAlerter(this, "请选择同意全美食协议");
        }else   {
            loadData();
        }
    }
    @Override
    public void onClick(View v) {
        // The phone text is read on every click but is used only by the code-button branch.
        String  mPhone  = mClearEditText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.closeCurrentActivity();
                break;
            case R.id.mbtn_ok:
                loadCheck();
                break;
            /* 获取验证码*/
            case R.id.bt_getCode:
                if (Utility.isEmpty(mPhone)) {
                   ToastUtils.showAlerter(this,"请输入手机号码");
                } else if (!StringUtils.isMobileNO(mPhone)) {
                    ToastUtils.showAlerter(this,"您的手机号有误，请重新输入");
                } else {
                    // The countdown is built with 60000 and 1000 over the code button and started
                    // before loadCode, so it runs whether or not the SMS request succeeds.
                    final TimerCount timer = new TimerCount(60000, 1000,mBtnCode);
                    timer.start();

                    loadCode();
                }
                break;
            case R.id.text_login:

                Intent intent_login= new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent_login);

                break;
            case R.id.text_pass:
                Intent intent1= new Intent(RegisterActivity.this,ForgetActivity.class);
                startActivity(intent1);
                break;

            case R.id.mtext_food:
                Intent intent= new Intent(RegisterActivity.this,WebBrowserActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void loadData() {
        showProgress();
        // The registration call sends the phone as "phoneNumber" with type "register", while
        // loadCode sends it as "phoneNum" with type "waiter_register"; each key has to match what
        // its own endpoint expects.
        Map<String, String> params = okHttpModel.getMap();
        params.put("phoneNumber", mClearEditText.getText().toString().trim());
        params.put("authCode", mClearEditText_Code.getText().toString().trim());
        params.put("type", "register");
        params.put("loginPwd",mClearEditText_pass.getText().toString().trim() );
        okHttpModel.post(Api.LoginResKind, params, Api.LoginResKindId, this, this);

    }

    /**
     * The reply comes back to onSucceed under Api.AUTHCODE_ID.
     */
    private void loadCode() {
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("phoneNum", mClearEditText.getText().toString().trim());
        params.put("type", "waiter_register");
        okHttpModel.post(Api.AUTHCODE, params, Api.AUTHCODE_ID, this, this);
    }

    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        hideProgress();

        // A reply with no response, no model or an empty status code falls through both branches,
        // so only the progress dialog is hidden and no message is shown.
        if (requestCode == Api.AUTHCODE_ID) {
            if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
                // Status "1" is the only success value; any other non-empty status shows the
                // send-failed message.
                if ("1".equals(model.getStatusCode())) {
                    ToastUtils.showAlerter(this, "短信发送成功,请注意查收");
                } else {
                    ToastUtils.showAlerter(this, "短信发送失败，请稍后再试");

                }
            }
        } else if (requestCode == Api.LoginResKindId) {
            if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
                if ("1".equals(model.getStatusCode())) {

                    // A "1" status without a "login" object shows nothing and leaves the screen
                    // open.
                    if (!response.isNull("login")) {
                        ToastUtils.showAlerter(this, "注册成功");
                        JSONObject jsonObject = response.optJSONObject("login");
                        String session = jsonObject.optString("session");
                        String waiterId = jsonObject.optString("waiterId");

                        // The waiterId is stored under "id", which ScanCodeActivity reads as the
                        // "id" parameter of its promotion-code request.
                        PreferenceUtils.setPrefString(this, "id", waiterId);
                        PreferenceUtils.setPrefString(this, "session", session);
                        finish();
                    }

                } else {
                    // On a non-"1" status the error text is read from the "register" object, else
                    // from the reply's error description.
                    JSONObject jsonObject = response.optJSONObject("register");
                    String error = jsonObject == null ? model.getErrorDesc() : jsonObject.optString("error");

                    if (!Utility.isEmpty(error)) {
                        ToastUtils.showToast(this, error + "");
                    }
                }
            }
        }

    }


    @Override
    public void onFail() {
        // onFail only hides the progress dialog; onError also shows the exception message.
        hideProgress();
    }

    @Override
    public void onError(Exception e) {

        hideProgress();
        // String concatenation turns a null message into "null*****", so the toast never gets a
        // null argument.
        ToastUtils.showToast(this,e.getMessage()+"*****");


    }






}
