/*
 * Drives the waiter's money screens end to end under Robolectric against a stub server that is
 * seeded fresh for each test. It covers the account summary and withdraw dialog, the statement and
 * withdrawal-history lists, the WeChat and bank withdrawal forms, the promotion code image and the
 * shop order ranking. Each test reaches its screen by clicking through from MyUserActivity with
 * the private path helpers, waits on the reply with await, then checks view text and the records
 * the stub Store holds. The three paging-recovery tests share pagesAfterFailure, which swaps a
 * route's handler between NO_REPLY and the saved handler around pull and load-more gestures, so
 * the order of its steps matters.
 */
package com.sellerel.eshop;

import static com.sellerel.eshop.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.sellerel.util.ButtonUtils;
import com.sellerel.util.PreferenceUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Server;
import stub.Store;

/** The waiter's money, promotion code and ranking, from the "My" page. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * The stub server from TestSupport.fresh(), made anew before each test; tests seed its store
     * and read back what the screens sent.
     */
    private Server s;
    /**
     * The logged-in waiter's record in that store; tests change its balance, names or bank fields
     * before opening a screen so the screen shows the changed values.
     */
    private Store.Waiter w;

    /**
     * fresh() runs before login(PHONE), so w is the waiter record of the server just made.
     */
    @Before
    public void setUp() {
        s = TestSupport.fresh();
        w = TestSupport.login(PHONE);
    }

    // --- AccountMassageActivity ---

    @Test
    public void balanceAndRules() {
        AccountMassageActivity a = account();
        assertEquals("268.5", text(a, R.id.text_userMoney));
        assertEquals("20.0", text(a, R.id.text_unMoney));
        // The total is the two balances summed, 268.5 + 20.0 = 288.50, shown with two decimals
        // while the parts keep one.
        assertEquals("288.50", text(a, R.id.text_count));
        assertEquals("提现¥268.5", text(a, R.id.text_Withdrawals));
        // The rules row opens a dialog whose text_masage holds the store's moneyDesc.
        click(a, R.id.mRelativeLayout);
        assertEquals(s.store.rule.moneyDesc, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_masage));
    }

    @Test
    public void noBalanceCannotWithdraw() {
        w.countMoney = BigDecimal.ZERO;
        AccountMassageActivity a = account();
        // Comparing the latest dialog before and after the tap shows that the withdraw dialog
        // never opened; the button also drops its amount when the balance is zero.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.text_Withdrawals);
        assertEquals("余额不足，无法提现", alert(a));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("提现", text(a, R.id.text_Withdrawals));
    }

    // --- MyPayActivity ---

    @Test
    public void statementPagesTenAtATimeNewestFirstAndEmptyShowsPlaceholder() {
        // Nine added rows plus the seeded ones make twelve, newest first: a first page of 10, a
        // load-more page of 2, then a third load-more that adds nothing and toasts 无更多数据.
        nineRewards();
        MyPayActivity p = statement();
        assertEquals(10, rows(p).getChildCount());
        assertEquals("提现", text(rows(p).getChildAt(0), R.id.text_title));
        assertEquals("-20.00", text(rows(p).getChildAt(0), R.id.text_money));
        assertEquals("+278.50", text(rows(p).getChildAt(1), R.id.text_money));
        loadMore(p, () -> rows(p).getChildCount() == 12);
        assertEquals("+1.00", text(rows(p).getChildAt(11), R.id.text_money));
        loadMore(p, () -> "无更多数据".equals(toast()));
        assertEquals(12, rows(p).getChildCount());

        // Removing every ledger row of the waiter makes the first page empty, which hides the
        // swipe layout and shows the mLinearLayout placeholder.
        s.store.ledger.removeIf(l -> l.waiterId.equals(w.id));
        MyPayActivity empty = statement();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.mLinearLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    /** A failed first page, then more pages; a failed load-more is asked again, not skipped. */
    @Test
    public void statementRecoversFromFailedPages() {
        nineRewards();
        String path = "waiter/withdrawals/accountDetailListPage";
        // The route answers with NO_REPLY from here on; the handler s.api returns is kept as ok so
        // pagesAfterFailure can put it back.
        Server.Handler ok = s.api(path, NO_REPLY);
        AccountMassageActivity a = account();
        click(a, R.id.mSuperTextView1);
        MyPayActivity p = next(a, MyPayActivity.class);
        // With 12 rows at 10 per page the last page holds 2, the count awaited after the first
        // load-more and added to 10 at the end.
        pagesAfterFailure(path, ok, p, () -> rows(p).getChildCount(), 2);
    }

    // --- ToExamineActivity ---

    @Test
    public void withdrawalHistoryShowsEachStatus() {
        // Adds statuses 2, 3 and 4, each created later than the last and each with an update time;
        // with the seeded record the list holds 4.
        for (int status = 2; status <= 4; status++) {
            withdrawal("" + status, 1718000000000L + status).updateDate = 1718100000000L;
        }
        ToExamineActivity t = history();
        ViewGroup list = rows(t);
        assertEquals(4, list.getChildCount());
        // Newest first, so the order is status 4, 3, 2, then the seeded record: 4 shows 审核不通过, 3
        // 已汇款, 2 待汇款.
        String[] statuses = {"审核不通过", "已汇款", "待汇款", "待审核"};
        for (int i = 0; i < 4; i++) {
            assertEquals(statuses[i], text(list.getChildAt(i), R.id.text_status));
        }
        assertEquals("微信提现", text(list.getChildAt(0), R.id.text_bankName));
        // A record with updateDate shows a formatted time, while the seeded record below shows an
        // empty string there.
        assertNotEquals("", text(list.getChildAt(0), R.id.text_updateDate));
        View seeded = list.getChildAt(3);
        assertEquals("银联", text(seeded, R.id.text_bankName));
        // The seeded record: 20.00 asked, 0.12 tax, net 20.00 − 0.12 = 19.88 shown with ¥.
        assertEquals("20.00", text(seeded, R.id.text_cash));
        assertEquals("0.12", text(seeded, R.id.text_Taxation));
        assertEquals("¥19.88", text(seeded, R.id.text_money));
        assertEquals("", text(seeded, R.id.text_updateDate));
        // All four records fit in the first page, so the first load-more finds none.
        loadMore(t, () -> "无更多数据".equals(toast()));
    }

    /** A failed first page, then more pages; a failed load-more is asked again, not skipped. */
    @Test
    public void withdrawalHistoryRecoversFromFailedPages() {
        // Ten new records plus the seeded one make 11, so the page after the first holds 1, the
        // value passed as first.
        for (int i = 0; i < 10; i++) {
            withdrawal("1", 1718000000000L + i);
        }
        String path = "waiter/withdrawals/recordListPage";
        Server.Handler ok = s.api(path, NO_REPLY);
        AccountMassageActivity a = account();
        click(a, R.id.mSuperTextView2);
        ToExamineActivity t = next(a, ToExamineActivity.class);
        pagesAfterFailure(path, ok, t, () -> rows(t).getChildCount(), 1);
    }

    // --- WxReflectActivity ---

    @Test
    public void withdrawToWeChatWithFeeShowsInStatementAndHistory() {
        WxReflectActivity wx = (WxReflectActivity) withdrawWay(account(), R.id.mRelativeLayout);
        // The name is filled from the waiter record and disabled; the balance 268.5 appears with
        // ¥.
        assertEquals("王小二", text(wx, R.id.mClearEditText));
        assertFalse(wx.findViewById(R.id.mClearEditText).isEnabled());
        assertEquals("¥268.5", text(wx, R.id.mClearEditText_address));
        assertEquals(s.store.rule.withdrawDesc, text(wx, R.id.text_msg));
        type(wx, R.id.et_cash, "100");
        type(wx, R.id.et_openId, "WX8866");
        // text_check turns the fee on: 0.006 × 100 = 0.60, net 100 − 0.60 = 99.40.
        click(wx, R.id.text_check);
        assertEquals("-¥0.60", text(wx, R.id.mClearEditText_money));
        assertEquals("实际提现金额:¥99.40", text(wx, R.id.text_CardCash));
        submit(wx);
        ReflectSueccActivity done = next(wx, ReflectSueccActivity.class);
        click(done, R.id.mbtn_sumber);
        assertTrue(done.isFinishing());

        // The newest stored withdrawal has mode 1 for WeChat, amounts with two decimals, the typed
        // security code as account and status 1, which the history shows as 待审核.
        Store.Withdrawal d = s.store.withdrawals.get(s.store.withdrawals.size() - 1);
        assertEquals("1|100.00|0.60|99.40|WX8866|王小二|1", d.withdrawalMode + "|" + d.money + "|" + d.withholdingTaxMoney
                + "|" + d.withdrawGetMoney + "|" + d.withdrawalUserAccount + "|" + d.realName + "|" + d.status);

        // The same withdrawal becomes the newest statement row, −100.00, and the newest history
        // record.
        assertEquals("-100.00", text(rows(statement()).getChildAt(0), R.id.text_money));
        ViewGroup records = rows(history());
        assertEquals("微信提现", text(records.getChildAt(0), R.id.text_bankName));
        assertEquals("待审核", text(records.getChildAt(0), R.id.text_status));
        assertEquals("¥99.40", text(records.getChildAt(0), R.id.text_money));
    }

    @Test
    public void weChatFormChecksAndFeeToggle() {
        // With no real name stored, the name field starts empty, so the name check can be reached.
        w.realName = null;
        WxReflectActivity wx = (WxReflectActivity) withdrawWay(account(), R.id.mRelativeLayout);
        // Turning the fee on with no amount alerts instead of computing.
        click(wx, R.id.text_check);
        assertEquals("请输入提现金额", alert(wx));
        // Submit alerts on the first failing check, in order: name, amount, security code, amount
        // over the 268.5 balance, then the minimum, which 0.5 fails.
        click(wx, R.id.mbtn_sumber);
        assertEquals("姓名不能为空,请重新输入!", alert(wx));
        type(wx, R.id.mClearEditText, "王小二");
        click(wx, R.id.mbtn_sumber);
        assertEquals("提现金额不能为空,请重新输入!", alert(wx));
        type(wx, R.id.et_cash, "300");
        click(wx, R.id.mbtn_sumber);
        assertEquals("请关注微信公众号，获取安全码", alert(wx));
        type(wx, R.id.et_openId, "WX8866");
        click(wx, R.id.mbtn_sumber);
        assertEquals("余额不足,无法提现", alert(wx));
        type(wx, R.id.et_cash, "0.5");
        click(wx, R.id.mbtn_sumber);
        assertEquals("余额不足1,无法提现", alert(wx));
        // No attempt reached the success screen, and the store keeps only its seeded withdrawal.
        assertNull(shadowOf(wx).getNextStartedActivity());
        assertEquals(1, s.store.withdrawals.size());

        // The fee on the whole balance: 0.006 × 268.5 = 1.611, net 266.889, both rounded half up.
        click(wx, R.id.text_all);
        assertEquals("¥268.5", text(wx, R.id.et_cash));
        click(wx, R.id.text_check);
        assertEquals("-¥1.61", text(wx, R.id.mClearEditText_money));
        assertEquals("实际提现金额:¥266.89", text(wx, R.id.text_CardCash));
        // Fee and net still make up the amount where the fee is half a cent: 0.045 → 0.05, 7.455 → 7.45.
        type(wx, R.id.et_cash, "7.5");
        assertEquals("-¥0.05", text(wx, R.id.mClearEditText_money));
        assertEquals("实际提现金额:¥7.45", text(wx, R.id.text_CardCash));
        // The fee was still on, so typing 7.5 recomputed it; this second tap turns it off, giving
        // ¥0.0 and a net equal to the typed 7.5.
        click(wx, R.id.text_check);
        assertEquals("¥0.0", text(wx, R.id.mClearEditText_money));
        assertEquals("实际提现金额:¥7.5", text(wx, R.id.text_CardCash));
    }

    // --- ReflectActivity ---

    @Test
    public void withdrawToBankCard() {
        // The bank fields come from the waiter record; text_all fills et_cash with the bare
        // balance, and the fee stays ¥0.0 because text_check is never tapped.
        ReflectActivity bank = (ReflectActivity) withdrawWay(account(), R.id.mRelativeLayout1);
        assertEquals("6222020200112233445", text(bank, R.id.mClearEditText_number));
        assertEquals("中国工商银行", text(bank, R.id.mClearEditText_Card));
        assertEquals("北京朝阳支行", text(bank, R.id.mClearEditText_address));
        assertEquals("¥268.5", text(bank, R.id.et_allCash));
        click(bank, R.id.text_all);
        assertEquals("268.5", text(bank, R.id.et_cash));
        assertEquals("¥0.0", text(bank, R.id.mClearEditText_money));
        submit(bank);
        next(bank, ReflectSueccActivity.class);

        // Mode 3 marks a bank withdrawal; with no fee the net equals the amount, 268.50.
        Store.Withdrawal d = s.store.withdrawals.get(s.store.withdrawals.size() - 1);
        assertEquals("3|268.50|0.00|268.50|6222020200112233445|中国工商银行|北京朝阳支行", d.withdrawalMode + "|" + d.money + "|"
                + d.withholdingTaxMoney + "|" + d.withdrawGetMoney + "|" + d.bankNo + "|" + d.bankName + "|" + d.bankOpen);
    }

    @Test
    public void bankFormChecksInOrder() {
        // With every bank field cleared, the card number is editable and each check can be reached
        // in turn.
        w.bankOwner = w.bankNo = w.bankName = w.bankOpen = null;
        ReflectActivity bank = (ReflectActivity) withdrawWay(account(), R.id.mRelativeLayout1);
        assertTrue(bank.findViewById(R.id.mClearEditText_number).isEnabled());
        click(bank, R.id.mbtn_sumber);
        assertEquals("姓名不能为空!", alert(bank));
        // Each row types one field, submits, and expects the next failing check: card number,
        // branch, card validity (15 digits fail, 19 pass), bank, amount, balance (268.51 > 268.5),
        // minimum (0.99 fails).
        Object[][] steps = {
            {R.id.mClearEditText, "王小二", "银行卡号不能为空!"},
            {R.id.mClearEditText_number, "622202020011223", "开户行不能为空!"},
            {R.id.mClearEditText_address, "北京朝阳支行", "银行卡号不合法，请重新输入!"},
            {R.id.mClearEditText_number, "6222020200112233445", "所属银行不能为空!"},
            {R.id.mClearEditText_Card, "中国工商银行", "提现金额不能为空!"},
            {R.id.et_cash, "268.51", "余额不足,无法提现"},
            {R.id.et_cash, "0.99", "余额不足1,无法提现"},
        };
        for (Object[] step : steps) {
            type(bank, (Integer) step[0], (String) step[1]);
            click(bank, R.id.mbtn_sumber);
            assertEquals(step[2], alert(bank));
        }
        assertNull(shadowOf(bank).getNextStartedActivity());
        assertEquals(1, s.store.withdrawals.size());
    }

    /** Opened without the rules, the fee box does nothing rather than fail. */
    @Test
    public void bankFormWithoutRulesKeepsNoFee() {
        ReflectActivity bank = start(ReflectActivity.class);
        type(bank, R.id.et_cash, "100");
        click(bank, R.id.text_check);
        // text_check leaves the fee at ¥0.0 on 100, where the WeChat form charged 0.60.
        assertEquals("¥0.0", text(bank, R.id.mClearEditText_money));
    }

    // --- ScanCodeActivity ---

    @Test
    public void promotionCodeImageLoads() throws Exception {
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextViewcode);
        ScanCodeActivity c = next(my, ScanCodeActivity.class);
        ImageView img = c.findViewById(R.id.img_scan);
        // Glide loads asynchronously, so the test waits until the drawable is a GlideDrawable
        // before reading the request.
        await(() -> img.getDrawable() instanceof GlideDrawable);
        // What ImageUtils asked Glide to load: the code's address with its resize suffix.
        Object request = img.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(w.myQRCode + "?x-oss-process=image/resize,m_mfit,w_300,h_300", model.get(request));
    }

    /** A failed reply closes the progress over the code. */
    @Test
    public void promotionCodeFailureClosesProgress() {
        // promo_code.do fails from the start; the test only checks that settle() returns once the
        // reply is handled.
        s.api("waiter/promo_code.do", NO_REPLY);
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextViewcode);
        next(my, ScanCodeActivity.class);
        settle();
    }

    // --- AnimatorActActivity ---

    @Test
    public void shopRankingByOrdersPaged() {
        // 员工5 of the ten colleagues took 50 orders there.
        tenColleagues();
        for (int i = 0; i < 50; i++) {
            Store.Order o = new Store.Order();
            o.shopId = "2001";
            o.userId = "905";
            s.store.orders.add(o);
        }
        // The logged-in waiter (1001) has its count taken from the seeded orders, so the
        // expectation follows whatever the store holds.
        long mine = s.store.orders.stream().filter(o -> "2001".equals(o.shopId) && "1001".equals(o.userId)).count();
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001"); // as the main screen stores it
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextAnimator);
        AnimatorActActivity r = next(my, AnimatorActActivity.class);
        ListView list = r.findViewById(R.id.swipe_target);
        await(() -> list.getAdapter() != null);
        // The waiter and ten colleagues make 11 in shop 2001: a first page of 10, then 1, then
        // nothing.
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // Ranked by order count: 员工5 with 50 first, then the waiter, shown as 小王, at level 2.
        assertEquals("员工5|50", text(first, R.id.text_name) + "|" + text(first, R.id.text_number));
        assertEquals("2|小王|" + mine, text(second, R.id.text_level) + "|" + text(second, R.id.text_name) + "|" + text(second, R.id.text_number));
        loadMore(r, () -> list.getAdapter().getCount() == 11);
        loadMore(r, () -> "无更多数据".equals(toast()));
        assertEquals(11, list.getAdapter().getCount());
    }

    /** A failed first page, then more pages; a failed load-more is asked again, not skipped. */
    @Test
    public void shopRankingRecoversFromFailedPages() {
        tenColleagues();
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "shopId", "2001");
        Server.Handler ok = s.api("waiter/waiterOrderRank", NO_REPLY);
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextAnimator);
        AnimatorActActivity r = next(my, AnimatorActActivity.class);
        ListView list = r.findViewById(R.id.swipe_target);
        // The adapter is null until a page arrives, so the count reads 0 until then.
        pagesAfterFailure("waiter/waiterOrderRank", ok, r, () -> list.getAdapter() == null ? 0 : list.getAdapter().getCount(), 1);
    }

    // --- the screens' paths ---

    /** My → 我的账户, once its figures have arrived. */
    private AccountMassageActivity account() {
        MyUserActivity my = start(MyUserActivity.class);
        click(my, R.id.mSuperTextViewmoney);
        AccountMassageActivity a = next(my, AccountMassageActivity.class);
        // text_count starts at 0.00, so a changed value means the account reply has been applied.
        await(() -> !text(a, R.id.text_count).equals("0.00"));
        return a;
    }

    /** The withdraw dialog: picks a way (mRelativeLayout WeChat, mRelativeLayout1 bank) and confirms. */
    private Activity withdrawWay(AccountMassageActivity a, int way) {
        click(a, R.id.text_Withdrawals);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(way).performClick();
        d.findViewById(R.id.text_sussces).performClick();
        TestSupport.idle();
        // The dialog has to close on confirm; the form that opens follows the chosen way.
        assertFalse(d.isShowing());
        Class<? extends Activity> form = way == R.id.mRelativeLayout ? WxReflectActivity.class : ReflectActivity.class;
        return next(a, form);
    }

    private MyPayActivity statement() {
        AccountMassageActivity a = account();
        click(a, R.id.mSuperTextView1);
        MyPayActivity p = next(a, MyPayActivity.class);
        // Waiting for rows or the placeholder covers both a filled and an empty statement.
        await(() -> rows(p).getChildCount() > 0 || p.findViewById(R.id.mLinearLayout).getVisibility() == View.VISIBLE);
        return p;
    }

    private ToExamineActivity history() {
        AccountMassageActivity a = account();
        click(a, R.id.mSuperTextView2);
        ToExamineActivity t = next(a, ToExamineActivity.class);
        // Only rows end the wait, so the history needs at least one record, which the seeded one
        // provides.
        await(() -> rows(t).getChildCount() > 0);
        return t;
    }

    /**
     * Confirms a filled withdrawal form and waits until it closes on the reply. ButtonUtils' guard
     * is static and keyed by view id: another id clears it, so an earlier test's tap on the same
     * button is not taken for a double tap.
     */
    private static void submit(Activity form) {
        ButtonUtils.isFastDoubleClick(0);
        click(form, R.id.mbtn_sumber);
        await(form::isFinishing);
    }

    /** The item views of a screen's list (the RecyclerView stand-in stacks them in a scroll view). */
    private static ViewGroup rows(Activity screen) {
        // Before any row is added the list has no child; an empty, detached LinearLayout lets
        // callers read getChildCount() as 0 without a null check.
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        return list.getChildCount() == 0 ? new android.widget.LinearLayout(screen)
                : (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /** Nine more 推荐奖励 rows of 1.00 in the waiter's statement. */
    private void nineRewards() {
        // Distinct, increasing creation times fix the newest-first order among these rows.
        for (int i = 0; i < 9; i++) {
            Store.Ledger l = new Store.Ledger();
            l.waiterId = w.id;
            l.type = "推荐奖励";
            l.money = "1.00";
            l.create_date = 1716000000000L + i;
            s.store.ledger.add(l);
        }
    }

    /** A WeChat withdrawal of 10.00, no tax, by the waiter. */
    private Store.Withdrawal withdrawal(String status, long created) {
        Store.Withdrawal d = new Store.Withdrawal();
        d.targetId = w.id;
        // Asked amount and net are both 10.00, since the tax is 0.00.
        d.money = d.withdrawGetMoney = "10.00";
        d.withholdingTaxMoney = "0.00";
        d.withdrawalMode = "1";
        d.status = status;
        d.createDate = created;
        s.store.withdrawals.add(d);
        return d;
    }

    /** Ten more waiters of shop 2001, 员工1 (id 901) to 员工10. */
    private void tenColleagues() {
        for (int i = 1; i <= 10; i++) {
            Store.Waiter other = new Store.Waiter();
            // Ids are "90" + i, so 901 to 909 and then 9010; 员工5 is 905, whose orders the ranking
            // test adds.
            other.id = "90" + i;
            other.nickName = "员工" + i;
            other.shopId = "2001";
            s.store.waiters.add(other);
        }
    }

    /** A reply that is no JSON at all, as from a failing server. */
    private static final Server.Handler NO_REPLY = r -> Server.bytes("text/html", new byte[0]);

    /** Whether the screen's progress dialog has closed. */
    private static boolean settled() {
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Waits until the reply to the screen's request has closed its progress dialog. */
    private static void settle() {
        await(MoneyJobsTest::settled);
    }

    /**
     * After a failed first page (the route gave NO_REPLY, ok is its handler): a load-more brings the first
     * page of that many rows, a pull the full 10, and a failed load-more is asked again, not skipped.
     */
    private void pagesAfterFailure(String path, Server.Handler ok, Activity screen, IntSupplier shown, int first) {
        // Waiting for the failed first reply before restoring ok ensures the failure was seen.
        settle();
        s.api(path, ok);
        loadMore(screen, () -> shown.getAsInt() == first);
        // A pull reloads from the top, so the full first page of 10 shows.
        refresh(screen, () -> shown.getAsInt() == 10);
        s.api(path, NO_REPLY);
        // With the route failing again, this load-more is awaited only until its progress dialog
        // closes.
        loadMore(screen, MoneyJobsTest::settled);
        s.api(path, ok);
        // Restored, the next load-more reaching 10 + first shows that the failed page was asked
        // again rather than skipped.
        loadMore(screen, () -> shown.getAsInt() == 10 + first);
    }

    /** Pulls down at the list's top (as the layout does on the gesture) until the reply has done this. */
    private static void refresh(Activity screen, BooleanSupplier until) {
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // The refresh listener runs on setRefreshing(true), and until decides when the reply has
        // landed.
        await(until);
    }

    /** Pulls up at the list's end (as the layout does on the gesture) until the reply has done this. */
    private static void loadMore(Activity screen, BooleanSupplier until) {
        // Clearing toasts first stops a 无更多数据 toast from an earlier load from ending the wait at
        // once.
        ShadowToast.reset();
        ((SwipeToLoadLayout) screen.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        await(until);
    }
}
