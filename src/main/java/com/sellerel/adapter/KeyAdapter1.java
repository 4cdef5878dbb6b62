/*
 * Draws a row of package tabs named from PackageListVo. When there are two to four tabs, each gets
 * an equal share of the measured width. The selected tab is marked with a visible underline view
 * and a highlight colour. Selection is held in a SparseBooleanArray that setSelectedItem writes
 * and binding reads.
 */
package com.sellerel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellerel.BaseAdapter.AutoRVAdapter;
import com.sellerel.BaseAdapter.ViewHolder;
import com.sellerel.eshop.R;
import com.sellerel.model.PackageListVo;
import com.sellerel.util.MeasureWidthUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.Utility;

import java.util.List;

public class KeyAdapter1 extends AutoRVAdapter {
    private List<PackageListVo> list;
    private Context context;
    public KeyAdapter1(Context context, List<PackageListVo> list) {
        super(context, list);
        this.list=list;
        this.context=context;
        selected=new SparseBooleanArray();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_keypag;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // The context is cast to Activity, so an Activity must be passed in. With 3 tabs and a
        // measure of 1080, each tab is 360 wide and 36dp tall; other tab counts keep the layout's
        // own params.
        int measure = MeasureWidthUtils.measure((Activity) context);
        int w= StringUtils.dp2px(context,36f);
        if(list.size()==2){
            vh.getLinearLayout(R.id.mLinearLayout).setLayoutParams(new LinearLayout.LayoutParams(measure/2,w));
        }else if(list.size()==3){
            vh.getLinearLayout(R.id.mLinearLayout).setLayoutParams(new LinearLayout.LayoutParams(measure/3,w));
        }else if(list.size()==4){
            vh.getLinearLayout(R.id.mLinearLayout).setLayoutParams(new LinearLayout.LayoutParams(measure/4,w));
        }
        String title=list.get(position).getPackageName();
        // An empty name falls back to a label ending in the position, e.g. 菜单2 for the third tab.
        if(Utility.isEmpty(title)){
            title="菜单"+position;
        }
        vh.getTextView(R.id.text_title).setText(""+title);
        if(selected.get(position)){
            vh.getTextView(R.id.text_line).setVisibility(View.VISIBLE);
            vh.getTextView(R.id.text_title).setTextColor(context.getResources().getColor(R.color.project_lines));
        }else{
            vh.getTextView(R.id.text_line).setVisibility(View.GONE);
            vh.getTextView(R.id.text_title).setTextColor(context.getResources().getColor(R.color.black33));
        }
    }

    boolean isSingle = true;
    SparseBooleanArray selected;
    int old=-1;
    // 取消上一次的选中项，再选中新的位置
    public void setSelectedItem(int position) {
        // old is -1 only before the first call, so nothing is cleared then. Selecting 2 and then 0
        // clears 2 and sets 0. The view is not refreshed here.
        isSingle = old != -1;
        if (isSingle) {
            selected.put(old, false);
        }

        selected.put(position, true);

        old = position;

    }
}
