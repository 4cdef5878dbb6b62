/*
 * Tests of the waiter's "My" page and profile settings against the `fresh()` server, reading its
 * Store to check what each screen sent. Most tests log in with `login(PHONE)` and open the screen
 * directly; the WeChat tests call `installWechat` before tapping the link row and then pass the
 * code through `wechatAnswers`. Camera and gallery results are fed back with `receiveResult` on
 * the request taken by `choose`. Failure cases swap a server path's handler or stop the server,
 * then wait for the progress dialog to close.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sellerel.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;
import stub.Store;

/** The "My" page and the profile settings (nickname, avatar, WeChat link, password). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Parallel to SCREENS: clicking ITEMS[i] must start SCREENS[i], so both arrays must keep the
     * same order and length.
     */
    private static final int[] ITEMS = {R.id.mRelativeLayout, R.id.mSuperTextViewhelp, R.id.mSuperTextViewstore,
            R.id.mSuperTextViewmoney, R.id.mSuperTextViewcode, R.id.mSuperTextViewopinion, R.id.mSuperTextAnimator,
            R.id.mSuperTextView1};
    private static final Class<?>[] SCREENS = {UserSetActivity.class, CustomerServiceActivity.class, StoreActivity.class,
            AccountMassageActivity.class, ScanCodeActivity.class, FeedbackActivity.class, AnimatorActActivity.class,
            TokerActivity.class};

    private Server s;

    @Before
    public void setUp() {
        s = TestSupport.fresh();
    }

    /** From the main screen, "My" shows the waiter and the rule text and opens each item; logged out, login instead. */
    @Test
    public void myPageShowsWaiterAndOpensItsScreens() {
        login(PHONE);
        NewMainActivity main = start(NewMainActivity.class);
        // The stored "msg" preference marks that the main screen's startup data has arrived.
        await(() -> !pref("msg").isEmpty());
        click(main, R.id.title_right_btn);
        MyUserActivity a = next(main, MyUserActivity.class);
        assertEquals("小王", text(a, R.id.tv_mine_name));
        assertEquals(s.store.rule.installRewardDesc, text(a, R.id.text_msg));
        for (int i = 0; i < ITEMS.length; i++) {
            click(a, ITEMS[i]);
            assertEquals(SCREENS[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        click(a, R.id.title_left_btn);
        assertTrue(a.isFinishing());

        set("session", "");
        a = start(MyUserActivity.class);
        assertEquals("请点击登陆", text(a, R.id.tv_mine_name));
        for (int id : new int[] {R.id.title_left_btn, R.id.mRelativeLayout, R.id.mSuperTextViewmoney}) {
            click(a, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The new nickname reaches the server (avatar kept) and the settings screen. */
    @Test
    public void nicknameChangeIsSaved() {
        Store.Waiter w = login(PHONE);
        set("nickName", w.nickName);
        // Points the avatar at the server so the test can check that the nickname change keeps it.
        w.picUrl = s.url() + "platform/spu/photo/file/1.jpg";
        ActivityController<UserSetActivity> c = Robolectric.buildActivity(UserSetActivity.class).setup();
        UserSetActivity a = c.get();
        assertEquals("小王", text(a, R.id.text_username));
        assertEquals(PHONE, text(a, R.id.text_phone));
        click(a, R.id.mRelativeLayoutName);
        UserActivity u = next(a, UserActivity.class);
        assertEquals("小王", text(u, R.id.mClearEditText));
        type(u, R.id.mClearEditText, "王大厨");
        click(u, R.id.mbtn_sumber);
        await(u::isFinishing);
        assertEquals("用户昵称修改成功", alert(u));
        assertEquals("王大厨", pref("nickName"));
        assertEquals("王大厨", w.nickName);
        assertEquals(s.url() + "platform/spu/photo/file/1.jpg", w.picUrl);
        // Resuming the settings screen reloads the stored nickname.
        c.pause().resume();
        assertEquals("王大厨", text(a, R.id.text_username));
    }

    /** A photo from the camera, then one from the gallery, each uploaded, served back and saved as the avatar. */
    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        Store.Waiter w = login(PHONE);
        // The camera entry asks for permission first, so it is granted before the dialog is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserSetActivity a = start(UserSetActivity.class);
        click(a, R.id.mRelativeLayout_photo);
        ShadowActivity.IntentForResult camera = choose(a, R.id.choose_cam);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera result carries the picture as a Bitmap in the "data" extra.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        await(() -> "头像上传成功".equals(alert(a)));
        String first = pref("picUrl");
        assertEquals(first, w.picUrl);
        assertEquals("小王", w.nickName);

        click(a, R.id.mRelativeLayout_photo);
        ShadowActivity.IntentForResult album = choose(a, R.id.choose_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File file = new File(a.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The gallery case picks a JPEG written to a file, which is compared byte for byte
            // with the served avatar.
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The second upload is awaited by the stored URL changing from the first.
        await(() -> !first.equals(pref("picUrl")));
        assertEquals(pref("picUrl"), w.picUrl);
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(w.picUrl));
    }

    /** An upload reply without a body leaves the avatar as it was, the progress closed. */
    @Test
    public void avatarUploadReplyWithoutBodyChangesNothing() {
        login(PHONE);
        // Upload replies with a header only, so there is no URL to save.
        s.url("platform/spu/photo/upload", r -> Server.json(Server.obj("header", Server.obj("statusCode", "1"))));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserSetActivity a = start(UserSetActivity.class);
        click(a, R.id.mRelativeLayout_photo);
        ShadowActivity.IntentForResult camera = choose(a, R.id.choose_cam);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertEquals("", pref("picUrl"));
    }

    /** A network error on sending the nickname closes the progress and keeps the screen. */
    @Test
    public void nicknameNetworkErrorClosesProgress() {
        login(PHONE);
        UserActivity u = start(UserActivity.class);
        type(u, R.id.mClearEditText, "王大厨");
        // The server is stopped after typing, so the submit request itself fails.
        s.stop();
        click(u, R.id.mbtn_sumber);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertFalse(u.isFinishing());
    }

    /** No WeChat → the app's message; with WeChat, its code links it to the account. */
    @Test
    public void wechatIsLinkedToAccount() {
        Store.Waiter w = login(PHONE);
        UserSetActivity a = start(UserSetActivity.class);
        assertEquals("未绑定", text(a, R.id.mtext_name));
        click(a, R.id.mRelativeLayout);
        assertEquals("您未安装微信，请安装后再试", alert(a));
        // The first tap without WeChat gives the message; after installing, the tap starts the
        // link and `wechatAnswers` supplies the code.
        installWechat();
        click(a, R.id.mRelativeLayout);
        wechatAnswers("wx0024");
        await(() -> "1".equals(pref("isBind")));
        assertEquals("wx0024", w.wxCode);
        assertEquals(w.wechatName, pref("wechatName"));
        assertEquals(w.wechatName, text(a, R.id.mtext_name));
        assertEquals(w.id, pref("id"));
    }

    /** The changed password then logs in on the password tab. */
    @Test
    public void changedPasswordReplacesOldOne() {
        Store.Waiter w = login(PHONE);
        UserSetActivity a = start(UserSetActivity.class);
        click(a, R.id.mRelativeLayoutpass);
        UpdatePassActivity u = next(a, UpdatePassActivity.class);
        type(u, R.id.mClearEditTextPassWord, "n3wpass");
        type(u, R.id.mClearEditTextPassWordOk, "n3wpass");
        click(u, R.id.mbtn_sumber);
        await(u::isFinishing);
        assertEquals("密码修改成功", alert(u));
        assertEquals("n3wpass", w.password);

        // The session from before is kept so the new login is seen by a different session value.
        String session = pref("session");
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.mTab1);
        type(l, R.id.mClearEditText, PHONE);
        type(l, R.id.mClearEditText_pass, "n3wpass");
        click(l, R.id.mbtn_ok);
        await(() -> !session.equals(pref("session")));
        // The new session belongs to this waiter on the server.
        assertEquals(w.id, s.store.sessions.get(pref("session")));
        next(l, NewMainActivity.class);
    }

    /** The screens' checks: nickname, password change, and a WeChat already linked to another account. */
    @Test
    public void profileChecksInput() {
        Store.Waiter w = login(PHONE);
        UserActivity u = start(UserActivity.class);
        expect(u, R.id.mbtn_sumber, "用户名不能为空");
        // 17 characters is over the 16 allowed, and no progress dialog means nothing was sent.
        type(u, R.id.mClearEditText, "一二三四五六七八九十一二三四五六七");
        expect(u, R.id.mbtn_sumber, "用户名必须在4-16个字符间");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("小王", w.nickName);

        UpdatePassActivity p = start(UpdatePassActivity.class);
        expect(p, R.id.mbtn_sumber, "密码不能为空");
        type(p, R.id.mClearEditTextPassWord, "abc123");
        type(p, R.id.mClearEditTextPassWordOk, "abc124");
        expect(p, R.id.mbtn_sumber, "密码不一致，请重新输入");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PASSWORD, w.password);

        // Waiter 1002 already holds this code, so linking it again is refused and nothing changes
        // for the logged-in waiter.
        s.store.waiter("1002").wxCode = "wx0002";
        UserSetActivity a = start(UserSetActivity.class);
        installWechat();
        click(a, R.id.mRelativeLayout);
        wechatAnswers("wx0002");
        await(() -> "该微信已绑定其他账号".equals(toast()));
        assertEquals("", pref("isBind"));
        assertEquals("未绑定", text(a, R.id.mtext_name));
        assertNull(w.wxCode);
    }


    private static void set(String key, String value) {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), key, value);
    }

    /** Picks an entry of the choose_avatar dialog; returns the camera or gallery request it made. */
    private static ShadowActivity.IntentForResult choose(Activity a, int id) {
        // The choose-avatar dialog must be open from the photo row's click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static Bitmap picture() {
        // A small 16 × 16 bitmap filled with one colour, enough for an upload.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFD5516);
        return bitmap;
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads the avatar from the given URL.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
