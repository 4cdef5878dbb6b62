/*
 * Lists chosen TableVo items with title, price and a struck-through original price, and lets each
 * row's minus button drop that item from the shared list.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;

import java.util.List;

public class KeyAdapter extends AutoRVAdapter {

    private List<TableVo> list;
    private Context context;

    public KeyAdapter(Context context, List<TableVo> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_order_key;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        // A position past the end of the list leaves the row unbound instead of throwing.
        if(list.size()>position) {
            final TableVo orderVo = list.get(position);
            vh.getTextView(R.id.text_name_meal).setText("" + orderVo.getTitle());
            vh.getTextView(R.id.text_price).setText("¥" + orderVo.getPrice());
            vh.getTextView(R.id.text_oldprice).setText("¥" + orderVo.getOriginalPrice());
            vh.getTextView(R.id.text_oldprice).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            vh.getImageView(R.id.text_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list != null && list.size() > 0) {
                        // Removes by the position captured at bind time. notifyDataSetChanged then
                        // rebinds every row, so each listener gets its current position.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Swaps the list used for binding and removal without refreshing the view.
     */
    public void setData(List<TableVo> data){
        this.list = data;
    }
}
