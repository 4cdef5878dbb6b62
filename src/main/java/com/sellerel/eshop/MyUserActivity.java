/*
 * Profile menu screen: on each resume it fills the header from the stored nickname, avatar URL and
 * session, and it turns taps on menu rows into navigation to other screens. Every click first
 * checks the stored session. With no session, any tap, including the back button, opens
 * LoginActivity instead of the chosen screen.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.CircleImageView;
import com.sellerel.Views.SuperTextView;
import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

//我的
public class MyUserActivity extends BaseActivity {
    private TextView title_left_btn, title_text_tv, tv_mine_name;
    private CircleImageView iv_mine_pic;
    private RelativeLayout mRelativeLayout;
    private SuperTextView mSuperTextView1;
    private SuperTextView mSuperTextAnimator;//动画
    private SuperTextView mSuperTextViewcode;//扫码
    private SuperTextView mSuperTextViewmoney;//账单
    private SuperTextView mSuperTextViewhelp;//帮助
    private SuperTextView mSuperTextViewstore;
    private SuperTextView mSuperTextViewopinion;//意见
    /**
     * Shows the preference "msg", read once in initView and not refreshed on resume.
     */
    private TextView text_msg;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myuser);
        ActivityTaskManager.putActivity("MyUserActivity", this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MyUserActivity");
        // Runs on every resume, so values stored in preferences while another screen was open
        // appear on return.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyUserActivity");
    }

    /**
     * The header has three cases: a session with no nickname shows "新用户", a session with a
     * nickname shows that nickname, and no session shows a login prompt.
     */
    private void initData() {
        String name = PreferenceUtils.getPrefString(this, "nickName", "");
        String pic = PreferenceUtils.getPrefString(this, "picUrl", "");
        String session = PreferenceUtils.getPrefString(this, "session", "");
        if (!Utility.isEmpty(session)) {
            if (Utility.isEmpty(name)) {
                tv_mine_name.setText("新用户");
            } else {
                tv_mine_name.setText(name);
            }
        } else {
            tv_mine_name.setText("请点击登陆");
        }
        // The avatar is loaded only when a URL is stored, with R.mipmap.img_headpic as the
        // fallback image; otherwise the image view is left unchanged.
        if (!Utility.isEmpty(pic)) {
            ImageUtils.setImageRound(pic, iv_mine_pic, R.mipmap.img_headpic);
        }
    }

    @Override
    public void initView() {
        text_msg = getView(R.id.text_msg);
        mSuperTextAnimator = getView(R.id.mSuperTextAnimator);
        mSuperTextView1 = getView(R.id.mSuperTextView1);
        iv_mine_pic = getView(R.id.iv_mine_pic);
        tv_mine_name = getView(R.id.tv_mine_name);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        mSuperTextViewcode = getView(R.id.mSuperTextViewcode);
        mSuperTextViewmoney = getView(R.id.mSuperTextViewmoney);
        mRelativeLayout = getView(R.id.mRelativeLayout);
        mSuperTextViewhelp = getView(R.id.mSuperTextViewhelp);
        mSuperTextViewstore = getView(R.id.mSuperTextViewstore);
        mSuperTextViewopinion = getView(R.id.mSuperTextViewopinion);
        title_text_tv.setText("我的");
        title_left_btn.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mSuperTextViewhelp.setOnClickListener(this);
        mSuperTextViewopinion.setOnClickListener(this);
        mSuperTextViewmoney.setOnClickListener(this);
        mSuperTextViewstore.setOnClickListener(this);
        mSuperTextViewcode.setOnClickListener(this);
        mSuperTextView1.setOnClickListener(this);
        mSuperTextAnimator.setOnClickListener(this);
        text_msg.setText(PreferenceUtils.getPrefString(this, "msg", ""));
    }

    @Override
    public void doQuery() {

    }

    @Override
    public void onClick(View v) {
        // Stays null for the back button and for any id not in the switch, so no screen is started
        // for them.
        Intent intent = null;
        String session = PreferenceUtils.getPrefString(this, "session", "");
        // An empty session sends every tap to the login screen, whichever view was tapped.
        if (Utility.isEmpty(session)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.title_left_btn:
                    closeCurrentActivity();
                    break;
                case R.id.mSuperTextViewhelp:
                    intent = new Intent(this, CustomerServiceActivity.class);
                    break;
                case R.id.mSuperTextViewstore:
                    intent = new Intent(this, StoreActivity.class);
                    break;
                case R.id.mSuperTextViewmoney:
                    intent = new Intent(this, AccountMassageActivity.class);
                    break;
                case R.id.mRelativeLayout:
                    intent = new Intent(this, UserSetActivity.class);
                    break;
                case R.id.mSuperTextViewcode:
                    intent = new Intent(this, ScanCodeActivity.class);
                    break;
                case R.id.mSuperTextViewopinion:
                    intent = new Intent(this, FeedbackActivity.class);
                    break;
                case R.id.mSuperTextAnimator:
                    intent = new Intent(this, AnimatorActActivity.class);
                    break;
                case R.id.mSuperTextView1:
                    intent = new Intent(this, TokerActivity.class);
                    break;
            }
        }
        // Navigation happens only when a branch chose a target screen.
        if (intent != null) {
            goToNextActivity(intent, this, false);
        }
    }
}
