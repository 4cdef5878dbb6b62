/*
 * Binds withdrawal records into item_examine rows through AutoRVAdapter for ToExamineActivity.
 * onCreateViewLayoutID supplies the row layout, and onBindViewHolder maps each record's amounts,
 * mode code, status code and timestamps into the row's text views, with fallbacks for missing
 * values.
 */
package com.sellerel.adapter;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;
import com.sellerel.eshop.ToExamineActivity;
import com.sellerel.model.RecordListVo;
import com.sellerel.util.TimeUtil;
import com.sellerel.util.Utility;

import java.util.List;

/**
 *  提现记录
 */
public class ExanineAdapter extends AutoRVAdapter {
    /**
     * onBindViewHolder reads this field; setData replaces only it and does not trigger a rebind.
     */
    private List<RecordListVo> list;
    private ToExamineActivity activity;

    public ExanineAdapter(ToExamineActivity activity,List<RecordListVo> list) {
        super(activity,list);
        this.list = list;
        this.activity = activity;
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        // 当前布局ID
        return R.layout.item_examine;
    }

    /**
     * 绑定一条提现记录
     * @param h
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder h, int position) {
        RecordListVo recordListVo = list.get(position);
        //提现金额
        h.getTextView(R.id.text_cash).setText(recordListVo.getMoney()+"");
        //代扣税金
        h.getTextView(R.id.text_Taxation).setText(recordListVo.getWithholdingTaxMoney()+"");
        String mode = recordListVo.getWithdrawalMode();


        //提现方式
        if (!Utility.isEmpty(mode)){
            // Only mode "3" shows 银联; any other value, and an empty or missing mode, falls back to
            // 微信提现.
            if ("3".equals(mode)){
                //银联提现
                h.getTextView(R.id.text_bankName).setText("银联");
            }else {
                h.getTextView(R.id.text_bankName).setText("微信提现");
            }
        }else {
            h.getTextView(R.id.text_bankName).setText("微信提现");
        }

        //提现状态
        String status = recordListVo.getStatus();
        if (!Utility.isEmpty(status)){
            // Codes other than 1 to 4, or an empty status, set no text, so the status view keeps
            // what it showed before.
            switch (status){
                case "1":
                    // 待审核
                    h.getTextView(R.id.text_status).setText("待审核");
                    break;
                case "2":
                    //待汇款
                    h.getTextView(R.id.text_status).setText("待汇款");
                    break;
                case "3":
                    //已汇款
                    h.getTextView(R.id.text_status).setText("已汇款");
                    break;
                case "4":
                    //审核不通过
                    h.getTextView(R.id.text_status).setText("审核不通过");
                    break;
            }
        }
        //申请日期
        h.getTextView(R.id.text_createDate).setText(""+ TimeUtil.getTime1(recordListVo.getCreateDate()));
        //审核日期
        if (recordListVo.getUpdateDate() >0){
            h.getTextView(R.id.text_updateDate).setText(""+ TimeUtil.getTime1(recordListVo.getUpdateDate()));
        }
        else {
            h.getTextView(R.id.text_updateDate).setText("");
        }

        //实际到账
        if (Utility.isEmpty(recordListVo.getWithdrawGetMoney())){
            h.getTextView(R.id.text_money).setText("¥0");
        }
        else {
            h.getTextView(R.id.text_money).setText("¥"+recordListVo.getWithdrawGetMoney());
        }

    }

    public void setData(List<RecordListVo> data) {
        this.list=  data;
    }
}
