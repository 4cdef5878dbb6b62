/*
 * Full-screen plain Activity that downloads a QR-code image and shows it over a promotional
 * message. onCreate builds the progress dialog first, then sets up the views, then calls doQuery.
 * doQuery posts the stored shopId and the "id" extra from the launching intent to Api.TableQRCode
 * with OkGo and decodes the reply straight into a Bitmap. A tap anywhere on the root layout closes
 * the screen. onResume and onPause record page timing with MobclickAgent.
 */
package com.sellerel.eshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.CustomProgressDialog;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.SystemBarUtils;
import com.sellerel.util.okHttpModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ScanCodActivity extends Activity implements View.OnClickListener {
    private ImageView imageView;
    private TextView text_massage;
    private TextView text_massage1;
    public CustomProgressDialog dialog;
    private RelativeLayout mRelativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_red_pack);
        // The dialog is created before doQuery runs, because showProgress does nothing while
        // dialog is null.
        dialog = new CustomProgressDialog(this);
        SystemBarUtils.setTitleColor1(this);
        ActivityTaskManager.putActivity("ScanCodActivity", this);
        initViews();
        doQuery();
    }


    private void initViews() {
        mRelativeLayout = findViewById(R.id.mRelativeLayout);
        imageView = findViewById(R.id.imageView2);
        text_massage = findViewById(R.id.text_massage);
        text_massage1 = findViewById(R.id.text_massage1);

        // Each font tag colours one segment: the white segments carry the text and the yellow one
        // highlights a word. Html.fromHtml turns these tags into styled text for the TextViews.
        String str = "<font color='#FFFFFF'>客户端通过扫描二维码" + "</font>" + "<font color='#FED944'>" + "首次"
                + "</font>" + "<font color='#FFFFFF'>" + "下单并结账" + "</font>";
        String str1 = "<font color='#FFFFFF'>" + "您可获得" + "</font>" + "<font color='#FED944'>" + "" + "</font>" + "<font color='#FFFFFF'>" + "奖励" + "</font>";

        text_massage.setText(Html.fromHtml(str));
        text_massage1.setText(Html.fromHtml(str1));
        mRelativeLayout.setOnClickListener(this);


    }

    /**
     * The isShowing check makes repeated calls harmless, so a second request cannot stack a second
     * dialog.
     */
    public void showProgress() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The dialog is dismissed and onStopDialog is called only when it is showing, so calling this
     * twice does nothing the second time.
     */
    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.onStopDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
        MobclickAgent.onPageStart("RedPackageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedPackageActivity"); // 保证 onPageEnd 在onPause
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }


    public void doQuery() {
        showProgress();
        // The parameters come from okHttpModel.getParams() but are sent through OkGo directly, not
        // through okHttpModel.post.
        Map<String, String> params = okHttpModel.getParams();
        params.put("shopId", PreferenceUtils.getPrefString(this, "shopId", ""));
        params.put("id", "" + getIntent().getStringExtra("id"));
        // Tagging the request with this activity lets OkGo find or cancel it by that tag.
        OkGo.<Bitmap>post(Api.TableQRCode)
                .tag(this)
                .params(params)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        // The dialog is hidden before the null check, so it closes even when no
                        // image is set.
                        hideProgress();
                        if (response != null) {
                            imageView.setImageBitmap(response.body());

                        }
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        // super.onError runs BitmapCallback's default error handling before the
                        // dialog is closed.
                        super.onError(response);
                        hideProgress();
                    }
                });
    }


}
