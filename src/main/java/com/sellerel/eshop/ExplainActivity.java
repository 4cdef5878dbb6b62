/*
 * Shows a two-step explanation screen. The first tap on the button swaps the background image and
 * changes the button text. The second tap opens NewMainActivity and finishes this screen, so Back
 * does not return to it.
 */
package com.sellerel.eshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.SystemBarUtils;

public class ExplainActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mLinearLayout;
    private TextView text_next;
    /**
     * False until the first tap, which moves the screen to its second step.
     */
    private boolean isCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actuvuty_explanin);
        ActivityTaskManager.putActivity("ExplainActivity", this);
        SystemBarUtils.setTitleColor1(this);
        initView();
    }

    public void initView() {
        mLinearLayout = getView(R.id.mLinearLayout);
        text_next = getView(R.id.text_next);
        text_next.setOnClickListener(this);
    }

    public <T extends View> T getView(int resId) {
        // Unchecked cast; the caller's expected view type must match the view found for the id.
        return (T) findViewById(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_next:
                if (!isCheck) {
                    isCheck = true;
                    mLinearLayout.setBackgroundResource(R.mipmap.ic_main);
                    text_next.setText("我知道了");
                } else {
                    Intent intent = new Intent(ExplainActivity.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
