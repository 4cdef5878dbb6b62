/*
 * Loads a help page of answers on creation and shows each one as a LayoutAnswerView, with a phone
 * line taken from the first answer. curpage stays 1 and is sent as both "currentPage" and
 * "isEmpty" in request 20022. The reply is accepted whenever its status code is non-empty,
 * whatever that code's value; an empty answer list leaves the current views in place. Tapping the
 * phone line opens the dialer with that number.
 */
package com.sellerel.eshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellerel.Views.LayoutAnswerView;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.AnswerVo;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.JsonParse;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常见问题
 */
public class CustomerServiceActivity extends BaseActivity implements NetWorkListener{

    private LinearLayout mLinearLayout;
    private TextView title_text_tv,title_left_btn;
    private TextView mtext_phone;
    /**
     * Never changed here, so only the first page is requested.
     */
    private int curpage=1;
    /**
     * Replaced by each successful reply; rendering uses the list passed to initData.
     */
    private List<AnswerVo> answerVos = new ArrayList<>();

    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_service);
        ActivityTaskManager.putActivity("CustomerServiceActivity", this);
        initView();
        doQuery();
    }


    @Override
    public void initView() {
        mLinearLayout = getView(R.id.mLinearLayout);
        mtext_phone = getView(R.id.mtext_phone);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        title_text_tv.setText("帮助");

        title_left_btn.setOnClickListener(this);
        mtext_phone.setOnClickListener(this);
    }

    @Override
    public void doQuery() {
        // The indicator is hidden by onSucceed, onFail or onError, whichever comes back.
        showProgress();
        Map<String, String> params = okHttpModel.getMap();
        params.put("currentPage",""+curpage);
        params.put("type","W");
        params.put("isEmpty",""+curpage);
        okHttpModel.postSession(Api.AnswerPage,params, 20022,this,CustomerServiceActivity.this);
    }

    @Override
    public void onSucceed(JSONObject object, int id, CommonalityModel commonality) {
        hideProgress();
        // The status code is only checked for being non-empty, not for a particular value, before
        // the answers are parsed.
        if (object != null && commonality != null && !Utility.isEmpty(commonality.getStatusCode())) {
            answerVos = JsonParse.getAnswerPage(object);
            if(answerVos!=null&&answerVos.size()>0){
                initData(answerVos);
            }
        }
    }

    /**
     * Clears the container first so a repeated load does not duplicate rows. The phone line comes
     * from the first answer, so the list must not be empty, which onSucceed ensures.
     */
    public void initData(List<AnswerVo> answerVos) {
        mLinearLayout.removeAllViews();
        mtext_phone.setText(""+answerVos.get(0).getQms_tel());
        for (int i = 0; i < answerVos.size(); i++) {
            mLinearLayout.addView(new LayoutAnswerView(this, answerVos.get(i)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mtext_phone:
                // ACTION_DIAL opens the dialer with the trimmed number filled in without placing
                // the call.
                Uri uri = Uri.parse("tel:" +mtext_phone.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFail() {
        hideProgress();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }
}
