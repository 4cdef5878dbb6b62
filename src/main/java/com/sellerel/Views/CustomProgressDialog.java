/*
 * Loading dialog with a four-colour progress bar. The constructor inflates the layout and queues
 * the bar to become visible, and onStopDialog hides the bar again without dismissing the dialog.
 */
package com.sellerel.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sellerel.eshop.R;

public class CustomProgressDialog extends Dialog {

    private Handler handler;
    CircleProgressBar progress1;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog1);
        setContentView(R.layout.loading);
        this.setCancelable(true);
        // Created without a Looper argument, so the dialog must be built on a thread that has one,
        // normally the UI thread.
        handler = new Handler();
        progress1 = this.findViewById(R.id.progress1);
        progress1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        onStartDialog();
    }


    public void onStartDialog()   //运行动画
    {
        // Even with a zero delay, the change waits until the message now running on that queue has
        // finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress1.setVisibility(View.VISIBLE);
            }
        }, 0);
    }


    public void onStopDialog() //停止动画
    {
        progress1.setVisibility(View.GONE);
    }

    public void CustomizeShow() {
        this.show();
    }

}
