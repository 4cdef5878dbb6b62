/*
 * Shows dining tables as square grid cells with the table name and an in-use or not-started
 * status, and highlights the table chosen through setSelectedItem. The selection is kept per
 * position in a SparseBooleanArray. setSelectedItem unmarks the previous position and marks the
 * new one; getView reads the array to choose colours. Nothing in this class triggers a rebind, so
 * a new selection appears only when the list is redrawn. The context must be an Activity, because
 * getView casts it to measure the cell width.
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

public class Tab1Adapter extends BaseAdapter {
	public List<InfoVo> data;
	public Context context;
	/**
	 * Position of the last selected table, or -1 before any selection.
	 */
	int old = -1;
	/**
	 * Recomputed on every setSelectedItem call: false only while no earlier selection exists.
	 */
	boolean isSingle = true;
	/**
	 * Maps position to its selected flag; positions never put read as false.
	 */
	SparseBooleanArray selected;

	// 构造函数
	public Tab1Adapter(List<InfoVo> data, Context context) {
		this.data = data;
		this.context = context;
		selected = new SparseBooleanArray();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tab, null);

			holder.mTextView1 = convertView.findViewById(R.id.text_table_stats);
			holder.text_call = convertView.findViewById(R.id.text_call);
			holder.text_reminder = convertView.findViewById(R.id.text_reminder);
			holder.text_pack = convertView.findViewById(R.id.text_pack);
			holder.mtext_sacn = convertView.findViewById(R.id.mtext_sacn);
			holder.text_checkout = convertView.findViewById(R.id.text_checkout);
			holder.text_complaint = convertView.findViewById(R.id.text_complaint);
			holder.text_table_name = convertView.findViewById(R.id.text_table_name);
			holder.mLinearLayout = convertView.findViewById(R.id.mLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoVo bean = data.get(position);
		String qrCode = bean.getQrCodeId();
		// The scan label is hidden only when the QR code id is non-empty and exactly 35 characters
		// long.
		if (!Utility.isEmpty(qrCode) && qrCode.length() == 35) {
			holder.mtext_sacn.setVisibility(View.GONE);
		} else {
			holder.mtext_sacn.setVisibility(View.VISIBLE);
		}

		// 显示餐桌号
		holder.text_table_name.setVisibility(View.VISIBLE);
		holder.mTextView1.setVisibility(View.VISIBLE);
		holder.text_table_name.setText(bean.getTableName());
		// The status is compared as text after concatenation, so a numeric or string 1 both count
		// as in use; a null status becomes "null" and counts as not started.
		if ("1".equals(bean.getUseStatus() + "")) {// 就餐状态
			holder.mLinearLayout.setBackgroundResource(R.color.white);
			holder.mTextView1.setText("用餐中");
			holder.mTextView1.setTextColor(Color.parseColor("#A07117")); // 状态
			holder.text_table_name.setTextColor(Color.parseColor("#A07117")); // 餐桌名字
		} else {
			holder.mLinearLayout.setBackgroundResource(R.color.main_bg1);
			holder.mTextView1.setText("未开始");
			holder.mTextView1.setTextColor(Color.parseColor("#333333")); // 状态
			holder.text_table_name.setTextColor(Color.parseColor("#333333")); // 餐桌名字
		}
		// Selection overrides the status colours with the highlight; an unselected row gets its
		// status colours again, which clears the highlight left on a reused row.
		if (selected.get(position)) {// 选择一个桌子
			holder.mLinearLayout.setBackgroundResource(R.color.main_select);
			holder.mTextView1.setTextColor(Color.parseColor("#ffffff")); // 状态
			holder.text_table_name.setTextColor(Color.parseColor("#ffffff")); // 餐桌名字
		} else {
			if ("1".equals(bean.getUseStatus() + "")) {
				holder.mLinearLayout.setBackgroundResource(R.color.white);
				holder.mTextView1.setTextColor(Color.parseColor("#A07117")); // 状态
				holder.text_table_name.setTextColor(Color.parseColor("#A07117")); // 餐桌名字
			} else {
				holder.mLinearLayout.setBackgroundResource(R.color.main_bg1);
				holder.mTextView1.setTextColor(Color.parseColor("#333333")); // 状态
				holder.text_table_name.setTextColor(Color.parseColor("#333333")); // 餐桌名字
			}
		}
		// Three square cells share the measured width minus a 22 dp margin. For example, a width
		// of 1080 with dp2px returning 66 gives sides of (1080 - 66) / 3 = 338. The cast throws
		// ClassCastException if the context is not an Activity.
		int width = MeasureWidthUtils.measure((Activity) context);
		int wids = (width - StringUtils.dp2px(context, 22)) / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wids, wids);
		holder.mLinearLayout.setLayoutParams(params);

		// Each action label hides itself when tapped.
		holder.text_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.text_call.setVisibility(View.GONE);
			}
		});
		holder.text_reminder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.text_reminder.setVisibility(View.GONE);
			}
		});
		holder.text_pack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.text_pack.setVisibility(View.GONE);
			}
		});
		holder.text_checkout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.text_checkout.setVisibility(View.GONE);
			}
		});
		holder.text_complaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.text_complaint.setVisibility(View.GONE);
			}
		});
		return convertView;
	}
	class ViewHolder {
		private TextView mTextView1;
		private TextView text_call;
		private TextView text_reminder;
		private TextView text_pack;
		private TextView mtext_sacn;
		private TextView text_checkout;
		private TextView text_complaint;
		private TextView text_table_name;
		private RelativeLayout mLinearLayout;
	}

	/**
	 * Trace: the first call with 2 finds old at -1, so nothing is unmarked; it marks 2 and stores
	 * it. A later call with 4 unmarks 2 and marks 4. Calling again with the same position unmarks
	 * it and marks it again, so it stays selected.
	 */
	public void setSelectedItem(int selected) {
		isSingle = old == -1 ? false : true;
		if (isSingle) {
			this.selected.put(old, false);
		}
		this.selected.put(selected, true);
		old = selected;
	}

}
