/*
 * Binds TableVo dishes into item_chiese rows for ChineseMealActivity, showing name, unit, unit
 * price, quantity, pepper icons and stock state, with plus and minus controls that change a dish's
 * quantity. Each change is written into the TableVo and mirrored in the row's quantity text, which
 * the handlers read back on the next tap. UpdateView then totals only this adapter's in-stock
 * rows, stores the sum as the package price of the activity's entry at activity.index and shows it
 * in the activity's text_price.
 */
package com.sellerel.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.ChineseMealActivity;
import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.List;

/**
 * 中餐
 */
public class ChieseAdapter extends BaseAdapter {

    /**
     * Backing list for getCount and getView; the minus handler removes a row from it at zero and
     * setData replaces it.
     */
    private List<TableVo> data;
    /**
     * Serves as the inflation context and gives UpdateView its list, index and text_price for the
     * package total.
     */
    private ChineseMealActivity activity;

    public ChieseAdapter(ChineseMealActivity activity, List<TableVo> data) {
        this.data = data;
        this.activity = activity;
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
        // The position is used as the id, so ids change after a removal.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled view brings its holder through the tag; only a new row pays for inflation and
        // findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_chiese, null);
            vh.img_meal = convertView.findViewById(R.id.img_meal);
            vh.mTextView1 = convertView.findViewById(R.id.text_name_meal);
            vh.text_reduce = convertView.findViewById(R.id.text_reduce);
            vh.text_price = convertView.findViewById(R.id.text_price);
            vh.text_pige = convertView.findViewById(R.id.text_pige);
            vh.text_number = convertView.findViewById(R.id.text_number);
            vh.text_add = convertView.findViewById(R.id.text_add);

            vh.img_1 = convertView.findViewById(R.id.img_1);
            vh.img_2 = convertView.findViewById(R.id.img_2);
            vh.img_3 = convertView.findViewById(R.id.img_3);
            vh.tv_showStock = convertView.findViewById(R.id.tv_showStock);
            vh.iv_sell_out= convertView.findViewById(R.id.iv_sell_out);
            vh.ll_meal_add_reduce = convertView.findViewById(R.id.ll_meal_add_reduce);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final TableVo bean = data.get(position);
        vh.mTextView1.setText("" + bean.getTitle());
        vh.text_pige.setText("" + bean.getUnit());
        vh.text_price.setText("单价:¥" + bean.getOriginalPrice());

        BigDecimal quantity = bean.getQuantity();
        // With no quantity yet, one portion is assumed and saved into the bean, so UpdateView
        // counts it even before any tap.
        if (Utility.isEmpty(quantity)){
            //没有选中件数
            quantity = BigDecimal.ONE;
            bean.setQuantity(quantity);
        }
        vh.text_number.setText(""+quantity);

        ImageUtils.CreateImageRound(bean.getIcon(), vh.img_meal);
        final ViewHolder holder = vh;

        // Parses the shown quantity and subtracts one: "4" becomes 3 and is stored, while "1"
        // becomes 0 and removes the dish from data rather than keeping a zero quantity.
        vh.text_reduce.setOnClickListener(new View.OnClickListener() {  //减号
            @Override
            public void onClick(View v) {

                String number = holder.text_number.getText().toString();  // 当前数量
                BigDecimal count = BigDecimalUtils.sub(new BigDecimal(number), BigDecimal.ONE);  //减一份

                if (count.compareTo(BigDecimal.ZERO) > 0) {  // 数量>0
                    bean.setQuantity(count);  // 设置数量
                    holder.text_number.setText("" + count);   //显示商品数量
                } else {
                    // 数量为0时移除该商品
                    if (data.size() > 0) {
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                }
                // Runs on both paths so the package price and the shown total follow either the
                // new quantity or the removal.
                UpdateView();

            }
        });
        vh.text_add.setOnClickListener(new View.OnClickListener() {      //加号

            @Override
            public void onClick(View v) {
                // Empty or "0" stock increments without a cap; getView hides the plus and minus
                // block for such rows.
                if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
                    String number = holder.text_number.getText().toString();
                    BigDecimal count = BigDecimalUtils.add(new BigDecimal(number), BigDecimal.ONE);
                    bean.setQuantity(count);
                    holder.text_number.setText("" + count);
                    UpdateView();

                } else {
                    String text_number = holder.text_number.getText().toString();
                    // Increments only while the count is below the stock. For example, with a
                    // stock of 3 the count stops at 3.
                    if (new BigDecimal(text_number).compareTo(new BigDecimal(bean.getStock())) < 0) {
                        String number = holder.text_number.getText().toString();
                        BigDecimal count = BigDecimalUtils.add(new BigDecimal(number), BigDecimal.ONE);
                        bean.setQuantity(count);
                        holder.text_number.setText("" + count);
                        UpdateView();

                    }
                    else{
                        ToastUtils.showToast(activity,"库存不足，请选用其他菜品！");
                    }
                }
            }
        });
        //辣椒
        String pepperLevel = bean.getPepperLevel();
        // The level must be an integer string; 0 to 3 show that many pepper icons, and any other
        // number keeps whatever visibility the recycled row had.
        if (!Utility.isEmpty(pepperLevel)){
            int i = Integer.parseInt(pepperLevel);
            switch (i){
                case 0:
                    vh.img_1.setVisibility(View.GONE);
                    vh.img_2.setVisibility(View.GONE);
                    vh.img_3.setVisibility(View.GONE);
                    break;
                case 1:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.GONE);
                    vh.img_3.setVisibility(View.GONE);
                    break;
                case 2:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.VISIBLE);
                    vh.img_3.setVisibility(View.GONE);
                    break;
                case 3:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.VISIBLE);
                    vh.img_3.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else {
            vh.img_1.setVisibility(View.GONE);
            vh.img_2.setVisibility(View.GONE);
            vh.img_3.setVisibility(View.GONE);
        }
        // Both branches set the marker, the controls, the text colours and the icon images, since
        // a recycled row may arrive from either state.
        if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")){
            vh.iv_sell_out.setVisibility(View.VISIBLE);
            vh.ll_meal_add_reduce.setVisibility(View.GONE);
            vh.mTextView1.setTextColor(Color.parseColor("#999999"));
            vh.text_price.setTextColor(Color.parseColor("#999999"));
            vh.text_pige.setTextColor(Color.parseColor("#999999"));
            vh.img_1.setBackgroundResource(R.mipmap.icon_pepper_d);
            vh.img_2.setBackgroundResource(R.mipmap.icon_pepper_d);
            vh.img_3.setBackgroundResource(R.mipmap.icon_pepper_d);
        }else{
            vh.iv_sell_out.setVisibility(View.GONE);
            vh.ll_meal_add_reduce.setVisibility(View.VISIBLE);
            vh.mTextView1.setTextColor(Color.parseColor("#333333"));
            vh.text_price.setTextColor(Color.parseColor("#FD5516"));
            vh.text_pige.setTextColor(Color.parseColor("#999999"));
            vh.img_1.setBackgroundResource(R.mipmap.icon_hot);
            vh.img_2.setBackgroundResource(R.mipmap.icon_hot);
            vh.img_3.setBackgroundResource(R.mipmap.icon_hot);
        }
        if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")){
            vh.tv_showStock.setText("");
        }else {
            // Stock label by range: 8 shows "仅剩8份", 100 shows "限量100份", 12000 shows nothing;
            // parseInt throws if the stock is not an integer string.
            if (Integer.parseInt(bean.getStock()) > 20){
                if (Integer.parseInt(bean.getStock()) <= 9999){
                    vh.tv_showStock.setText("限量" + bean.getStock() + "份");
                }else {
                    vh.tv_showStock.setText("");
                }
            }else {
                vh.tv_showStock.setText("仅剩" + bean.getStock() + "份");
            }
        }
        return convertView;
    }

    /**
     * 更新总价
     */
    private void UpdateView() {
        // Only rows with stock neither empty nor "0" add quantity times unit price; for example 2
        // at 12 and 1 at 6 give 30.
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < data.size(); i++) {    // 只统计有库存的商品
            if (!Utility.isEmpty(data.get(i).getStock())&& !"0".equals(data.get(i).getStock())){
                BigDecimal number = BigDecimalUtils.mul(data.get(i).getQuantity(), data.get(i).getOriginalPrice());     //数量和单价的乘积
                total = total.add(number);
            }
        }

        // The total is also saved as a string into the entry at activity.index, so that entry
        // carries this adapter's current sum.
        activity.list.get(activity.index).setPackagePrice(total+"");
        activity.text_price.setText("¥" + total);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setData(List<TableVo> data) {
        this.data = data;
    }

    /**
     * Holds one row's child views and rides in the row's tag so recycled rows reuse the lookups.
     */
    class ViewHolder {
        private ImageView img_meal,   // 种类的图片
                text_reduce,
                text_add;
        private TextView mTextView1,    //名字
                text_price,    //价格
                text_pige,    //单位
                text_number;    // 数量
        private ImageView img_1;
        private ImageView img_2;
        private ImageView img_3;
        private TextView tv_showStock;
        private ImageView iv_sell_out;
        private View ll_meal_add_reduce;
    }
}
