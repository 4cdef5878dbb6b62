/*
 * Binds MoneyVo entries of a payment history into rows of type, formatted creation time and signed
 * amount.
 */
package com.sellerel.adapter;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.MyPayActivity;
import com.sellerel.eshop.R;
import com.sellerel.model.MoneyVo;
import com.sellerel.util.TimeUtil;
import com.sellerel.util.Utility;

import java.util.List;

public class PayMoneyAdapter extends AutoRVAdapter {

    private List<MoneyVo> data;
    private MyPayActivity activity;
    public PayMoneyAdapter(MyPayActivity activity, List<MoneyVo> data) {
        super(activity, data);
        this.activity=activity;
        this.data = data;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_paymoney;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        MoneyVo bean = data.get(position);
        vh.getTextView(R.id.text_title).setText(""+bean.getType());
        String time=""+bean.getCreate_date();
        // Concatenating with an empty string turns the date into text before the emptiness check.
        if(!Utility.isEmpty(time)){
            vh.getTextView(R.id.text_time).setText(TimeUtil.getTime1(bean.getCreate_date()));
        }
        String money = bean.getMoney();
        if(!Utility.isEmpty(money)){
            // Amounts without a minus sign get a plus sign, so "12.5" shows as +12.5 while "-3"
            // stays -3.
            if(!money.contains("-")){
                vh.getTextView(R.id.text_money).setText("+"+bean.getMoney());
            }else{
                vh.getTextView(R.id.text_money).setText(""+bean.getMoney());
            }
        }else{
            // An empty amount clears the text so a recycled row does not keep the previous entry's
            // amount.
            vh.getTextView(R.id.text_money).setText("");
        }
    }

    /**
     * Replaces the list reference used for binding; nothing is refreshed here.
     */
    public void setData(List<MoneyVo> list){
        this.data = list;
    }
}
