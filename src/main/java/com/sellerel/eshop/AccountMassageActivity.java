/*
 * Shows the employee's available, frozen and total balances and routes clicks to MyPayActivity,
 * ToExamineActivity, a settlement-rule dialog or a withdrawal dialog. Each onResume posts the
 * stored employee id to the amount endpoint with request id 20016. onSucceed parses rule and bank
 * card info from the reply and refreshes the balance views. mRuleInfo stays null until the first
 * successful reply, so the click handlers check it before use. The withdrawal dialog picks its
 * target screen from the type field and forwards both parsed objects as extras.
 */
package com.sellerel.eshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.BankCardInfo;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.RuleInfo;
import com.sellerel.util.Api;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.MeasureWidthUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/*
* 我的账户
*/
public class AccountMassageActivity extends BaseActivity implements NetWorkListener {

    private TextView mSuperTextView2;
    private TextView text_Withdrawals;
    private LinearLayout mRelativeLayout;
    private TextView title_text_tv;
    private TextView text_userMoney;
    private TextView text_unMoney;
    private TextView text_count;

    private RuleInfo mRuleInfo;//结算规则
    private BankCardInfo mBankCardInfo;
    private TextView title_left_btn;
    private TextView mSuperTextView1;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        // Only builds the views; no request is sent from here.
        setContentView(R.layout.activity_account);
        initView();
    }

    @Override
    public void doQuery() {
        Map<String, String> param = okHttpModel.getParams();
        // The employee id comes from the "id" preference and is "" when nothing is stored.
        param.put("empId", PreferenceUtils.getPrefString(this, "id", ""));
        // 20016 is the request id handed back to onSucceed, which uses it to recognise this reply.
        okHttpModel.post(Api.AmountMoney, param, 20016, this, this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        // The progress indicator is hidden for every reply, including other ids and failed
        // statuses.
        hideProgress();
        if (id == 20016 && object != null && commonality != null) {
            // Only status code "1" replaces the parsed objects. Any other status leaves the
            // previously shown values on screen.
            if (!Utility.isEmpty(commonality.getStatusCode()) && "1".equals(commonality.getStatusCode())) {
                mRuleInfo = JsonParse.getRuleInfo(object);
                mBankCardInfo = JsonParse.getBankCardInfo(object);
                // Both fields are replaced on each successful reply, but the views are refreshed
                // only when rule info parsed to a non-null object.
                if (mRuleInfo != null) {
                    UpdateUI();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume means returning from a child screen fetches fresh balances.
        doQuery();
    }

    /**
     * Requires mRuleInfo to be non-null; onSucceed only calls it after checking.
     */
    private void UpdateUI() {
        text_userMoney.setText("" + mRuleInfo.getCountMoney());
        text_unMoney.setText("" + mRuleInfo.getFreezeMoney());
        // The withdraw label includes the amount only when the available balance is positive.
        if (mRuleInfo.getCountMoney() > 0) {
            text_Withdrawals.setText("提现¥" + mRuleInfo.getCountMoney());
        } else {
            text_Withdrawals.setText("提现");
        }
        BigDecimal CountMoney = new BigDecimal(mRuleInfo.getCountMoney());
        BigDecimal FreezeMoney = new BigDecimal(mRuleInfo.getFreezeMoney());
        // The total is available plus frozen; for example, 100 and 20.5 give 120.5. It is passed
        // to BigDecimalUtils.round with 2 and shown via toPlainString, which never uses exponent
        // notation.
        BigDecimal sum = BigDecimalUtils.add(CountMoney, FreezeMoney);//总额
        BigDecimal sumr = BigDecimalUtils.round(sum, 2);
        text_count.setText(sumr.toPlainString());
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void initView() {
        mSuperTextView2 = getView(R.id.mSuperTextView2);
        text_userMoney = getView(R.id.text_userMoney);
        text_unMoney = getView(R.id.text_unMoney);
        text_count = getView(R.id.text_count);
        mRelativeLayout = getView(R.id.mRelativeLayout);
        text_Withdrawals = getView(R.id.text_Withdrawals);
        mSuperTextView1 = getView(R.id.mSuperTextView1);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        title_text_tv.setText("我的账户");
        // All five views share the single onClick below, which tells them apart by view id.
        title_left_btn.setOnClickListener(this::onClick);
        mSuperTextView1.setOnClickListener(this::onClick);
        text_Withdrawals.setOnClickListener(this::onClick);
        mRelativeLayout.setOnClickListener(this::onClick);
        mSuperTextView2.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // intent stays null for back, withdraw and rules, so only the two navigation cases reach
        // goToNextActivity.
        switch (view.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mSuperTextView1:
                intent = new Intent(this, MyPayActivity.class);
                break;
            case R.id.text_Withdrawals:
                // A withdrawal needs loaded rule info and a positive available balance; otherwise
                // a toast is shown instead of the dialog.
                if (mRuleInfo != null && mRuleInfo.getCountMoney() > 0) {
                    DialogShare();
                } else {
                    ToastUtils.showAlerter(this, "余额不足，无法提现");
                }
                break;
            case R.id.mRelativeLayout://结算规则
                if (mRuleInfo != null) {
                    // Does nothing until the first successful reply has set mRuleInfo.
                    DialogUtils.AccountTestDialog(this, mRuleInfo.getMoneyDesc());
                }
                break;
            case R.id.mSuperTextView2:
                intent = new Intent(this, ToExamineActivity.class);
                break;
        }
        if (intent != null) {
            goToNextActivity(intent, this, false);
        }
    }

    /**
     * Kept for the activity's lifetime, so the dialog reopens with the last choice. 0 opens
     * WxReflectActivity; any other value opens ReflectActivity.
     */
    private int type = 0;//0微信

    public void DialogShare() {
//        1  先填充布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_account, null);
//       2  dialog
        final Dialog mDialog = new Dialog(this, R.style.Theme_Light_Dialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = MeasureWidthUtils.measureHi(this);
        // The dialog is full width and one third of the height returned by measureHi; for example,
        // 1920 gives 640.
        lp.height = 1 * height / 3;
        window.setAttributes(lp);

//       3  绑定布局
        mDialog.getWindow().setContentView(view);
//        获取控件id
        TextView text_sussces = view.findViewById(R.id.text_sussces);
        ImageView text_select = view.findViewById(R.id.text_select);
        ImageView text_unselect = view.findViewById(R.id.text_unselect);
        // This local shadows the field of the same name and refers to the row inside the dialog
        // layout.
        RelativeLayout mRelativeLayout = view.findViewById(R.id.mRelativeLayout);
        RelativeLayout mRelativeLayout1 = view.findViewById(R.id.mRelativeLayout1);
        // The initial icons reflect the saved type, so the two rows always show exactly one
        // selected.
        if (type == 0) {
            text_select.setImageResource(R.mipmap.icon_selected);
            text_unselect.setImageResource(R.mipmap.icon_unchecked);
        } else {
            text_select.setImageResource(R.mipmap.icon_unchecked);
            text_unselect.setImageResource(R.mipmap.icon_selected);
        }
        text_sussces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (type == 0) {
                    intent = new Intent(AccountMassageActivity.this, WxReflectActivity.class);
                } else {
                    intent = new Intent(AccountMassageActivity.this, ReflectActivity.class);
                }
                // Both parsed objects travel as extras to whichever screen type selected.
                intent.putExtra("mRuleInfo", mRuleInfo);
                intent.putExtra("mBankCardInfo", mBankCardInfo);
                goToNextActivity(intent, AccountMassageActivity.this, false);
                mDialog.dismiss();
            }
        });

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a row only updates type and the icons; navigation waits for the
                // confirm view.
                type = 0;
                text_select.setImageResource(R.mipmap.icon_selected);
                text_unselect.setImageResource(R.mipmap.icon_unchecked);
            }
        });

        mRelativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                text_unselect.setImageResource(R.mipmap.icon_selected);
                text_select.setImageResource(R.mipmap.icon_unchecked);
            }
        });

        mDialog.show();
    }
}
