/*
 * Runs a WeChat withdrawal screen. It reads the withdrawable balance and fee rule from a RuleInfo,
 * and the payee name from a BankCardInfo, both passed in the launching Intent. It then keeps a
 * net-amount label, a fee label and the submit button text in step with the typed amount. The
 * isCheck flag picks one of two display modes: when false, a withholding fee of rate times amount
 * is subtracted; when true, the amount is shown unchanged with no fee. Submitting checks the name,
 * amount, withdrawal code and balance, then posts the withdrawal, whose success reply opens the
 * result screen.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellerel.Views.MyWatcher;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.BankCardInfo;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.RuleInfo;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.ButtonUtils;
import com.sellerel.util.LogUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信提现页面
 */
public class WxReflectActivity extends BaseActivity implements NetWorkListener {

    private TextView title_left_btn, text_all;
    private TextView text_check, text_msg, text_CardCash;
    private TextView title_text_tv, text_msg1;
    private EditText mClearEditText_address, et_cash;
    private EditText mClearEditText;
    private EditText et_openId;
    /**
     * Read-only fee display; doQuery reads this text back in fee mode, so any format written here
     * must still parse after its ¥ and minus signs are stripped.
     */
    private TextView mClearEditText_money;
    private Button mbtnSumber;
    /**
     * This field and mbtnSumber are both bound to R.id.mbtn_sumber, so they refer to the same
     * button and updates through either change one widget.
     */
    private Button mbtn_sumber;


    /**
     * Withdrawable balance as text, copied from RuleInfo.getCountMoney(); it stays null when no
     * RuleInfo is passed, and isMoney then skips its balance checks.
     */
    private String total;

    private RuleInfo mRuleInfo;
    private BankCardInfo mBankCardInfo;
    /**
     * Starts true, so until text_check is tapped the amount is shown with no fee deducted and
     * doQuery sends a fee of 0.
     */
    private boolean isCheck = true;     //是否选中抵用金额

    /**
     * Set only from the access-token reply in onSucceed.
     */
    private String openId;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wx_reflect);
        ActivityTaskManager.putActivity("ReflectActivity", this);
        initView();
    }

    @Override
    public void initView() {

        text_msg1 = getView(R.id.text_msg1);
        //提现码输入框
        et_openId = getView(R.id.et_openId);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the screen with a full-screen
        // editor, for example in landscape.
        et_openId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //提现说明
        text_msg = getView(R.id.text_msg);
        //实际金额
        text_CardCash = getView(R.id.text_CardCash);
        //提现
        mbtn_sumber = getView(R.id.mbtn_sumber);
        //提现的金额
        et_cash = getView(R.id.et_cash);
        //勾选按钮
        text_check = getView(R.id.text_check);
        //总的金额
        mClearEditText_address = getView(R.id.mClearEditText_address);
        //手续费
        mClearEditText_money = getView(R.id.mClearEditText_money);
        //姓名
        mClearEditText = getView(R.id.mClearEditText);
        //标题栏
        title_text_tv = getView(R.id.title_text_tv);
        //全部提现
        text_all = getView(R.id.text_all);
        //标题栏返回键
        title_left_btn = getView(R.id.title_left_btn);
        //提现
        mbtnSumber = getView(R.id.mbtn_sumber);
        //设置点击事件
        title_left_btn.setOnClickListener(this);
        mbtnSumber.setOnClickListener(this);
        text_all.setOnClickListener(this);
        text_check.setOnClickListener(this);
        // Both button fields point to the same widget, so this sets the same listener a second
        // time; taps reach the R.id.mbtn_sumber case in onClick.
        mbtn_sumber.setOnClickListener(this);
        //标题栏显示的文字
        title_text_tv.setText("提现");
        //限制提现金额的输入格式
        et_cash.addTextChangedListener(new MyWatcher(-1, 2));
        //获取提现的银行卡的实体类
        mBankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("mBankCardInfo");
        //获取规则实体类
        mRuleInfo = (RuleInfo) getIntent().getSerializableExtra("mRuleInfo");
        //如果规则实体类不为空
        if (mRuleInfo != null) {
            //获取上一界面传来的可提现的钱
            total = "" + mRuleInfo.getCountMoney();
            //总提现的金额
            if (!"0".equals("" + total)) {
                // A balance of "0" leaves the total field, button amount and description unset;
                // the ¥ prefix written here is stripped again when text_all copies this text into
                // et_cash.
                mClearEditText_address.setText("¥" + total);
                mbtnSumber.setText("确认提现" + "¥" + total + "元");
                text_msg.setText(mRuleInfo.getWithdrawDesc());
            }
        }
        //如果银行卡的实体类不为空
        if (mBankCardInfo != null && !Utility.isEmpty(mBankCardInfo.getRealName())) {
            mClearEditText.setText("" + mBankCardInfo.getRealName());
            // The card's real name is fixed and the field disabled, so the empty-name check in
            // isCheckCard can only fail when no name came with the card.
            mClearEditText.setEnabled(false);
        }
        // Builds the hint telling the user where to get the withdrawal code that must be typed
        // into et_openId.
        String server = "\"示例服务号\"";
        String getCode = "\"关于我们→获取提现码\"";
        String content1 = "请关注" + server + "点击" + getCode;
        text_msg1.setText(content1);

        // A second watcher on et_cash, added after the MyWatcher input limit. It recomputes the
        // net label, fee label and button text on every edit, including edits made by setText in
        // onClick.
        et_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The ¥ is removed because text_all fills this field with the ¥-prefixed total.
                String money = et_cash.getText().toString().replaceAll("¥", "");
                //是否选中抵用金额
                if (!isCheck) {
                    if (!Utility.isEmpty(money)) {
                        //抵用金额
                        BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(money));
                        // Example: with a withholding rate of 0.1 and an amount of 100, the tax is
                        // 10 and the net shown is 100 − 10, rounded to two places by
                        // BigDecimalUtils.round.
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString() + "</font>";
                        mClearEditText_money.setText("-¥" + BigDecimalUtils.round(tax, 2));
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现" + "¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString());
                    } else {
                        // An empty amount resets the fee and net labels and drops the amount from
                        // the button text.
                        mClearEditText_money.setText("0.0");
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + "0.0" + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现");
                    }
                } else {
                    // In no-fee mode the typed amount is shown as the net and the fee label is
                    // left as it was.
                    if (!Utility.isEmpty(money)) {
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + money + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现" + "¥" + money);
                    } else {
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + "0.0" + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现");
                    }
                }
            }
        });
    }

    /**
     * 查询OpenId
     * param code  临时授权码
     */
    private void doQueryOpenId(String code) {
        // Posts a temporary authorization code to Api.accessToken. The reply arrives in onSucceed
        // under Api.accessTokenId, which stores the returned openid and then starts the withdrawal
        // through doQuery.
        Map<String, String> paramsV = okHttpModel.getParams();
        paramsV.put("code", "" + code);
        okHttpModel.post(Api.accessToken, paramsV, Api.accessTokenId, this, this);
    }

    //事件监听的方法
    @Override
    public void onClick(View v) {
        //根据点击的ID判断具体点击了哪些按钮
        switch (v.getId()) {
            //标题栏返回键
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            //提现
            case R.id.mbtn_sumber:
                // Runs the validation chain; the request is sent only when every check passes.
                isCheckCard();
                break;
            //总的金额
            case R.id.text_all:
                if (mRuleInfo != null) {
                    // setText first fires the TextWatcher; the lines below then set the labels
                    // again for the full balance.
                    et_cash.setText(mClearEditText_address.getText().toString().trim());
                    String money = et_cash.getText().toString().replaceAll("¥", "");
                    if (!isCheck) {
                        // Here the tax is the rate times the whole balance. For example, rate 0.1
                        // and total 200 give a fee of 20 and a net of 180 on the button.
                        BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(total));
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString() + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString() + "元");
                        mClearEditText_money.setText("-¥" + BigDecimalUtils.round(tax, 2).toPlainString());
                    } else {
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>¥" + money + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        // The ¥0.0 fee shown in no-fee mode is not sent; doQuery sends 0 in that
                        // mode.
                        mClearEditText_money.setText("¥0.0");
                        mbtnSumber.setText("确认提现" + "¥" + money);
                    }
                }
                break;
            //勾选按钮
            case R.id.text_check:
                // A typed amount is required before toggling, because the switch to fee mode
                // parses it as a BigDecimal in setPushCash.
                String cashCheck = et_cash.getText().toString().replaceAll("¥", "");
                if (!Utility.isEmpty(cashCheck)) {
                    if (!isCheck) {
                        // Switching to no-fee mode: the icon changes, the fee resets and the raw
                        // amount becomes the net.
                        isCheck = true;
                        text_check.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_1, 0, 0, 0);
                        mClearEditText_money.setText("¥0.0");
                        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + cashCheck + "</font>";
                        text_CardCash.setText(Html.fromHtml(s));
                        mbtnSumber.setText("确认提现" + "¥" + cashCheck);
                    } else {
                        // Switching to fee mode recomputes the fee and net from the current
                        // amount.
                        isCheck = false;
                        text_check.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check, 0, 0, 0);
                        setPushCash();
                    }
                } else {
                    ToastUtils.showAlerter(this, "请输入提现金额");
                }
                break;
        }
    }
    /**
     * 微信抵用金额
     */
    public void setPushCash() {
        // Uses the same arithmetic as the watcher's fee branch: fee = rate × amount and net =
        // amount − fee, both rounded to two places. It dereferences mRuleInfo, so a RuleInfo must
        // have come with the Intent.
        String money = et_cash.getText().toString().replaceAll("¥", "");
        BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(money));
        String s = "实际提现金额:<font color='#FF0000'></font><font color='#FB3F09'>" + "¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString() + "</font>";
        text_CardCash.setText(Html.fromHtml(s));
        mClearEditText_money.setText("-¥" + BigDecimalUtils.round(tax, 2).toPlainString());
        mbtnSumber.setText("确认提现¥" + BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(money), tax), 2).toPlainString() + "元");
    }

    /**
     * 确认提现
     */
    public void isCheckCard() {
        // Checks run in the order name, amount, withdrawal code, balance; the first failure shows
        // a toast and stops. The local openId hides the field of the same name.
        String name = mClearEditText.getText().toString().trim();             //姓名
        String money1 = et_cash.getText().toString().trim().replace("¥", "");     //提现金额
        String openId = et_openId.getText().toString().trim();
        if (Utility.isEmpty(name)) {
            ToastUtils.showAlerter(this, "姓名不能为空,请重新输入!");
        } else if (Utility.isEmpty(money1)) {
            ToastUtils.showAlerter(this, "提现金额不能为空,请重新输入!");
        } else if (Utility.isEmpty(openId)) {
            ToastUtils.showAlerter(this, "请关注微信公众号，获取安全码");
        } else if (isMoney()) {
            //防止重复点击
            if (!ButtonUtils.isFastDoubleClick(R.id.mbtn_sumber)) {
                // isFastDoubleClick keeps a quick second tap from sending a duplicate withdrawal.
                doQuery();
            }

        }
    }

    /**
     * 是否余额不足
     *
     * @return
     */
    public boolean isMoney() {
        // Example: with total 50, an amount of 60 fails as insufficient, 0.5 fails the minimum of
        // 1, and 10 passes. With no balance text, every amount passes.
        String money = et_cash.getText().toString().trim().replace("¥", "");
        if (!Utility.isEmpty(total)) {
            BigDecimal count = new BigDecimal(total);
            if (count.compareTo(new BigDecimal(money)) < 0) {
                ToastUtils.showAlerter(this, "余额不足,无法提现");
                return false;
            } else if (new BigDecimal(money).compareTo(new BigDecimal("1")) < 0) {
                ToastUtils.showAlerter(this, "余额不足1,无法提现");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 请求服务器  提现
     */
    @Override
    public void doQuery() {
        // The progress shown here is hidden in onSucceed, onFail or onError.
        showProgress();
        Map<String, String> paramsV = okHttpModel.getParams();
        // The user id comes from preferences, and an empty string is sent if none is stored.
        paramsV.put("targetId", PreferenceUtils.getPrefString(this, "id", ""));
        paramsV.put("bankOpen", "");
        paramsV.put("realName", mClearEditText.getText().toString().trim());
        paramsV.put("beforeMoney", "" + total);
        // Strips ¥ and minus signs so the amount goes out as a bare number.
        paramsV.put("money", "" + et_cash.getText().toString().replaceAll("¥", "").replaceAll("-", ""));
        // This value is replaced below, because Map.put overwrites an existing key; the isCheck
        // branch decides the fee that is actually sent.
        paramsV.put("withholdingTaxMoney", "" + mClearEditText_money.getText().toString());//结算费
        paramsV.put("withdrawalMode", "1");
        paramsV.put("withdrawalUserAccount", "" + et_openId.getText().toString());
        if (!isCheck) {
            // In fee mode the displayed text loses its sign and symbol, so -¥10.00 is sent as
            // 10.00.
            paramsV.put("withholdingTaxMoney", mClearEditText_money.getText().toString().trim().replaceAll("¥", "").replaceAll("-", ""));
        } else {
            paramsV.put("withholdingTaxMoney", "0");
        }
        // 20017 is the request id that onSucceed matches to recognise the withdrawal reply.
        okHttpModel.post(Api.Withdrawals, paramsV, 20017, this, this);
    }


    /*请求成功后的回调*/
    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        //隐藏进度条
        hideProgress();
        //判断服务器返回的实体类
        if (object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
            //判断实体类返回的状态码
            if ("1".equals(commonality.getStatusCode())) {
                // Reached only when the common status code is "1"; any other code shows the
                // server's error text instead.
                switch (id) {
                    case 20017:
                        if ("1".equals(commonality.getStatusCode())) {
                            // Success opens ReflectSueccActivity and finishes this screen, so it
                            // is removed from the back stack.
                            Intent intent = new Intent(this, ReflectSueccActivity.class);
                            goToNextActivity(intent, this, false);
                            finish();
                        } else {
                            ToastUtils.showAlerter(this, "" + commonality.getErrorDesc());
                        }
                        break;
                    case Api.accessTokenId:
                        LogUtils.e("object=" + object.toString());
                        if (object != null) {
                            // Stores the openid from the token reply, then starts the withdrawal
                            // request.
                            openId = object.optString("openid");
                        }
                        doQuery();
                        break;
                }
            } else {
                ToastUtils.showAlerter(this, "" + commonality.getErrorDesc());
            }
        }
    }
    //请求失败的回调
    @Override
    public void onFail() {
        // Only hides progress; no message is shown, and the user can tap submit again.
        hideProgress();
    }
    //请求出错的回调
    @Override
    public void onError(Exception e) {
        hideProgress();
    }
}
