/*
 * Binds a list of TableVo dishes to search-result rows and lets the user add or remove portions,
 * mirroring each change into the cart counter and total shown by MealActivity. getView fills a
 * recycled row from its dish: price, pepper icons, stock badge and quantity. It then attaches add
 * and reduce handlers that do their work after a delay through a Handler. Those handlers read the
 * current numbers back from the row's and the activity's text views, update the dish's quantity
 * and the shared map, and rewrite the counter and total. The text views therefore carry the cart
 * state and must always hold text that BigDecimal can parse.
 */
package com.sellerel.adapter;

import android.graphics.Color;
import android.graphics.Paint;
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
import com.sellerel.model.TableVo;
import com.sellerel.util.AnimationUtils;
import com.sellerel.util.BigDecimalUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {
	private List<TableVo> data;
	private MealActivity activity;
	/**
	 * Chosen dishes keyed by item id, in the order they were first added; a dish is removed when
	 * its quantity reaches zero, and the map is cleared when the total and the cart counter both
	 * drop to zero or below.
	 */
	public Map<String, TableVo> map;
	/**
	 * Bound to the looper of the thread that constructs the adapter; both click handlers post
	 * their state changes through it after a delay.
	 */
	Handler handler = new Handler();
	/**
	 * Passed on to AddCartAnimation.AddToCart whenever a dish is added.
	 */
	public AnimationChange animationChange;

	public SearchAdapter(MealActivity activity, List<TableVo> data, AnimationChange animationChange) {
		this.activity = activity;
		this.data = data;
		this.animationChange = animationChange;
		map = new LinkedHashMap<String, TableVo>();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A null convertView means a fresh row is inflated and its views are cached in a holder
		// kept as the tag; reused rows take the holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_search, null);
			vh.text_name = convertView.findViewById(R.id.text_name_meal);
			vh.text_add = convertView.findViewById(R.id.text_add);
			vh.text_number = convertView.findViewById(R.id.text_number);
			vh.text_reduce = convertView.findViewById(R.id.text_reduce);
			vh.text_oldprice = convertView.findViewById(R.id.text_oldprice);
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
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final TableVo bean = data.get(position);// 获取到位置的对象
		vh.text_name.setText(bean.getTitle());
		BigDecimal originalPrice = bean.getOriginalPrice();
		// A missing original price becomes zero and is written back to the dish, so the price
		// arithmetic in the click handlers always has a number to work with.
		if (Utility.isEmpty(originalPrice)) {
			originalPrice = BigDecimal.ZERO;
		}
		bean.setOriginalPrice(originalPrice);
		vh.text_oldprice.setText("原价¥" + bean.getOriginalPrice());
		vh.text_price.setText("单价¥" + bean.getOriginalPrice());
		// Setting the flags this way replaces the paint's other flags with strike-through and
		// anti-aliasing only.
		vh.text_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageUtils.CreateImageRound(bean.getIcon(), vh.img_meal);
		String pepperLevel = bean.getPepperLevel();
		vh.tv_weight.setText(bean.getUnit());
		if (Utility.isEmpty(bean.getUnit())) {
			vh.tv_weight.setVisibility(View.GONE);
		} else {
			vh.tv_weight.setVisibility(View.VISIBLE);
		}
		// The level is parsed as an int, so non-numeric text throws NumberFormatException; values
		// outside 0 to 3 match no case and leave the icons as they were.
		if (!Utility.isEmpty(pepperLevel)) {
			int level = Integer.parseInt(pepperLevel);
			switch (level) {
			case 0:
				vh.img_1.setVisibility(View.GONE);
				vh.img_2.setVisibility(View.GONE);
				vh.img_3.setVisibility(View.GONE);
				// Levels 0 and empty hide the level container; levels 1 to 3 show it again, so a
				// row reused from a level-0 item shows its peppers.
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
		// Empty or "0" stock marks the dish as sold out: the sold-out image shows, the add and
		// reduce controls are hidden, and the texts and pepper icons switch to their muted look.
		if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {// 售完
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

		if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
			vh.tv_showStock.setText("");
		} else {
			// Badge rule: stock 1 to 20 shows the remaining count, 21 to 9999 shows the
			// limited-quantity text, and anything above 9999 shows nothing. For example, "15"
			// gives the remaining-count text and "500" gives the limited text.
			if (Integer.parseInt(bean.getStock()) > 20) {
				if (Integer.parseInt(bean.getStock()) <= 9999) {
					vh.tv_showStock.setText("限量" + bean.getStock() + "份");
				} else {
					vh.tv_showStock.setText("");
				}
			} else {
				vh.tv_showStock.setText("仅剩" + bean.getStock() + "份");
			}
		}

		// The quantity is shown only while the dish has a nonzero quantity and the map is not
		// empty. Otherwise the row is reset and the dish's quantity is set to zero, so once the
		// map is cleared every rebound dish loses its old quantity.
		if (!Utility.isEmpty(bean.getQuantity()) && bean.getQuantity().intValue() != 0 && map.size() != 0) {
			if (bean.getQuantity().intValue() > 0) {
				vh.text_add.setBackgroundResource(R.drawable.shape_bg_add_select);
				vh.ll_meal_add_reduce.setBackgroundResource(R.drawable.shape_number_meal);
				vh.text_number.setVisibility(View.VISIBLE);
				vh.text_reduce.setVisibility(View.VISIBLE);
				vh.text_number.setText(BigDecimal.ZERO + "");
				vh.text_number.setText(bean.getQuantity() + "");
			}
		} else {
			vh.text_number.setVisibility(View.INVISIBLE);
			vh.text_reduce.setVisibility(View.INVISIBLE);
			vh.text_number.setText(BigDecimal.ZERO + "");
			bean.setQuantity(BigDecimal.ZERO);
			vh.text_add.setBackgroundResource(R.drawable.shape_bg_add);
			vh.ll_meal_add_reduce.setBackgroundResource(0);
		}

		vh.text_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fly-to-cart animation starts at once, while the state change waits 400 ms.
				AddCartAnimation.AddToCart(vh.text_add, activity.img_car, activity, activity.mRLayout, 1,
						animationChange);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The row's current count is taken from its number text rather than from
						// the dish.
						String count = vh.text_number.getText().toString();
						String add = activity.text_number.getText().toString();
						BigDecimal number = new BigDecimal(count);
						// The first portion reveals the row's count, its reduce control and the
						// activity's cart counter.
						if (number.compareTo(BigDecimal.ZERO) == 0) {
							vh.text_number.setVisibility(View.VISIBLE);
							vh.text_reduce.setVisibility(View.VISIBLE);
							activity.text_number.setVisibility(View.VISIBLE);
						}
						// Empty or zero stock skips the limit check; the binding above hides the
						// add control on such rows.
						if (Utility.isEmpty(bean.getStock()) || bean.getStock().equals("0")) {
							activity.text_number.setText("" + new BigDecimal(add).add(BigDecimal.ONE));

						} else if (!Utility.isEmpty(bean.getStock())) {
							// Adding stops with a toast once the count already equals or exceeds
							// stock, before anything changes. With stock 3, a count of 2 becomes
							// 3, while a count of 3 shows the toast.
							if (new BigDecimal(vh.text_number.getText().toString())
									.compareTo(new BigDecimal(bean.getStock())) >= 0) {
								ToastUtils.showToast(activity, "库存不足，请选用其他菜品！");
								return;
							}
							activity.text_number.setText("" + new BigDecimal(add).add(BigDecimal.ONE));
						}

						BigDecimal quantity = number.add(BigDecimal.ONE);
						vh.text_number.setText("" + quantity);
						// One unit price is added to the total parsed from the activity's total
						// text; for example, a total of 12.50 and a price of 8 give 20.50.
						BigDecimal price = BigDecimalUtils.mul(BigDecimal.ONE, bean.getOriginalPrice());
						BigDecimal CountPrice = BigDecimalUtils
								.add(new BigDecimal(activity.text_count.getText().toString()), price);
						activity.text_count.setText("" + CountPrice);

						bean.setQuantity(quantity);
						// The map is keyed by item id, so repeated adds overwrite the same entry
						// with the updated dish.
						map.put(bean.getItemId(), bean);
						activity.text_sumber.setBackgroundResource(R.drawable.meal_select);

					}
				}, 400);

			}
		});

		vh.text_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reduce work waits 200 ms, while the "-1" animation on the activity's
				// text_numbers runs immediately after posting.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						String count = vh.text_number.getText().toString();
						// An empty row count leaves everything unchanged.
						if (!Utility.isEmpty(count)) {
							String add = activity.text_number.getText().toString();
							BigDecimal number = new BigDecimal(count);
							BigDecimal quantity = BigDecimalUtils.sub(number, BigDecimal.ONE);
							BigDecimal num1 = BigDecimalUtils.sub(new BigDecimal(add), BigDecimal.ONE);
							// A count of 2 drops to 1 and the dish stays in the map. A count of 1
							// drops to 0: the dish leaves the map and the row controls hide. When
							// the cart counter also reaches 0 or below, the counter is hidden and
							// reset to "0".
							if (quantity.compareTo(BigDecimal.ZERO) > 0) {
								activity.text_number.setText("" + num1);
								vh.text_number.setText("" + quantity);
								bean.setQuantity(quantity);
								map.put(bean.getItemId(), bean);
							} else {

								bean.setQuantity(BigDecimal.ZERO);
								map.remove(bean.getItemId());
								activity.text_number.setText("" + num1);
								vh.text_number.setText("" + quantity);
								vh.text_number.setVisibility(View.INVISIBLE);
								vh.text_reduce.setVisibility(View.INVISIBLE);

								if (num1.compareTo(BigDecimal.ZERO) <= 0) {
									activity.text_number.setVisibility(View.INVISIBLE);
									activity.text_number.setText("0");
									activity.text_sumber.setBackgroundResource(R.color.black65);
								}

							}
							// One unit price is subtracted from the total. For example, a total of
							// 5 with a price of 8 gives -3, which the clamp below shows as 0.
							BigDecimal countPrice = BigDecimalUtils.mul(BigDecimal.ONE, bean.getOriginalPrice());
							BigDecimal CountPrice = BigDecimalUtils
									.sub(new BigDecimal(activity.text_count.getText().toString()), countPrice);
							// The total is clamped to zero rather than shown negative; once the
							// cart counter is zero as well, every chosen dish leaves the map.
							if (CountPrice.compareTo(BigDecimal.ZERO) > 0) {
								activity.text_count.setText("" + CountPrice);
							} else {
								activity.text_count.setText("" + BigDecimal.ZERO);
								if (num1.compareTo(BigDecimal.ZERO) <= 0) {
									map.clear();
									activity.text_sumber.setBackgroundResource(R.color.black65);
								}
							}
						}
					}
				}, 200);
				AnimationUtils.onChangeAnimation(activity.text_numbers, "-1");
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so reused rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private TextView text_name;
		private TextView text_number;// 数量
		private TextView text_price;// 单价
		private TextView text_oldprice;// 原价
		private ImageView text_add;// 添加
		private ImageView text_reduce;// 减少
		private ImageView img_meal;
		private ImageView img_1;
		private ImageView img_2;
		private ImageView img_3;
		private ImageView iv_sell_out;
		private TextView tv_weight;
		private View ll_meal_add_reduce;
		private View level;
		private TextView tv_showStock;
	}
}
