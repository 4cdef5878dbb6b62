/*
 * RecyclerView adapter that binds a list of TableVo items into item_already rows, showing title,
 * quantity, prices and an icon.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Paint;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;
import com.sellerel.util.ImageUtils;

import java.util.List;

public class AlreadyAdapter extends AutoRVAdapter {
    private List<TableVo> list;
    private Context context;
    public AlreadyAdapter(Context context, List<TableVo> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_already;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // The empty-string concatenation prints a null field as the text "null" instead of
        // failing.
        vh.getTextView(R.id.text_name_alrady).setText(""+list.get(position).getTitle());
        vh.getTextView(R.id.text_number_alrady).setText("x"+list.get(position).getQuantity());
        vh.getTextView(R.id.text_price_alrady).setText("¥"+list.get(position).getOriginalPrice());
        vh.getTextView(R.id.text_discount_alrady).setText("¥"+list.get(position).getOriginalPrice());
        ImageUtils.CreateImageRound(list.get(position).getIcon(),vh.getImageView(R.id.img_pic_alrady));
        // setPaintFlags replaces every flag, so this price text carries exactly strike-through and
        // anti-aliasing. It is set again on each bind because rows are recycled.
        vh.getTextView(R.id.text_price_alrady).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }
}
