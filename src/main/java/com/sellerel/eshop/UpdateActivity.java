/*
 * A single-field edit screen whose mode comes from the "type" extra. Values "1" to "5" decide
 * which of the four text fields is shown, set the title, and prefill that field from the extra
 * with the matching key. On submit, onClick calls isCheck, which validates only the visible field.
 * If it passes, isCheck puts the type and the field text into a result Intent, sets the result
 * code, and finishes. Types "4" and "5" share et_content and the "content" key. They differ only
 * in the title and the result code.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellerel.Views.ClearEditText;
import com.sellerel.base.BaseActivity;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.Utility;

public class UpdateActivity extends BaseActivity {

    private Button mbtn_sumber;
    private TextView title_text_tv, title_left_btn;
    /**
     * Screen mode, set once in initView; initView and isCheck both branch on it, so it decides
     * both what is shown and what is returned.
     */
    private String type;
    private ClearEditText et_name, et_phone, et_number, et_content;

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_updateuser);
        // initView comes after setContentView because it looks views up by id in the layout that
        // call installs.
        ActivityTaskManager.putActivity("UpdateActivity", this);
        initView();
    }

    @Override
    public void initView() {
        mbtn_sumber = getView(R.id.mbtn_sumber);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        et_name = getView(R.id.et_name);
        et_phone = getView(R.id.et_phone);
        et_number = getView(R.id.et_number);
        et_content = getView(R.id.et_content);
        // Prefixing with "" turns a missing extra into the text "null", which matches no branch,
        // so fields keep their layout visibility and submit does nothing.
        type = getIntent().getStringExtra("type");
        // Each branch shows one field and hides the rest; e.g. type "3" shows only et_number,
        // titled "用餐人数", prefilled from the "number" extra.
        if ("1".equals("" + type)) {
            title_text_tv.setText("联系人");
            // Prefill is skipped when Utility.isEmpty rejects the extra, so the field keeps its
            // layout text.
            if (!Utility.isEmpty(getIntent().getStringExtra("name"))) {
                et_name.setText("" + getIntent().getStringExtra("name"));
            }
            et_name.setVisibility(View.VISIBLE);
            et_phone.setVisibility(View.GONE);
            et_number.setVisibility(View.GONE);
            et_content.setVisibility(View.GONE);
        } else if ("2".equals("" + type)) {
            et_name.setVisibility(View.GONE);
            et_phone.setVisibility(View.VISIBLE);
            et_number.setVisibility(View.GONE);
            et_content.setVisibility(View.GONE);
            title_text_tv.setText("联系电话");
            if (!Utility.isEmpty(getIntent().getStringExtra("phone"))) {
                et_phone.setText("" + getIntent().getStringExtra("phone"));
            }
        } else if ("3".equals("" + type)) {
            et_name.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            et_content.setVisibility(View.GONE);
            et_number.setVisibility(View.VISIBLE);
            title_text_tv.setText("用餐人数");
            if (!Utility.isEmpty(getIntent().getStringExtra("number"))) {
                et_number.setText("" + getIntent().getStringExtra("number"));
            }
        } else if ("4".equals("" + type)) {
            et_name.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            et_number.setVisibility(View.GONE);
            et_content.setVisibility(View.VISIBLE);
            title_text_tv.setText("菜品要求");
            if (!Utility.isEmpty(getIntent().getStringExtra("content"))) {
                et_content.setText("" + getIntent().getStringExtra("content"));
            }
        } else if ("5".equals("" + type)) {
            et_name.setVisibility(View.GONE);
            et_phone.setVisibility(View.GONE);
            et_number.setVisibility(View.GONE);
            et_content.setVisibility(View.VISIBLE);
            title_text_tv.setText("用餐人数");
            if (!Utility.isEmpty(getIntent().getStringExtra("content"))) {
                et_content.setText("" + getIntent().getStringExtra("content"));
            }
        }
        // Both clicks are routed to onClick below, which tells them apart by view id.
        mbtn_sumber.setOnClickListener(this);
        title_left_btn.setOnClickListener(this);

    }

    @Override
    public void doQuery() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mbtn_sumber:
                isCheck();
                break;
            default:
                break;

        }
    }

    /**
     * On failure it shows an alert and leaves the screen open; on success the result carries the
     * untrimmed text under the same key used for prefill, with result codes 11 to 15 for types "1"
     * to "5".
     */
    public void isCheck() {
        if ("1".equals("" + type)) {
            if (Utility.isEmpty(et_name.getText().toString())) {
                ToastUtils.showAlerter(this, "姓名不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("name", et_name.getText().toString());
                setResult(11, intent);
                finish();
            }
        } else if ("2".equals("" + type)) {
            if (Utility.isEmpty(et_phone.getText().toString())) {
                ToastUtils.showAlerter(this, "联系号码不能为空");
            } else if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
                ToastUtils.showAlerter(this, "联系号码不合法，请重新输入");
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("phone", et_phone.getText().toString());
                setResult(12, intent);
                finish();
            }
        } else if ("3".equals("" + type)) {
            if (Utility.isEmpty(et_number.getText().toString())) {
                ToastUtils.showAlerter(this, "用餐人数不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("number", et_number.getText().toString());
                setResult(13, intent);
                finish();
            }
        } else if ("4".equals("" + type)) {
            if (Utility.isEmpty(et_content.getText().toString())) {
                ToastUtils.showAlerter(this, "用餐人数不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("content", et_content.getText().toString());
                setResult(14, intent);
                finish();
            }
        } else if ("5".equals("" + type)) {
            if (Utility.isEmpty(et_content.getText().toString())) {
                ToastUtils.showAlerter(this, "用餐人数不能为空");
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("content", et_content.getText().toString());
                setResult(15, intent);
                finish();
            }
        }

    }

}
