/*
 * Lists category titles and highlights the row whose position equals selectItem; setSelectItem
 * only stores the index, so the caller must have the list rebound to show the change.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.ShopTypeVo;

import java.util.List;

/**
 * Left list of the menu categories; the selected row (the first until setSelectItem) is shown on
 * white in the main colour, the others plain.
 */
public class LeftAdapter extends BaseAdapter {

    private Context context;
    private List<ShopTypeVo> data;
    /**
     * Index of the highlighted row; a value outside the list highlights none.
     */
    private int selectItem = 0;

    public LeftAdapter(Context context, List<ShopTypeVo> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Redraws nothing itself; the new highlight appears when rows are next bound, such as after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_left, null);
        }
        TextView text_title = convertView.findViewById(R.id.text_title);
        text_title.setText(data.get(position).getCategoryTitle());
        // Both branches set background and text colour, since a recycled row may still carry the
        // other state.
        if (position == selectItem) {
            convertView.setBackgroundResource(R.color.white);
            text_title.setTextColor(context.getResources().getColor(R.color.main_bg));
        } else {
            // Resource 0 clears the background.
            convertView.setBackgroundResource(0);
            text_title.setTextColor(context.getResources().getColor(R.color.black65));
        }
        return convertView;
    }
}
