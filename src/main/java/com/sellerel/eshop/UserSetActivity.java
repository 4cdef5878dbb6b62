/*
 * Profile settings screen that shows the stored nickname, account, avatar and WeChat binding
 * state, and lets the user edit the name, change the password, open the account dialog, bind
 * WeChat or replace the avatar. WeChat binding runs from LoginWx through the SDK to a local
 * broadcast caught by refreshReceiver, which posts the code in WXQuery. An avatar change runs from
 * the camera-permission grant through getphoto, the CropImageUtils capture and crop steps in
 * onActivityResult, and the file upload in UpLoadImg, then doQuery(String). Both server replies
 * land in onSucceed, told apart by their flag, and the results are written to preferences that
 * loadView reads on every resume.
 */
package com.sellerel.eshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellerel.Views.CircleImageView;
import com.sellerel.base.BaseActivity;
import com.sellerel.interfaces.NetWorkListener;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.LoginModel;
import com.sellerel.util.ActivityTaskManager;
import com.sellerel.util.Api;
import com.sellerel.util.Config;
import com.sellerel.util.CropImageUtils;
import com.sellerel.util.DialogUtils;
import com.sellerel.util.ImageUtils;
import com.sellerel.util.JsonParse;
import com.sellerel.util.PreferenceUtils;
import com.sellerel.util.StringUtils;
import com.sellerel.util.ToastUtils;
import com.sellerel.util.TranslucentStatusBar;
import com.sellerel.util.Utility;
import com.sellerel.util.okHttpModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置页面
 */
public class UserSetActivity extends BaseActivity implements View.OnClickListener , NetWorkListener {
    /**
     * Rows and labels looked up in initView; click handling for these rows is routed through
     * onClick.
     */
    private RelativeLayout mRelativeLayoutName,mRelativeLayout_photo,mRelativeLayout,mRelativeLayoutPhone,mRelativeLayoutpass;
    private TextView title_text_tv,title_left_btn,text_username,text_phone,text_out,mtext_name;
    private CircleImageView iv_mine_pic;
    /**
     * Built lazily on the first getphoto call and reused afterwards, so the chooser dialog is
     * inflated once per activity instance.
     */
    private Dialog mDialog = null;
    private View mAvatarView = null;
    /**
     * Created in CreateView; LoginWx dereferences it, so it must not run before CreateView.
     */
    private IWXAPI api;
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Avatar address returned by the upload. It is set in UpLoadImg before doQuery(String) is
     * called and read again in onSucceed, so both branches there show this same value.
     */
    String url;
    @Override
    public void CreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user);
        TranslucentStatusBar.setImmersiveStatusBar(this, true,R.color.main_bg);
        ActivityTaskManager.putActivity("UserSetActivity", this);
        initView();
        // Registered once per instance here and unregistered in onDestroy; without this the WeChat
        // auth code would never reach WXQuery.
        registerMassageChat();
        // The same APP_ID value is used to create the API object and to register the app.
        api = WXAPIFactory.createWXAPI(this, APP_ID,false);
        api.registerApp(APP_ID);
    }

    @Override
    public void initView() {
        text_out = findViewById(R.id.text_out);
        mtext_name = findViewById(R.id.mtext_name);
        mRelativeLayoutpass = findViewById(R.id.mRelativeLayoutpass);
        mRelativeLayoutName = findViewById(R.id.mRelativeLayoutName);
        mRelativeLayout_photo = findViewById(R.id.mRelativeLayout_photo);
        mRelativeLayout = findViewById(R.id.mRelativeLayout);
        mRelativeLayoutPhone = findViewById(R.id.mRelativeLayoutPhone);
        title_text_tv = findViewById(R.id.title_text_tv);
        title_left_btn = findViewById(R.id.title_left_btn);
        iv_mine_pic = findViewById(R.id.iv_mine_pic);
        text_username = findViewById(R.id.text_username);
        text_phone = findViewById(R.id.text_phone);
        title_text_tv.setText("资料设置");
        title_left_btn.setOnClickListener(this);
        mRelativeLayoutName.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout_photo.setOnClickListener(this);
        mRelativeLayoutpass.setOnClickListener(this);
        text_out.setOnClickListener(this);
    }

    @Override
    public void doQuery() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_btn:
                closeCurrentActivity();
                break;
            case R.id.mRelativeLayoutName:
                intent = new Intent(UserSetActivity.this, UserActivity.class);
                // The name currently on screen is handed to the edit screen as the "name" extra.
                intent.putExtra("name", text_username.getText().toString());
                goToNextActivity(intent, UserSetActivity.this, false);
                break;
            case R.id.mRelativeLayout:{
                // Checked before sending the auth request, so without WeChat installed the user
                // gets an alert instead of a request that has nowhere to go.
                if (StringUtils.isWeixinAvilible(this)) {
                    LoginWx();
                } else {
                    ToastUtils.showAlerter(UserSetActivity.this, "您未安装微信，请安装后再试");
                }
                break;
            }
            case R.id.mRelativeLayoutpass:
                intent = new Intent(UserSetActivity.this, UpdatePassActivity.class);
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                break;
            case R.id.mRelativeLayout_photo:
                // Request code 1 must match the case in permissinSucceed, which is what opens the
                // photo chooser.
                requestPermission(new String[]{Manifest.permission.CAMERA}, 1);
                break;
            case R.id.text_out:
                DialogUtils.AccountDialog(UserSetActivity.this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in CreateView, so preference values written
        // while this screen was in the background are shown when it returns.
        loadView();
    }

    private void loadView(){
        text_username.setText(PreferenceUtils.getPrefString(UserSetActivity.this, "nickName", ""));
        // An account that was never stored shows the "not bound" label instead of an empty field.
        text_phone.setText(PreferenceUtils.getPrefString(UserSetActivity.this, "accout", "未绑定"));
        String path =PreferenceUtils.getPrefString(UserSetActivity.this, "picUrl", "");
        String wechatPic =PreferenceUtils.getPrefString(UserSetActivity.this, "wechatPic", "");
        String isBind =PreferenceUtils.getPrefString(UserSetActivity.this, "isBind", "");
        // The uploaded avatar wins over the WeChat picture; for example, picUrl "" and wechatPic
        // set shows the WeChat picture, and with both empty the view is left unchanged.
        if(!Utility.isEmpty(path)){
            ImageUtils.setImageRound(path, iv_mine_pic,R.mipmap.img_headpic);
        }else if(!Utility.isEmpty(wechatPic)){
            ImageUtils.setImageRound(wechatPic, iv_mine_pic,R.mipmap.img_headpic);
        }
        // Only an empty value or "0" counts as unbound; any other stored value, such as the "1"
        // written in onSucceed, shows the saved WeChat name.
        if(Utility.isEmpty(isBind)||"0".equals(isBind)){
            mtext_name.setText("未绑定");
        }else{
            mtext_name.setText(PreferenceUtils.getPrefString(UserSetActivity.this, "wechatName", ""));
        }

    }
    /**
     * 微信登录
     */
    private void LoginWx(){
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for user-info authorization; the state is a fixed
        // string sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private void registerMassageChat() {
        IntentFilter intentFilterC = new IntentFilter();
        intentFilterC.addAction("com.wx.code.result");
        // The flag overload of registerReceiver exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, intentFilterC, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, intentFilterC);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in CreateView.
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            // A missing or empty code is dropped without any request, so no progress indicator
            // appears.
            if (!(Utility.isEmpty(code))) {
                WXQuery(code);
            }
        }
    };

    /**
     * 微信登录校验接口
     */
    private void WXQuery(String code) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("loginType", "1");//登录方式：1-微信
        params.put("code", code);//微信授权码
        // The reply returns to onSucceed with flag Api.AndBindId.
        okHttpModel.post(Api.AndBind, params, Api.AndBindId, UserSetActivity.this, UserSetActivity.this);
    }

    /**
     * Overload distinct from the empty doQuery(); it saves the new avatar address against the
     * stored user id and sends an empty nickName.
     */
    private void doQuery(String imagesUrl) {
        showProgress();
        Map<String, String> params = okHttpModel.getParams();
        params.put("id", PreferenceUtils.getPrefString(UserSetActivity.this, "id", ""));
        params.put("picUrl", imagesUrl);
        params.put("nickName", "");
        // The reply returns to onSucceed with flag Api.UploadUserId.
        okHttpModel.post(Api.UploadUser, params, Api.UploadUserId, UserSetActivity.this, UserSetActivity.this);
    }

    @Override
    public void onSucceed(JSONObject jb, int flag, CommonalityModel mCommonality) {
        // Progress is hidden before any checks, so it is cleared for every flag, even when the
        // guards below skip everything else.
        hideProgress();
        if(flag == Api.AndBindId){
            // A null body, null model or empty status code ends handling silently; only status "1"
            // counts as success.
            if (jb != null && mCommonality != null && !Utility.isEmpty(mCommonality.getStatusCode())) {
                if ("1".equals(mCommonality.getStatusCode())) {
                    LoginModel mLoginModel = JsonParse.getWxLoginB(jb);
                    if(mLoginModel != null){
                        PreferenceUtils.setPrefString(UserSetActivity.this, "wechatName", ""+mLoginModel.getUserName());
                        // The user id from the bind reply overwrites the stored "id" that
                        // doQuery(String) later sends.
                        PreferenceUtils.setPrefString(UserSetActivity.this, "id", ""+mLoginModel.getUserId());
                        // Setting "1" makes the next loadView show the WeChat name instead of the
                        // unbound label.
                        PreferenceUtils.setPrefString(UserSetActivity.this, "isBind", "1");
                        mtext_name.setText(""+mLoginModel.getUserName());
                    }
                } else{
                    ToastUtils.showToast(UserSetActivity.this, ""+mCommonality.getErrorDesc());
                }
            }
        }else if(flag == Api.UploadUserId){
            if (jb != null && mCommonality != null && !Utility.isEmpty(mCommonality.getStatusCode())) {
                if ("1".equals(mCommonality.getStatusCode())) {
                    // Both branches store and display url; only the message differs, a success
                    // alert here and the server's error text below.
                    ToastUtils.showAlerter(UserSetActivity.this, "头像上传成功");
                    PreferenceUtils.setPrefString(UserSetActivity.this, "picUrl", url);
                    ImageUtils.setImageRound(url, iv_mine_pic,R.mipmap.img_headpic);
                }else{
                    ImageUtils.setImageRound(url, iv_mine_pic,R.mipmap.img_headpic);
                    PreferenceUtils.setPrefString(UserSetActivity.this, "picUrl", url);
                    ToastUtils.showToast(UserSetActivity.this, ""+mCommonality.getErrorDesc());
                }
            }
        }
    }

    @Override
    public void onFail() {
        // Failures only clear the progress indicator; no message is shown.
        hideProgress();
    }

    @Override
    public void onError(Exception e) {
        hideProgress();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. The listener feeds a finished photo or album
        // pick into cropPicture and a finished crop into UpLoadImg, so each image is cropped
        // before it is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            CropImageUtils.getInstance().onActivityResult(UserSetActivity.this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
                @Override
                public void takePhotoFinish(String path) {
                    CropImageUtils.getInstance().cropPicture(UserSetActivity.this, path);
                }

                @Override
                public void selectPictureFinish(String path) {
                    CropImageUtils.getInstance().cropPicture(UserSetActivity.this, path);
                }

                @Override
                public void cropPictureFinish(String path) {
                    UpLoadImg(path);
                }
            });
        }
    }
    private void UpLoadImg(String imagePath){
        showProgress();
        Map<String, String> params = new HashMap<>();
        // The stored session goes with the file under the "photo" part, and the request is tagged
        // with this activity.
        params.put("session", PreferenceUtils.getPrefString(UserSetActivity.this, "session", ""));
        PostRequest<String> post = OkGo.<String>post(Config.toServer("http://api.example/platform/spu/photo/upload"))
                .params("photo",new File(imagePath)).params(params)
                .tag(this);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                hideProgress();
                try {
                    // The reply must hold a "body" object with a "url". A missing "body" throws
                    // JSONException and shows the failure toast, while a missing url gives "" from
                    // optString and skips doQuery. Progress is hidden first and shown again by
                    // doQuery.
                    if (!Utility.isEmpty(response.body())) {
                        JSONObject jb = new JSONObject(response.body());
                        JSONObject jsonObject1 = jb.getJSONObject("body");
                        url = jsonObject1.optString("url");
                        if(!Utility.isEmpty(url)){
                            doQuery(url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(UserSetActivity.this, "头像上传失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // An upload error only clears progress and leaves url unchanged.
                hideProgress();
            }
        });
    }
    @Override
    public void permissinSucceed(int requestCode) {
        super.permissinSucceed(requestCode);
        switch (requestCode) {
            // Code 1 is the camera request sent from the avatar row in onClick.
            case 1:
                getphoto();
                break;
            default:
                break;
        }
    }

    @Override
    public void permissionFailing(int code) {
        // Denial is left entirely to the base class, so the chooser does not open.
        super.permissionFailing(code);
    }

    private void getphoto() {
        // The first call inflates the view, creates the dialog and wires its buttons; later calls
        // only show it again.
        if (mAvatarView == null) {
            mAvatarView = LayoutInflater.from(UserSetActivity.this).inflate(R.layout.choose_avatar, findViewById(R.id.dialog));
            mDialog = new Dialog(UserSetActivity.this, R.style.CustomDialog);
            mDialog.setContentView(mAvatarView);
            TextView choose_cam = mAvatarView.findViewById(R.id.choose_cam);
            TextView choose_album = mAvatarView.findViewById(R.id.choose_album);
            TextView choose_cancel = mAvatarView.findViewById(R.id.choose_cancel);
            choose_cam.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CropImageUtils.getInstance().takePhoto(UserSetActivity.this);
                    // The dialog is dismissed right after the camera is launched, so it is already
                    // closed when the result comes back in onActivityResult.
                    mDialog.dismiss();
                }
            });
            choose_album.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CropImageUtils.getInstance().openAlbum(UserSetActivity.this);
                    mDialog.dismiss();
                }
            });
            choose_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }
}
