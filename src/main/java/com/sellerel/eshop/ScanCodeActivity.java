/*
 * Shows the signed-in user's promotion QR code. CreateView sets up the title bar and back button,
 * then calls doQuery. doQuery posts the "id" preference, which RegisterActivity stores as the
 * waiterId, to Api.ScanCode with request code 20010. onSucceed loads the "myQRCode" string from
 * the reply into img_scan through ImageUtils.
 */
package com.sellerel.eshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;

import java.util.Map;

import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity implements NetWorkListener {

    private TextView title_text_tv, title_left_btn;
    private ImageView img_scan;


    @Override
    public void CreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_scan_code);
        ActivityTaskManager.putActivity("ScanCodeActivity", this);
        this.initView();
        this.doQuery();
    }

    @Override
    public void initView() {
        img_scan = getView(R.id.img_scan);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);

        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("我的推广码");
    }

    @Override
    public void doQuery() {

        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("id", PreferenceUtils.getPrefString(this, "id", ""));
        // The literal 20010 is the request code, and onSucceed does not check it because this
        // screen sends only one request.
        okHttpModel.post(Api.ScanCode, params, 20010, this, this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_btn:
                this.closeCurrentActivity();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        hideProgress();
        // Any non-empty status is accepted here, not only "1"; the image is loaded whenever
        // "myQRCode" is present and non-empty.
        if (response != null && model != null && !Utility.isEmpty(model.getStatusCode())) {
            if (!response.isNull("myQRCode")) {
                String code = response.optString("myQRCode");
                if (!Utility.isEmpty(code)) {
                    ImageUtils.setImageUrl(code, img_scan, R.mipmap.img);

                }

            }
        }

    }

    /**
     * Hides the progress dialog on failure, like onError.
     */
    @Override
    public void onFail() {
        hideProgress();
    }

    /**
     * Unlike RegisterActivity, an error only closes the dialog and shows no message.
     */
    @Override
    public void onError(Exception e) {

        hideProgress();

    }

}
