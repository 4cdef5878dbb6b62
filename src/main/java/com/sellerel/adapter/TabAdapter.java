/*
 * Binds a list of InfoVo table records to square grid cells, each showing the table name, a status
 * label and several badge views. getView fills a recycled cell from its record and colors it by
 * use status. Selection takes precedence over that coloring. Selection is held in a
 * SparseBooleanArray that setSelectedItem updates and every bind reads, so a change appears only
 * once the cells are bound again. Cell size comes from the width measured for the host Activity.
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

public class TabAdapter extends BaseAdapter {

	public List<InfoVo> data;
	public Context context;

	/**
	 * Index of the last selected item, or -1 before any selection; setSelectedItem uses it to find
	 * the entry to clear.
	 */
	int old = -1;
	/**
	 * Maps positions to their selected state; a position never put reads as false.
	 */
	SparseBooleanArray selected;
	/**
	 * Recomputed at the start of every setSelectedItem call, so its initial value is never read.
	 */
	boolean isSingle = true;

	public TabAdapter(List<InfoVo> data, Context context) {
		this.data = data;
		this.context = context;
		selected = new SparseBooleanArray();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row looks up its children, caching them in a ViewHolder stored as
		// the tag; recycled rows take the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tab, null);
			holder.mTextView1 = convertView.findViewById(R.id.text_table_stats);
			holder.text_call = convertView.findViewById(R.id.text_call);
			holder.text_reminder = convertView.findViewById(R.id.text_reminder);
			holder.text_pack = convertView.findViewById(R.id.text_pack);
			holder.text_checkout = convertView.findViewById(R.id.text_checkout);
			holder.text_complaint = convertView.findViewById(R.id.text_complaint);
			holder.text_gz = convertView.findViewById(R.id.text_gz);
			holder.mtext_sacn = convertView.findViewById(R.id.mtext_sacn);
			holder.text_table_name = convertView.findViewById(R.id.text_table_name);
			holder.mLinearLayout = convertView.findViewById(R.id.mLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InfoVo bean = data.get(position);
		String code = bean.getQrCodeId();
		// The scan view is hidden only when the QR code id is exactly 35 characters long; an empty
		// id or any other length shows it.
		if (Utility.isEmpty(code)) {
			holder.mtext_sacn.setVisibility(View.VISIBLE);
		} else if (code.length() == 35) {
			holder.mtext_sacn.setVisibility(View.GONE);
		} else {
			holder.mtext_sacn.setVisibility(View.VISIBLE);
		}

		if ("true".equals(bean.getFollow() + "")) {
			holder.text_gz.setVisibility(View.GONE);
		} else {
			holder.text_gz.setVisibility(View.GONE);
		}
		holder.text_table_name.setText(bean.getTableName());
		holder.text_table_name.setVisibility(View.VISIBLE);
		holder.mTextView1.setVisibility(View.VISIBLE);
		// Concatenating with an empty string lets both a numeric and a string 1 match; any other
		// value, including null (which becomes "null"), gives the not-started look.
		if ("1".equals(bean.getUseStatus() + "")) {
			holder.mLinearLayout.setBackgroundResource(R.color.white);
			holder.mTextView1.setText("用餐中");
			holder.mTextView1.setTextColor(Color.parseColor("#A07117"));
			holder.text_table_name.setTextColor(Color.parseColor("#A07117"));
		} else {
			holder.mLinearLayout.setBackgroundResource(R.color.main_bg1);
			holder.mTextView1.setText("未开始");
			holder.mTextView1.setTextColor(Color.parseColor("#333333"));
			holder.text_table_name.setTextColor(Color.parseColor("#333333"));
		}

		// Selection overrides the status colors set just above. The unselected branch reapplies
		// them, so a recycled cell that was selected loses its highlight.
		if (selected.get(position)) {
			holder.mLinearLayout.setBackgroundResource(R.color.main_select);
			holder.mTextView1.setTextColor(Color.parseColor("#ffffff"));
			holder.text_table_name.setTextColor(Color.parseColor("#ffffff"));
			holder.text_gz.setTextColor(Color.parseColor("#ffffff"));
		} else {
			holder.text_gz.setTextColor(Color.parseColor("#333333"));
			if ("1".equals(bean.getUseStatus() + "")) {
				holder.mLinearLayout.setBackgroundResource(R.color.white);
				holder.mTextView1.setTextColor(Color.parseColor("#A07117"));
				holder.text_table_name.setTextColor(Color.parseColor("#A07117"));
			} else {
				holder.mLinearLayout.setBackgroundResource(R.color.main_bg1);
				holder.mTextView1.setTextColor(Color.parseColor("#333333"));
				holder.text_table_name.setTextColor(Color.parseColor("#333333"));
			}
		}
		// The context must be an Activity or this cast throws. Each cell is a square whose side is
		// a third of the measured width less 22dp: a width of 1080 px with 22dp as 66 px gives
		// (1080 - 66) / 3 = 338 px.
		int width = MeasureWidthUtils.measure((Activity) context);
		int height = (width - StringUtils.dp2px(context, 22)) / 3;
		holder.mLinearLayout.setLayoutParams(new RelativeLayout.LayoutParams(height, height));
		// Each badge listener only hides its own view. They are set again on every bind, replacing
		// the listeners left from the row's previous item.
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

	/**
	 * Marks selectedItem and unmarks the previous index, so at most one position is selected; the
	 * first call has no previous index to clear. Reselecting the same index unmarks and then
	 * remarks it, leaving it selected. No views are refreshed here.
	 */
	public void setSelectedItem(int selectedItem) {
		isSingle = old != -1 ? true : false;
		if (isSingle) {
			selected.put(old, false);
		}
		selected.put(selectedItem, true);
		old = selectedItem;
	}

	 /**
	  * Child views found once per inflated row, so recycled rows skip findViewById.
	  */
	 class ViewHolder {
		private TextView mTextView1, text_call, text_reminder, text_pack, text_checkout, text_complaint, text_gz,
				mtext_sacn, text_table_name;
		private RelativeLayout mLinearLayout;
	}
}
