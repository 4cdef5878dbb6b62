/*
 * Ranking list adapter. Each Animator entry becomes an item_animator row with its rank, waiter
 * name, order count and avatar, and the first three ranks get their own badge and number colour.
 * Rows are recycled through a ViewHolder kept in the view tag, and setData swaps the list without
 * redrawing.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.Animator;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.Utility;

import java.util.List;

public class AnimatorAdapter extends BaseAdapter {

    public List<Animator> data;


    public Context context;

    public AnimatorAdapter(Context context, List<Animator> data) {
        this.data = data;
        this.context = context;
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
        // A new row is inflated only when no recycled view is offered. Otherwise the holder stored
        // in the tag supplies its child views again.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_animator, null);
            vh.text_name = convertView.findViewById(R.id.text_name);
            vh.text_level = convertView.findViewById(R.id.text_level);
            vh.text_number = convertView.findViewById(R.id.text_number);
            vh.img_heand = convertView.findViewById(R.id.img_heand);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Animator bean = data.get(position);
        // Rank is the one-based position, not a field of the item, so the order of the list
        // decides it.
        vh.text_level.setText(""+(position+1));
        vh.text_name.setText(""+bean.getWaiterName());
        vh.text_number.setText(""+bean.getOrderCount());
        String  path  = bean.getPicUrl();
        // An empty avatar path falls back to the bundled placeholder. Otherwise
        // ImageUtils.CreateImageCircle loads the path into the view.
        if (Utility.isEmpty(path)){
            vh.img_heand.setImageResource(R.mipmap.img_pic);
        }else{
            ImageUtils.CreateImageCircle(path,vh.img_heand);
        }
        // Every branch sets both the badge and the colour, so a recycled top-three row is fully
        // reset when it is reused further down.
        switch (position){
            case 0:
                vh.text_level.setBackgroundResource(R.mipmap.img_1);
                vh.text_number.setTextColor(Color.parseColor("#FE2060"));
                break;
            case 1:
                vh.text_level.setBackgroundResource(R.mipmap.img_2);
                vh.text_number.setTextColor(Color.parseColor("#FF7521"));
                break;
            case 2:
                vh.text_level.setBackgroundResource(R.mipmap.img_3);
                vh.text_number.setTextColor(Color.parseColor("#FFC342"));
                break;
            default:
                vh.text_level.setBackgroundResource(R.mipmap.img_4);
                vh.text_number.setTextColor(Color.parseColor("#666666"));
                break;

        }
        return convertView;
    }

    /**
     * This only replaces the reference. Call notifyDataSetChanged afterwards for the list to show
     * the new data.
     */
    public void setData(List<Animator> data) {
        this.data = data;
    }

    class ViewHolder {
        private TextView text_name;
        private TextView text_level;
        private TextView text_number;
        private ImageView img_heand;


    }
}
