/*
 * Runs a withdrawal form. It reads the balance rule and the saved bank card from the launching
 * Intent, fills and locks the card fields, and keeps the payout preview, the tax line and the
 * submit button label in step with the entered amount. The isCheck flag is shared by the amount
 * watcher, the fill-all handler and the tax toggle; when it is false, a withholding of rate times
 * amount is subtracted. Submitting runs isCheckCard, then isMoney, then doQuery, which posts the
 * form; onSucceed opens the success screen on status "1".
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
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
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class ReflectActivity extends BaseActivity implements NetWorkListener{
    private EditText  et_cash,mClearEditText_address,mClearEditText_number,mClearEditText_Card,mClearEditText;
    private TextView text_all,title_text_tv,title_left_btn,text_msg,et_allCash,text_check,mClearEditText_money,text_CardCash;
    private Button mbtnSumber;
    private RuleInfo mRuleInfo;
    private BankCardInfo mBankCardInfo;
    /**
     * True means no withholding applies and the tax line shows ¥0.0; text_check flips it, and
     * while it stays true doQuery sends a withholding of "0".
     */
    private boolean isCheck =true;
    /**
     * The balance as text, taken from mRuleInfo.getCountMoney(); it stays null when no rule was
     * passed, which makes isMoney skip its limits.
     */
    private String total ;
    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reflect);
        ActivityTaskManager.putActivity("ReflectActivity", ReflectActivity.this);
        initView();
    }

    @Override
    public void initView() {
        text_CardCash = getView(R.id.text_CardCash);
        text_msg = getView(R.id.text_msg);
        text_check = getView(R.id.text_check);
        text_all = getView(R.id.text_all);
        et_cash = getView(R.id.et_cash);
        et_allCash = getView(R.id.et_allCash);
        mClearEditText_address = getView(R.id.mClearEditText_address);
        mClearEditText_money = getView(R.id.mClearEditText_money);
        mClearEditText_number = getView(R.id.mClearEditText_number);
        mClearEditText_Card = getView(R.id.mClearEditText_Card);
        mClearEditText = getView(R.id.mClearEditText);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        mbtnSumber = getView(R.id.mbtn_sumber);
        title_left_btn.setOnClickListener(this);
        mbtnSumber.setOnClickListener(this);
        text_all.setOnClickListener(this);
        text_check.setOnClickListener(this);
        title_text_tv.setText("提现");
        et_cash.addTextChangedListener(new MyWatcher(-1,2));
        // Either extra may be absent; each block below runs only when its object is non-null.
        mRuleInfo = (RuleInfo) getIntent().getSerializableExtra("mRuleInfo");
        mBankCardInfo = (BankCardInfo) getIntent().getSerializableExtra("mBankCardInfo");
        if (mRuleInfo!=null){
            total = ""+mRuleInfo.getCountMoney();
            // When the balance prints exactly as "0", the balance text, the button label and the
            // rule description keep their layout defaults.
            if (!"0".equals(""+total)){
                et_allCash.setText("¥"+total);
                mbtnSumber.setText("确认提现¥"+total+"元");
                text_msg.setText(mRuleInfo.getWithdrawDesc());
            }
        }
        if (mBankCardInfo!=null){
            // Each non-empty card value is shown and its field disabled, so the user can only type
            // the card details the saved card lacks.
            if(!Utility.isEmpty(mBankCardInfo.getTargetName())){
                mClearEditText.setText(""+mBankCardInfo.getTargetName());
                mClearEditText.setEnabled(false);
            }
            if(!Utility.isEmpty(mBankCardInfo.getBankName())){
                mClearEditText_Card.setText(""+mBankCardInfo.getBankName());
                mClearEditText_Card.setEnabled(false);
            }
                if(!Utility.isEmpty(mBankCardInfo.getBankOpen())){
                    mClearEditText_address.setText(""+mBankCardInfo.getBankOpen());
                    mClearEditText_address.setEnabled(false);
                }
            if(!Utility.isEmpty(mBankCardInfo.getBankNo())){
                mClearEditText_number.setText(""+mBankCardInfo.getBankNo());
                mClearEditText_number.setEnabled(false);
            }
        }
        // Recomputes the preview on every edit of the amount, choosing the withheld or untaxed
        // layout from isCheck.
        et_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Strips any ¥ sign so the text can be parsed as a BigDecimal.
                String cash = et_cash.getText().toString().replaceAll("¥","");
                if (!isCheck){
                 if (!Utility.isEmpty(cash)){
                     // Withheld case, for example a rate of 0.1 and an amount of 200 give a tax of
                     // 20, shown as -¥20.00, and a payout of 180.00 on the preview and the button.
                     BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(cash));
                     mClearEditText_money.setText("-¥"+ BigDecimalUtils.round(tax,2)) ;
                     // Html.fromHtml renders the payout inside the coloured font span; the first
                     // span is empty.
                     String  str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cash), tax), 2).toPlainString()+"</font>";
                     text_CardCash.setText(Html.fromHtml(str));
                     mbtnSumber.setText("确认提现¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cash), tax), 2).toPlainString());
                 }else {
                     mClearEditText_money.setText("¥0.0");
                     String  str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥0.0</font>";
                     text_CardCash.setText(Html.fromHtml(str));
                     mbtnSumber.setText("确认提现");
                 }
                }else {
                    // No withholding, so the payout shown equals the typed amount.
                    mClearEditText_money.setText("¥0.0");
                    if(!Utility.isEmpty(cash)){
                        String  str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+cash+"</font>";
                        text_CardCash.setText(Html.fromHtml(str));
                        mbtnSumber.setText("确认提现¥"+cash);
                    }else {
                        String  str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥0.0</font>";
                        text_CardCash.setText(Html.fromHtml(str));
                        mbtnSumber.setText("确认提现");
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                isCheckCard();
                break;
            case R.id.text_all:
                if(mRuleInfo != null){
                    // Copies the full balance into et_cash, which also fires the watcher above;
                    // the preview is then written again here.
                    et_cash.setText(et_allCash.getText().toString().trim().replaceAll("¥",""));
                    String cashEt = et_cash.getText().toString().replaceAll("¥","");
                    if (!isCheck){
                        // In the withheld case the tax is computed from total, then subtracted
                        // from the copied amount.
                        BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(total));
                        String str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cashEt), tax), 2).toPlainString()+"</font>";
                        text_CardCash.setText(Html.fromHtml(str));
                        mbtnSumber.setText("确认提现¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cashEt), tax), 2).toPlainString());
                        mClearEditText_money.setText("-¥"+BigDecimalUtils.round(tax, 2).toPlainString());
                    }else {
                        String str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+cashEt+"</font>";
                        text_CardCash.setText(Html.fromHtml(str));
                        mClearEditText_money.setText("¥0.0");
                        mbtnSumber.setText("确认提现¥"+cashEt);
                    }

                }

                break;
            // Toggles withholding, but only once an amount is entered; otherwise the user is
            // prompted for one.
            case R.id.text_check:
               String  cash = et_cash.getText().toString().replaceAll("¥","");
                if (!Utility.isEmpty(cash)){
                    if (!isCheck){
                        isCheck =true;
                        mClearEditText_money.setText("¥0.0");
                        String str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+cash+"</font>";
                        text_CardCash.setText(Html.fromHtml(str));
                        text_check.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_1, 0, 0, 0);
                        mbtnSumber.setText("确认提现¥"+cash);
                    }else if (mRuleInfo != null) {
                        isCheck =false;
                        text_check.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check, 0, 0, 0);
                        setPushCash();
                    }
                }else {
                    ToastUtils.showAlerter(ReflectActivity.this,"请输入提现金额");
                }

                break;
        }
    }

    /**
     * Writes the withheld preview for the current amount: with a rate of 0.1 and an amount of 250,
     * the tax line reads -¥25.00 and the preview and button show 225.00.
     */
    public void setPushCash(){
        String cash = et_cash.getText().toString().replaceAll("¥","");
        BigDecimal tax = BigDecimalUtils.mul(new BigDecimal(mRuleInfo.getWithholdTax()), new BigDecimal(cash));
        String str = "实际提现金额:<font color='#FF0000'></font>"+"<font color='#FB3F09'>¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cash), tax), 2).toPlainString()+"</font>";
        text_CardCash.setText(Html.fromHtml(str));
        mClearEditText_money.setText("-¥"+BigDecimalUtils.round(tax, 2));
        mbtnSumber.setText("确认提现¥"+BigDecimalUtils.round(BigDecimalUtils.sub(new BigDecimal(cash), tax), 2).toPlainString());
    }
    /**
     * Checks the fields in a fixed order and shows only the first failing message. The card number
     * must be at least 16 characters, so a 15-character number is rejected.
     */
    public void isCheckCard() {
        String address = mClearEditText_address.getText().toString().trim();
        String money = et_cash.getText().toString().trim();
        String cardId = mClearEditText_number.getText().toString().trim();
        String cardName = mClearEditText_Card.getText().toString().trim();
        String name = mClearEditText.getText().toString().trim();
        if (Utility.isEmpty(name)) {
            ToastUtils.showAlerter(ReflectActivity.this, "姓名不能为空!");
        } else if (Utility.isEmpty(cardId)) {
            ToastUtils.showAlerter(ReflectActivity.this, "银行卡号不能为空!");
        } else if (Utility.isEmpty(address)) {
            ToastUtils.showAlerter(ReflectActivity.this, "开户行不能为空!");
        } else if (cardId.length() <= 15) {
            ToastUtils.showAlerter(ReflectActivity.this, "银行卡号不合法，请重新输入!");
        } else if (Utility.isEmpty(cardName)) {
            ToastUtils.showAlerter(ReflectActivity.this, "所属银行不能为空!");
        } else if (Utility.isEmpty(money)) {
            ToastUtils.showAlerter(ReflectActivity.this, "提现金额不能为空!");
        }  else  if (isMoney()) {

            // A tap that ButtonUtils.isFastDoubleClick reports as a fast repeat sends nothing.
            if (!ButtonUtils.isFastDoubleClick(R.id.mbtn_sumber)) {
                doQuery();
            }
        }
    }

    /**
     * Returns true to allow submission. With a balance of 50, an amount of 60 fails as over the
     * balance, 0.5 fails as under 1, and 1 through 50 pass. With no balance text the amount is not
     * checked.
     */
    public boolean isMoney(){
        String money = et_cash.getText().toString().trim();
        if (!Utility.isEmpty(total)){
            BigDecimal count = new BigDecimal(total);
            if (count.compareTo(new BigDecimal(money)) < 0) {
                ToastUtils.showAlerter(ReflectActivity.this, "余额不足,无法提现");
                mbtnSumber.setFocusable(true);
                return false;
            }else if((new BigDecimal(money)).compareTo(new BigDecimal("1")) < 0){
                ToastUtils.showAlerter(ReflectActivity.this, "余额不足1,无法提现");
                mbtnSumber.setFocusable(true);
                return false;
            }
        }
        return true;
    }

   /**
    * Posts the withdrawal using the current form text and the tax line that the preview code last
    * wrote.
    */
   public void doQuery(){
       showProgress();
       Map<String, String> params = okHttpModel.getParams();
       params.put("bankOwner",mClearEditText.getText().toString().trim());//账户
       // The account id comes from the preference "id", with an empty default.
       params.put("targetId", PreferenceUtils.getPrefString(ReflectActivity.this, "id", ""));
       params.put("bankNo",mClearEditText_number.getText().toString().trim());
       params.put("bankName",mClearEditText_Card.getText().toString().trim());
       params.put("bankOpen",mClearEditText_address.getText().toString().trim());
       // Any ¥ and minus signs are removed, so the amount is sent as a bare number.
       params.put("money",et_cash.getText().toString().trim().replaceAll("¥","").replaceAll("-",""));
       // Sends the balance as it was when the screen opened, as text.
       params.put("beforeMoney",""+total);
       params.put("withdrawalMode","3");
       if(!isCheck){
           // The withholding is read back from the tax line, so "-¥25.00" is sent as "25.00".
           params.put("withholdingTaxMoney",mClearEditText_money.getText().toString().trim().replaceAll("¥","").replaceAll("-",""));
       }else {
           params.put("withholdingTaxMoney","0");
       }
       // The reply comes back through onSucceed, onFail or onError, with Api.saveWithdrawalsId as
       // the flag.
       okHttpModel.post(Api.saveWithdrawals, params, Api.saveWithdrawalsId, this, this);
   }
    @Override
    public void onSucceed(JSONObject result, int flag, CommonalityModel commonality) {
        hideProgress();
        switch (flag) {
            case Api.saveWithdrawalsId:
               if (result != null&&commonality != null&&!Utility.isEmpty(commonality.getStatusCode())) {
                   if("1".equals(commonality.getStatusCode())){
                       Intent intent = new Intent(ReflectActivity.this, ReflectSueccActivity.class);
                       goToNextActivity(intent,ReflectActivity.this,false);
                       finish();
                   }else {
                       ToastUtils.showAlerter(ReflectActivity.this, ""+commonality.getErrorDesc());
                   }

               }
                break;
        }
    }

    @Override
    public void onFail() {
        hideProgress();

    }

    @Override
    public void onError(Exception e) {
        // As in onFail, the exception is not shown and the form is left unchanged.
        hideProgress();

    }
}
