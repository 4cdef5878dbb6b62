/*
 * Robolectric tests that drive the app's account screens by typing into fields and clicking
 * buttons. Each test then checks button texts, alerts and toasts, the preferences read through
 * pref, and the records in s.store: sessions, SMS codes and waiters. Every test starts from
 * TestSupport.fresh(), so ids, names and credentials such as 1001, 1002, PHONE and PASSWORD come
 * from that starting data. Valid SMS codes are read back from s.store.smsCodes after a send, while
 * "000000" is used where the tests expect the code to be refused.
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

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Server;
import stub.Store;

/** Start routing, the four ways in (SMS code, password, WeChat + phone binding, registration), reset and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A phone that has no account at the start; the refusal tests check that no waiter with it
     * appears.
     */
    private static final String NEW_PHONE = "13700137000";
    /**
     * Alert text expected once a code has been sent; several flows wait for it before typing the
     * code.
     */
    private static final String SENT = "短信发送成功,请注意查收";

    /**
     * Set anew before every test; tests read its store and call its url and stop.
     */
    private Server s;

    @Before
    public void setUp() {
        // A new state per test means sessions, codes and waiters created by one test do not reach
        // the next.
        s = TestSupport.fresh();
    }

    /** After its 2 s the splash opens login without a stored session and the main screen with one. */
    @Test
    public void startRoutesByStoredSession() {
        StartActivity a = start(StartActivity.class);
        // Before the 2 s pass, the splash has opened nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        elapse(2);
        next(a, LoginActivity.class);
        login(PHONE);
        // A second splash, started after login, must pick the main screen from the stored session.
        a = start(StartActivity.class);
        elapse(2);
        next(a, NewMainActivity.class);
    }

    /** Get a code (button busy, then the 60 s countdown), log in with it. */
    @Test
    public void codeLoginStoresSessionAndOpensMain() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.mClearPhone, PHONE);
        a.findViewById(R.id.bt_getCode).performClick();
        // The busy text is shown right after the click, before any answer arrives.
        assertEquals("请求中...", text(a, R.id.bt_getCode));
        await(() -> SENT.equals(alert(a)));
        assertEquals("60秒后重新获取", text(a, R.id.bt_getCode));
        assertFalse(a.findViewById(R.id.bt_getCode).isClickable());
        // After 60 s the button text and clickability return to their starting state.
        elapse(60);
        assertEquals("获取验证码", text(a, R.id.bt_getCode));
        assertTrue(a.findViewById(R.id.bt_getCode).isClickable());
        // Uses whatever code was issued for PHONE, so the test does not depend on how codes are
        // chosen.
        type(a, R.id.mClearEditText_pass, s.store.smsCodes.get(PHONE));
        click(a, R.id.mbtn_ok);
        await(() -> !pref("session").isEmpty());
        // The new session must map to the waiter with id 1001 in the store.
        assertEquals("1001", s.store.sessions.get(pref("session")));
        assertEquals(PHONE, pref("accout"));
        assertEquals("1001", pref("id"));
        assertEquals("小王", pref("nickName"));
        assertEquals("1", pref("pattern"));
        // The preference keys are checked as the app stores them, including "accout" and one named
        // "false".
        assertEquals("true", pref("false"));
        next(a, NewMainActivity.class);
    }

    /** The password tab logs in with phone and password. */
    @Test
    public void passwordLoginStoresSessionAndOpensMain() {
        LoginActivity a = start(LoginActivity.class);
        // mTab1 switches to the password tab, which reads the phone from mClearEditText rather
        // than mClearPhone.
        click(a, R.id.mTab1);
        type(a, R.id.mClearEditText, "13900139000");
        type(a, R.id.mClearEditText_pass, "654321");
        click(a, R.id.mbtn_ok);
        await(() -> !pref("session").isEmpty());
        assertEquals("1002", s.store.sessions.get(pref("session")));
        assertEquals("13900139000", pref("accout"));
        assertEquals("1002", pref("id"));
        assertEquals("小李", pref("nickName"));
        next(a, NewMainActivity.class);
    }

    /** No WeChat → the app's message; with WeChat, a new account's code logs in and binds a phone; one with a phone goes straight in. */
    @Test
    public void wechatLoginOfNewAccountBindsPhone() {
        LoginActivity a = start(LoginActivity.class);
        // The last request is captured so the first click can be shown to send nothing.
        BaseReq before = WXAPIFactory.getLastReq();
        click(a, R.id.mwechat);
        assertEquals("您未安装微信，请安装后再试", alert(a));
        assertSame(before, WXAPIFactory.getLastReq());
        installWechat();
        click(a, R.id.mwechat);
        assertNotSame(before, WXAPIFactory.getLastReq());
        // With WeChat installed, the click must send a SendAuth request with the snsapi_userinfo
        // scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastReq()).scope);
        wechatAnswers("wx0001");
        await(() -> !pref("session").isEmpty());
        // The waiter is looked up by the stored session, and the test checks it received the
        // answered code.
        Store.Waiter w = s.store.waiterBySession(pref("session"));
        assertEquals("wx0001", w.wxCode);
        assertEquals(w.id, pref("id"));
        assertEquals(w.userTokenId, pref("userTokenId"));
        BindPhone1Activity b = next(a, BindPhone1Activity.class);
        type(b, R.id.mClearPhone, NEW_PHONE);
        click(b, R.id.text_Code);
        await(() -> SENT.equals(alert(b)));
        type(b, R.id.mClearEditText_pass, s.store.smsCodes.get(NEW_PHONE));
        click(b, R.id.mbtn_ok);
        // Binding is complete once the account preference holds the new phone; the waiter and the
        // session must agree with it.
        await(() -> NEW_PHONE.equals(pref("accout")));
        assertEquals(NEW_PHONE, w.phone);
        assertEquals(w.id, s.store.sessions.get(pref("session")));
        next(b, NewMainActivity.class);

        // The second part gives the existing account 1001, which already has a phone, the answered
        // code, so login goes straight to the main screen without binding.
        s.store.waiter("1001").wxCode = "wx1001";
        LoginActivity again = start(LoginActivity.class);
        wechatAnswers("wx1001");
        await(() -> "1001".equals(pref("id")));
        assertEquals(PHONE, pref("accout"));
        next(again, NewMainActivity.class);
    }

    /** Register from the login screen, with the agreement page and its box. */
    @Test
    public void registerCreatesAccount() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.mtext_register);
        RegisterActivity a = next(l, RegisterActivity.class);
        type(a, R.id.mClearEditText, NEW_PHONE);
        click(a, R.id.bt_getCode);
        // Here the countdown text is expected right after the click, before the sent alert.
        assertEquals("60秒后重新获取", text(a, R.id.bt_getCode));
        await(() -> SENT.equals(alert(a)));
        click(a, R.id.mtext_food);
        WebBrowserActivity web = next(a, WebBrowserActivity.class);
        String page = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The agreement page URL is built from s.url(), so it follows whatever address the test
        // server has.
        assertEquals(s.url() + "w/agreement/agreement.html", page);
        type(a, R.id.mClearEditText_Code, s.store.smsCodes.get(NEW_PHONE));
        type(a, R.id.mClearEditText_pass, "abc123");
        // One click ticks the agreement box; registerChecksInput shows that a second click unticks
        // it.
        click(a, R.id.mCheckBox);
        click(a, R.id.mbtn_ok);
        // A successful registration closes the screen; the created waiter must then hold the
        // password and be the logged-in account.
        await(a::isFinishing);
        assertEquals("注册成功", alert(a));
        Store.Waiter w = s.store.waiterByPhone(NEW_PHONE);
        assertEquals("abc123", w.password);
        assertEquals(w.id, pref("id"));
        assertEquals(w.id, s.store.sessions.get(pref("session")));
    }

    /** Forgotten password: phone and code, then the new password twice. */
    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.mtext_passage);
        ForgetActivity a = next(l, ForgetActivity.class);
        type(a, R.id.mClearEditText, PHONE);
        click(a, R.id.bt_getCode);
        await(() -> SENT.equals(alert(a)));
        type(a, R.id.mClearEditText_Code, s.store.smsCodes.get(PHONE));
        click(a, R.id.mbtn_ok);
        // After the code step, the phone section is hidden and the new-password section shown.
        assertEquals(View.GONE, a.findViewById(R.id.mLinearLayoutPhone).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mLinearLayout_sumber).getVisibility());
        type(a, R.id.mClearEditTextPassWord, "abc789");
        type(a, R.id.mClearEditTextPassWordOk, "abc789");
        click(a, R.id.mbtn_sumber);
        await(a::isFinishing);
        assertEquals("密码重置成功", alert(a));
        assertEquals("abc789", s.store.waiterByPhone(PHONE).password);
    }

    /** Logout keeps only the phone; login opens prefilled, and the next start asks for login again. */
    @Test
    public void logoutClearsSessionAndNextStartAsksLogin() {
        login(PHONE);
        // The main and settings screens are built directly, so the test can check that logout
        // finishes both.
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        ActivityController<UserSetActivity> set = Robolectric.buildActivity(UserSetActivity.class).setup();
        idle();
        UserSetActivity a = set.get();
        click(a, R.id.text_out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation title lives in the dialog's own window, so it is read from its decor
        // view.
        assertEquals("确定退出全美食服务员端？", text(dialog.getWindow().getDecorView(), R.id.text_title));
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        // Logout clears session and id to empty strings but keeps the phone, which later prefills
        // the login screen.
        assertEquals("", pref("session"));
        assertEquals("", pref("id"));
        assertEquals(PHONE, pref("accout"));
        assertTrue(a.isFinishing());
        assertTrue(main.get().isFinishing());
        // Android then destroys the closed screens.
        set.pause().stop().destroy();
        main.pause().stop().destroy();
        LoginActivity l = next(a, LoginActivity.class);
        assertEquals(PHONE, text(l, R.id.mClearPhone));
        StartActivity st = start(StartActivity.class);
        elapse(2);
        next(st, LoginActivity.class);
    }

    /** The server's refusals: wrong code / password banners on login, and the messages of bind, register, reset. */
    @Test
    public void wrongCodeOrPasswordIsAnswered() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.mClearPhone, PHONE);
        type(a, R.id.mClearEditText_pass, "000000");
        click(a, R.id.mbtn_ok);
        // A wrong code shows the banner; typing in the code field again must hide it.
        await(() -> a.findViewById(R.id.mRelativeLayoutphone).getVisibility() == View.VISIBLE);
        type(a, R.id.mClearEditText_pass, "0");
        assertEquals(View.GONE, a.findViewById(R.id.mRelativeLayoutphone).getVisibility());
        click(a, R.id.mTab1);
        type(a, R.id.mClearEditText, PHONE);
        type(a, R.id.mClearEditText_pass, "wrong1");
        click(a, R.id.mbtn_ok);
        await(() -> a.findViewById(R.id.mRelativeLayoutError).getVisibility() == View.VISIBLE);
        // A refused password stores no session and opens no screen.
        assertEquals("", pref("session"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Binding needs a logged-in account, so the test logs in as the second waiter first.
        login("13900139000");
        BindPhone1Activity b = start(BindPhone1Activity.class);
        type(b, R.id.mClearPhone, NEW_PHONE);
        type(b, R.id.mClearEditText_pass, "000000");
        click(b, R.id.mbtn_ok);
        await(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(b).getNextStartedActivity());
        assertNull(s.store.waiterByPhone(NEW_PHONE));

        // The toast is cleared so the next wait cannot match the bind screen's identical message.
        ShadowToast.reset();
        RegisterActivity r = start(RegisterActivity.class);
        type(r, R.id.mClearEditText, NEW_PHONE);
        type(r, R.id.mClearEditText_Code, "000000");
        type(r, R.id.mClearEditText_pass, "abc123");
        click(r, R.id.mCheckBox);
        click(r, R.id.mbtn_ok);
        await(() -> "验证码错误".equals(toast()));
        assertNull(s.store.waiterByPhone(NEW_PHONE));

        ForgetActivity f = start(ForgetActivity.class);
        type(f, R.id.mClearEditText, PHONE);
        type(f, R.id.mClearEditText_Code, "000000");
        // The first step accepts the code without a check, so the refusal only comes when the new
        // password is submitted.
        click(f, R.id.mbtn_ok);
        type(f, R.id.mClearEditTextPassWord, "abc789");
        type(f, R.id.mClearEditTextPassWordOk, "abc789");
        click(f, R.id.mbtn_sumber);
        await(() -> "验证码错误".equals(alert(f)));
        // The stored password must still be the starting one.
        assertEquals(PASSWORD, s.store.waiterByPhone(PHONE).password);
    }

    /** A network error on registering closes the progress and is told, also one without a message. */
    @Test
    public void registerNetworkErrorIsTold() {
        RegisterActivity r = start(RegisterActivity.class);
        type(r, R.id.mClearEditText, NEW_PHONE);
        type(r, R.id.mClearEditText_Code, "000000");
        type(r, R.id.mClearEditText_pass, "abc123");
        click(r, R.id.mCheckBox);
        // The server is stopped before the click, so the registration request fails.
        s.stop();
        click(r, R.id.mbtn_ok);
        // The latest dialog right after the click is the one expected to be closed once the error
        // is handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> toast() != null && toast().endsWith("*****"));
        assertFalse(progress.isShowing());
        ShadowToast.reset();
        // A direct call with an IOException that has no message still yields a toast ending in the
        // same mask.
        r.onError(new java.io.IOException());
        assertTrue(toast().endsWith("*****"));
    }

    /** LoginActivity's checks, code tab then password tab; none sends anything. */
    @Test
    public void loginChecksInput() {
        LoginActivity a = start(LoginActivity.class);
        // Each expect names the button to press and the message expected for the input typed so
        // far.
        expect(a, R.id.bt_getCode, "请输入手机号码");
        // Ten digits and, below, eleven digits starting with 2 are both rejected as wrong numbers.
        type(a, R.id.mClearPhone, "1380013800");
        expect(a, R.id.bt_getCode, "手机号码有误，请重新输入!");
        type(a, R.id.mClearPhone, "");
        expect(a, R.id.mbtn_ok, "请输入手机号码");
        type(a, R.id.mClearPhone, "23800138000");
        expect(a, R.id.mbtn_ok, "手机号码有误，请重新输入");
        type(a, R.id.mClearPhone, PHONE);
        expect(a, R.id.mbtn_ok, "验证码不能为空");
        click(a, R.id.mTab1);
        expect(a, R.id.mbtn_ok, "请输入手机号码");
        type(a, R.id.mClearEditText, "1380013800");
        expect(a, R.id.mbtn_ok, "手机号码有误，请重新输入");
        type(a, R.id.mClearEditText, PHONE);
        expect(a, R.id.mbtn_ok, "密码不能为空");
        // The text is seven characters with its spaces and five without, and the length message is
        // expected, so the spaces are not counted.
        type(a, R.id.mClearEditText_pass, " 12345 ");
        expect(a, R.id.mbtn_ok, "密码长度必须是6-16个字符间");
        // No dialog was ever shown during any of these checks.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** RegisterActivity's checks, the agreement box last. */
    @Test
    public void registerChecksInput() {
        RegisterActivity a = start(RegisterActivity.class);
        expect(a, R.id.bt_getCode, "请输入手机号码");
        type(a, R.id.mClearEditText, "1370013700");
        expect(a, R.id.bt_getCode, "您的手机号有误，请重新输入");
        type(a, R.id.mClearEditText, "");
        expect(a, R.id.mbtn_ok, "手机号不能为空");
        type(a, R.id.mClearEditText, NEW_PHONE);
        expect(a, R.id.mbtn_ok, "验证码不能为空");
        type(a, R.id.mClearEditText_Code, "123456");
        expect(a, R.id.mbtn_ok, "密码不能为空");
        type(a, R.id.mClearEditText_pass, "12345");
        expect(a, R.id.mbtn_ok, "您的密码必须在6-16个字符间");
        type(a, R.id.mClearEditText_pass, "abc123");
        click(a, R.id.mCheckBox);
        // The second click unticks the box, so the agreement message is the one expected.
        click(a, R.id.mCheckBox);
        expect(a, R.id.mbtn_ok, "请选择同意全美食协议");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** ForgetActivity's checks on both steps. */
    @Test
    public void forgetChecksInput() {
        ForgetActivity a = start(ForgetActivity.class);
        expect(a, R.id.bt_getCode, "手机号码不能为空!");
        type(a, R.id.mClearEditText, "1380013800");
        expect(a, R.id.bt_getCode, "手机号码有误，请重新输入!");
        // A wrong phone with an empty code gets the combined empty message first.
        expect(a, R.id.mbtn_ok, "手机号码或验证码不能为空!");
        type(a, R.id.mClearEditText_Code, "123456");
        expect(a, R.id.mbtn_ok, "手机号码有误，请重新输入!");
        // A wrong phone keeps the second step hidden even with a code typed.
        assertEquals(View.GONE, a.findViewById(R.id.mLinearLayout_sumber).getVisibility());
        type(a, R.id.mClearEditText, PHONE);
        click(a, R.id.mbtn_ok);
        expect(a, R.id.mbtn_sumber, "密码不能为空!");
        type(a, R.id.mClearEditTextPassWord, "abc789");
        // Filling only the first password field still gives the empty message.
        expect(a, R.id.mbtn_sumber, "密码不能为空!");
        type(a, R.id.mClearEditTextPassWordOk, "abc780");
        expect(a, R.id.mbtn_sumber, "您输入的密码不一致!");
        assertNull(ShadowDialog.getLatestDialog());
        // No code was ever issued during these checks.
        assertTrue(s.store.smsCodes.isEmpty());
    }

    /** BindPhone1Activity's checks. */
    @Test
    public void bindPhoneChecksInput() {
        BindPhone1Activity a = start(BindPhone1Activity.class);
        expect(a, R.id.text_Code, "请输入手机号码");
        type(a, R.id.mClearPhone, "1370013700");
        expect(a, R.id.text_Code, "手机号码有误，请重新输入!");
        // With a wrong phone, mbtn_ok's message has no "!" while text_Code's has one.
        expect(a, R.id.mbtn_ok, "手机号码有误，请重新输入");
        type(a, R.id.mClearPhone, "");
        expect(a, R.id.mbtn_ok, "请输入手机号码");
        type(a, R.id.mClearPhone, NEW_PHONE);
        expect(a, R.id.mbtn_ok, "验证码不能为空");
        assertNull(ShadowDialog.getLatestDialog());
    }


    private static void elapse(int seconds) {
        // Advances the main looper's clock by the given seconds, running tasks that fall due in
        // that time, such as the splash delay and the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

}
