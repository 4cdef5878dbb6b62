/*
 * Shows the confirmation screen reached after a successful withdrawal. The title back control
 * calls closeCurrentActivity and the button finishes the activity; no request is made.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;

public class ReflectSueccActivity extends BaseActivity{
    private TextView title_text_tv,title_left_btn;
    private Button mbtnSumber;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        // Registers with ActivityTaskManager under "ReflectSueccActivity" before the views are
        // looked up.
        setContentView(R.layout.activity_reflect_sussecc);
        ActivityTaskManager.putActivity("ReflectSueccActivity", ReflectSueccActivity.this);
        initView();
    }

    @Override
    public void initView() {
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        mbtnSumber = getView(R.id.mbtn_sumber);
        title_text_tv.setText("提现");
        title_left_btn.setOnClickListener(this);
        mbtnSumber.setOnClickListener(this);
    }

    @Override
    public void doQuery() {

    }

    @Override
    public void onClick(View v) {
        Intent intent =null;
        switch (v.getId()){
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                finish();
                break;
        }
        if(intent!=null){
            goToNextActivity(intent,ReflectSueccActivity.this,false);
        }
    }
}
