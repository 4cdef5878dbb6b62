/*
 * Adapter for the ordered items: each OrderItemVo becomes a numbered item_already1 row with title,
 * quantity, a struck-through original price and the unit price.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Paint;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;
import com.sellerel.model.OrderItemVo;

import java.util.List;

/**
 * 已点
 */

public class AlreadyAdapter1 extends AutoRVAdapter {
    private List<OrderItemVo> list;
    private Context context;
    public AlreadyAdapter1(Context context, List<OrderItemVo> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_already1;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        OrderItemVo orderItemVo = list.get(position);
        // Row numbers are one-based, so position 0 shows 1.
        vh.getTextView(R.id.text_number1).setText(""+(position+1));
        vh.getTextView(R.id.text_name_alrady).setText(orderItemVo.getItemTitle());
        vh.getTextView(R.id.text_number_alrady).setText("x"+orderItemVo.getQuantity());
        vh.getTextView(R.id.text_price_alrady).setText("¥"+orderItemVo.getRiginalPrice());
        vh.getTextView(R.id.text_discount_alrady).setText("¥"+orderItemVo.getUnitPrice());
        // The flags replace the view's existing paint flags and are set on every bind, so a
        // recycled row carries the same strike-through as a new one.
        vh.getTextView(R.id.text_price_alrady).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }
}
