/*
 * Splash screen that waits two seconds, then opens LoginActivity when no saved "session"
 * preference exists and NewMainActivity otherwise, finishing itself either way. The Handler field
 * holds the delayed redirect so that onDestroy can cancel it.
 */
package com.sellerel.eshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.SystemBarUtils;
import com.sellerel.util.TranslucentStatusBar;
import com.sellerel.util.Utility;
import com.umeng.analytics.MobclickAgent;

/**
 * Describe：启动页
 */
public class StartActivity extends Activity {
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("StartActivity");//统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("StartActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so leaving during the two-second wait does
        // not start the next screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        setContentView(R.layout.activity_start);
        TranslucentStatusBar.setImmersiveStatusBar(this, true, R.color.white);
        ActivityTaskManager.putActivity("StartActivity", this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default "" applies when the key is absent, and an empty session sends the
                // user to login.
                String session = PreferenceUtils.getPrefString(StartActivity.this, "session", "");
                if (Utility.isEmpty(session)) {
                    Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // overridePendingTransition is called right after startActivity so the slide
                    // animation applies to this switch.
                    overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
                    finish();
                } else {
                    Intent intent = new Intent(StartActivity.this, NewMainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
                    finish();
                }

            }
        }, 2000);
    }

    private void threadDelayTime() {
        if ("1".equals("false")) {
            Intent intent = new Intent(StartActivity.this, NavigationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
            finish();
        } else {
            setContentView(R.layout.activity_start);
            SystemBarUtils.setTitleColor1(this);
            ActivityTaskManager.putActivity("StartActivity", this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String session = PreferenceUtils.getPrefString(StartActivity.this, "session", "");
                    if (Utility.isEmpty(session)) {
                        Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
                        finish();
                    } else {
                        Intent intent = new Intent(StartActivity.this, NewMainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
                        finish();
                    }

                }
            }, 2000);
        }
    }
}
