/*
 * Backs a ListView of ordered OrderItem rows, each showing title, quantity, unit price, a
 * struck-through original price and a logo. getView inflates item_already only when no recycled
 * view is given. It stores the looked-up child views in a ViewHolder tag, so later calls only
 * rebind text and image.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.OrderItem;
import com.sellerel.util.ImageUtils;

import java.util.List;

/**
 * 已点
 */
public class OrderAdapter1 extends BaseAdapter {
    private Context context;
    private List<OrderItem> data;

    public OrderAdapter1(Context context,List<OrderItem> data){
        this.context=context;
        this.data=data;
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
        // Row ids are simply positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found once. Otherwise the holder saved in the tag is reused.
        if(convertView==null){
            vh=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_already,null);
            vh.text_name_alrady= convertView.findViewById(R.id.text_name_alrady);
            vh.text_number_alrady= convertView.findViewById(R.id.text_number_alrady);
            vh.text_discount_alrady= convertView.findViewById(R.id.text_discount_alrady);
            vh.text_price_alrady= convertView.findViewById(R.id.text_price_alrady);
            vh.img_pic_alrady= convertView.findViewById(R.id.img_pic_alrady);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        vh.text_name_alrady.setText(""+data.get(position).getItemTitle());
        vh.text_number_alrady.setText("x"+ data.get(position).getQuantity());

        vh.text_price_alrady.setText("¥"+data.get(position).getOriginalPrice());
        vh.text_discount_alrady.setText("¥"+ data.get(position).getUnitPrice());
        ImageUtils.setImageUrl(data.get(position).getLogo(), vh.img_pic_alrady, R.mipmap.img);
        // setPaintFlags replaces the flags as a whole, so every bind, recycled or not, shows the
        // original price crossed out.
        vh.text_price_alrady.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);          //中间横线
        return convertView;
    }

    /**
     * Cached child views for one row, kept as the convertView's tag.
     */
    class ViewHolder{
        private TextView text_name_alrady;

        private TextView text_number_alrady;

        private TextView text_discount_alrady;

        private TextView text_price_alrady;

        private ImageView img_pic_alrady;

    }
}
