/*
 * Lets the user pick one of three meal styles on cards, and the next button opens the matching
 * ordering screen. The InfoVo received from the caller is passed on to that screen. The type field
 * holds the current choice between card taps and the next tap.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.model.InfoVo;
import com.sellerel.util.ActivityTaskManager;
import com.umeng.analytics.MobclickAgent;

public class LacarteMealActivity extends BaseActivity {

	private CardView mCardViewTab1,mCardViewTab2,mCardViewTab3;
	private TextView title_left_btn, title_text_tv, text_self, text_hot, text_west,text_sumber;
	/**
	 * Codes "0", "1" and "2" open SelfFoodActivity, HotFoodActivity and ChineseMealActivity; with
	 * the default "1", tapping next before any card opens HotFoodActivity.
	 */
	private String type = "1";// 0自助，1中餐热炒，2 西餐简餐

	/**
	 * Read from the incoming intent and passed on unchanged; it is null if the caller gave no
	 * "InfoVo" extra.
	 */
	private InfoVo bean = null;

	@Override
	public void CreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lacarte);
		ActivityTaskManager.putActivity("LacarteMealActivity", this);
		initView();
	}

	@Override
	public void initView() {
		bean = (InfoVo) getIntent().getSerializableExtra("InfoVo");
		text_self = getView(R.id.text_self);
		text_hot = getView(R.id.text_hot);
		text_west = getView(R.id.text_west);
		text_sumber = getView(R.id.text_sumber);
		mCardViewTab1 = getView(R.id.mCardViewTab1);
		mCardViewTab2 = getView(R.id.mCardViewTab2);
		mCardViewTab3 = getView(R.id.mCardViewTab3);

		title_text_tv = getView(R.id.title_text_tv);
		title_left_btn = getView(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_text_tv.setText("一键点菜");
		mCardViewTab1.setOnClickListener(this);
		mCardViewTab2.setOnClickListener(this);
		mCardViewTab3.setOnClickListener(this);
		text_sumber.setOnClickListener(this);
	}

	@Override
	public void doQuery() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.text_sumber:
			// Any type other than the three codes leaves intent null, so nothing opens.
			if (type.equals("0")) {
				intent = new Intent(this, SelfFoodActivity.class);
				intent.putExtra("InfoVo", bean);
			} else if (type.equals("1")) {
				intent = new Intent(this, HotFoodActivity.class);
				intent.putExtra("InfoVo", bean);
			} else if (type.equals("2")) {
				intent = new Intent(this, ChineseMealActivity.class);
				intent.putExtra("InfoVo", bean);
			}
			break;
		case R.id.title_left_btn:
			closeCurrentActivity();
			break;
		case R.id.mCardViewTab1:
			type = "0";
			// Each card marks its own text selected and the other two normal, so after any card
			// tap exactly one shows the selected icon.
			text_self.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_selected, 0, 0, 0);
			text_hot.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			text_west.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			break;
		case R.id.mCardViewTab2:
			type = "1";
			text_self.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			text_hot.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_selected, 0, 0, 0);
			text_west.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			break;
		case R.id.mCardViewTab3:
			type = "2";
			text_self.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			text_hot.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_normal, 0, 0, 0);
			text_west.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_selected, 0, 0, 0);
			break;
		default:
			break;
		}
		// Only the next button builds an intent; taps on the cards just change the selection.
		// The set-meal screen's "加餐" result (200) goes on to the menu that started this one.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			goToNextActivity(intent, this, false);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onResume(this);
        // The page name passed to onPageStart matches the one passed to onPageEnd in onPause, so
        // the analytics library can pair them.
        MobclickAgent.onPageStart("LacarteMealActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("LacarteMealActivity");
    }
}
