package com.sellerel.eshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sellerel.eshop.wxapi.WXEntryActivity;
import com.sellerel.util.PreferenceUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Server;
import stub.Store;

/**
 * What the job tests share: the server stand-in (one port for the whole run of a Robolectric sandbox, since
 * util.Api builds its addresses once; each fresh() starts it again from its seed), screens started as the app starts them,
 * and waiting for the replies that OkHttp hands to the main thread.
 */
public final class TestSupport {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    /**
     * Static, so each Robolectric sandbox, which loads this class on its own, keeps its own
     * server.
     */
    private static Server server;

    private TestSupport() {
    }

    /** A server stand-in holding just its seed, which the app's addresses point at. */
    public static Server fresh() {
        try {
            if (server == null) {
                // Port 0 lets the system pick a free port. Later restarts reuse it, since util.Api
                // has already built its addresses from the URL.
                server = Server.start(0);
            } else {
                // No late reply of the last test may reach this one.
                com.lzy.okgo.OkGo.CLIENT.dispatcher().cancelAll();
                // Pooled connections lead to the server about to stop. Without evicting them, a
                // request could reuse a closed socket.
                com.lzy.okgo.OkGo.CLIENT.connectionPool().evictAll();
                int port = java.net.URI.create(server.url()).getPort();
                // Stop first, since the new server binds the same port.
                server.stop();
                server = Server.start(port);
            }
            // Set again each time: a test class in another Robolectric sandbox runs its own server.
            System.setProperty("waiter.server", server.url());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs the waiter with this phone in as the login screens do: a session and the prefs they store. */
    public static Store.Waiter login(String phone) {
        // With duplicate phones the last match wins. With none, waiter stays null and waiter.id
        // throws NullPointerException at the latest.
        Store.Waiter waiter = null;
        for (Store.Waiter w : server.store.waiters) {
            if (phone.equals(w.phone)) {
                waiter = w;
            }
        }
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "session", server.store.newSession(waiter));
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "id", waiter.id);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "accout", phone);
        return waiter;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // what those steps posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen the activity asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // fail throws, so a wrong or absent intent is never started.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return start(cls, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        // Wall-clock limit of 15 seconds, because replies come over real sockets on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idle before checking, so replies already posted count even at the deadline.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the alert banner ToastUtils.showAlerter put over the screen last, or null. */
    public static String alert(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Needs more than one child, so content holding only the screen's layout gives null.
        // getChildAt(-1) on empty content is null too.
        View last = content.getChildAt(content.getChildCount() - 1);
        return content.getChildCount() > 1 && last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    /** Taps the view and expects the alert banner to say the message. */
    public static void expect(Activity activity, int id, String message) {
        click(activity, id);
        assertEquals(message, alert(activity));
    }

    /** The next screen the app started, leaving out the system's permission requests; null when none. */
    public static Intent started(Activity activity) {
        Intent intent;
        do {
            // Activity.requestPermissions starts an activity with this action, and the shadow
            // records it like any other start.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The view of the pager page at position (the pagers of NewMainActivity and AlterActivity). */
    public static View page(Activity activity, int position) {
        // Same tag the FragmentPagerAdapter stub gives each page. A page outside the offscreen
        // limit has no fragment, and this throws NullPointerException.
        return activity.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position).getView();
    }

    /** Waits for the question dialog (dialog_tab) with this title. */
    public static Dialog dialog(String title) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may be dismissed or lack text_title, so both are checked before
            // the title is read.
            View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.text_title);
            return t != null && title.equals(text(d.getWindow().getDecorView(), R.id.text_title));
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the grid cell of the named table once the page's grid has loaded. */
    public static void tap(View page, String tableName) {
        cell(page, tableName, true);
        idle();
    }

    /** The grid cell of the named table once the page's grid has loaded. */
    public static View cell(View page, String tableName) {
        return cell(page, tableName, false);
    }

    private static View cell(View page, String tableName, boolean tap) {
        GridView grid = page.findViewById(R.id.swipe_target);
        // Waits for the page to set its adapter, which may come with a server reply.
        await(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView asks for a new view, so the click goes through that view and not
            // one on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (tableName.equals(text(cell, R.id.text_table_name))) {
                if (tap) {
                    grid.performItemClick(cell, i, i);
                }
                return cell;
            }
        }
        throw new AssertionError("no table " + tableName);
    }

    /** Makes com.tencent.mm an installed package, which util.StringUtils.isWeixinAvilible looks for. */
    public static void installWechat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to the sign-in request: it starts WXEntryActivity with errCode 0 and the code. */
    public static void wechatAnswers(String code) {
        start(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERRCODE, 0).putExtra(WXAPIFactory.EXTRA_CODE, code));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String pref(String key) {
        return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, "");
    }
}
