/*
 * Checks a remote update descriptor and, when the installed version calls for it, shows an update
 * dialog that starts a download service. checkForceUpdate fetches JSON on a worker thread and
 * stores the link, version thresholds and joined content text in fields. It then posts message 1
 * (forced) or 2 (optional) to a Handler, which shows the dialog on the Handler's thread. The
 * fields are written before sendMessage and read afterwards by the handler. Confirming the dialog
 * passes the apk URL to DownLoadServiceFile as the "apkUrl" extra.
 */
package com.sellerel.downloadService;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellerel.eshop.R;
import com.sellerel.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
    private Context activity;
    private Dialog dialog;
    private Context context;

    public UpdateManager(Context activity) {
        this.activity = activity;
    }

    /**
     * When type is 1 the cancel button is hidden, so confirming the download is the only way out.
     * Any other value keeps both buttons. setCancelable(false) also stops the back key from
     * dismissing the dialog.
     */
    public void showNoticeDialog(final String apkUrl, String content,int type) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_generals_up, null);
        dialog = new Dialog(activity, R.style.FullHeightDialog);
        dialog.setCancelable(false);
        dialog.cancel();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView dialog_center_btn = view.findViewById(R.id.dialog_center_btn);
        TextView dialog_cancel_btn = view.findViewById(R.id.dialog_cancel_btn);

        TextView dialog_content = view.findViewById(R.id.dialog_content);
        dialog_content.setText(content);
        if(type==1) {
            dialog_cancel_btn.setVisibility(View.GONE);
        }

        dialog_center_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then the service is started with the URL
                // captured from the enclosing call.
                dialog.dismiss();
                Log.d("美店员日志信息", "apkUrl===" + apkUrl);
                Intent intent=new Intent(activity,DownLoadServiceFile.class);
                intent.putExtra("apkUrl",apkUrl);
                activity.startService(intent);
            }
        });
        dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 获取当前程序的版本号
     */
    public int getVersionCode() {
        // Stays 0 if the package lookup throws. Any positive baseVersion then forces an update;
        // for example, baseVersion "30" gives 0 < 30 and message 1.
        int versionCode = 0;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionCode =  info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Written on the worker thread in checkForceUpdate and read by the handler when it builds the
     * dialog.
     */
    private String forceUpdate = "";//是否强制更新：1是强制更新
    private String forceUpdateVersion = "";//强制更新版本号
    private String baseVersion = "";//基本版本号
    private String forceUpdateLink = "";//更新的路径地址
    private String forceUpdateContent = "";//更新的内容

    //    检查是否强制更新
    public void checkForceUpdate() {
        // Network I/O runs off the calling thread, and results reach the UI only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    StringBuilder builder = new StringBuilder();
                    // 建立HttpGet对象
                    String downloadUrl = Config.getUpdateUrl();
                    HttpGet get = new HttpGet(downloadUrl);
                    // 发送请求
                    HttpResponse response = client.execute(get);
                    //获取请求到的结果
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
                            .getContent()));
                    // Lines are concatenated without separators; JSON ignores the lost newlines
                    // between tokens, so the text still parses.
                    String s = reader.readLine();
                    while (s != null) {
                        builder.append(s);
                        s = reader.readLine();
                    }
                    reader.close();
                    client.getConnectionManager().shutdown();
//                        解析数据
                    JSONObject jsonObj = new JSONObject(builder.toString());

                    forceUpdate = jsonObj.optString("forceUpdate");
                    // Only forceUpdate uses optString. A missing version, link or content key
                    // makes getString throw, which lands in the catch below, so no dialog is
                    // shown.
                    forceUpdateVersion = jsonObj.getString("forceUpdateVersion");
                    forceUpdateLink = jsonObj.getString("forceUpdateLink");
                    baseVersion = jsonObj.getString("baseVersion");
                    JSONArray arr = jsonObj.getJSONArray("forceVersionContent");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject temp = (JSONObject) arr.get(i);
                        forceUpdateContent = forceUpdateContent + temp.getString("content") + "\n";
                    }
                    // Each entry adds its content plus "\n", and here the trailing newline is cut
                    // off and a heading is prefixed. For example, ["A","B"] becomes "A\nB\n" and
                    // then "更新内容：\nA\nB". For an empty array, Math.max keeps substring at (0,0),
                    // so only the heading remains.
                    forceUpdateContent = "更新内容：\n" + forceUpdateContent.substring(0, Math.max(0, forceUpdateContent.length() - 1));
//                    是否强制更新或者当前版本小于基本版本
                    if ("1".equals(forceUpdate) || getVersionCode() < Integer.parseInt(baseVersion)) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else if (getVersionCode() < Integer.parseInt(forceUpdateVersion)) {//版本号小于强制更新的版本号，提示更新
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any network, parse or number failure is only logged, and no dialog appears.
                    Log.d("美店员日志信息", "Exception/Exception==" + e.toString());
                }

            }
        }).start();
    }

    /**
     * A Handler built without a Looper argument binds to the constructing thread's looper. That
     * thread must have one, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//强制更新
                showNoticeDialog(forceUpdateLink, forceUpdateContent, 1);//强制更新。隐藏取消更新键
            } else if (msg.what == 2) {
                showNoticeDialog(forceUpdateLink, forceUpdateContent, 2);//不强制更新。有取消更新按钮

            }
        }
    };
}
