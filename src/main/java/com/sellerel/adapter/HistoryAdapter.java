/*
 * Binds each history entry's search text to a row view, using the list position as the row id.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.HistoryVo;

import java.util.List;

/**
 * Search-history list: one row per earlier search text, in the list's order (newest first).
 */
public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryVo> data;

    public HistoryAdapter(Context context, List<HistoryVo> data) {
        this.context = context;
        this.data = data;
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
        // Ids are positions, so an entry's id changes when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated, with a null parent; the text is set on both paths, so a
        // reused row shows its new entry.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_history, null);
        }
        ((TextView) convertView.findViewById(R.id.text_name)).setText(data.get(position).getHistoryName());
        return convertView;
    }
}
