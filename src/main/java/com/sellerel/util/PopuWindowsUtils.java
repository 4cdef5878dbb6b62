/*
 * Shows a small popup just above an anchor view that offers to link or unlink a table. The label
 * joins a link or unlink prefix, chosen by the InfoVo's follow flag, with a table-size word chosen
 * by the type code "0" to "4" and then the table name. Tapping the label only dismisses the popup.
 * The caller gets the window back, or null when the context is null.
 */
package com.sellerel.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.InfoVo;

public class PopuWindowsUtils{

    public static PopupWindow showDialog(final Context mContext, View v, InfoVo infoVo, String type){

        PopupWindow popupWindow = null;
        if (mContext != null) {

            // Inflated without a parent so the popup sizes itself from its wrap_content bounds.
            View view = LayoutInflater.from(mContext).inflate(R.layout.popu_tab, null);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // PopupWindow handles outside touches only when it has a background, so an empty
            // drawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);// 在外部点击消失
            popupWindow.setAnimationStyle(R.style.dialogStyle);

            // Measuring with unspecified specs gives the content's natural size before it is
            // shown, and the placement below needs that size.
            view.measure(0, 0);

            final PopupWindow window = popupWindow;
            TextView text_tabroom = (TextView) view
                    .findViewById(R.id.text_tabroom);

            // getFollow may be null. Prefixing "" turns null into "null", so only the exact text
            // "true" selects the unlink labels.
            String isCheck = infoVo.getFollow();


            if ("true".equals("" + isCheck)) {

                if ("0".equals(type)) {
                    text_tabroom.setText("取消关联" + infoVo.getTableName());
                } else if ("1".equals(type)) {
                    text_tabroom.setText("取消关联小桌" + infoVo.getTableName());
                } else if ("2".equals(type)) {
                    text_tabroom.setText("取消关联中桌" + infoVo.getTableName());
                } else if ("3".equals(type)) {
                    text_tabroom.setText("取消关联大圆桌" + infoVo.getTableName());
                } else if ("4".equals(type)) {
                    text_tabroom.setText("取消关联包间" + infoVo.getTableName());
                }

            } else {
                // Types outside 0 to 4 leave the layout's default text.
                if ("0".equals(type)) {
                    text_tabroom.setText("关联" + infoVo.getTableName());
                } else if ("1".equals(type)) {
                    text_tabroom.setText("关联小桌" + infoVo.getTableName());
                } else if ("2".equals(type)) {
                    text_tabroom.setText("关联中桌" + infoVo.getTableName());
                } else if ("3".equals(type)) {
                    text_tabroom.setText("关联大圆桌" + infoVo.getTableName());
                } else if ("4".equals(type)) {
                    text_tabroom.setText("关联包间" + infoVo.getTableName());
                }
            }


            // The click does no linking itself; it only closes the window.
            text_tabroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    window.dismiss();


                }
            });

            // x centres the popup on the anchor and y puts its bottom edge at the anchor's top.
            // For an anchor at (100, 500) that is 80 wide and a popup of 120 by 60, x = 100 + 40 -
            // 60 = 80 and y = 500 - 60 = 440, using integer division.
            int popupWidth = view.getMeasuredWidth();
            int popupHeight = view.getMeasuredHeight();

            int[] location = new int[2];
            // Screen coordinates are used because showAtLocation with Gravity.NO_GRAVITY takes
            // offsets from the screen origin.
            v.getLocationOnScreen(location);


            // These settings replace the ones made above and are the ones in effect when the
            // window opens.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            // 显示在锚点视图正上方、水平居中
            popupWindow
                    .showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth()
                            / 2)
                            - popupWidth / 2, (location[1] - popupHeight)
                    );


        }

        return popupWindow;
    }



}
