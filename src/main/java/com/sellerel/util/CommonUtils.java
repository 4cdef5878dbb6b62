package com.sellerel.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * @Description 通用工具类
 */
public class CommonUtils {

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows in full inside a
     * ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height.
            item.measure(0, 0);
            // Dividers only go between rows, so n rows add n - 1 divider heights.
            height += item.getMeasuredHeight() + (i > 0 ? listView.getDividerHeight() : 0);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }
}
