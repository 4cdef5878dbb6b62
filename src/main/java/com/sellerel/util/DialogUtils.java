/*
 * Static helpers that build and show modal dialogs: an update prompt, bottom sheets for login and
 * sharing, a quantity entry checked against stock, yes/no prompts, one-button notices and a logout
 * confirmation. Each method inflates its own layout, creates a new Dialog and wires click
 * listeners onto views found in that layout. The methods share no state with one another. Results
 * leave either through caller callbacks (DialogListener, NumberListener) or through direct side
 * effects such as starting a service or an activity, or sending a bind request. Every method
 * except the share sheet does nothing when given a null context.
 */
package com.sellerel.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellerel.base.BaseApplication;
import com.sellerel.downloadService.DownLoadServiceFile;
import com.sellerel.eshop.LoginActivity;
import com.sellerel.eshop.R;
import com.sellerel.interfaces.DialogListener;
import com.sellerel.interfaces.NumberListener;
import com.sellerel.model.TableVo;
import com.sellerel.model.UpdateVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Has no fields, so each call builds a fresh view tree and Dialog and no call depends on an
 * earlier one.
 */
public class DialogUtils {
    /**
     * Shows an update prompt that lists userVo's force-version lines. Confirm passes the update
     * link to the download service under the extra key "apkUrl" and closes the dialog. When type
     * is "1", the update is mandatory.
     */
    public static void UpdateDialog(final Context mContext, final UpdateVo userVo, String type) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature is called before the dialog is shown and before its content
            // view is set, because Android requires window features to be requested before content
            // is added.
            dialog.show();
            dialog.getWindow().setContentView(view);
            TextView text_confirm = view.findViewById(R.id.btn_confirm);
            TextView text_cancel = view.findViewById(R.id.btn_cancel);
            LinearLayout mLinearLayout = view.findViewById(R.id.mLinearLayout);
            // The list is iterated without a null check, so userVo and its content list must both
            // be non-null.
            List<String> data = userVo.getForceVersionContent();
            // Clears any children defined in the layout so that only the generated lines appear.
            mLinearLayout.removeAllViews();
            // With type "1", the back key and outside touches no longer dismiss the dialog and the
            // cancel button is hidden, so confirm is the only way out. Any other type, including
            // null, keeps both ways to close it.
            if ("1".equals(type)) {
                dialog.setCancelable(false);
                text_cancel.setVisibility(View.GONE);
            }
            // Each entry becomes its own TextView with a trailing semicolon. For example, entries
            // "A" and "B" render as two lines, "A;" and "B;". An empty list leaves the area blank.
            for (int i = 0; i < data.size(); i++) {
                TextView textview = new TextView(mContext);
                textview.setTextColor(Color.parseColor("#333333"));
                textview.setTextSize(14);
                textview.setText(data.get(i) + ";");
                mLinearLayout.addView(textview);
            }
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes as soon as the service is started, not when the download
                    // finishes. The service receives only the URL.
                    Intent intent = new Intent(mContext, DownLoadServiceFile.class);
                    intent.putExtra("apkUrl", userVo.getForceUpdateLink());
                    mContext.startService(intent);
                    dialog.dismiss();

                }
            });
        }
    }
    /**
     * Shows the login layout as a full-width sheet at the bottom of the screen with the
     * dialogStyle animation. The context is cast to Activity for measuring, so any other non-null
     * Context throws ClassCastException. No listeners are attached to the inflated views here.
     */
    public static void showLogin(Context mContext) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
            final Dialog mDialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); //显示在底部
            window.setWindowAnimations(R.style.dialogStyle);  //添加动画
            // Zero decor padding combined with FILL_PARENT width lets the content reach both
            // screen edges instead of keeping the theme's insets.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            int height = MeasureWidthUtils.measureHi((Activity) mContext);
            // The dialog takes a third of the measured height, e.g. 1920 gives 640 with
            // integer division.
            lp.height = height / 3;
            window.setAttributes(lp);
            mDialog.getWindow().setContentView(view);
            mDialog.show();

        }
    }

    /**
     * Asks for a quantity of a table item and reports it through numberListener.onSucceedNumber.
     * position and type are passed back unchanged, so the caller can match the value to its row
     * and mode. Confirm accepts only values up to tableVo's stock.
     */
    public static void NumberDialog(final Context mContext, final TableVo tableVo, final NumberListener numberListener, final int position, final int type) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_number_pay, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            TextView text_about = view.findViewById(R.id.text_about);
            TextView text_Zero = view.findViewById(R.id.text_Zero);
            TextView text_confirm = view.findViewById(R.id.text_confirm);
            TextView text_type_meal = view.findViewById(R.id.text_type_meal);
            final EditText mClearEditText = view.findViewById(R.id.mClearEditText);
            final RelativeLayout mRelativeLayout1 = view.findViewById(R.id.mRelativeLayout1);
            final RelativeLayout mRelativeLayout = view.findViewById(R.id.mRelativeLayout);
            // With a null tableVo, the field starts empty and the unit label keeps the text from
            // the layout.
            if (tableVo != null) {
                text_type_meal.setText(tableVo.getUnit());
                // toPlainString avoids scientific notation: a quantity held as 1E+1 shows as "10",
                // not "1E+1". The next line moves the cursor to the end of that text.
                mClearEditText.setText(tableVo.getQuantity().toPlainString());
                mClearEditText.setSelection(mClearEditText.getText().toString().length());
            }

            // The zero button reports BigDecimal.ZERO whatever is in the field, then closes the
            // dialog.
            text_Zero.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberListener.onSucceedNumber(BigDecimal.ZERO, position, type);
                    dialog.dismiss();

                }
            });
            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Whenever the field becomes non-empty, the normal state returns: the input row is
                // shown, its normal background is restored and the stock warning is hidden. This
                // undoes the error state that confirm sets below. An empty field leaves the state
                // as it is, so the warning stays visible after confirm clears the field.
                @Override
                public void afterTextChanged(Editable editable) {
                    String number = mClearEditText.getText().toString();
                    if (!Utility.isEmpty(number)) {
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        mRelativeLayout1.setBackgroundResource(R.drawable.shape_number_meal);
                        text_about.setVisibility(View.GONE);
                    }
                }
            });

            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the field is empty, confirm does nothing and the dialog stays open.
                    String number = mClearEditText.getText().toString();
                    if (!Utility.isEmpty(number)) {
                        // Both sides are compared as decimals, so a quantity such as "1.5" is
                        // accepted; a non-numeric stock throws NumberFormatException. tableVo is
                        // used without the null check applied above, so it must not be null when
                        // confirm is pressed.
                        if (new BigDecimal(number).compareTo(new BigDecimal(tableVo.getStock())) <= 0) {
                            numberListener.onSucceedNumber(new BigDecimal(number), position, type);
                            dialog.dismiss();
                        } else {
                            // Over-stock branch. For example, with stock "5" and input "6",
                            // compareTo returns 1. The warning background and a message giving the
                            // stock and unit appear, the input row is hidden and the field is
                            // cleared for a new entry.
                            mRelativeLayout1.setBackgroundResource(R.drawable.shape_bg_eat);
                            text_about.setVisibility(View.VISIBLE);
                            mRelativeLayout.setVisibility(View.GONE);
                            text_about.setText("该菜品还有" + tableVo.getStock() + tableVo.getUnit() + ",请重新输入");
                            mClearEditText.setText("");
                        }

                    }
                }
            });
        }
    }
    /**
     * Bottom sheet with two share buttons and a close button. It has no null or finishing check,
     * so the caller must pass a live activity. Each share button forwards the title, description,
     * page URL and image path to WechatShareUtils.getShareWx, then closes the sheet. The last
     * argument, 0 or 1, is the only difference between the two buttons.
     */
    public static void DialogShare(Activity activity, String title, String discribe, String pageUrl, String imgPath) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        final Dialog mDialog = new Dialog(activity, R.style.Theme_Light_Dialog);


        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //显示在底部
        window.setWindowAnimations(R.style.dialogStyle);  //添加动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        // Like the login sheet, the height is a third of the measured height, rounded down by
        // integer division.
        int height = MeasureWidthUtils.measureHi(activity);
        lp.height = height / 3;
        window.setAttributes(lp);
        mDialog.getWindow().setContentView(view);
        TextView text_wechat = view.findViewById(R.id.text_wechat);
        TextView text_wechat1 = view.findViewById(R.id.text_wechat1);
        TextView text_ok = view.findViewById(R.id.text_ok);

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        text_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WechatShareUtils.getShareWx(activity, title, discribe, pageUrl, imgPath, 0);
                mDialog.dismiss();
            }
        });
        text_wechat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WechatShareUtils.getShareWx(activity, title, discribe, pageUrl, imgPath, 1);
                mDialog.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        // The dialog is shown only after its content and all listeners are in place. The other
        // dialogs in this class are shown before their content is set.
        mDialog.show();
    }
    /**
     * Generic yes/no prompt with a caller-supplied title. Cancel closes the dialog itself. Confirm
     * only hands the dialog to dialogListener and leaves it open, so the listener decides whether
     * and when to dismiss it.
     */
    public static void showDialog(final Context mContext, final DialogListener dialogListener, String title) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tab, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            Button text_confirm = view.findViewById(R.id.btn_confirm);
            Button text_cancel = view.findViewById(R.id.btn_cancel);
            TextView text_title = view.findViewById(R.id.text_title);
            // Concatenating with "" turns a null title into the text "null" rather than passing
            // null to setText.
            text_title.setText("" + title);
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogListener.onDialogListener(dialog);


                }
            });
        }
    }
    /**
     * Shows msg in a one-button notice built from the account-pay layout. The button only closes
     * the notice, and nothing is reported back to the caller.
     */
    public static void AccountTestDialog(final Context mContext, String msg) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_pay, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            TextView text_cancel = view.findViewById(R.id.text_cancel);
            TextView text_masage = view.findViewById(R.id.text_masage);
            text_masage.setText(msg);
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        }
    }
    /**
     * Same one-button notice as AccountTestDialog, but using the account-code layout. msg is
     * concatenated with "", so a null message shows as "null".
     */
    public static void AccountHintDialog(final Context mContext, String msg) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_account_code, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            TextView text_cancel = view.findViewById(R.id.text_cancel);
            TextView text_masage = view.findViewById(R.id.text_masage);
            text_masage.setText("" + msg);
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

        }
    }
    /**
     * Fixed-title version of showDialog that asks the user to confirm an unbinding. As in
     * showDialog, dismissing the dialog after confirm is left to dialogListener.
     */
    public static void BindDialog(final Context mContext, final DialogListener dialogListener) {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tab, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            Button text_confirm = view.findViewById(R.id.btn_confirm);
            Button text_cancel = view.findViewById(R.id.btn_cancel);
            TextView text_title = view.findViewById(R.id.text_title);
            text_title.setText("确定要解除绑定吗？");
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogListener.onDialogListener(dialog);


                }
            });
        }
    }
    /**
     * 绑定台号
     *
     * @param mContext
     * @param notTableId
     * @param alreadyTableId
     */
    public static void BindTabDialog(final Context mContext, final String notTableId, final String alreadyTableId, final String name) {
        // Confirms moving from the current table to the table named name, then sends the bind
        // request with notTableId and alreadyTableId.
        if (mContext != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tab, null);
            final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            Button text_confirm = view.findViewById(R.id.btn_confirm);
            Button text_cancel = view.findViewById(R.id.btn_cancel);
            TextView text_title = view.findViewById(R.id.text_title);
            // The current table name comes from the "tablename" preference, or an empty string if
            // it is unset. Html.fromHtml then colours it and the target name red in the title.
            String tablename = PreferenceUtils.getPrefString(mContext, "tablename", "");
            String html = "确定将<font color='#FF0000'>" + tablename + "</font>切换到<font color='#FF0000'>" + name + "</font>吗？";
            text_title.setTextSize(14.0f);
            text_title.setText(Html.fromHtml(html));
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm closes the dialog, finishes the hosting activity and then starts the
                    // bind request. The cast means mContext must be an Activity, or the click
                    // throws ClassCastException.
                    dialog.dismiss();
                    ((Activity) mContext).finish();
                    HttpBean.getBindTab(mContext, notTableId, alreadyTableId);

                }
            });
        }
    }
    /**
     * Logout confirmation. Confirm clears the image caches, the default preferences and the
     * WebView cache, and closes other activities through ActivityTaskManager. It restores the UUID
     * and account, then opens a new LoginActivity and finishes this activity.
     */
    public static void AccountDialog(final Activity activity) {
        // The UUID is read before anything else because clearPreference below erases it; it is
        // written back after the wipe.
        final String uuid = PreferenceUtils.getPrefString(activity, "UUID", "");
        // The prompt is skipped for a finishing activity, whose window is going away and cannot
        // host a new dialog.
        if (activity != null && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_out, null);
            final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.getWindow().setContentView(view);
            Button text_confirm = view.findViewById(R.id.btn_confirm);
            Button text_cancel = view.findViewById(R.id.btn_cancel);
            TextView text_title = view.findViewById(R.id.text_title);
            text_title.setText("确定退出全美食服务员端？");
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            text_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Glide's memory cache is cleared here on the main thread, where the click
                    // runs, because Glide requires memory clearing on that thread.
                    Glide.get(BaseApplication.getContext()).clearMemory();
                    // Disk-cache clearing blocks and must run off the main thread, so it gets its
                    // own single-thread executor. The executor is shut down once the task is
                    // queued, so its thread ends when the task is done.
                    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(BaseApplication.getContext()).clearDiskCache();

                        }
                    });
                    singleThreadExecutor.shutdown();
                    // The account is read before the wipe for the same reason as the UUID, so it
                    // can be written back afterwards.
                    String phone = PreferenceUtils.getPrefString(activity, "accout", "");
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                    PreferenceUtils.clearPreference(activity, settings);
                    // Activities other than one registered as "LoginActivity" are closed before
                    // the new login screen is started below.
                    ActivityTaskManager.closeAllActivityExceptOne("LoginActivity");
                    WebViewUtils.clearWebViewCache(activity);
                    // These three writes come after the clear so that the clear does not erase
                    // them. "explan" is set to "1" on every logout.
                    PreferenceUtils.setPrefString(activity, "explan", "1");
                    PreferenceUtils.setPrefString(activity, "UUID", uuid);
                    PreferenceUtils.setPrefString(activity, "accout", "" + phone);
                    LogUtils.e(PreferenceUtils.getPrefString(activity, "UUID", ""));
                    // A new LoginActivity is started before this activity finishes, and the dialog
                    // is dismissed last.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    dialog.dismiss();

                }
            });
        }
    }
}
