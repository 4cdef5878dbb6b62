/*
 * Backs a meal list with one row per TableVo, drawing its name, category header, price, stock
 * label, spice icons and a plus/minus counter. Each row's count lives in its own number text,
 * while the cart badge and running total live in views on the MealActivity. Click handlers parse
 * those texts, adjust them and write them back 400 ms later, so each of these texts must keep a
 * parseable decimal. The public map holds chosen items by item id in insertion order, and while it
 * is empty getView draws every bean with a zero quantity. Tapping a row's count opens a number
 * dialog that reports through the given NumberListener.
 */
package com.sellerel.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.Views.AddCartAnimation;
import com.sellerel.eshop.MealActivity;
import com.sellerel.eshop.R;
import com.sellerel.interfaces.AnimationChange;
import com.sellerel.interfaces.NumberListener;
import com.sellerel.model.TableVo;
import com.sellerel.util.AnimationUtils;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RightAdapter extends BaseAdapter {

    private List<TableVo> data;

    private MealActivity activity;

    /**
     * Chosen items keyed by getItemId. Add and reduce put the updated bean, replacing any entry
     * with the same id. A count reaching zero removes the entry, and a zero total together with a
     * zero badge clears the whole map.
     */
    public Map<String, TableVo> map;

    public AnimationChange animationChange;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter; the delayed count updates run there one after another.
     */
    Handler handler = new Handler();

    /**
     * Handed to the count dialog opened from a row's number text.
     */
    private NumberListener mNumberListener;

    /**
     * The map starts empty, so until the first add every row is drawn with a zero count.
     */
    public RightAdapter(MealActivity activity, List<TableVo> data, AnimationChange animationChange, NumberListener numberListener) {
        this.activity = activity;
        this.data=data;
        this.animationChange = animationChange;
        this.map = new LinkedHashMap<>();
        mNumberListener = numberListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;
        // A view is inflated only when none is recycled; its looked-up children are kept in a
        // ViewHolder stored as the view's tag and read back on reuse.
        if(convertView==null){
            vh=new ViewHolder();
            convertView=View.inflate(activity, R.layout.item_home,null);
            vh.text_title = convertView.findViewById(R.id.item_home_title);
            vh.text_name = convertView.findViewById(R.id.text_name_meal);
            vh.text_add = convertView.findViewById(R.id.text_add);
            vh.text_number = convertView.findViewById(R.id.text_number);
            vh.text_reduce = convertView.findViewById(R.id.text_reduce);
            vh.text_price = convertView.findViewById(R.id.text_price);
            vh.img_meal = convertView.findViewById(R.id.img_meal);
            vh.img_1 = convertView.findViewById(R.id.img_1);
            vh.img_2 = convertView.findViewById(R.id.img_2);
            vh.img_3 = convertView.findViewById(R.id.img_3);
            vh.tv_weight = convertView.findViewById(R.id.tv_weight);
            vh.iv_sell_out = convertView.findViewById(R.id.iv_sell_out);
            vh.ll_meal_add_reduce = convertView.findViewById(R.id.ll_meal_add_reduce);
            vh.level = convertView.findViewById(R.id.level);
            vh.tv_showStock = convertView.findViewById(R.id.tv_showStock);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder) convertView.getTag();
        }

        final TableVo bean=data.get(position);
        vh.text_name.setText(bean.getTitle());
        vh.text_title.setText(bean.getCategoryTitle());
        vh.text_price.setText("单价¥" + bean.getOriginalPrice());
        ImageUtils.CreateImageRound(bean.getIcon(),vh.img_meal);
        final String pepperLevel = bean.getPepperLevel();
        vh.tv_weight.setText(bean.getUnit());
        // A missing unit hides the weight text rather than leaving an empty gap.
        if (Utility.isEmpty(bean.getUnit())) {
            vh.tv_weight.setVisibility(View.GONE);
        } else {
            vh.tv_weight.setVisibility(View.VISIBLE);
        }

        // An empty stock or the string "0" marks the item sold out: the sold-out icon shows, the
        // counter is hidden, texts turn grey and the spice icons switch to their dimmed image.
        if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
            vh.iv_sell_out.setVisibility(View.VISIBLE);
            vh.ll_meal_add_reduce.setVisibility(View.GONE);
            vh.text_name.setTextColor(Color.parseColor("#999999"));
            vh.text_price.setTextColor(Color.parseColor("#999999"));
            vh.tv_weight.setTextColor(Color.parseColor("#999999"));
            vh.img_1.setBackgroundResource(R.mipmap.icon_pepper_d);
            vh.img_2.setBackgroundResource(R.mipmap.icon_pepper_d);
            vh.img_3.setBackgroundResource(R.mipmap.icon_pepper_d);
        } else {
            vh.iv_sell_out.setVisibility(View.GONE);
            vh.ll_meal_add_reduce.setVisibility(View.VISIBLE);
            vh.text_name.setTextColor(Color.parseColor("#333333"));
            vh.text_price.setTextColor(Color.parseColor("#FD5516"));
            vh.tv_weight.setTextColor(Color.parseColor("#999999"));
            vh.img_1.setBackgroundResource(R.mipmap.icon_hot);
            vh.img_2.setBackgroundResource(R.mipmap.icon_hot);
            vh.img_3.setBackgroundResource(R.mipmap.icon_hot);
        }

        // Stock must parse as an int here, or parseInt throws. For example, "15" shows "仅剩15份",
        // "500" shows "限量500份", and "20000" (above 9999) shows nothing.
        if (!Utility.isEmpty(bean.getStock()) && !bean.getStock().equals("0")) {
            if (Integer.parseInt(bean.getStock()) > 20) {
                if (Integer.parseInt(bean.getStock()) <= 9999) {
                    vh.tv_showStock.setText("限量" + bean.getStock() + "份");
                } else {
                    vh.tv_showStock.setText("");
                }
            } else {
                vh.tv_showStock.setText("仅剩" + bean.getStock() + "份");
            }
        } else {
            vh.tv_showStock.setText("");
        }

        // Levels 0 to 3 show that many spice icons; level 0 and a missing level also hide the
        // level container.
        if (!Utility.isEmpty(pepperLevel)) {
            switch (Integer.parseInt(pepperLevel)) {
                case 0:
                    vh.img_1.setVisibility(View.GONE);
                    vh.img_2.setVisibility(View.GONE);
                    vh.img_3.setVisibility(View.GONE);
                    vh.level.setVisibility(View.GONE);
                    break;
                case 1:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.GONE);
                    vh.img_3.setVisibility(View.GONE);
                    vh.level.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.VISIBLE);
                    vh.img_3.setVisibility(View.GONE);
                    vh.level.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    vh.img_1.setVisibility(View.VISIBLE);
                    vh.img_2.setVisibility(View.VISIBLE);
                    vh.img_3.setVisibility(View.VISIBLE);
                    vh.level.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            vh.img_1.setVisibility(View.GONE);
            vh.img_2.setVisibility(View.GONE);
            vh.img_3.setVisibility(View.GONE);
            vh.level.setVisibility(View.GONE);
        }

        // The category header shows on the first row and wherever the title differs from the
        // previous row. The ""+ concatenation turns a null title into "null", so two adjacent null
        // titles count as one group.
        if (position == 0) {
            vh.text_title.setVisibility(View.VISIBLE);
        } else {
            if (!(""+bean.getCategoryTitle()).equals(""+data.get(position-1).getCategoryTitle())) {
                vh.text_title.setVisibility(View.VISIBLE);
            }else{
                vh.text_title.setVisibility(View.GONE);
            }
        }

        //判断右侧数量
        if(Utility.isEmpty(bean.getQuantity())||bean.getQuantity().intValue()==0||map.size()==0){
            // A missing or zero quantity, or an empty map, collapses the counter to just the add
            // button and forces the bean's quantity to zero, so clearing the map also clears
            // leftover quantities as rows are redrawn. INVISIBLE keeps the counter's layout space.
            vh.text_number.setVisibility(View.INVISIBLE);
            vh.text_reduce.setVisibility(View.INVISIBLE);
            vh.text_number.setText("" + BigDecimal.ZERO);
            bean.setQuantity(BigDecimal.ZERO);
            vh.text_add.setBackgroundResource(R.drawable.shape_bg_add);
            vh.ll_meal_add_reduce.setBackgroundResource(0);
        }else if(bean.getQuantity().intValue()>0){
            // A positive quantity shows the counter with its selected backgrounds and the bean's
            // quantity as text.
            vh.text_add.setBackgroundResource(R.drawable.shape_bg_add_select);
            vh.ll_meal_add_reduce.setBackgroundResource(R.drawable.shape_number_meal);
            vh.text_number.setVisibility(View.VISIBLE);
            vh.text_reduce.setVisibility(View.VISIBLE);
            vh.text_number.setText("" + BigDecimal.ZERO);
            vh.text_number.setText("" + bean.getQuantity());
        }
        final ViewHolder holder=vh;
        //添加商品
        vh.text_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fly-to-cart animation starts at once; the counting is posted 400 ms later.
                AddCartAnimation.AddToCart(holder.text_add, activity.img_car,
                        activity, activity.mRelativeLayout, 1, animationChange);
                //动画定时
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Row count, badge and total are read from their texts when the task runs,
                        // so each queued tap sees the result of the tasks before it.
                        String count = holder.text_number.getText().toString();
                        String add = activity.text_number.getText().toString();
                        String total = activity.text_count.getText().toString();
                        //判断第一次数量是否为0
                        if (new BigDecimal(count).compareTo(BigDecimal.ZERO) == 0) {
                            // Adding from zero reveals the row counter and the cart badge and
                            // switches them to their selected backgrounds.
                            holder.text_number.setVisibility(View.VISIBLE);
                            holder.text_reduce.setVisibility(View.VISIBLE);
                            holder.text_add.setBackgroundResource(R.drawable.shape_bg_add_select);
                            holder.ll_meal_add_reduce.setBackgroundResource(R.drawable.shape_number_meal);
                            activity.text_sumber.setBackgroundResource(R.drawable.meal_select);
                            activity.text_number.setVisibility(View.VISIBLE);
                            holder.text_number.setText("0");
                            activity.text_number.setText("0");
                            activity.text_count.setText("0");
                        }

                        //当前点击是否大于等于库存
                        if (!Utility.isEmpty(bean.getStock()) && !bean.getStock().equals("0")) {
                            // When stock is set and the row count already equals or exceeds it, a
                            // toast is shown and nothing is added. For example, with stock "3" and
                            // count "3" the tap is refused.
                            if (new BigDecimal(holder.text_number.getText().toString()).compareTo(new BigDecimal(bean.getStock())) >= 0) {
                                ToastUtils.showToast(activity, "库存不足，请选用其他菜品！");
                                return;
                            }
                            activity.text_number.setText("" + new BigDecimal(add).add(BigDecimal.ONE));

                        } else {
                            activity.text_number.setText("" + new BigDecimal(add).add(BigDecimal.ONE));
                        }
                        // The new count is the old count plus one, and the unit price is added to
                        // the total. For example, count "2", total "12.50" and price 3.00 give "3"
                        // and "15.50"; the badge becomes its old value plus one.
                        BigDecimal quantity = new BigDecimal(count).add(BigDecimal.ONE);
                        //获取单品单价
                        BigDecimal price = BigDecimalUtils.mul(BigDecimal.ONE, bean.getOriginalPrice());
                        BigDecimal CountPrice = BigDecimalUtils.add(new BigDecimal(total), price);

                        holder.text_number.setText("" + quantity);
                        activity.text_count.setText("" + CountPrice);
                        activity.text_number.setText("" + new BigDecimal(add).add(BigDecimal.ONE));

                        // The bean's own quantity is kept equal to the row text so that redrawing
                        // the row shows the same count.
                        bean.setQuantity(quantity);
                        map.put(bean.getItemId(), bean);
                    }
                }, 400);

            }

        });

        //减少商品
        vh.text_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count update is posted 400 ms later, while the "-1" badge animation below
                // runs at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String count = holder.text_number.getText().toString();
                        String add = activity.text_number.getText().toString();
                        // An empty or zero row count makes the tap do nothing.
                        if (!Utility.isEmpty(count)) {
                            if (new BigDecimal(count).compareTo(BigDecimal.ZERO) > 0) {
                                // The row count and the badge each drop by one. For example, count
                                // "1" and badge "4" give 0 and 3, which takes the removal branch
                                // below.
                                BigDecimal quantity = BigDecimalUtils.sub(new BigDecimal(count), BigDecimal.ONE);
                                BigDecimal num1 = BigDecimalUtils.sub(new BigDecimal(add), BigDecimal.ONE);
                                //大于0时数量减一

                                if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                                    // The count is still positive, so only the texts, the bean and
                                    // its map entry change.
                                    activity.text_number.setText("" + num1);
                                    holder.text_number.setText("" + quantity);
                                    bean.setQuantity(quantity);
                                    map.put(bean.getItemId(), bean);
                                } else {
                                    // The count reached zero: the item leaves the map and its
                                    // counter collapses back to the add button.
                                    bean.setQuantity(quantity);
                                    map.remove(bean.getItemId());
                                    activity.text_number.setText("" + num1);
                                    holder.text_number.setText("0");
                                    holder.text_number.setVisibility(View.INVISIBLE);
                                    holder.text_reduce.setVisibility(View.INVISIBLE);
                                    holder.text_add.setBackgroundResource(R.drawable.shape_bg_add);
                                    holder.ll_meal_add_reduce.setBackgroundResource(0);

                                    // Once the badge is zero or below, it is hidden and the cart
                                    // background switches to the dimmed colour.
                                    if (num1.compareTo(BigDecimal.ZERO) <= 0) {
                                        activity.text_number.setVisibility(View.INVISIBLE);
                                        activity.text_sumber.setBackgroundResource(R.color.black65);
                                    }
                                }
                                //动态更新右侧价格
                                BigDecimal countPrice = BigDecimalUtils.mul(BigDecimal.ONE, bean.getOriginalPrice());
                                BigDecimal totalPrice = BigDecimalUtils.sub(new BigDecimal(activity.text_count.getText().toString()), countPrice);

                                // A total of zero or below resets the total to "0", so rounding
                                // leftovers cannot keep a stale total; once the badge is zero as
                                // well, every cart entry is cleared and the badge reset to "0".
                                if (totalPrice.compareTo(BigDecimal.ZERO) > 0) {
                                    activity.text_count.setText("" + totalPrice);
                                } else {
                                    if (num1.compareTo(BigDecimal.ZERO) <= 0) {
                                        map.clear();
                                        activity.text_number.setText("0");
                                    }
                                    activity.text_count.setText("0");
                                    activity.text_sumber.setBackgroundResource(R.color.black65);
                                }
                            }
                        }
                    }
                }, 400);
                // Plays a "-1" animation on the activity's text_numbers view straight away, before
                // the delayed update runs.
                AnimationUtils.onChangeAnimation(activity.text_numbers, "-1");
            }
        });

        vh.text_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the number dialog for the item at the position this row was bound to,
                // passing the listener, that position and 1.
                DialogUtils.NumberDialog(activity, data.get(position), mNumberListener, position, 1);
            }
        });

        return convertView;

    }

    /**
     * Replaces the list that getCount, getItem and getView read from; the map of chosen items is
     * left unchanged.
     */
    public void setData(List<TableVo> data) {

        this.data = data;

    }

    /**
     * Holds one row's child views so that reused rows skip the findViewById lookups.
     */
    class ViewHolder{
        private TextView text_title,text_name,text_number,text_price;
        private ImageView text_add,text_reduce,img_meal,img_1,img_2,img_3;
        private ImageView iv_sell_out;
        private TextView tv_showStock;
        private View ll_meal_add_reduce;
        private TextView tv_weight;
        private View level;
    }
}
