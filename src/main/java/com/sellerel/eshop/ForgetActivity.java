/*
 * Password-reset screen that works in two steps on one layout. The first panel takes a phone
 * number and an SMS code, and the "get code" button posts the phone number to Api.AUTHCODE while a
 * countdown runs on that button. Once the phone passes the format check, the first panel is
 * swapped for the second, which takes the new password twice. When both entries match, doQuery
 * posts phone, password and code to Api.UpdatePass. Both replies come back to onSucceed, which
 * tells them apart by request id and treats status "1" as success.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.Views.TimerCount;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity implements NetWorkListener {
	private LinearLayout mLinearLayoutPhone, mLinearLayout_sumber;
	private ClearEditText mClearEditTextPassWordOk, mClearEditTextPassWord,
			mClearEditText, mClearEditText_Code;
	private TextView title_text_tv, title_left_btn;
	private TextView btCode;
	private Button mbtnOk, mbtnSumber;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget);
		ActivityTaskManager
				.putActivity("ForgetActivity", this);
		initView();
	}

	@Override
	public void initView() {
		mLinearLayoutPhone = getView(R.id.mLinearLayoutPhone);
		mLinearLayout_sumber = getView(R.id.mLinearLayout_sumber);
		mClearEditTextPassWordOk = getView(R.id.mClearEditTextPassWordOk);
		mClearEditTextPassWord = getView(R.id.mClearEditTextPassWord);
		mClearEditText = getView(R.id.mClearEditText);
		mClearEditText_Code = getView(R.id.mClearEditText_Code);

		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);
		btCode = getView(R.id.bt_getCode);
		mbtnOk = getView(R.id.mbtn_ok);
		mbtnSumber = getView(R.id.mbtn_sumber);

		btCode.setOnClickListener(this);
		title_left_btn.setOnClickListener(this);
		mbtnOk.setOnClickListener(this);
		mbtnSumber.setOnClickListener(this);

		title_text_tv.setText("忘记密码");
	}

	@Override
	public void onClick(View v) {
		// All four fields are read and trimmed on every click, even for the back button, so
		// surrounding spaces are never compared or sent.
		String pass = mClearEditTextPassWord.getText().toString().trim();
		String pass1 = mClearEditTextPassWordOk.getText().toString().trim();
		String mPhone = mClearEditText.getText().toString().trim();
		String code = mClearEditText_Code.getText().toString().trim();

		switch (v.getId()) {
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		case R.id.mbtn_ok:
			// Step one only checks that phone and code are non-empty and that the phone format
			// passes; the code itself is checked only when doQuery sends it.
			if (!Utility.isEmpty(mPhone) && !Utility.isEmpty(code)) {
				if (StringUtils.isMobileNO(mPhone)) {

					// Hiding the phone panel keeps its fields' text, which doQuery reads again
					// later.
					mLinearLayoutPhone.setVisibility(View.GONE);
					mLinearLayout_sumber.setVisibility(View.VISIBLE);

				} else {

					ToastUtils.showAlerter(this, "手机号码有误，请重新输入!");
				}
			} else {

				ToastUtils.showAlerter(this, "手机号码或验证码不能为空!");
			}

			break;
		case R.id.mbtn_sumber:
			if (!Utility.isEmpty(pass) && !Utility.isEmpty(pass1)) {
				// Compares the trimmed values, so "abc " and "abc" count as equal.
				if (pass.equals(pass1)) {
					doQuery();
				} else {
					ToastUtils.showAlerter(this, "您输入的密码不一致!");
				}
			} else {
				ToastUtils.showAlerter(this, "密码不能为空!");
			}

			break;
		case R.id.bt_getCode:
			if (Utility.isEmpty(mPhone)) {

				ToastUtils.showAlerter(this, "手机号码不能为空!");
			} else {

				if (StringUtils.isMobileNO(mPhone)) {

					// 获取验证码
					TimerCount timer = new TimerCount(60000L, 1000L, btCode);
					timer.start();

					loadCode();
				} else {

					ToastUtils.showAlerter(this, "手机号码有误，请重新输入!");
				}
			}

			break;
		default:
			break;
		}
	}

	// 短信验证码
	private void loadCode() {
		// Only this request shows progress; onSucceed, onFail and onError each hide it.
		showProgress();
		Map<String, String> params = okHttpModel.getParams();
		params.put("phoneNum",
				mClearEditText.getText().toString().trim());
		params.put("type", "waiter_register");
		okHttpModel.post(Api.AUTHCODE, params,
				Api.AUTHCODE_ID, this, this);
	}

	// 忘记密码
	@Override
	public void doQuery() {
		Map<String, String> params = okHttpModel.getParams();
		params.put("loginId",
				mClearEditText.getText().toString().trim());
		// Sends the first password field, which onClick has already checked equals the
		// confirmation field.
		params.put("loginPwd", mClearEditTextPassWord
				.getText().toString().trim());
		params.put("type", "register");
		params.put("authCode", mClearEditText_Code
				.getText().toString().trim());
		okHttpModel.post(Api.UpdatePass, params,
				Api.UpdatePassId, this, this);
	}

	@Override
	public void onSucceed(JSONObject object, int id,
			CommonalityModel commonality) {
		hideProgress();
		switch (id) {
		case Api.UpdatePassId:
			// A null body or an empty status code only hides the progress, with no message.
			if (object != null && commonality != null
					&& !Utility.isEmpty(commonality.getStatusCode())) {
				if ("1".equals(commonality.getStatusCode())) {

					ToastUtils.showAlerter(this, "密码重置成功");

					// The screen closes only on success; otherwise it stays open so the user can
					// retry. A null error description would be shown as "null".
					finish();
				} else {
					ToastUtils.showAlerter(this, ""
							+ commonality.getErrorDesc());
				}
			}
			break;
		case Api.AUTHCODE_ID:
			if (object != null && commonality != null
					&& !Utility.isEmpty(commonality.getStatusCode())) {
				if ("1".equals(commonality.getStatusCode())) {

					ToastUtils.showAlerter(this, "短信发送成功,请注意查收");

				} else {
					ToastUtils.showAlerter(this, "短信发送失败，请稍后再试");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail() {
		// Failures only hide the progress, with no message to the user.
		hideProgress();
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
	}
}
