/*
 * Binds a phone number to the logged-in user. Tapping the code link checks the phone, starts a
 * 60-second countdown on that link and requests an SMS code. The confirm button checks the phone
 * and code, then posts them together with the id and userTokenId stored in preferences. Both
 * requests report to the same onSucceed, which tells them apart by request id. A successful bind
 * stores the phone and the returned session, then opens the main screen and closes this one.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * 微信登陆走的任务
 * 
 */
public class BindPhone1Activity extends BaseActivity implements NetWorkListener {
	private ClearEditText mClearCode, mClearPhone;
	private Button mbtn_ok;
	private TextView title_text_tv, title_left_btn, text_Code;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bindphone);
		ActivityTaskManager.putActivity("BindPhone1Activity", this);
		initView();
	}

	@Override
	public void initView() {
		mClearCode = getView(R.id.mClearEditText_pass);
		mClearPhone = getView(R.id.mClearPhone);
		mbtn_ok = getView(R.id.mbtn_ok);
		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);
		text_Code = getView(R.id.text_Code);
		title_left_btn.setOnClickListener(this);
		title_text_tv.setText("绑定手机");
		mbtn_ok.setOnClickListener(this);
		text_Code.setOnClickListener(this);
	}

	@Override
	public void doQuery() {
		
		showProgress();
		Map<String, String> params = okHttpModel.getParams();
		params.put("phoneNum", mClearPhone.getText().toString().trim());
		params.put("type", "register");
		okHttpModel.post(Api.AUTHCODE, params, Api.AUTHCODE_ID, this, this);
	
	}

	/**
	 * Sends the bind request; if id or userTokenId were never saved, they are sent as empty
	 * strings.
	 */
	private void doQuerySumber() {
		showProgress();
		Map<String, String> params = okHttpModel.getParams();
		params.put("loginId", mClearPhone.getText().toString().trim());
		params.put("authCode", mClearCode.getText().toString().trim());
		params.put("type", "register");
		params.put("id", PreferenceUtils.getPrefString(this, "id", ""));
		params.put("userTokenId",
				PreferenceUtils.getPrefString(this, "userTokenId", ""));
		okHttpModel.post(Api.UserPhone, params, Api.UserPhoneId, this, this);

	}

	/**
	 * Checks run in order and stop at the first failure, so only one alert is shown at a time.
	 */
	public void isCheck() {
		String phone = mClearPhone.getText().toString().trim();
		String code = mClearCode.getText().toString().trim();
		if (Utility.isEmpty(phone)) {
			ToastUtils.showAlerter(this, "请输入手机号码");
		} else if (!StringUtils.isMobileNO(phone)) {
			ToastUtils.showAlerter(this, "手机号码有误，请重新输入");
		} else if (Utility.isEmpty(code)) {
			ToastUtils.showAlerter(this, "验证码不能为空");
		} else {
			doQuerySumber();
		}
	}

	@Override
	public void onSucceed(JSONObject object, int id,
			CommonalityModel commonality) {
		hideProgress();
		// The code reply only says whether the SMS went out, with status "1" meaning sent.
		if (id == Api.AUTHCODE_ID) {
			if (object != null && commonality != null
					&& !Utility.isEmpty(commonality.getStatusCode())) {
				if ("1".equals(commonality.getStatusCode())) {
					ToastUtils.showAlerter(this, "短信发送成功,请注意查收");
				} else {
					ToastUtils.showAlerter(this, "短信发送失败，请稍后再试");
				}
			}
		} else if (id == Api.UserPhoneId) {
			if (object != null && commonality != null
					&& "1".equals(commonality.getStatusCode())) {
				LoginModel bean = JsonParse.getWxPhone(object);
				// If the parsed model is null, the user stays on this screen and sees no message.
				if (bean != null) {

					// The key is spelled "accout"; any code that reads this value back must use
					// the same spelling.
					PreferenceUtils.setPrefString(this, "accout", mClearPhone
							.getText().toString().trim());
					PreferenceUtils.setPrefString(this, "session", ""
							+ bean.getSession());

					Intent intent = new Intent(this, NewMainActivity.class);
					goToNextActivity(intent, this, false);
					// Finishing after the start keeps the back button from returning to this
					// screen.
					finish();
				}
			} else if (commonality != null) {
				ToastUtils.showToast(this, "" + commonality.getErrorDesc());
			}
		}
	}

	@Override
	public void onFail() {
		hideProgress();
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
	}

	@Override
	public void onClick(View v) {
		// The phone is read once for every click, though only the code link uses it.
		String mPhone = mClearPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		case R.id.text_Code:
			if (Utility.isEmpty(mPhone)) {
				ToastUtils.showAlerter(this, "请输入手机号码");
			} else if (!StringUtils.isMobileNO(mPhone)) {
				ToastUtils.showAlerter(this, "手机号码有误，请重新输入!");
			} else {
				// Counts down 60000 ms in 1000 ms ticks on text_Code; it starts before the request
				// is sent, so it runs even if sending fails.
				TimerCount timer = new TimerCount(60000, 1000, text_Code);
				timer.start();
				doQuery();
			}
			break;
		case R.id.mbtn_ok:
			isCheck();
			break;
		default:
			break;
		}
	}

}
