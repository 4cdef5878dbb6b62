/*
 * Shows a list of strings as number chips. The position marked in the selected array gets a
 * different background drawable and text colour. setSelectedItem moves the mark, and
 * onBindViewHolder only reads it.
 */
package com.sellerel.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;

import java.util.List;

public class MealKeyAdapter extends AutoRVAdapter {
    private List<String> list;
    private Activity activity;
    public MealKeyAdapter(Activity activity, List<String> list) {
        super(activity, list);
        this.list=list;
        this.activity=activity;
        selected=new SparseBooleanArray();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_number;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        vh.getTextView(R.id.text_number).setText(list.get(position));
        // Positions never put in the array read as false, so unselected rows need no entry.
        if (selected.get(position)) {
            vh.getTextView(R.id.text_number).setBackgroundResource(R.drawable.yuan_unnumber);
            vh.getTextView(R.id.text_number).setTextColor(Color.parseColor("#FF4081"));
        }else{
            vh.getTextView(R.id.text_number).setBackgroundResource(R.drawable.yuan_number);
            vh.getTextView(R.id.text_number).setTextColor(Color.parseColor("#333333"));
        }
    }

    boolean isSingle = true;
    SparseBooleanArray selected;
    int old=-1;
    // 取消上一次的选中项，将该位置的选中状态置为true
    public void setSelectedItem(int position) {
        // Clears the previous mark unless this is the first selection, so this method leaves only
        // the new position marked. The view is not refreshed here.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }

        selected.put(position, true);

        old = position;

    }
}
