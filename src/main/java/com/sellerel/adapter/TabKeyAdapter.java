/*
 * Shows a list of TableVo dishes with a title, the current price, a struck-through original price,
 * an image and up to three pepper icons. Each row's reduce view deletes its own item. The adapter
 * holds the caller's list by reference: deletions and cleal change that list in place. setData
 * swaps it for another list, and only the delete path calls notifyDataSetChanged.
 */
package com.sellerel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.model.TableVo;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.Utility;

import java.util.List;

public class TabKeyAdapter extends BaseAdapter {

	private Context context;
	private List<TableVo> data;

	public TabKeyAdapter(Context context, List<TableVo> data) {
		this.data = data;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_order_key, null);
			holder.mTextView1 = convertView.findViewById(R.id.text_name_meal);
			holder.img_meal = convertView.findViewById(R.id.img_meal);
			holder.text_reduce = convertView.findViewById(R.id.text_reduce);
			holder.text_price = convertView.findViewById(R.id.text_price);
			holder.text_oldprice = convertView.findViewById(R.id.text_oldprice);
			holder.img_1 = convertView.findViewById(R.id.img_1);
			holder.img_2 = convertView.findViewById(R.id.img_2);
			holder.img_3 = convertView.findViewById(R.id.img_3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TableVo bean = data.get(position);
		// Appending an empty string makes a null title display as the text null rather than
		// passing null to setText.
		holder.mTextView1.setText(bean.getTitle() + "");
		holder.text_price.setText("¥" + bean.getPrice());
		holder.text_oldprice.setText("¥" + bean.getOriginalPrice());
		ImageUtils.setImageUrl(bean.getIcon(), holder.img_meal, R.mipmap.img);
		// setFlags replaces all paint flags on every bind, so strike-through and anti-aliasing are
		// set together.
		holder.text_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The position is captured at bind time. Removing that item shifts later items up, and
		// notifyDataSetChanged rebinds the rows so their listeners capture the new positions.
		holder.text_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && data.size() > 0) {
					data.remove(position);
					notifyDataSetChanged();
				}

			}
		});

		String pepperLevel = bean.getPepperLevel();
		Log.e("美店员日志信息", "" + pepperLevel);
		// A non-empty pepperLevel must be an integer string, or parseInt throws. Levels 0 to 3
		// show that many icons; for example, 2 shows img_1 and img_2. Any other number leaves the
		// icons as they were.
		if (!Utility.isEmpty(pepperLevel)) {
			int i = Integer.parseInt(pepperLevel);
			switch (i) {
			case 0:
				holder.img_1.setVisibility(View.GONE);
				holder.img_2.setVisibility(View.GONE);
				holder.img_3.setVisibility(View.GONE);
				break;

			case 1:
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.GONE);
				holder.img_3.setVisibility(View.GONE);
				break;
			case 2:
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_3.setVisibility(View.GONE);
				break;
			case 3:
				holder.img_1.setVisibility(View.VISIBLE);
				holder.img_2.setVisibility(View.VISIBLE);
				holder.img_3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			holder.img_1.setVisibility(View.GONE);
			holder.img_2.setVisibility(View.GONE);
			holder.img_3.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<TableVo> data) {
		// Swaps the backing list without notifying; the new items show only after the next
		// notifyDataSetChanged.
		this.data = data;
	}

	/**
	 * Empties the backing list in place, which is the same list the caller passed in; no refresh
	 * is triggered.
	 */
	public void cleal() {
		data.clear();
	}

	class ViewHolder {
		private TextView mTextView1, text_hot, text_price, text_oldprice;
		ImageView text_reduce, img_meal, img_1, img_2, img_3;
	}

}
