/*
 * Runs the login screen, which logs a user in by phone number with an SMS verification code (type
 * 1, the starting mode) or a password (type 0), or through WeChat authorization. Taps go to
 * onClick, which validates input through isCheck or isLogin and sends a request whose id comes
 * back to onSucceed, onFail or onError through NetWorkListener. On success, onSucceed saves the
 * session and user fields from the parsed LoginModel into preferences, opens the main or
 * phone-binding screen and finishes this one. The type field is shared state: it picks which
 * validator runs and which error panel a failed login shows. WeChat login takes two steps: the SDK
 * request goes out, and the returned code arrives later as a broadcast that refreshReceiver
 * handles.
 */
package com.sellerel.eshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.Views.TimerCount;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.LoginModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements NetWorkListener {


    /**
     * Phone number field for SMS-code mode and for the verification-code request. It is prefilled
     * from the saved "accout" preference.
     */
    private ClearEditText mClearPhone;
    /**
     * Phone number field for password mode. The mTab1 branch makes it visible and the mTab2 branch
     * hides it.
     */
    private ClearEditText mClearEditText;
    /**
     * Shared input that holds the SMS code when type is 1 and the password when type is 0. Each
     * tab switch clears it so one mode's text never carries into the other.
     */
    private ClearEditText mClearEditText_pass;
    private Button mBtnLogin;
    private TextView mtext_register;
    private TextView mtext_passage;
    private TextView mtext_passage_resat;
    /**
     * Login mode: 0 means password and 1 means SMS code. onClick uses it to choose the validator,
     * and onSucceed uses it to choose which failure panel to show.
     */
    private int type = 1;
    private TextView title_text_tv;
    private TextView mTab1;
    private TextView mTab2;
    private TextView mTabLine1;
    private TextView mTabLine2;
    /**
     * Row shown only in SMS-code mode. mTab2 shows it and mTab1 hides it.
     */
    private RelativeLayout mRelativeLayout;
    private TextView title_left_btn;
    private TextView mTextCode;
    /**
     * Failure panel for password mode. It is revealed when a login response comes back without
     * status "1" while type is 0.
     */
    private RelativeLayout mRelativeLayoutError;
    private TextView mwechat;
    /**
     * Failure panel for SMS-code mode, revealed on the same condition when type is not 0.
     */
    private RelativeLayout mRelativeLayoutphone;
    /**
     * WeChat API handle. It is created and registered in CreateView, and LoginWx uses it to send
     * the authorization request.
     */
    private IWXAPI api;
    /**
     * Passed both to createWXAPI and to registerApp, so the two calls use the same id.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";


    /**
     * The WeChat API is created and registered before initView wires the click listeners, so api
     * exists before any tap can reach LoginWx. The code receiver is registered last and is removed
     * in onDestroy.
     */
    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        ActivityTaskManager.putActivity("LoginActivity", this);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        initView();
        registerMassageChat();
    }

    /**
     * Looks up the views, routes every clickable view to this activity's onClick, and prepares the
     * initial SMS-code mode.
     */
    @Override
    public void initView() {
        mRelativeLayoutphone = getView(R.id.mRelativeLayoutphone);

        mBtnLogin = getView(R.id.mbtn_ok);

        mRelativeLayout = getView(R.id.mRelativeLayout);

        mRelativeLayoutError = getView(R.id.mRelativeLayoutError);

        mClearPhone = getView(R.id.mClearPhone);

        mClearEditText = getView(R.id.mClearEditText);

        mClearEditText_pass = getView(R.id.mClearEditText_pass);

        mtext_passage_resat = getView(R.id.mtext_passage_resat);

        mtext_passage = getView(R.id.mtext_passage);

        mtext_register = getView(R.id.mtext_register);

        mTextCode = getView(R.id.bt_getCode);

        mTabLine1 = getView(R.id.mTabLine1);

        mTabLine2 = getView(R.id.mTabLine2);

        mTab1 = getView(R.id.mTab1);

        mTab2 = getView(R.id.mTab2);

        mwechat = getView(R.id.mwechat);

        title_text_tv = getView(R.id.title_text_tv);

        title_left_btn = getView(R.id.title_left_btn);

        mTab1.setOnClickListener(this);

        mTextCode.setOnClickListener(this);

        mtext_register.setOnClickListener(this);

        mTab2.setOnClickListener(this);

        title_left_btn.setOnClickListener(this);

        mtext_passage.setOnClickListener(this);

        mtext_passage_resat.setOnClickListener(this);

        mwechat.setOnClickListener(this);

        mBtnLogin.setOnClickListener(this);

        title_text_tv.setText("用户登录");

        // Restores the last saved login phone into the SMS-mode field. On a first run the default
        // "" leaves the field empty.
        mClearPhone.setText(PreferenceUtils.getPrefString(this, "accout", ""));

        // The starting mode is SMS code, so the shared field begins with unmasked text. mTab1
        // switches it to masked password input.
        mClearEditText_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Typing in the code or password field hides both failure panels, so an old error does not
        // stay next to new input.
        mClearEditText_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mRelativeLayoutphone.setVisibility(View.GONE);
                mRelativeLayoutError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Runs when refreshReceiver gets a non-empty WeChat code. It uses postSession rather than
     * post, and the reply returns to onSucceed under Api.WXLOGINID.
     */
    private void WXQuery(String code) {
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("loginType", "1");
        params.put("code", code);
        okHttpModel.postSession(Api.WXLOGIN, params, Api.WXLOGINID, this, this);
    }

    /**
     * Sends the SMS-mode phone and code for login. It is reached only through isCheck, after both
     * values pass validation.
     */
    @Override
    public void doQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("loginId", mClearPhone.getText().toString().trim());//手机号码
        params.put("authCode", mClearEditText_pass.getText().toString().trim());//验证码
        params.put("type", "waiter_register");
        okHttpModel.post(Api.LOGIN, params, Api.LOGIN_ID, this, this);
    }

    /**
     * Requests an SMS code for the number in mClearPhone. onClick has already disabled the code
     * button, and the reply returns under Api.AUTHCODE_ID.
     */
    private void loadCode() {//获取验证码
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("phoneNum", mClearPhone.getText().toString().trim());
        params.put("type", "waiter_register");
        okHttpModel.post(Api.AUTHCODE, params, Api.AUTHCODE_ID, this, this);
    }

    /**
     * Sends the password-mode phone and password. The literal id 20011 must match the case in
     * onSucceed, or the reply is not handled.
     */
    private void PassQuery() {
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("phoneNumber", mClearEditText.getText().toString().trim());//手机号码
        params.put("Password", mClearEditText_pass.getText().toString().trim());//密码
        okHttpModel.post(Api.Login, params, 20011, this, this);
    }

    /**
     * Every request shows progress, so progress is hidden first for any id. Each case acts only
     * when object and commonality are non-null and the status code is not empty, and only status
     * "1" counts as success. An id that matches no case only hides progress.
     */
    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        hideProgress();
        switch (id) {
            case Api.WXLOGINID:
                if (object != null && commonality != null) {
                    if (!Utility.isEmpty(commonality.getStatusCode())) {
                        if ("1".equals(commonality.getStatusCode())) {
                            LoginModel bean = JsonParse.getWxLogin(object);
                            if (bean != null) {
                                PreferenceUtils.setPrefString(LoginActivity.this, "session", "" + bean.getSession());
                                PreferenceUtils.setPrefString(LoginActivity.this, "id", "" + bean.getId());
                                PreferenceUtils.setPrefString(LoginActivity.this, "userTokenId", "" + bean.getUserTokenId());
                                // Saves the flag from isHavePhoneFlag() under the key "false". The
                                // branch below reads the separate string getter instead.
                                PreferenceUtils.setPrefString(LoginActivity.this, "false", "" + bean.isHavePhoneFlag());
                                PreferenceUtils.setPrefString(LoginActivity.this, "registerId", "" + bean.getRegisterId());
                                // When getIsHavePhoneFlag() is exactly "false", the user goes to
                                // BindPhone1Activity. An empty flag, or any other value, takes the
                                // else branch to the main screen.
                                if (!Utility.isEmpty(bean.getIsHavePhoneFlag()) && "false".equals(bean.getIsHavePhoneFlag())) {
                                    Intent intent = new Intent(this, BindPhone1Activity.class);
                                    goToNextActivity(intent, this, false);
                                    this.finish();
                                } else {
                                    // Only this branch saves the account phone, since the account
                                    // has a number.
                                    PreferenceUtils.setPrefString(LoginActivity.this, "accout", "" + bean.getPhone());
                                    Intent intent = new Intent(this, NewMainActivity.class);
                                    goToNextActivity(intent, this, false);
                                    this.finish();
                                }
                            }

                        } else {
                            // A WeChat login that fails shows the server's error description as a
                            // toast, not an inline panel.
                            ToastUtils.showToast(this, "" + commonality.getErrorDesc());
                        }
                    }
                }
                break;
            // Password login reply, sent by PassQuery. The phone saved as "accout" comes from the
            // password-mode field, not from the server.
            case 20011://密码登录
                if (object != null && commonality != null) {
                    if (!Utility.isEmpty(commonality.getStatusCode())) {
                        if ("1".equals(commonality.getStatusCode())) {
                            LoginModel bean = JsonParse.getLogins(object);
                            if (bean != null) {
                                PreferenceUtils.setPrefString(LoginActivity.this, "accout", mClearEditText.getText().toString().trim());
                                PreferenceUtils.setPrefString(LoginActivity.this, "session", "" + bean.getSession());
                                PreferenceUtils.setPrefString(LoginActivity.this, "id", "" + bean.getId());
                                PreferenceUtils.setPrefString(LoginActivity.this, "nickName", "" + bean.getUserName());
                                PreferenceUtils.setPrefString(LoginActivity.this, "registerId", "" + bean.getRegisterId());
                                Intent intent = new Intent(this, NewMainActivity.class);
                                goToNextActivity(intent, this, false);
                                this.finish();
                            }

                        } else {
                            // Picks the failure panel by the current mode. For example, a rejected
                            // password while type is 0 shows mRelativeLayoutError and hides
                            // mRelativeLayoutphone.
                            if (type == 0) {
                                mRelativeLayoutError.setVisibility(View.VISIBLE);
                                mRelativeLayoutphone.setVisibility(View.GONE);
                            } else {
                                mRelativeLayoutphone.setVisibility(View.VISIBLE);
                                mRelativeLayoutError.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // SMS-code login reply. It saves the same fields as password login, plus the phone
            // flag and pattern.
            case Api.LOGIN_ID://验证码登录
                if (object != null && commonality != null) {
                    if (!Utility.isEmpty(commonality.getStatusCode())) {
                        if ("1".equals(commonality.getStatusCode())) {
                            LoginModel bean = JsonParse.getRegister(object);
                            if (bean != null) {
                                PreferenceUtils.setPrefString(LoginActivity.this, "accout", mClearPhone.getText().toString().trim());
                                PreferenceUtils.setPrefString(LoginActivity.this, "session", "" + bean.getSession());
                                PreferenceUtils.setPrefString(LoginActivity.this, "id", "" + bean.getId());
                                PreferenceUtils.setPrefString(LoginActivity.this, "nickName", "" + bean.getUserName());
                                PreferenceUtils.setPrefString(LoginActivity.this, "false", "" + bean.isHavePhoneFlag());
                                PreferenceUtils.setPrefString(LoginActivity.this, "pattern", "" + bean.getPattern());
                                PreferenceUtils.setPrefString(LoginActivity.this, "registerId", "" + bean.getRegisterId());
                                Intent intent = new Intent(this, NewMainActivity.class);
                                goToNextActivity(intent, this, false);
                                this.finish();
                            }

                        } else {
                            if (type == 0) {
                                mRelativeLayoutError.setVisibility(View.VISIBLE);
                                mRelativeLayoutphone.setVisibility(View.GONE);
                            } else {
                                mRelativeLayoutphone.setVisibility(View.VISIBLE);
                                mRelativeLayoutError.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // Only the alert text depends on the status. If object, commonality or the status code
            // is missing, no alert is shown.
            case Api.AUTHCODE_ID://获取验证码
                if (object != null && commonality != null) {
                    if (!Utility.isEmpty(commonality.getStatusCode())) {
                        if ("1".equals(commonality.getStatusCode())) {
                            ToastUtils.showAlerter(this, "短信发送成功,请注意查收");
                        } else {
                            ToastUtils.showAlerter(this, "短信发送失败，请稍后再试");
                        }
                    }
                }
                // The timer is created and started for every reply with this id, success or not,
                // and it is given the code button.
                TimerCount timer = new TimerCount(60000, 1000, mTextCode);
                timer.start();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, but only the code-request case uses it.
        String mPhone = mClearPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_ok:
                // type 0 validates the password inputs and anything else validates the SMS-code
                // inputs. The validators send the request only when all checks pass.
                if (type == 0) {
                    isLogin();
                } else {
                    isCheck();
                }
                break;
            case R.id.bt_getCode:
                if (Utility.isEmpty(mPhone)) {
                    ToastUtils.showAlerter(this, "请输入手机号码");
                } else {
                    // The button is made unclickable so the request cannot be repeated. onFail and
                    // onError restore its text and clickability.
                    if (StringUtils.isMobileNO(mPhone)) {
                        mTextCode.setText("请求中...");
                        mTextCode.setClickable(false);
                        loadCode();
                    } else {
                        ToastUtils.showAlerter(this, "手机号码有误，请重新输入!");
                    }
                }
                break;
            case R.id.mTab1:
                // Switches to password mode. It shows the password-mode phone field, hides the SMS
                // row and any old error, and masks the shared field.
                type = 0;
                mTab1.setTextColor(Color.parseColor("#FD5516"));
                mTab2.setTextColor(Color.parseColor("#656565"));
                mTabLine1.setVisibility(View.VISIBLE);
                mTabLine2.setVisibility(View.INVISIBLE);
                mRelativeLayout.setVisibility(View.GONE);
                mClearEditText.setVisibility(View.VISIBLE);
                mRelativeLayoutError.setVisibility(View.GONE);
                mClearEditText_pass.setText("");
                mClearEditText_pass.setHint("请设置账户密码(6-16个字符间)");
                // Combines the text class with the password variation, so the typed characters are
                // masked.
                mClearEditText_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mRelativeLayoutphone.setVisibility(View.GONE);
                break;
            case R.id.mTab2:
                // Switches back to SMS-code mode and undoes each change made by the mTab1 branch.
                type = 1;
                mTab1.setTextColor(Color.parseColor("#656565"));
                mTab2.setTextColor(Color.parseColor("#FD5516"));
                mTabLine2.setVisibility(View.VISIBLE);
                mTabLine1.setVisibility(View.INVISIBLE);
                mRelativeLayout.setVisibility(View.VISIBLE);
                mClearEditText.setVisibility(View.GONE);
                mRelativeLayoutError.setVisibility(View.GONE);
                mClearEditText_pass.setHint("请输入收到的短信验证码");
                mClearEditText_pass.setText("");
                mRelativeLayoutphone.setVisibility(View.GONE);
                mClearEditText_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // Both the reset and forgot links open ForgetActivity.
            case R.id.mtext_passage_resat://重置密码
                Intent intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.mtext_register://注册
                Intent intentR = new Intent(this, RegisterActivity.class);
                startActivity(intentR);
                break;
            case R.id.mtext_passage://忘记密码
                Intent intents = new Intent(this, ForgetActivity.class);
                startActivity(intents);
                break;
            case R.id.mwechat:
                // WeChat login starts only when StringUtils.isWeixinAvilible reports the app is
                // present. Otherwise an alert is shown and nothing is sent.
                if (!StringUtils.isWeixinAvilible(LoginActivity.this)) {
                    ToastUtils.showAlerter(LoginActivity.this, "您未安装微信，请安装后再试");
                } else {
                    LoginWx();
                }
                break;
        }
    }

    //微信登录
    private void LoginWx() {
        // Asks WeChat for user-info authorization with a fixed state string. The result is not
        // returned here; a code arrives later through the "com.wx.code.result" broadcast.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * Takes the "code" extra from the WeChat result broadcast and starts the server login. A
     * missing or empty code is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code=intent.getStringExtra("code");
            if (!Utility.isEmpty(code)){
                WXQuery(code);
            }
        }
    };

    /**
     * Listens only for the "com.wx.code.result" action.
     */
    private void registerMassageChat() {
        IntentFilter intentFilterC = new IntentFilter();
        intentFilterC.addAction("com.wx.code.result");
        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, intentFilterC, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilterC);
        }

    }
    /**
     * Unregisters the receiver registered in CreateView, so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }

    /**
     * Checks the SMS-mode inputs in order: phone present, phone format valid, code present. The
     * first failure shows its alert and stops, and only a full pass calls doQuery.
     */
    public void isCheck() {
        String phone = mClearPhone.getText().toString().trim();
        String code = mClearEditText_pass.getText().toString().trim();
        if (Utility.isEmpty(phone)) {
            ToastUtils.showAlerter(this, "请输入手机号码");
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showAlerter(this, "手机号码有误，请重新输入");
        } else if (Utility.isEmpty(code)) {
            ToastUtils.showAlerter(this, "验证码不能为空");
        } else {
            doQuery();
        }
    }

    /**
     * Checks the password-mode inputs in the same order, then checks the trimmed password length.
     * Only a full pass calls PassQuery.
     */
    public void isLogin() {
        String phone = mClearEditText.getText().toString().trim();
        String pass = mClearEditText_pass.getText().toString().trim();
        if (Utility.isEmpty(phone)) {
            ToastUtils.showAlerter(this, "请输入手机号码");
        } else if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.showAlerter(this, "手机号码有误，请重新输入");
        } else if (Utility.isEmpty(pass)) {
            ToastUtils.showAlerter(this, "密码不能为空");
        } else {
            // The bounds are inclusive, so "abc12" (5 characters) is rejected while 6 to 16
            // characters are sent.
            if (pass.length() >= 6 && pass.length() <= 16) {
                PassQuery();
            } else {
                ToastUtils.showAlerter(this, "密码长度必须是6-16个字符间");
            }
        }
    }

    /**
     * Any failed request hides progress and resets the code button, restoring the text and
     * clickability that onClick changed before loadCode.
     */
    @Override
    public void onFail() {
        hideProgress();
        mTextCode.setText("获取验证码");
        mTextCode.setClickable(true);
    }


    /**
     * On a request exception, progress is hidden and the code button is reset the same way as in
     * onFail.
     */
    @Override
    public void onError(Exception e) {
        hideProgress();
        mTextCode.setText("获取验证码");
        mTextCode.setClickable(true);
    }
}
