/*
 * Robolectric tests that drive the ordering screens end to end and check both the widgets and the
 * server's Store. Each test starts from `fresh()` and a login, usually opens the main screen,
 * picks a table from its grid and opens the menu. It then changes the cart and confirms on
 * AlreadyActivity, or hands set-meal and search screens' results back by hand with `returnResult`.
 * The helpers at the end wrap the repeated gestures, and many of them idle the main looper so
 * queued UI work has run before each assertion. Row lookups need the rows to be laid out, which
 * the tall `h2000dp` screen provides.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellerel.fragment.Tab2Fragment;
import com.sellerel.model.HistoryVo;
import com.sellerel.model.InfoVo;
import com.sellerel.model.TableVo;
import com.sellerel.util.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;
import stub.Store;

/**
 * Ordering from the main screen's table grid: a free table opened and ordered, leaving
 * it unlocked, dishes added to an occupied table, set meals, dish search; then the cart totals,
 * stock limits, empty-cart and sold-out branches and the set-meal routing they rest on.
 * Seed menu rows: 0 宫保鸡丁 28 (stock 50), 1 水煮鱼 58 (10), 3 回锅肉 (sold out), 4 拍黄瓜 12,
 * 6 米饭 2; category 5 时令特色 has no dishes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderJobsTest {

    /**
     * Server from `fresh()`; tests change its `store` to set up cases and read it afterwards to
     * see what an order did.
     */
    private Server s;
    /**
     * Kept by `openMain` so a test can pause, stop and restart the main screen around the menu's
     * lifetime.
     */
    private ActivityController<NewMainActivity> mainScreen;

    @Before
    public void setUp() {
        s = fresh();
        login(PHONE);
    }

    @Test
    public void orderAtFreeTable() {
        NewMainActivity main = openMain();
        tapTable(main, "小桌1");
        // Opening the menu at a free table has the server lock it for the logged-in waiter (1001)
        // before the menu appears.
        tap(tabView(main), R.id.text_meal);
        await(() -> "1001".equals(table("3001").lockedBy));
        assertEquals("小桌1已锁定", toast());
        // The "" preference holds "0" for a new order here and "1" when adding to an occupied
        // table, as in `addDishesToOccupiedTable`.
        assertEquals("0", pref(""));
        MealActivity meal = menu(main);
        assertEquals("点菜", text(meal, R.id.title_text_tv));

        // Rows 0 and 4 are 宫保鸡丁 (4001, 28) and 拍黄瓜 (4005, 12): 2 × 28 + 12 = 68.00, three portions
        // on the badge.
        plus(meal, 0);
        plus(meal, 0);
        plus(meal, 4);
        assertEquals("3", badge(meal));
        assertEquals("68.00", total(meal));

        AlreadyActivity already = confirm(meal);
        assertEquals("小桌1", text(already, R.id.text_number));
        assertEquals("¥68.00", text(already, R.id.text_total));
        type(already, R.id.text_content, "少放辣");
        placeOrder(already);
        assertEquals("你的订单已下达后厨，厨师长正在为你配菜,请稍后", toast());
        assertTrue(meal.isFinishing());
        // After the order the "locking" preference falls back to "0", and the server frees the
        // lock while marking the table in use.
        assertEquals("0", pref("locking"));

        Store.Order o = s.store.openOrders("3001").get(0);
        assertEquals("1001", o.userId);
        assertFalse(o.paid);
        assertEquals("少放辣", o.remark);
        assertEquals("4001 x2, 4005 x1", items(o));
        // Stock is taken off per ordered portion: 50 − 2 = 48.
        assertEquals("48", s.store.dish("4001").stock);
        assertEquals("1", table("3001").useStatus);
        assertNull(table("3001").lockedBy);
    }

    @Test
    public void leavingTheMenuUnlocksTheTable() {
        NewMainActivity main = openMain();
        tapTable(main, "小桌3");
        tap(tabView(main), R.id.text_meal);
        await(() -> table("3003").lockedBy != null);
        MealActivity meal = menu(main);
        // The main screen is stopped so that the later restart/resume is what reports the unlock.
        mainScreen.pause().stop();
        click(meal, R.id.title_left_btn);
        assertTrue(meal.isFinishing());

        mainScreen.restart().resume();
        // The unlock happens on the way back, so the alert is awaited rather than read at once.
        await(() -> "桌台已解锁".equals(alert(main)));
        assertNull(table("3003").lockedBy);
        assertEquals("", pref("locking"));
        assertEquals("", pref("tabId"));
        // Leaving without confirming must send no order.
        assertTrue(s.store.openOrders("3003").isEmpty());
    }

    @Test
    public void addDishesToOccupiedTable() {
        NewMainActivity main = openMain();
        tapTable(main, "小桌2");
        // An occupied table offers "add" instead of "meal", and no lock is taken for it.
        tap(tabView(main), R.id.text_add);
        MealActivity meal = menu(main);
        assertEquals("加菜", text(meal, R.id.title_text_tv));
        assertEquals("1", pref(""));
        assertNull(table("3002").lockedBy);
        // Row 6 is 米饭 (4007).
        plus(meal, 6);
        AlreadyActivity already = confirm(meal);
        type(already, R.id.text_content, "米饭先上");
        placeOrder(already);

        List<Store.Order> open = s.store.openOrders("3002");
        assertEquals(1, open.size());
        assertEquals("701", open.get(0).id);
        assertEquals("少辣；米饭先上", open.get(0).remark);
        // The existing order 701 is extended rather than a second one opened: its remark gains
        // "；米饭先上", and the new 4007 line sits beside the old 4007 x2 instead of being merged.
        assertEquals("4001 x1, 4007 x1, 4007 x2", items(open.get(0)));
        assertEquals("499", s.store.dish("4007").stock);
        // The add/new flag is cleared once the addition is placed.
        assertEquals("", pref(""));
    }

    @Test
    public void setMealAndExtrasGoToTheCartAndAreOrdered() {
        MealActivity meal = menuAt("小桌1");
        // Two set-meal types are offered, so the set-meal button leads to the kinds screen, per
        // `setMealKindsPickTheScreen`.
        await(() -> meal.types.size() == 2);
        click(meal, R.id.title_right_btn);
        LacarteMealActivity kinds = next(meal, LacarteMealActivity.class);
        click(kinds, R.id.text_sumber);
        // The hot-pot screen answers the menu, past the kinds screen.
        assertTrue((shadowOf(kinds).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        // The hot-pot screen is started from the kinds screen, yet its result is delivered to
        // `meal` below.
        HotFoodActivity hot = next(kinds, HotFoodActivity.class);
        await(() -> hot.list.size() == 1 && hot.data1.size() == 3);
        assertEquals("¥118.00", text(hot, R.id.text_price_));
        tap(item(hot.findViewById(R.id.mRecyclerView1), 0), R.id.text_add);
        // Adding one extra at position 0 raises the price by its 38: 118 + 38 = 156.
        assertEquals("¥156.00", text(hot, R.id.text_price_));

        hot.text_add.performClick();
        assertTrue(kinds.isFinishing());
        returnResult(meal, hot);
        // 鸳鸯锅底 48 + 肥牛卷 2 x 38 (set meal and extra) + 可乐 2 x 5
        assertEquals("5", badge(meal));
        assertEquals("134.00", total(meal));
        AlreadyActivity already = confirm(meal);
        assertEquals("¥134.00", text(already, R.id.text_total));
        placeOrder(already);
        assertEquals("4011 x2, 4013 x1, 4021 x2", items(s.store.openOrders("3001").get(0)));
    }

    @Test
    public void setMealPortionsInDecimalsCanBeChanged() {
        // Only type "1" set meals, so the set-meal button goes straight to ChineseMealActivity.
        s.store.shop("2001").packageTypes = Arrays.asList("1");
        // The third item of the first set meal is 4007; its quantity is written with decimals to
        // check that the menu keeps that format.
        s.store.packages.get(0).items.get(2).quantity = "2.00";
        MealActivity meal = menuAt("小桌1");
        ChineseMealActivity chinese = setMeals(meal);
        chinese.text_add.performClick();
        returnResult(meal, chinese);
        // The set meal's 2.00 portions land on the menu's row 6, and + steps them by one to 3.00.
        assertEquals("2.00", text(row(meal, 6), R.id.text_number));
        plus(meal, 6);
        assertEquals("3.00", text(row(meal, 6), R.id.text_number));

        tap(row(meal, 6), R.id.text_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The quantity dialog opens with the current decimal count, and confirming it unchanged
        // just closes it.
        assertEquals("3.00", text(dialog.getWindow().getDecorView(), R.id.mClearEditText));
        dialog.findViewById(R.id.text_confirm).performClick();
        assertFalse(dialog.isShowing());
        placeOrder(confirm(meal));
        // The ordered set meal is 4001 x1, 4005 x1 and 4007 x3 (two from the set meal plus the one
        // added).
        assertEquals("4001 x1, 4005 x1, 4007 x3", items(s.store.openOrders("3001").get(0)));
    }

    @Test
    public void searchDishesByNameAndByPinyin() {
        MealActivity meal = menuAt("小桌1");
        ListView results = meal.findViewById(R.id.mListView2);
        type(meal, R.id.mClearEditText, "鱼");
        await(() -> results.getAdapter() != null);
        // Typing into the menu's own search box switches to the result panel (mRLayout); clearing
        // it brings back the menu panel.
        assertEquals(View.VISIBLE, meal.findViewById(R.id.mRLayout).getVisibility());
        assertEquals("水煮鱼", ((TableVo) results.getAdapter().getItem(0)).getTitle());
        assertEquals(2, results.getAdapter().getCount());
        // 水煮鱼 (58) added from the result list counts in the same cart, and it is this line that is
        // ordered at the end.
        tap(row(results, 0), R.id.text_add);
        later();
        assertEquals("58.00", total(meal));
        type(meal, R.id.mClearEditText, "");
        assertEquals(View.VISIBLE, meal.findViewById(R.id.mRelativeLayout).getVisibility());

        ListView dishes = meal.findViewById(R.id.mListView1);
        ListView categories = meal.findViewById(R.id.mListView);
        // A search from SearchMealsActivity filters both the dish list and the category list.
        search(meal, "宫保");
        assertEquals("宫保鸡丁", ((TableVo) dishes.getAdapter().getItem(0)).getTitle());
        assertEquals(1, dishes.getAdapter().getCount());
        assertEquals(1, categories.getAdapter().getCount());
        // A pinyin query reaches 鱼香肉丝 even though its title has no Latin letters.
        search(meal, "yxrs");
        assertEquals("鱼香肉丝", ((TableVo) dishes.getAdapter().getItem(0)).getTitle());
        assertEquals(1, dishes.getAdapter().getCount());
        click(meal, R.id.title_right_search_close);
        // Closing the search restores the full menu of 13 dishes in 6 categories.
        assertEquals(13, dishes.getAdapter().getCount());
        assertEquals(6, categories.getAdapter().getCount());

        click(meal, R.id.title_right_search);
        SearchMealsActivity history = next(meal, SearchMealsActivity.class);
        ListView list = history.findViewById(R.id.swipe_target);
        // History lists the newest search first.
        assertEquals("yxrs", ((HistoryVo) list.getAdapter().getItem(0)).getHistoryName());
        assertEquals("宫保", ((HistoryVo) list.getAdapter().getItem(1)).getHistoryName());
        click(history, R.id.tv_search);
        assertEquals("请输入菜品名称", toast());
        // Tapping a history entry runs that search again and returns it to the menu.
        list.performItemClick(list.getChildAt(1), 1, 1);
        returnResult(meal, history);
        assertEquals("宫保鸡丁", ((TableVo) dishes.getAdapter().getItem(0)).getTitle());

        placeOrder(confirm(meal));
        assertEquals("4002 x1", items(s.store.openOrders("3001").get(0)));
    }

    @Test
    public void searchRowShowsThePeppersOfItsDish() {
        // 4002 is given no peppers, so its search row hides the pepper level.
        s.store.dish("4002").pepperLevel = "0";
        MealActivity meal = menuAt("小桌1");
        ListView results = meal.findViewById(R.id.mListView2);
        type(meal, R.id.mClearEditText, "鱼");
        await(() -> results.getAdapter() != null);
        assertEquals(View.GONE, row(results, 0).findViewById(R.id.level).getVisibility());
        // As the list scrolls, it binds the row of 水煮鱼 (no peppers) again for 鱼香肉丝 (one pepper).
        View reused = results.getAdapter().getView(1, row(results, 0), results);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.level).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img_1).getVisibility());
    }

    @Test
    public void cartTotalsFollowEveryChange() {
        MealActivity meal = menuAt("小桌1");
        plus(meal, 0);
        plus(meal, 4);
        // 28 + 12 − 28 = 12.00; a dish back at zero hides its count instead of showing 0.
        minus(meal, 0);
        assertEquals("1", badge(meal));
        assertEquals("12.00", total(meal));
        assertEquals(View.INVISIBLE, row(meal, 0).findViewById(R.id.text_number).getVisibility());

        // Setting 拍黄瓜 to 3 in the quantity dialog replaces its count: 3 × 12 = 36.00.
        tap(row(meal, 4), R.id.text_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.mClearEditText)).setText("3");
        dialog.findViewById(R.id.text_confirm).performClick();
        assertEquals("3", badge(meal));
        assertEquals("36.00", total(meal));

        // With 水煮鱼 added (36 + 58 = 94) the cart holds two lines, 拍黄瓜 at index 0 and 水煮鱼 at index
        // 1.
        plus(meal, 1);
        meal.img_car.performClick();
        later();
        assertEquals(View.VISIBLE, meal.mLinearLayout.getVisibility());
        ListView cart = meal.findViewById(R.id.mListView_add);
        assertEquals(2, cart.getAdapter().getCount());
        // Cart + and − change the same totals: 94 + 58 = 152, then 152 − 12 = 140, leaving 2 + 2 =
        // 4 portions in the cart's count.
        tap(row(cart, 1), R.id.text_add);
        assertEquals("152.00", total(meal));
        tap(row(cart, 0), R.id.text_reduce);
        assertEquals("140.00", total(meal));
        assertEquals("4", meal.text_number_car.getText().toString());

        // Clearing the cart resets the total, empties the adapter's map and closes the cart panel.
        click(meal, R.id.text_car);
        assertEquals("0", total(meal));
        assertTrue(meal.mRightAdapter.map.isEmpty());
        assertEquals(View.GONE, meal.mLinearLayout.getVisibility());
    }

    @Test
    public void stockLimitsAndTheirMessages() {
        s.store.shop("2001").packageTypes = Arrays.asList("1");
        MealActivity meal = menuAt("小桌1");
        plus(meal, 1);
        tap(row(meal, 1), R.id.text_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView number = dialog.findViewById(R.id.mClearEditText);
        // 水煮鱼 has 10 in stock, so 11 keeps the dialog open with the stock message and 10 is
        // accepted: 10 × 58 = 580.00.
        number.setText("11");
        dialog.findViewById(R.id.text_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("该菜品还有10份,请重新输入", text(dialog.getWindow().getDecorView(), R.id.text_about));
        number.setText("10");
        dialog.findViewById(R.id.text_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("580.00", total(meal));
        // At the stock limit + is refused with a toast and the badge stays at 10.
        plus(meal, 1);
        assertEquals("库存不足，请选用其他菜品！", toast());
        assertEquals("10", badge(meal));

        // Meanwhile other tables took 水煮鱼: the server refuses and keeps its stock.
        s.store.dish("4002").stock = "3";
        // The menu checked the old stock of 10; the server checks again on submit, refuses, and
        // the confirm screen stays open.
        AlreadyActivity already = confirm(meal);
        click(already, R.id.text_sumber);
        await(() -> "水煮鱼库存不足，仅剩3份".equals(alert(already)));
        assertFalse(already.isFinishing());
        assertTrue(s.store.openOrders("3001").isEmpty());
        assertEquals("3", s.store.dish("4002").stock);

        // A set meal's dish stops at its stock too.
        s.store.dish("4001").stock = "1";
        ChineseMealActivity chinese = setMeals(meal);
        ListView items = chinese.findViewById(R.id.mListView);
        tap(row(items, 0), R.id.text_add);
        assertEquals("库存不足，请选用其他菜品！", toast());
        tap(row(items, 1), R.id.text_add);
        assertEquals("¥56.00", chinese.text_price.getText().toString());
    }

    @Test
    public void emptyCartAndSoldOutBranches() {
        s.store.shop("2001").packageTypes = Arrays.asList("1");
        MealActivity meal = menuAt("小桌1");
        // An empty cart is answered with an alert and no confirm screen, and tapping the cart icon
        // leaves the panel closed.
        click(meal, R.id.text_sumber);
        assertEquals("请选择您所需的菜品", alert(meal));
        assertNull(startedScreen(meal));
        meal.img_car.performClick();
        assertEquals(View.GONE, meal.mLinearLayout.getVisibility());

        // Row 3 (回锅肉, sold out) shows the sold-out mark instead of its +/− buttons.
        assertEquals(View.VISIBLE, row(meal, 3).findViewById(R.id.iv_sell_out).getVisibility());
        assertEquals(View.GONE, row(meal, 3).findViewById(R.id.ll_meal_add_reduce).getVisibility());
        // Dishes with a stock show it as their limit (50) or as what is left (10).
        assertEquals("限量50份", text(row(meal, 0), R.id.tv_showStock));
        assertEquals("仅剩10份", text(row(meal, 1), R.id.tv_showStock));
        ListView categories = meal.findViewById(R.id.mListView);
        // Category 5 has no dishes, so choosing it gives an alert.
        categories.performItemClick(categories.getChildAt(5), 5, 5);
        assertEquals("抱歉该类型暂无菜品", alert(meal));

        // A set meal with a sold-out dish orders the rest; with all sold out, nothing.
        s.store.dish("4005").stock = "0";
        ChineseMealActivity chinese = setMeals(meal);
        click(chinese, R.id.text_ok);
        AlreadyActivity already = next(chinese, AlreadyActivity.class);
        assertEquals(2, ((ViewGroup) item(already.findViewById(R.id.mRecyclerView), 0).getParent()).getChildCount());
        assertEquals("¥32.00", text(already, R.id.text_total));
        placeOrder(already);
        assertEquals("4001 x1, 4007 x2", items(s.store.openOrders("3001").get(0)));

        s.store.dish("4001").stock = "0";
        s.store.dish("4007").stock = "0";
        // With every dish of the set meal at 0 nothing is orderable, so confirm alerts and starts
        // no screen.
        ChineseMealActivity soldOut = start(ChineseMealActivity.class);
        await(() -> soldOut.list.size() == 2);
        click(soldOut, R.id.text_ok);
        assertEquals("请选择菜品!", alert(soldOut));
        assertNull(startedScreen(soldOut));
    }

    @Test
    public void setMealKindsPickTheScreen() {
        // The shop the main screen stores for the bound waiter.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001");
        // Parallel arrays: set-meal types offered by the shop, and the screen each opens (null for
        // none).
        String[][] kinds = {{}, {"1"}, {"2"}, {"3"}, {"1", "2"}};
        Class<?>[] screens = {null, ChineseMealActivity.class, HotFoodActivity.class, null, LacarteMealActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            s.store.shop("2001").packageTypes = Arrays.asList(kinds[i]);
            MealActivity meal = start(MealActivity.class);
            int n = kinds[i].length;
            // The menu is awaited until the types list has the length of this case, so the button
            // acts on the new setting.
            await(() -> meal.mRightAdapter != null && meal.types.size() == n);
            click(meal, R.id.title_right_btn);
            assertEquals(screens[i] == null ? null : screens[i].getName(), startedScreen(meal));
            // Only an empty type list gives the alert; type "3" alone starts nothing and stays
            // silent.
            assertEquals(n == 0 ? "亲尚未套菜类型哦~" : null, alert(meal));
        }
        LacarteMealActivity lacarte = start(LacarteMealActivity.class);
        // On the kinds screen tab 3 leads on to the Chinese set meals and tab 1 to
        // SelfFoodActivity.
        click(lacarte, R.id.mCardViewTab3);
        click(lacarte, R.id.text_sumber);
        next(lacarte, ChineseMealActivity.class);
        click(lacarte, R.id.mCardViewTab1);
        click(lacarte, R.id.text_sumber);
        next(lacarte, SelfFoodActivity.class);
    }

    /** A new party size starts on its first set meal; one whose query has none keeps the set meals shown. */
    @Test
    public void setMealsFollowThePartySize() {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001");
        ChineseMealActivity chinese = start(ChineseMealActivity.class);
        await(() -> chinese.list.size() == 2);
        View sizes = chinese.findViewById(R.id.mRecyclerView);
        View meals = chinese.findViewById(R.id.mRecyclerView1);
        item(meals, 1).performClick();
        // Meal 1 is picked first; package 603 is then removed so that party size 1 returns no set
        // meals.
        Store.Package four = pack("603");
        s.store.packages.remove(four);
        item(sizes, 1).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        item(meals, 1).performClick();
        // The shown set meals are kept after the empty query, so meal 1 still prices at 80.00.
        assertEquals("¥80.00", chinese.text_price.getText().toString());

        s.store.packages.add(four);
        item(sizes, 1).performClick();
        // With 603 back, size 1 shows its one set meal, and confirm passes its total on in the
        // "total" extra.
        await(() -> chinese.list.size() == 1);
        click(chinese, R.id.text_ok);
        assertEquals("158.00", shadowOf(chinese).getNextStartedActivity().getStringExtra("total"));

        // Hot pot: the same, and with no hot-pot set meals confirm asks for dishes, add-meal hands back none.
        s.store.packages.add(pack("2", "2", "双人火锅套餐B", "98.00"));
        s.store.packages.add(pack("2", "4", "四人火锅套餐", "198.00"));
        HotFoodActivity hot = start(HotFoodActivity.class);
        await(() -> hot.list.size() == 2);
        item(hot.findViewById(R.id.mRecyclerView2), 1).performClick();
        item(hot.findViewById(R.id.mRecyclerView), 1).performClick();
        await(() -> hot.list.size() == 1);
        click(hot, R.id.text_ok);
        assertEquals("198.00", shadowOf(hot).getNextStartedActivity().getStringExtra("total"));
        // Without any hot-pot set meals, confirm alerts while add-meal finishes the screen and
        // hands back nothing.
        s.store.packages.removeIf(p -> "2".equals(p.packageType));
        HotFoodActivity none = start(HotFoodActivity.class);
        click(none, R.id.text_ok);
        assertEquals("请选择菜品!", alert(none));
        none.text_add.performClick();
        assertTrue(none.isFinishing());
    }

    /** The set-meal picker without set meals stays put; a party size without any keeps the set meals shown. */
    @Test
    public void keyOrderKeepsItsSetMeals() {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001");
        // The first KeyOrderActivity runs before any handler is set, and add stays on the screen
        // because there are no set meals.
        KeyOrderActivity empty = start(KeyOrderActivity.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(empty, R.id.text_add);
        assertFalse(empty.isFinishing());

        // Party sizes 2 and 4; only size 2 has set meals (A 66.00, B 80.00) and size 4 gets an
        // empty list.
        s.api("waiter/deal/getAvailablePerson", r -> Server.ok(Server.obj("personArray", Server.tree(Arrays.asList("2", "4")))));
        s.api("waiter/deal/queryShopPackages", r -> Server.ok(Server.obj("packageList", "2".equals(r.get("person"))
                ? Server.tree(Arrays.asList(Server.obj("packageName", "A", "packagePrice", "66.00", "items", Arrays.asList()),
                        Server.obj("packageName", "B", "packagePrice", "80.00", "items", Arrays.asList()))) : Server.tree(Arrays.asList()))));
        KeyOrderActivity key = start(KeyOrderActivity.class);
        await(() -> key.list.size() == 2);
        // Size 4 (index 1) queries an empty list, so B at index 1 is still shown and picked.
        item(key.findViewById(R.id.mRecyclerView), 1).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        item(key.findViewById(R.id.mRecyclerView1), 1).performClick();
        idle();
        assertEquals("¥80.00", key.text_price.getText().toString());
        click(key, R.id.text_add);
        assertTrue(key.isFinishing());
    }

    /** A set-meal query answered with no JSON takes its progress away. */
    @Test
    public void failedSetMealQueryHidesItsProgress() {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001");
        // The set-meal query gets an HTML body that is not JSON.
        s.api("waiter/deal/queryShopPackages", r -> Server.bytes("text/html", "<html>502</html>".getBytes()));
        ChineseMealActivity chinese = start(ChineseMealActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(chinese.list.isEmpty());
    }

    /** Clearing the cart, or coming back after an order, leaves no dish counted. */
    @Test
    public void clearedCartLeavesNoCounts() {
        NewMainActivity main = openMain();
        tapTable(main, "小桌1");
        tap(tabView(main), R.id.text_meal);
        // Built by hand rather than through `menu`, so the test keeps the controller and can pause
        // and resume the menu later.
        ActivityController<MealActivity> screen = Robolectric.buildActivity(MealActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MealActivity meal = screen.get();
        await(() -> meal.mRightAdapter != null);
        plus(meal, 1);
        plus(meal, 1);
        // The search leaves one dish shown; clearing the cart then must also drop the two 水煮鱼
        // counted before it.
        search(meal, "宫保");
        click(meal, R.id.text_car);
        // Row 0 of the filtered list is 宫保鸡丁 (28), and 水煮鱼 starts again from zero: 28 + 58 = 86.00
        // with two portions.
        plus(meal, 0);
        click(meal, R.id.title_right_search_close);
        assertEquals(View.INVISIBLE, row(meal, 1).findViewById(R.id.text_number).getVisibility());
        plus(meal, 1);
        assertEquals("86.00", total(meal));
        assertEquals("2", badge(meal));

        // An "orderNo" of "1" on resume makes the menu reset its cart as after an order.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "orderNo", "1");
        screen.pause().resume();
        idle();
        assertEquals("0", total(meal));
        assertEquals(View.INVISIBLE, row(meal, 1).findViewById(R.id.text_number).getVisibility());
    }

    /** A set meal or a search handed back before the menu has come leaves the menu screen standing. */
    @Test
    public void setMealBeforeTheMenuArrives() {
        s.store.shop("2001").packageTypes = Arrays.asList("1");
        // The menu query fails, so the set meal and the search come back to a menu with no dishes.
        s.api("waiter/item/findShopItemAll", r -> Server.fail("服务器繁忙"));
        NewMainActivity main = openMain();
        tapTable(main, "小桌1");
        tap(tabView(main), R.id.text_meal);
        // `next` rather than `menu`, because the dish adapter never appears here.
        MealActivity meal = next(main, MealActivity.class);
        ChineseMealActivity chinese = setMeals(meal);
        chinese.text_add.performClick();
        returnResult(meal, chinese);
        search(meal, "宫保");
        click(meal, R.id.title_right_search_close);
        assertFalse(meal.isFinishing());
        assertEquals("0", total(meal));
    }

    /** Confirming lines that have all sold out sends no order. */
    @Test
    public void soldOutLinesAreNotOrdered() {
        Gson gson = new Gson();
        // Confirm screen opened straight from an intent holding one line whose stock is 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlreadyActivity.class)
                .putExtra("list", new ArrayList<>(Arrays.asList(gson.fromJson(
                        "{itemId:'4004',title:'回锅肉',stock:'0',quantity:1,originalPrice:32}", TableVo.class))))
                .putExtra("InfoVo", gson.fromJson("{id:'3001',tableName:'小桌1'}", InfoVo.class));
        AlreadyActivity already = start(AlreadyActivity.class, intent);
        click(already, R.id.text_sumber);
        assertFalse(already.isFinishing());
        // No dialog and no order: nothing was sent to the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(s.store.openOrders("3001").isEmpty());
    }

    // ---- helpers ----

    private NewMainActivity openMain() {
        // Kept in `mainScreen`; waits until the tables are loaded and the waiter's shop is stored.
        mainScreen = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = mainScreen.get();
        await(() -> grid(main).getAdapter() != null && "2001".equals(pref("shopId")));
        return main;
    }

    /** The menu for ordering at a free table, opened from the main screen. */
    private MealActivity menuAt(String table) {
        NewMainActivity main = openMain();
        tapTable(main, table);
        tap(tabView(main), R.id.text_meal);
        return menu(main);
    }

    private static View tabView(NewMainActivity main) {
        // Goes through the fragment list because the table tab is found by type and not by id.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof Tab2Fragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Tab2Fragment");
    }

    private static GridView grid(NewMainActivity main) {
        return tabView(main).findViewById(R.id.swipe_target);
    }

    private static void tapTable(NewMainActivity main, String name) {
        GridView grid = grid(main);
        // Matches by table name across the adapter; clicking `getChildAt(i)` relies on every cell
        // being laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((InfoVo) grid.getAdapter().getItem(i)).getTableName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no table " + name);
    }

    private Store.Table table(String id) {
        return s.store.table("2001", id);
    }

    private Store.Package pack(String id) {
        for (Store.Package p : s.store.packages) {
            // Looks up a set meal by id so a test can remove it and add it back.
            if (id.equals(p.id)) {
                return p;
            }
        }
        throw new AssertionError("no set meal " + id);
    }

    /** A set meal of shop 2001 holding one 肥牛卷. */
    private static Store.Package pack(String type, String person, String name, String price) {
        Store.Package p = new Store.Package();
        p.shopId = "2001";
        p.packageType = type;
        p.person = person;
        p.packageName = name;
        p.packagePrice = price;
        Store.PackageItem i = new Store.PackageItem();
        i.itemId = "4011";
        i.quantity = "1";
        p.items.add(i);
        return p;
    }

    /** The order's lines as "itemId xN", sorted. */
    private static String items(Store.Order o) {
        // Sorting makes the text independent of line order, e.g. "4001 x2, 4005 x1".
        String[] lines = new String[o.items.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = o.items.get(i).itemId + " x" + o.items.get(i).quantity;
        }
        Arrays.sort(lines);
        return String.join(", ", lines);
    }

    /** The menu screen the activity opened, once its dishes have arrived. */
    private static MealActivity menu(Activity from) {
        MealActivity meal = next(from, MealActivity.class);
        // The menu counts as loaded once its dish adapter exists.
        await(() -> meal.mRightAdapter != null);
        return meal;
    }

    private static AlreadyActivity confirm(MealActivity meal) {
        click(meal, R.id.text_sumber);
        return next(meal, AlreadyActivity.class);
    }

    private static void placeOrder(AlreadyActivity already) {
        click(already, R.id.text_sumber);
        // The order is only sent if the screen finishes, so a refused order makes this wait fail.
        await(already::isFinishing);
    }

    /** Searches from SearchMealsActivity and hands its answer back to the menu. */
    private static void search(MealActivity meal, String words) {
        click(meal, R.id.title_right_search);
        SearchMealsActivity search = next(meal, SearchMealsActivity.class);
        type(search, R.id.et_search, words);
        click(search, R.id.tv_search);
        returnResult(meal, search);
    }

    /** The menu's set-meal button, once its set-meal type has arrived: the set meals of the first party size. */
    private static ChineseMealActivity setMeals(MealActivity meal) {
        // Expects the shop to offer exactly one set-meal type, so the button opens
        // ChineseMealActivity, then waits for its two set meals.
        await(() -> meal.types.size() == 1);
        click(meal, R.id.title_right_btn);
        ChineseMealActivity chinese = next(meal, ChineseMealActivity.class);
        await(() -> chinese.list.size() == 2);
        return chinese;
    }

    /** Delivers the finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        // This takes the caller's latest request for a result, so the result must be delivered
        // before the caller starts another one.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** The screen the activity started last, or null (a permission request is no screen). */
    private static String startedScreen(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An intent without a component is treated as no screen.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static String badge(MealActivity meal) {
        return meal.text_number.getText().toString();
    }

    private static String total(MealActivity meal) {
        return meal.text_count.getText().toString();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static View row(ListView list, int position) {
        // Child views are indexed from the first visible position, so an adapter position must be
        // shifted before `getChildAt`.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    private static View row(MealActivity meal, int position) {
        return row((ListView) meal.findViewById(R.id.mListView1), position);
    }

    /** An item view of a (stand-in) RecyclerView: scroller → item layout → items. */
    private static View item(View recycler, int position) {
        // Walks three levels: the container's first child, that child's first child, then the item
        // at `position`.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) recycler).getChildAt(0)).getChildAt(0)).getChildAt(position);
    }

    /** Taps + or − on a dish of the menu and lets its delayed update run. */
    private static void plus(MealActivity meal, int position) {
        tap(row(meal, position), R.id.text_add);
        later();
    }

    private static void minus(MealActivity meal, int position) {
        tap(row(meal, position), R.id.text_reduce);
        later();
    }

    private static void later() {
        // Advances the main looper's clock by 600 ms so updates posted with a delay have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
