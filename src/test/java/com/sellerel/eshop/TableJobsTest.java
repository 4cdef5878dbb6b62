package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellerel.ScanCode.CaptureActivity;
import com.sellerel.Views.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.Server;
import stub.Store;

/** The main screen, binding to a shop and the table jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableJobsTest {

    /**
     * Waiter 1002, who has no shop in the seed.
     */
    private static final String OTHER_PHONE = "13900139000";

    private Server s;

    @Before
    public void setUp() {
        s = fresh();
    }

    /** Who-am-I stores the waiter and shop; a bound pattern-1 shop gets the tab bar and its tables. */
    @Test
    public void mainScreenLoadsWaiterAndShowsTableTabs() {
        login(PHONE);
        NewMainActivity main = start(NewMainActivity.class);
        await(() -> "全美食旗舰店".equals(text(main, R.id.title_text_tv)));
        // These values are saved to preferences from the who-am-I reply.
        assertEquals("2001", pref("shopId"));
        assertEquals("1", pref("pattern"));
        assertEquals("1,2", pref("category"));
        assertEquals(s.store.rule.installRewardDesc, pref("msg"));
        // Pattern 1 with a shop shows the tab bar and pager.
        assertEquals("mLinearLayout", panel(main));
    }

    /** Pattern 2 shows only the scan panel (its button scans), no shop shows the links to StoreActivity. */
    @Test
    public void mainScreenLayoutFollowsPatternAndShop() {
        // The waiter is moved to shop 2002, which shows the scan-only layout. The camera is
        // granted so its button opens the scanner straight away.
        login(PHONE).shopId = "2002";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NewMainActivity scan = start(NewMainActivity.class);
        await(() -> "mLinearLayout_scan".equals(panel(scan)));
        assertEquals("全美食服务小二", text(scan, R.id.title_text_tv));
        click(scan, R.id.text_Call);
        next(scan, CaptureActivity.class);

        // Logging in again switches to a waiter without a shop.
        login(OTHER_PHONE);
        NewMainActivity empty = start(NewMainActivity.class);
        await(() -> "mLinearLayout_empty".equals(panel(empty)));
        assertEquals("", pref("shopId"));
        click(empty, R.id.text_addShop);
        next(empty, StoreActivity.class);
    }

    /** An unbound waiter binds from the main screen's link, the main screen then shows the shop; then leaves it. */
    @Test
    public void bindToShopAndLeaveIt() {
        login(OTHER_PHONE);
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        await(() -> "mLinearLayout_empty".equals(panel(main)));
        click(main, R.id.text_addShop);
        StoreActivity store = next(main, StoreActivity.class);
        type(store, R.id.mClearEditText_number, "10086");
        type(store, R.id.mClearEditText_name, "fuwu01");
        type(store, R.id.mClearEditText_pass, "888888");
        click(store, R.id.mbtn_sumber);
        await(() -> "绑定成功".equals(alert(store)));
        assertEquals("2001", s.store.waiter("1002").shopId);
        assertEquals("全美食旗舰店", text(store, R.id.text_store));
        assertEquals("解除关系", text(store, R.id.mbtn_sumber));
        // Resuming makes the main screen query again; until then it keeps the empty panel.
        controller.pause().resume();
        await(() -> "mLinearLayout".equals(panel(main)));
        assertEquals("全美食旗舰店", text(main, R.id.title_text_tv));

        // StoreActivity stays open after binding, and the same button now unbinds.
        click(store, R.id.mbtn_sumber);
        confirm("确定要解除绑定吗？");
        await(() -> "解绑成功".equals(toast()));
        // The server clears the shop to null, while the local preference becomes an empty string.
        assertNull(s.store.waiter("1002").shopId);
        assertEquals("", pref("shopId"));
        assertEquals("确认", text(store, R.id.mbtn_sumber));
    }

    /** Binding checks: each empty field and a shop number in Chinese stop before the server; the server's refusals are shown. */
    @Test
    public void bindChecksInputThenShowsServerRefusal() {
        login(OTHER_PHONE);
        StoreActivity store = start(StoreActivity.class);
        // Columns: shop number, user name, password, expected alert. All three fields are retyped
        // on every round, so no value carries over from the row before.
        String[][] cases = {
                {"", "", "", "店家编号不能为空"},
                {"10086", "", "", "用户名不能为空"},
                {"10086", "fuwu01", "", "密码不能为空"},
                {"一号店", "fuwu01", "888888", "店铺编码不合法"},
                {"99999", "fuwu01", "888888", "店家编号不存在"}};
        for (String[] c : cases) {
            type(store, R.id.mClearEditText_number, c[0]);
            type(store, R.id.mClearEditText_name, c[1]);
            type(store, R.id.mClearEditText_pass, c[2]);
            click(store, R.id.mbtn_sumber);
            await(() -> c[3].equals(alert(store)));
        }
        // No row binds the waiter, either on the server or locally.
        assertNull(s.store.waiter("1002").shopId);
        assertEquals("", pref("shopId"));
    }

    /** Each tab shows the tables of its kind, with status and the sticker mark. */
    @Test
    public void tabsShowTablesOfEachKind() {
        NewMainActivity main = main();
        assertEquals("小桌1 未开始|小桌2 用餐中|小桌3 未开始", cells(page(main, 0)));
        // 小桌1 has a sticker in the seed, so its mark is hidden.
        assertEquals(View.GONE, cell(page(main, 0), "小桌1").findViewById(R.id.mtext_sacn).getVisibility());
        assertEquals(View.VISIBLE, cell(page(main, 0), "小桌2").findViewById(R.id.mtext_sacn).getVisibility());
        click(main, R.id.Layout_tab2);
        assertEquals("中桌1 用餐中|中桌2 未开始", cells(page(main, 1)));
        click(main, R.id.Layout_tab3);
        assertEquals("大圆桌1 未开始", cells(page(main, 2)));
        click(main, R.id.Layout_tab4);
        assertEquals("牡丹厅 用餐中|玫瑰厅 未开始", cells(page(main, 3)));
        // The last tab shown is remembered as a 0-based index: 3 for the fourth tab.
        assertEquals("3", pref("index"));
    }

    /** A table page loads once shown, reloads on pull and on the refresh broadcast of its kind, and shows its empty panel. */
    @Test
    public void tabsLoadLazilyAndRefresh() {
        // Removing every type 3 table makes the large-table tab come back empty.
        s.store.tables.removeIf(t -> "3".equals(t.type));
        NewMainActivity main = main();
        cells(page(main, 0));
        GridView medium = page(main, 1).findViewById(R.id.swipe_target);
        // A page that has not been shown has no adapter yet.
        assertNull(medium.getAdapter());
        click(main, R.id.Layout_tab2);
        assertEquals("中桌1 用餐中|中桌2 未开始", cells(page(main, 1)));

        // The stub's state changes first, so only a reload can show it.
        table("3005").useStatus = "1";
        ((SwipeToLoadLayout) page(main, 1).findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        await(() -> cells(page(main, 1)).equals("中桌1 用餐中|中桌2 用餐中"));

        table("3003").useStatus = "1";
        table("3005").useStatus = "0";
        // A broadcast of type 2 reloads only the medium tab, so 小桌3's change stays unseen on the
        // small tab.
        main.sendBroadcast(new Intent("com.tab.Refresh.view").putExtra("type", "2"));
        await(() -> cells(page(main, 1)).equals("中桌1 用餐中|中桌2 未开始"));
        assertEquals("小桌1 未开始|小桌2 用餐中|小桌3 未开始", cells(page(main, 0)));
        // Type -1 reloads the small tab.
        main.sendBroadcast(new Intent("com.tab.Refresh.view").putExtra("type", "-1"));
        await(() -> cells(page(main, 0)).equals("小桌1 未开始|小桌2 用餐中|小桌3 用餐中"));

        click(main, R.id.Layout_tab3);
        View large = page(main, 2);
        await(() -> large.findViewById(R.id.mLinearLayout_empty).isShown());
        assertEquals("暂无大圆桌信息", text(large, R.id.text_room));
    }

    /** A free table offers ordering only, an occupied one the table actions; the code button names a sticker. */
    @Test
    public void tappedTableShowsActionsForItsState() {
        NewMainActivity main = main();
        View small = page(main, 0);
        tap(small, "小桌1");
        assertEquals("text_code text_meal", actions(small));
        assertEquals("桌贴码", text(small, R.id.text_code));
        tap(small, "小桌2");
        assertEquals("text_code text_already text_add text_alter text_taiwan", actions(small));
        assertEquals("二维码", text(small, R.id.text_code));
    }

    /** An occupied table's ordered dishes with both prices and the total; the back button closes. */
    @Test
    public void occupiedTableShowsWhatWasOrdered() {
        NewMainActivity main = main();
        tap(page(main, 0), "小桌2");
        press(page(main, 0), R.id.text_already);
        AlreadyDeilActivity already = next(main, AlreadyDeilActivity.class);
        await(() -> text(already, R.id.text_original).equals("总计:¥29.00"));
        // The recycler's first child wraps a group whose children are the dish rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) already.findViewById(R.id.mRecyclerView)).getChildAt(0);
        rows = (ViewGroup) rows.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("宫保鸡丁 x1 ¥28.00 ¥25.00", text(first, R.id.text_name_alrady) + " " + text(first, R.id.text_number_alrady)
                + " " + text(first, R.id.text_price_alrady) + " " + text(first, R.id.text_discount_alrady));
        assertEquals("米饭 x2", text(rows.getChildAt(1), R.id.text_name_alrady) + " " + text(rows.getChildAt(1), R.id.text_number_alrady));
        click(already, R.id.title_left_btn);
        assertTrue(already.isFinishing());
    }

    /** A reload by pull, broadcast or load-more drops the selection, so no action is left for the old index. */
    @Test
    public void reloadHidesActionsOfSelectedTable() {
        NewMainActivity main = main();
        int[] tabs = {R.id.Layout_tab1, R.id.Layout_tab2, R.id.Layout_tab3, R.id.Layout_tab4};
        String[] tables = {"小桌3", "中桌2", "大圆桌1", "玫瑰厅"};
        for (int i = 0; i < 4; i++) {
            click(main, tabs[i]);
            View p = page(main, i);
            tap(p, tables[i]);
            // Every listed table is free, so only the code and order buttons show.
            assertEquals("text_code text_meal", actions(p));
            GridView grid = p.findViewById(R.id.swipe_target);
            // Each reload sets a new adapter, so a changed reference marks that the reload is
            // done.
            Object shown = grid.getAdapter();
            SwipeToLoadLayout swipe = p.findViewById(R.id.swipeToLoadLayout);
            // Pull on the small tab, load-more on the large tab, broadcasts on the other two (type
            // -1 for the fourth).
            if (i == 0) {
                swipe.setRefreshing(true);
            } else if (i == 2) {
                swipe.setLoadingMore(true);
            } else {
                main.sendBroadcast(new Intent("com.tab.Refresh.view").putExtra("type", i == 1 ? "2" : "-1"));
            }
            await(() -> grid.getAdapter() != shown);
            assertEquals("", actions(p));
        }
    }

    /** The guests of 小桌2 move to the free 小桌3 picked in AlterActivity; the server moves the order and the tab reloads. */
    @Test
    public void guestsMoveToAnotherTable() {
        NewMainActivity main = main();
        tap(page(main, 0), "小桌2");
        press(page(main, 0), R.id.text_alter);
        AlterActivity alter = next(main, AlterActivity.class);
        // Only free tables are offered, so the occupied 小桌2 is not in the list.
        assertEquals("小桌1 未开始|小桌3 未开始", cells(page(alter, 0)));
        tap(page(alter, 0), "小桌3");
        confirm("确定将小桌2切换到小桌3吗？");
        await(() -> "已将小桌2切换到小桌3".equals(toast()));
        assertTrue(alter.isFinishing());
        assertEquals("3003", order("701").tableId);
        assertEquals("0", table("3002").useStatus);
        await(() -> cells(page(main, 0)).equals("小桌1 未开始|小桌2 未开始|小桌3 用餐中"));
        // The stored selected table is cleared after the move.
        assertEquals("", pref("alreadyTableId"));
    }

    /** Each page of AlterActivity ends its pull-to-refresh, and a reload with no free table left shows the empty panel, not the old grid. */
    @Test
    public void alterPagesEndRefreshAndShowNoFreeTable() {
        main();
        AlterActivity alter = start(AlterActivity.class);
        int[] tabs = {R.id.Layout_tab1, R.id.Layout_tab2, R.id.Layout_tab3, R.id.Layout_tab4};
        for (int i = 0; i < 4; i++) {
            String type = "" + (i + 1);
            click(alter, tabs[i]);
            View p = page(alter, i);
            cells(p);
            SwipeToLoadLayout swipe = p.findViewById(R.id.swipeToLoadLayout);
            swipe.setRefreshing(true);
            // The first pull must end with the header hidden even though nothing changed.
            await(() -> !p.findViewById(R.id.swipe_refresh_header).isShown());
            // Every table of this kind is occupied, so the next reload returns no free table.
            s.store.tables.stream().filter(t -> type.equals(t.type)).forEach(t -> t.useStatus = "1");
            swipe.setRefreshing(true);
            await(() -> p.findViewById(R.id.mLinearLayout).isShown());
            assertFalse(p.findViewById(R.id.swipe_target).isShown());
        }
    }

    /** An unreadable free-table reply drops the first page's progress dialog. */
    @Test
    public void alterPageDropsProgressOnUnreadableReply() {
        main();
        // An HTML body where JSON is expected makes the free-table reply unreadable.
        s.api("waiter/table/noUseTable.do", r -> Server.bytes("text/html", "<html>502 Bad Gateway</html>".getBytes()));
        start(AlterActivity.class);
        // Right after start, the latest dialog is the first page's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog);
        await(() -> !progress.isShowing());
    }

    /** A paid table is turned over after the plain question; the server closes its order and frees it. */
    @Test
    public void paidTableIsTurnedOver() {
        NewMainActivity main = main();
        click(main, R.id.Layout_tab2);
        tap(page(main, 1), "中桌1");
        press(page(main, 1), R.id.text_taiwan);
        confirm("确定要翻台吗？");
        await(() -> "中桌1翻台成功".equals(alert(main)));
        assertEquals("0", table("3004").useStatus);
        assertEquals("2", order("702").status);
        await(() -> cells(page(main, 1)).equals("中桌1 未开始|中桌2 未开始"));
    }

    /**
     * Turnover branches: unpaid orders make the app ask to force (isFlag 1); a plain turnover (isFlag 0) is refused by the
     * server when an unpaid order appeared meanwhile; pattern 3 always forces.
     */
    @Test
    public void turnoverWithUnpaidOrders() {
        NewMainActivity main = main();
        View small = page(main, 0);
        tap(small, "小桌2");
        press(small, R.id.text_taiwan);
        // The seeded order of 小桌2 is unpaid, so the app asks whether to force.
        confirm("该桌顾客尚未结账\n是否强制翻台?");
        await(() -> "小桌2翻台成功".equals(alert(main)));
        assertEquals("2", order("701").status);
        assertEquals("0", table("3002").useStatus);

        click(main, R.id.Layout_tab2);
        tap(page(main, 1), "中桌1");
        press(page(main, 1), R.id.text_taiwan);
        Dialog question = dialog("确定要翻台吗？");
        // The order becomes unpaid only after the plain question is up, so the app still sends a
        // plain turnover and the server refuses it.
        order("702").paid = false;
        question.findViewById(R.id.btn_confirm).performClick();
        await(() -> "该桌顾客尚未结账".equals(alert(main)));
        // The refused turnover leaves 中桌1 occupied.
        assertEquals("1", table("3004").useStatus);

        s.store.shop("2001").pattern = "3";
        // A new main screen picks up pattern 3 from a fresh who-am-I.
        NewMainActivity pattern3 = main();
        click(pattern3, R.id.Layout_tab2);
        tap(page(pattern3, 1), "中桌1");
        // Paid when the button is pressed, so the plain question shows; unpaid when confirmed, yet
        // pattern 3 forces, so it still succeeds.
        order("702").paid = true;
        press(page(pattern3, 1), R.id.text_taiwan);
        question = dialog("确定要翻台吗？");
        order("702").paid = false;
        question.findViewById(R.id.btn_confirm).performClick();
        await(() -> "中桌1翻台成功".equals(alert(pattern3)));
        assertEquals("0", table("3004").useStatus);
    }

    /**
     * Locking, moving and turning over a table: a refusal without a body shows the server's message and changes
     * nothing; one without its header shows nothing.
     */
    @Test
    public void refusalsWithoutBodyShowTheMessage() {
        NewMainActivity main = main();
        // The refusal carries a message but no body.
        s.api("waiter/table/lockTable", r -> Server.fail("该桌台正由其他服务员点菜", null));
        tap(page(main, 0), "小桌1");
        press(page(main, 0), R.id.text_meal);
        await(() -> "该桌台正由其他服务员点菜".equals(toast()));
        assertEquals(MealActivity.class.getName(), started(main).getComponent().getClassName());

        s.api("waiter/table/changetable.do", r -> Server.fail("小桌3已被占用，请选择其他桌台", null));
        tap(page(main, 0), "小桌2");
        press(page(main, 0), R.id.text_alter);
        AlterActivity alter = next(main, AlterActivity.class);
        tap(page(alter, 0), "小桌3");
        confirm("确定将小桌2切换到小桌3吗？");
        await(() -> "小桌3已被占用，请选择其他桌台".equals(toast()));
        assertEquals("3002", order("701").tableId);

        click(main, R.id.Layout_tab2);
        tap(page(main, 1), "中桌1");
        // A reply with a body but no header must raise no alert.
        s.api("waiter/table/forcedTurnover", r -> Server.json(Server.obj("body", Server.obj())));
        press(page(main, 1), R.id.text_taiwan);
        confirm("确定要翻台吗？");
        // Nothing on screen marks the end of this call, so the test waits until OkGo has no call
        // running, then idles to run its callbacks.
        await(() -> com.lzy.okgo.OkGo.CLIENT.dispatcher().runningCallsCount() == 0);
        idle();
        assertNull(alert(main));
        s.api("waiter/table/forcedTurnover", r -> Server.fail("该桌顾客尚未结账", null));
        press(page(main, 1), R.id.text_taiwan);
        confirm("确定要翻台吗？");
        await(() -> "该桌顾客尚未结账".equals(alert(main)));
        assertEquals("1", table("3004").useStatus);
    }

    /** The table code screen shows the server's QR image, which reads as the table's sticker code; a tap closes it. */
    @Test
    public void tableCodeShowsItsQrImage() throws Exception {
        NewMainActivity main = main();
        tap(page(main, 0), "小桌1");
        press(page(main, 0), R.id.text_code);
        ScanCodActivity code = next(main, ScanCodActivity.class);
        ImageView image = code.findViewById(R.id.imageView2);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // getPixels gives real pixels only because the class runs in NATIVE graphics mode.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        assertEquals(table("3001").qrCodeId, read);
        click(code, R.id.mRelativeLayout);
        assertTrue(code.isFinishing());
    }

    /** Offline the main screen shows the banner (no query) and it opens the wireless settings once; online again it hides. */
    @Test
    public void offlineBannerLeadsToWirelessSettings() {
        login(PHONE);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network is set before the screen starts, so it starts offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        idle();
        assertTrue(main.findViewById(R.id.mRelativeLayoutNet).isShown());
        click(main, R.id.mRelativeLayoutNet);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(main).getAction());
        // started() consumes each intent, so a second null shows that the tap started only one
        // screen.
        assertNull(started(main));
        // Offline, the who-am-I query is not sent and no shop is stored.
        assertEquals("", pref("shopId"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Resuming while online again makes the screen query and hide the banner.
        controller.pause().resume();
        await(() -> "2001".equals(pref("shopId")));
        assertFalse(main.findViewById(R.id.mRelativeLayoutNet).isShown());
    }

    // ---- helpers ----

    /** The main screen of the logged-in waiter 1001 once it shows its shop. */
    private static NewMainActivity main() {
        login(PHONE);
        NewMainActivity main = start(NewMainActivity.class);
        await(() -> "全美食旗舰店".equals(text(main, R.id.title_text_tv)));
        return main;
    }

    private Store.Table table(String id) {
        return s.store.table("2001", id);
    }

    private Store.Order order(String id) {
        return s.store.orders.stream().filter(o -> o.id.equals(id)).findFirst().get();
    }

    /** Which of the main screen's three panels shows: tabs and pager, empty (no shop) or scan only. */
    private static String panel(NewMainActivity main) {
        // The three panels and the network banner are siblings under one parent.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.mLinearLayout).getParent();
        String shown = "";
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            // The banner and views without an id are left out, so only the panel's name is
            // returned.
            if (v.isShown() && v.getId() != View.NO_ID && v.getId() != R.id.mRelativeLayoutNet) {
                shown += main.getResources().getResourceEntryName(v.getId());
            }
        }
        return shown;
    }


    /** Waits for the page's grid, then gives each cell as "name status" joined by "|". */
    private static String cells(View page) {
        GridView grid = page.findViewById(R.id.swipe_target);
        await(() -> grid.getAdapter() != null);
        String cells = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each cell afresh.
            View cell = grid.getAdapter().getView(i, null, grid);
            cells += (i > 0 ? "|" : "") + text(cell, R.id.text_table_name) + " " + text(cell, R.id.text_table_stats);
        }
        return cells;
    }

    private static void press(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /** The ids of the table action buttons shown on the page. */
    private static String actions(View page) {
        String shown = "";
        for (int id : new int[]{R.id.text_code, R.id.text_meal, R.id.text_already, R.id.text_add, R.id.text_alter, R.id.text_taiwan}) {
            if (page.findViewById(id).getVisibility() == View.VISIBLE) {
                shown += (shown.isEmpty() ? "" : " ") + page.getResources().getResourceEntryName(id);
            }
        }
        return shown;
    }



    private static void confirm(String title) {
        dialog(title).findViewById(R.id.btn_confirm).performClick();
        idle();
    }
}
