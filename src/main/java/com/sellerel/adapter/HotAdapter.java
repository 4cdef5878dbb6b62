/*
 * Binds TableVo dishes into rows showing name, original price, quantity and icon, with plus and
 * minus buttons that change the quantity one unit at a time. Each click rewrites the running total
 * in the activity's text_price view and records the row in the public map, which other code can
 * read to see which rows hold a positive count.
 */
package com.sellerel.adapter;

import android.view.View;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.HotFoodActivity;
import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotAdapter extends AutoRVAdapter {
    private List<TableVo> list;
    private HotFoodActivity activity;
    /**
     * Keyed by adapter position. Being a LinkedHashMap, it keeps first-insertion order, and
     * putting an existing position again does not move it.
     */
    public Map<Integer,TableVo> map;
    public HotAdapter(HotFoodActivity activity, List<TableVo> list) {
        super(activity, list);
        this.list = list;
        this.activity=activity;
        map=new LinkedHashMap<Integer, TableVo>();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hot;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        final TableVo tableVo = list.get(position);
        vh.getTextView(R.id.text_name_meal).setText("" + tableVo.getTitle());
        vh.getTextView(R.id.text_price).setText("¥"+tableVo.getOriginalPrice());
        BigDecimal quantity = tableVo.getQuantity();
        // A missing quantity is stored as zero so the model and the shown count agree and the
        // buttons can parse the text.
        if(Utility.isEmpty(quantity)){
            quantity=BigDecimal.ZERO;
            tableVo.setQuantity(quantity);
        }
        vh.getTextView(R.id.text_number).setText(""+quantity);
        ImageUtils.setImageUrl(tableVo.getIcon(),vh.getImageView(R.id.img_meal),R.mipmap.img);
       vh. getImageView(R.id.text_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The count comes from the displayed text, not the model, so that view must always
               // hold a plain number.
               String count = vh.getTextView(R.id.text_number).getText().toString();
                BigDecimal number = new BigDecimal(count);
                tableVo.setQuantity(number.add(BigDecimal.ONE));
                vh.getTextView(R.id.text_number).setText(""+number.add(BigDecimal.ONE));
                map.put(position,tableVo);

                // The total is kept only as text: the ¥ is stripped, the rest is parsed, and one
                // unit price is added, so ¥20 with price 5 becomes ¥25.
                BigDecimal total = new BigDecimal(activity.text_price.getText().toString().replaceAll("¥", ""));
                BigDecimal totalCount = BigDecimalUtils.add(total, BigDecimalUtils.mul(tableVo.getOriginalPrice(), BigDecimal.ONE));
                activity.text_price.setText("¥"+totalCount);

            }
        });
        vh.getImageView(R.id.text_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String count = vh.getTextView(R.id.text_number).getText().toString();
                // newCount is the count after one is taken away; from 0 it becomes -1.
                BigDecimal newCount = BigDecimalUtils.sub(new BigDecimal(count), BigDecimal.ONE);
                if(newCount.compareTo(BigDecimal.ZERO) > 0) {//大于0
                    tableVo.setQuantity(newCount);
                    vh.getTextView(R.id.text_number).setText(""+newCount);
                    map.put(position,tableVo);
                }else {
                    tableVo.setQuantity(BigDecimal.ZERO);
                    vh.getTextView(R.id.text_number).setText(""+BigDecimal.ZERO);
                    map.remove(position);
                }
                // From a shown count of 0, newCount is -1, so the count stays 0 and the total is
                // untouched; from a count of 1 it becomes 0 and one price is subtracted.
                if(newCount.compareTo(BigDecimal.ZERO) >= 0) {
                    BigDecimal total = new BigDecimal(activity.text_price.getText().toString().replaceAll("¥", ""));
                    BigDecimal totalCount =  BigDecimalUtils.sub(total, BigDecimalUtils.mul(tableVo.getOriginalPrice(), BigDecimal.ONE));
                    activity.text_price.setText("¥"+totalCount);
                }

          }
        });
    }

    /**
     * Only swaps the list read during binding; nothing is refreshed here.
     */
    public void setData(List<TableVo> data){
        this.list = data;
    }
}
