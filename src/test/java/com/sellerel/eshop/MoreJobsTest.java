/*
 * Checks feedback, help and its service number, the 营销工具 web pages and their JavaScript bridges,
 * the update check with its download, and push registration, under Robolectric against a fresh
 * stub server with a logged-in waiter. Tests reach screens by clicking from NewMainActivity or
 * MyUserActivity and wait for replies with await or for OkGo's dispatcher to go idle. They then
 * check views, started intents and services, and the stub Store. checkUpdate counts the dialogs
 * shown before starting the main screen so it inspects only new ones.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sellerel.downloadService.DownLoadServiceFile;
import com.sellerel.util.Api;
import com.sellerel.util.Config;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;
import stub.Store;

/** Feedback, help, the marketing pages, the update check and push. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Made anew before each test; tests seed its store (update file, shop category, sessions)
     * before opening screens.
     */
    private Server s;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        s = fresh();
        login(PHONE);
    }

    @Test
    public void feedbackIsCheckedSentAndStored() {
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextViewopinion);
        FeedbackActivity a = next(my, FeedbackActivity.class);
        // An opinion of only spaces counts as empty.
        type(a, R.id.mClearEditText, "   ");
        click(a, R.id.mbtn_sumber);
        assertEquals("意见不能为空", alert(a));

        // Surrounding spaces are trimmed before sending, as the stored opinion shows.
        type(a, R.id.mClearEditText, " 菜单能否加上图片 ");
        click(a, R.id.mbtn_sumber);
        // The field clears only after a successful reply, so this wait is a wait on the request.
        await(() -> text(a, R.id.mClearEditText).isEmpty());
        assertEquals("感谢您的反馈，我们会尽快处理", toast());
        Store.Feedback f = s.store.feedbacks.get(0);
        // 1001 is the logged-in waiter; the os type and app version are sent along.
        assertEquals("菜单能否加上图片|1001|android|1.8.4", f.opinion + "|" + f.userId + "|" + f.osType + "|" + f.appVersion);
    }

    @Test
    public void refusedFeedbackShowsErrorAndKeepsText() {
        FeedbackActivity a = start(FeedbackActivity.class);
        // Clearing the server's sessions after the screen opens gets the send refused; 请先登录 is
        // toasted and the typed text stays.
        s.store.sessions.clear();
        type(a, R.id.mClearEditText, "好用");
        click(a, R.id.mbtn_sumber);
        await(() -> "请先登录".equals(toast()));
        assertEquals("好用", text(a, R.id.mClearEditText));
        assertTrue(s.store.feedbacks.isEmpty());
    }

    @Test
    public void helpShowsAnswersAndDialsService() {
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextViewhelp);
        CustomerServiceActivity a = next(my, CustomerServiceActivity.class);
        ViewGroup list = a.findViewById(R.id.mLinearLayout);
        // Three FAQ items come from the store; each answer starts hidden and a tap on its question
        // shows it.
        await(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0);
        assertEquals(s.store.faqs.get(0).question, text(first, R.id.text_problem));
        View answer = first.findViewById(R.id.mLinearLayout);
        assertEquals(View.GONE, answer.getVisibility());
        first.findViewById(R.id.text_problem).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(s.store.faqs.get(0).answer, text(first, R.id.text_answer));

        assertEquals("400-800-1234", text(a, R.id.mtext_phone));
        click(a, R.id.mtext_phone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void redPacketPageLoadsWithBridges() {
        TokerActivity t = toker();
        click(t, R.id.tv_pay_name);
        TokerPayActivity p = next(t, TokerPayActivity.class);
        WebView web = p.findViewById(R.id.mWebView);
        // The page gets the shop id and the stored session as query parameters.
        String start = Api.rewardLists + "?shopId=2001&session=" + pref("session");
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        TokerPayActivity.ShareJavaScriptInterface js =
                (TokerPayActivity.ShareJavaScriptInterface) shadowOf(web).getJavascriptInterface("shareWechat");
        // The last WeChat request is kept so the test can tell whether a share sent a new one.
        BaseReq before = WXAPIFactory.getLastReq();
        js.ShareUrl("红包", "扫码领红包", "http://127.0.0.1/w/reward/reward.html", "9", "");
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.text_wechat).performClick();
        // Without WeChat installed, choosing a share alerts and sends nothing.
        assertEquals("您未安装微信，请安装后再试", alert(p));
        assertSame(before, WXAPIFactory.getLastReq());
        installWechat();
        js.ShareUrl("红包", "扫码领红包", "http://127.0.0.1/w/reward/reward.html", "9", "");
        // After installWechat, each share call opens a new dialog, and text_wechat1 sends to the
        // timeline scene.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_wechat1).performClick();
        assertNotSame(before, WXAPIFactory.getLastReq());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals("红包|扫码领红包|" + SendMessageToWX.Req.WXSceneTimeline, req.message.title + "|" + req.message.description + "|" + req.scene);

        ((TokerPayActivity.ShareJavaScriptInterface) shadowOf(web).getJavascriptInterface("sharePhone")).SharePhone("400-800-1234");
        Intent dial = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
        ((TokerPayActivity.ShareJavaScriptInterface) shadowOf(web).getJavascriptInterface("shareSMS")).shareSMS("13800138000", "领红包");
        Intent sms = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800138000 领红包", sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));

        // After the page-load callbacks, shareMove on the preview page brings back the starting
        // url and shows the title button.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(Config.getH5Url() + "reward/previewReward.html");
        ((TokerPayActivity.ShareJavaScriptInterface) shadowOf(web).getJavascriptInterface("shareMove")).shareMove();
        idle();
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, p.findViewById(R.id.title_right_btn).getVisibility());

        // The title button calls the page's createRed() and then hides itself.
        click(p, R.id.title_right_btn);
        assertEquals("javascript:createRed()", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, p.findViewById(R.id.title_right_btn).getVisibility());
    }

    @Test
    public void discountPageNeedsItsRight() {
        // With category 2 the red-packet entry alerts and starts nothing, while the limited-sale
        // entry still opens with shop id and session.
        s.store.shop("2001").category = "2";
        TokerActivity t = toker();
        click(t, R.id.tv_pay_name);
        assertEquals("无此权限，请联系客服", alert(t));
        assertNull(shadowOf(app).peekNextStartedActivity());
        click(t, R.id.tv_toker_name);
        TokerWebActivity w = next(t, TokerWebActivity.class);
        String url = shadowOf((WebView) w.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(Api.limitSell + "?shopId=2001&session=" + pref("session"), url);
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        // Version 15 makes the check offer an update; with forceUpdate unset, the cancel button
        // shows and the dialog can be cancelled.
        s.store.update.forceUpdateVersion = 15;
        Dialog d = checkUpdate();
        assertEquals("修复已知问题;", ((TextView) ((ViewGroup) d.findViewById(R.id.mLinearLayout)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_cancel).getVisibility());
        assertTrue(shadowOf(d).isCancelable());
        d.findViewById(R.id.btn_confirm).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadServiceFile.class.getName(), service.getComponent().getClassName());
        // The download service gets the full apk address, the server base plus the stored link.
        assertEquals(s.url() + s.store.update.forceUpdateLink, service.getStringExtra("apkUrl"));

        // Clearing started activities first makes the awaited activity the installer, which opens
        // the downloaded file holding the stub's body.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(DownLoadServiceFile.class, service).create().startCommand(0, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("waiter app release 15", Files.readString(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void updateDialogFollowsTheFile() {
        // With the store's default update data, no dialog appears.
        assertNull(checkUpdate());

        s.store.update.forceUpdateVersion = 15;
        // forceUpdate "1" hides cancel and makes the dialog uncancellable.
        s.store.update.forceUpdate = "1";
        Dialog forced = checkUpdate();
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        s.store.update.forceUpdate = "0";
        // A baseVersion of 15 also makes it uncancellable, even with forceUpdate "0".
        s.store.update.baseVersion = 15;
        assertFalse(shadowOf(checkUpdate()).isCancelable());
    }

    @Test
    public void pushRegistersAndStoresClick() {
        start(NewMainActivity.class);
        // Starting the main screen registers for push, seen as a broadcast with event register.
        Intent register = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "register".equals(i.getStringExtra("event"))).findFirst().get();
        assertEquals(XGPushBaseReceiver.ACTION_FEEDBACK, register.getAction());

        // A broadcast of a clicked new-order notification ends with the XgPush preference set to
        // true.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra("event", "clicked").putExtra("content", "您有新的订单")
                .putExtra("customContent", "{\"messageType\":\"1\",\"orderNo\":\"886655\"}").putExtra("actionType", 0L));
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("XgPush", false));
    }

    /** 营销工具 reached from the "My" page, once the main screen has stored the shop's category. */
    private TokerActivity toker() {
        NewMainActivity main = start(NewMainActivity.class);
        // The main screen stores category; waiting for it keeps 营销工具 from reading an empty value.
        await(() -> !pref("category").isEmpty());
        click(main, R.id.title_right_btn);
        MyUserActivity my = next(main, MyUserActivity.class);
        click(my, R.id.mSuperTextView1);
        TokerActivity t = next(my, TokerActivity.class);
        // Cleared so later peekNextStartedActivity checks see only what the 营销工具 page starts.
        shadowOf(app).clearNextStartedActivities();
        return t;
    }

    /** Starts the main screen and returns the update dialog it shows once its calls are answered, or null. */
    private Dialog checkUpdate() {
        // Dialogs shown before this start are counted so that the loop skips them.
        int shown = ShadowDialog.getShownDialogs().size();
        start(NewMainActivity.class);
        // Once OkGo has no running calls, idle() lets the replies post their dialogs.
        await(() -> OkGo.CLIENT.dispatcher().runningCallsCount() == 0);
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs.subList(shown, dialogs.size())) {
            // The update dialog is the new one holding both btn_confirm and mLinearLayout.
            if (d.findViewById(R.id.btn_confirm) != null && d.findViewById(R.id.mLinearLayout) != null) {
                return d;
            }
        }
        return null;
    }
}
