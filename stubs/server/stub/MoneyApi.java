package stub;

import com.google.gson.JsonArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;
import static stub.Server.tree;

/**
 * Earnings, statement and withdrawals, the promotion QR code and the shop's
 * ranking. A withdrawal moves its amount from the withdrawable to the frozen money (frozen
 * until the platform pays it) and adds a debit line to the statement.
 */
final class MoneyApi {

    static void register(Server s) {
        s.api("waiter/withdrawals/amountMoney.do", MoneyApi::amount);
        s.api("waiter/withdrawals/accountDetailListPage", MoneyApi::statement);
        s.api("waiter/withdrawals/recordListPage", MoneyApi::records);
        s.api("waiter/withdrawals/saveWithdrawals.do", r -> withdraw(r, "1"));
        s.api("waiter/withdrawals/saveWithdrawals", r -> withdraw(r, "3"));
        s.api("waiter/promo_code.do", MoneyApi::promoCode);
        s.url("promo/", MoneyApi::promoImage);
        s.api("waiter/waiterOrderRank", MoneyApi::rank);
    }

    /** AmountMoney: empId → amountMoneyList with the balances, the rules and the known accounts. */
    static Reply amount(Req r) {
        Store.Waiter w = r.waiter("empId");
        if (w == null) {
            return fail("请先登录");
        }
        Store.Rule rule = r.store.rule;
        return ok(obj("amountMoneyList", obj("countMoney", w.countMoney, "freezeMoney", w.freezeMoney,
                "ruleInfo", obj("moneyDesc", rule.moneyDesc, "withdrawDesc", rule.withdrawDesc, "withholdTax", rule.withholdTax),
                "bankCardInfo", w.bankNo == null ? null
                        : obj("bankOwner", w.bankOwner, "bankName", w.bankName, "bankNo", w.bankNo, "bankOpen", w.bankOpen),
                "weixinInfo", w.realName == null ? null : obj("realName", w.realName))));
    }

    /** DetailListPage: empId, currentPage, pageSize → accountDetail, newest first. */
    static Reply statement(Req r) {
        Store.Waiter w = r.waiter("empId");
        if (w == null) {
            return fail("请先登录");
        }
        List<Store.Ledger> list = new ArrayList<>();
        for (Store.Ledger l : r.store.ledger) {
            if (w.id.equals(l.waiterId)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong((Store.Ledger l) -> l.create_date).reversed());
        return ok(obj("accountDetail", tree(Server.page(list, r))));
    }

    /** recordListPage: targetId, currentPage, pageSize → recordList, newest first. */
    static Reply records(Req r) {
        Store.Waiter w = r.waiter("targetId");
        if (w == null) {
            return fail("请先登录");
        }
        List<Store.Withdrawal> list = new ArrayList<>();
        for (Store.Withdrawal d : r.store.withdrawals) {
            if (w.id.equals(d.targetId)) {
                list.add(d);
            }
        }
        list.sort(Comparator.comparingLong((Store.Withdrawal d) -> d.createDate).reversed());
        return ok(obj("recordList", tree(Server.page(list, r))));
    }

    /**
     * Withdrawals (mode 1, WeChat: realName, withdrawalUserAccount) / saveWithdrawals (mode 3, bank
     * card: bankOwner, bankNo, bankName, bankOpen): targetId, money, withholdingTaxMoney ("0" = the
     * fee is not deducted, else it is the rules' rate of the amount). The account used is kept for
     * the next time.
     */
    static Reply withdraw(Req r, String mode) {
        Store.Waiter w = r.waiter("targetId");
        if (w == null) {
            return fail("请先登录");
        }
        String amount = r.get("money");
        String[] account = "1".equals(mode)
                ? new String[] {r.get("realName"), r.get("withdrawalUserAccount")}
                : new String[] {r.get("bankOwner"), r.get("bankNo"), r.get("bankName"), r.get("bankOpen")};
        for (String field : account) {
            if (field == null) {
                return fail("请填写完整的提现信息");
            }
        }
        if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            return fail("提现金额有误");
        }
        BigDecimal money = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        if (money.compareTo(w.countMoney) > 0) {
            return fail("余额不足,无法提现");
        }
        if (money.compareTo(BigDecimal.ONE) < 0) {
            return fail("余额不足1,无法提现");
        }
        boolean withFee = r.get("withholdingTaxMoney") != null && new BigDecimal(r.get("withholdingTaxMoney")).signum() > 0;
        BigDecimal tax = withFee ? r.store.rule.withholdTax.multiply(money).setScale(2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO.setScale(2);
        long now = System.currentTimeMillis();
        Store.Withdrawal d = new Store.Withdrawal();
        d.id = r.store.newId();
        d.targetId = w.id;
        d.money = money.toPlainString();
        d.beforeMoney = w.countMoney.toPlainString();
        d.withholdingTaxMoney = tax.toPlainString();
        d.withdrawGetMoney = money.subtract(tax).toPlainString();
        d.withdrawalMode = mode;
        d.status = "1";
        d.createDate = now;
        if ("1".equals(mode)) {
            d.realName = w.realName = account[0];
            d.withdrawalUserAccount = account[1];
        } else {
            d.bankOwner = w.bankOwner = account[0];
            d.bankNo = w.bankNo = account[1];
            d.bankName = w.bankName = account[2];
            d.bankOpen = w.bankOpen = account[3];
        }
        r.store.withdrawals.add(d);
        w.countMoney = w.countMoney.subtract(money);
        w.freezeMoney = w.freezeMoney.add(money);
        Store.Ledger line = new Store.Ledger();
        line.waiterId = w.id;
        line.type = "提现";
        line.money = "-" + d.money;
        line.create_date = now;
        r.store.ledger.add(line);
        return ok(obj("status", d.status));
    }

    /** ScanCode: id → myQRCode, the address of the waiter's promotion QR image served below. */
    static Reply promoCode(Req r) {
        Store.Waiter w = r.waiter("id");
        if (w == null) {
            return fail("请先登录");
        }
        if (w.myQRCode == null || w.myQRCode.isEmpty()) {
            w.myQRCode = r.server.url() + "promo/" + w.id + ".png";
        }
        return ok(obj("myQRCode", w.myQRCode));
    }

    /** GET promo/{waiterId}.png (any query ignored): a PNG QR code that names the waiter and the shop. */
    static Reply promoImage(Req r) throws Exception {
        Store.Waiter w = r.store.waiter(r.path.substring("promo/".length()).replace(".png", ""));
        if (w == null) {
            return Server.notFound("推广码不存在");
        }
        String content = "waiterId=" + w.id + (w.shopId == null ? "" : "&shopId=" + w.shopId);
        return Server.qrPng(content, 300);
    }

    /**
     * waiterOrderRank: shopId, currentPage, pageSize → info, the shop's waiters by the number of
     * orders they took there, most first.
     */
    static Reply rank(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(Server.NOT_BOUND);
        }
        List<Store.Waiter> staff = new ArrayList<>();
        for (Store.Waiter w : r.store.waiters) {
            if (shop.id.equals(w.shopId)) {
                staff.add(w);
            }
        }
        staff.sort(Comparator.comparingLong((Store.Waiter w) -> orders(r.store, shop, w)).reversed());
        JsonArray info = new JsonArray();
        for (Store.Waiter w : Server.page(staff, r)) {
            info.add(obj("waiterName", w.nickName, "orderCount", "" + orders(r.store, shop, w),
                    "picUrl", w.picUrl, "rank", "" + (staff.indexOf(w) + 1)));
        }
        return ok(obj("info", info));
    }

    private static long orders(Store store, Store.Shop shop, Store.Waiter w) {
        return store.orders.stream().filter(o -> shop.id.equals(o.shopId) && w.id.equals(o.userId)).count();
    }
}
