/*
 * List adapter of table tiles. Each InfoVo becomes a square tile showing its name and whether it
 * is in use, and one tile can be highlighted as selected. setSelectedItem records the choice in a
 * position-keyed map, and getView reads that map the next time it draws a tile, so the caller must
 * refresh the list after selecting.
 */
package com.sellerel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.InfoVo;
import com.sellerel.util.MeasureWidthUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.Utility;

import java.util.List;

public class AlterAdapter extends BaseAdapter {

    public List<InfoVo> data;
    public Context context;
    /**
     * Selection is keyed by position, not by item. A position missing from the map reads as false.
     */
    SparseBooleanArray selected;
    boolean isSingle = true;
    /**
     * Last selected position, or -1 before any selection.
     */
    int old = -1;
    public AlterAdapter(List<InfoVo> data, Context context) {
        this.data = data;
        this.context = context;
        selected=new SparseBooleanArray();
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
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_tab, null);
            vh.mTextView = convertView.findViewById(R.id.text_table_stats);
            vh.mtext_sacn = convertView.findViewById(R.id.mtext_sacn);
            vh.text_table_name = convertView.findViewById(R.id.text_table_name);
            vh.mLinearLayout = convertView.findViewById(R.id.mLinearLayout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        InfoVo bean = data.get(position);
        String qrCodeId = bean.getQrCodeId();
        // Only a non-empty code of exactly 35 characters hides mtext_sacn; any other value shows
        // it.
        if(!Utility.isEmpty(qrCodeId) && qrCodeId.length()==35){
            vh.mtext_sacn.setVisibility(View.GONE);
        }else{
            vh.mtext_sacn.setVisibility(View.VISIBLE);
        }

        // Prefixing with an empty string lets this check work for a number or a string. A null
        // status becomes "null" and falls into the not-in-use branch.
        if ("1".equals(""+bean.getUseStatus())){
            vh.mLinearLayout.setBackgroundResource(R.color.white);
            vh.mTextView.setText("用餐中");
            vh.mTextView.setTextColor(Color.parseColor("#A07117"));
        }else{
            vh.mLinearLayout.setBackgroundResource(R.color.main_bg1);
            vh.mTextView.setText("未开始");
            vh.mTextView.setTextColor(Color.parseColor("#333333"));
        }
        vh.text_table_name.setText(""+bean.getTableName());

        // Selection overrides the status colours set above, and the else branch restores them, so
        // a recycled tile keeps no stale highlight.
        if (selected.get(position)) {
            vh.mLinearLayout.setBackgroundResource(R.color.main_select);
            vh.mTextView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            if ("1".equals(""+bean.getUseStatus())){
                vh.mLinearLayout.setBackgroundResource(R.color.white);
                vh.mTextView.setTextColor(Color.parseColor("#A07117"));
            }else{
                vh.mLinearLayout.setBackgroundResource(R.color.main_bg1);
                vh.mTextView.setTextColor(Color.parseColor("#333333"));
            }
        }
        // The context must be an Activity, or this cast throws.
        int width = MeasureWidthUtils.measure((Activity) context);
        // This fits three tiles across after 22 dp of spacing. Example: 1080 px wide at density 3
        // gives (1080 - 66) / 3 = 338 px per side.
        int side = (width-StringUtils.dp2px(context,22))/3;
        vh.mLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(side,side));
        return convertView;
    }

    class ViewHolder {
        private TextView mTextView;
        private TextView mtext_sacn;
        private TextView text_table_name;
        private RelativeLayout mLinearLayout;
    }

    public void setSelectedItem(int selected){
        // On the first call old is -1, so nothing is cleared. Later calls set the previous
        // position to false: selecting 2 then 5 leaves 2 false and 5 true.
        isSingle = old != -1;
        if (isSingle) {// 去除掉旧的点击状态
            this.selected.put(old, false);
        }
        this.selected.put(selected, true);
        old = selected;
    }


}
