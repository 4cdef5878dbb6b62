/*
 * Shows cart dishes with a title, the original price and a quantity changed by reduce and add
 * buttons, keeping each TableVo quantity and the MealActivity totals in step. Every change goes
 * through UpDateView, which sums the quantities and copies them into the activity's item list by
 * item id. It then writes the count and price total into activity views. Reaching zero removes an
 * item, and emptying the list resets the activity's cart state. Tapping the count opens a number
 * dialog that reports to the supplied NumberListener.
 */
package com.sellerel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.eshop.MealActivity;
import com.sellerel.eshop.R;
import com.sellerel.interfaces.NumberListener;
import com.sellerel.model.TableVo;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.List;

public class TabMeanAdapter extends BaseAdapter {
	private MealActivity activity;
	private List<TableVo> data;
	private NumberListener mNumberListener;

	public TabMeanAdapter(MealActivity activity, List<TableVo> data, NumberListener mNumberListener) {
		this.data = data;
		this.activity = activity;
		this.mNumberListener = mNumberListener;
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_meal_key, null);
			holder.mTextView1 = convertView.findViewById(R.id.text_name_meal);
			holder.text_reduce = convertView.findViewById(R.id.text_reduce);
			holder.text_add = convertView.findViewById(R.id.text_add);
			holder.text_price = convertView.findViewById(R.id.text_price);
			holder.text_number = convertView.findViewById(R.id.text_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TableVo bean = data.get(position);
		BigDecimal number = bean.getQuantity();
		holder.mTextView1.setText(bean.getTitle() + "");
		holder.text_price.setText("¥" + bean.getOriginalPrice());
		// A missing quantity defaults to one and is written back to the item, so later totals
		// count it.
		if (Utility.isEmpty(number)) {
			number = BigDecimal.ONE;
			bean.setQuantity(number);
		}
		holder.text_number.setText(number + "");
		holder.text_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read from the displayed text rather than from the item, so the view
				// must hold a numeric string or the BigDecimal constructor throws.
				BigDecimal num = new BigDecimal(holder.text_number.getText().toString());
				BigDecimal number1 = BigDecimalUtils.sub(num, BigDecimal.ONE);

				// A positive result only updates the count; exactly zero removes the item; a
				// negative result does nothing.
				if (number1.compareTo(BigDecimal.ZERO) == 1) {
					holder.text_number.setText(number1 + "");
					bean.setQuantity(number1);
					UpDateView();
				} else if (number1.compareTo(BigDecimal.ZERO) == 0) {
					bean.setQuantity(number1);
					holder.text_number.setText("0");
					// UpDateView runs before the removal, so the zero quantity is copied into
					// activity.data while the item is still in this list.
					UpDateView();

					if (data.size() > 0) {
						data.remove(position);
						// The removal is mirrored, by item id, in the activity's list and in the
						// right adapter's map.
						activity.removeList(bean.getItemId());
						activity.mRightAdapter.map.remove(bean.getItemId());
						notifyDataSetChanged();
					}
					// When the last item goes, the cart panel is hidden and the bottom bar shown.
					// Both activity lists and the map are cleared, and the count is reset to 0 and
					// hidden.
					if (data.size() == 0 && activity.mRightAdapter != null) {
						activity.text_sumber.setBackgroundResource(R.color.black65);
						activity.mLinearLayout.setVisibility(View.GONE);
						activity.mRelativeLayout_bottom.setVisibility(View.VISIBLE);
						activity.list1.clear();
						activity.list.clear();
						activity.isOpen = false;
						activity.mRightAdapter.map.clear();
						activity.mRightAdapter.notifyDataSetChanged();
						activity.text_number.setText("0");
						activity.text_number.setVisibility(View.GONE);
					}

				}
			}
		});
		holder.text_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or "0" stock string applies no limit, so the count always rises.
				if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
					BigDecimal num = new BigDecimal(holder.text_number.getText().toString());
					BigDecimal number1 = BigDecimalUtils.add(num, BigDecimal.ONE);
					holder.text_number.setText(number1 + "");
					bean.setQuantity(number1);
					UpDateView();
					return;
				}

				// A fractional displayed count is compared as it is; a non-numeric stock value
				// throws.
				if (new BigDecimal(holder.text_number.getText().toString()).compareTo(new BigDecimal(bean.getStock())) < 0) {
					// With stock 3, a displayed 2 becomes 3, while a displayed 3 shows the
					// out-of-stock toast instead.
					BigDecimal num = new BigDecimal(holder.text_number.getText().toString());
					BigDecimal number = BigDecimalUtils.add(num, BigDecimal.ONE);
					holder.text_number.setText(number + "");
					bean.setQuantity(number);
					UpDateView();
				} else {
					ToastUtils.showToast(activity, "库存不足，请选用其他菜品！");
					return;
				}
			}
		});

		holder.text_number.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the item at the bound position, this adapter's listener, that
				// position and the argument 2, passed as is.
				DialogUtils.NumberDialog(activity, data.get(position), mNumberListener, position, 2);

			}
		});

		return convertView;
	}

	/**
	 * Items priced 12.5 with quantity 2 and 8 with quantity 1 give a quantity sum of 3 and a total
	 * of 33.0. A missing quantity counts as zero only in the quantity sum.
	 */
	private void UpDateView() {
		BigDecimal number = BigDecimal.ZERO;
		BigDecimal count = BigDecimal.ZERO;
		for (int i = 0; i < data.size(); i++) {
			BigDecimal number1 = data.get(i).getQuantity();
			if (Utility.isEmpty(number1)) {
				number1 = BigDecimal.ZERO;
			}
			number = BigDecimalUtils.add(number, number1);
		}
		// Each activity item whose id matches a cart item takes that item's quantity; the nested
		// loops compare every pair.
		if (activity.data != null && data.size() > 0) {
			for (TableVo meaningProduct : activity.data) {
				for (TableVo meaningProduct2 : data) {
					if (meaningProduct2.getItemId().equals(meaningProduct.getItemId())) {
						meaningProduct.setQuantity(meaningProduct2.getQuantity());
					}
				}
			}
		}
		for (TableVo orderItem : data) {
			count = count.add(orderItem.getOriginalPrice().multiply(orderItem.getQuantity()));
		}
		// Views update only when the activity's right adapter exists. Otherwise the totals are
		// computed but not written to any view.
		if (activity.mRightAdapter != null) {				
			notifyDataSetChanged();
			activity.text_count.setText(count + "");	
			activity.mRightAdapter.notifyDataSetChanged();
			activity.text_number.setText(number + "");
			activity.text_number_car.setText(String.valueOf(number));
		}
	}

	public void setData(List<TableVo> data) {
		// Replaces the backing list without a refresh.
		this.data = data;
	}

	public void cleal() {
		// Clears the backing list in place without a refresh.
		data.clear();
	}

	class ViewHolder {
		private TextView mTextView1, text_number, text_price;
		ImageView text_reduce, text_add;
	}
}
