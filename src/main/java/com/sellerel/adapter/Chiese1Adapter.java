/*
 * Binds a list of TableVo dishes into item_chiese rows for HotFoodActivity, showing name, unit
 * price, unit, quantity, pepper icons and stock state, with plus and minus controls that change a
 * dish's quantity. Each tap writes the new quantity back into the TableVo, so the list itself
 * holds the selection. The row's quantity text is what the click handlers read, so the text and
 * the bean must stay in step. After every change UpdateView rebuilds a grand total from the
 * activity's data1 list plus this adapter's in-stock rows and writes it into the activity's
 * text_price.
 */
package com.sellerel.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.HotFoodActivity;
import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.List;

/**
 * 热销商品
 */
public class Chiese1Adapter extends BaseAdapter {

    /**
     * Backing list read by getCount and getView, shrunk by the minus handler when a quantity
     * reaches zero and replaced by setData.
     */
    private List<TableVo> data;
    /**
     * Serves as the inflation context and gives UpdateView access to data1 and text_price for the
     * grand total.
     */
    private HotFoodActivity activity;

    public Chiese1Adapter(HotFoodActivity activity, List<TableVo> data) {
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
        // The position doubles as the id, so ids shift whenever a row is removed from data.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled view already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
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
        vh.text_price.setText("单价:¥" + bean.getOriginalPrice());
        BigDecimal quantity = bean.getQuantity();
        // A missing quantity defaults to 1 and is stored back into the bean, so a freshly shown
        // dish already counts as one portion in UpdateView's totals.
        if (Utility.isEmpty(quantity)){
            //没有选中件数
            quantity = BigDecimal.ONE;
            bean.setQuantity(quantity);
        }
        vh.text_pige.setText("" + bean.getUnit());
        vh.text_number.setText(""+quantity);
        ImageUtils.CreateImageRound(bean.getIcon(), vh.img_meal);
        final ViewHolder holder = vh;
        // The count comes from the shown text, not the bean: "3" becomes 2 and is saved, while "1"
        // becomes 0 and removes the row from data instead of storing zero.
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
                        // UpdateView runs right after and overwrites this text with the total
                        // recomputed without the removed row.
                        activity.text_price.setText("¥0");
                        data.remove(position);
                        notifyDataSetChanged();   //刷新数据
                    }
                }
                UpdateView();   //更新总价
            }
        });
        vh.text_add.setOnClickListener(new View.OnClickListener() {      //加号

            @Override
            public void onClick(View v) {
                // Empty or "0" stock adds with no upper limit; rows in that state have their plus
                // and minus block hidden further down in getView.
                if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
                    String number = holder.text_number.getText().toString();
                    BigDecimal count = BigDecimalUtils.add(new BigDecimal(number), BigDecimal.ONE);
                    bean.setQuantity(count);
                    holder.text_number.setText("" + count);
                    UpdateView();

                } else {
                    String text_number = holder.text_number.getText().toString();
                    // Both values are compared as decimals. Adding is allowed only while the count
                    // is below stock, so with a stock of 5 the count stops at 5 and a further tap
                    // shows the toast.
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
        // The level must parse as an integer; 0 to 3 show that many pepper icons, and any other
        // number leaves the icons as the recycled row had them.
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
        // Every setting is applied in both branches because rows are recycled: a sold-out row
        // shows the sell-out marker, hides the quantity controls and switches text and pepper
        // icons to #999999 and icon_pepper_d, and an in-stock row restores them.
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
            // Stock text by range: a stock of 15 shows "仅剩15份", 50 shows "限量50份", 10000 shows
            // nothing; parseInt throws if the stock is not an integer string.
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
        // total1 sums quantity times unit price over activity.data1 with no stock check; total
        // does the same for this adapter's rows whose stock is neither empty nor "0".
        BigDecimal total1 = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        int i;
        for (i = 0; i < activity.data1.size(); i++) {
            BigDecimal number = BigDecimalUtils.mul(activity.data1.get(i).getQuantity(), activity.data1.get(i).getOriginalPrice());     //数量和单价的乘积
            total1 = BigDecimalUtils.add(total1, number);
        }

        for (i = 0; i < data.size(); i++) {    // 只统计有库存的商品
            if (!Utility.isEmpty(data.get(i).getStock())&& !"0".equals(data.get(i).getStock())){
                BigDecimal number = BigDecimalUtils.mul(data.get(i).getQuantity(), data.get(i).getOriginalPrice());     //数量和单价的乘积
                total = BigDecimalUtils.add(total, number);
            }
        }
        // For example, data1 holding 2 at 10 gives 20 and one in-stock row of 3 at 5 gives 15, so
        // the view shows ¥35.
        activity.text_price.setText("¥" + BigDecimalUtils.add(total,total1));

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to show the
     * new list.
     */
    public void setData(List<TableVo> data) {
        this.data = data;
    }

    /**
     * Caches one row's child views and is kept in the inflated view's tag, so recycled rows skip
     * the lookups.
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
