package stub;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.NOT_BOUND;
import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;
import static stub.Server.tree;

/**
 * Tables: lists by kind, lock for ordering, turnover, change of table, QR codes,
 * and what a table has ordered (FindOrder). Every call needs a waiter bound to the shopId sent.
 */
final class TableApi {

    static void register(Server s) {
        s.api("waiter/table/search.do", TableApi::search);
        s.api("waiter/table/noUseTable.do", TableApi::free);
        s.api("waiter/table/getOrderIsPayStatus", TableApi::payStatus);
        s.api("waiter/table/lockTable", TableApi::lock);
        s.api("waiter/table/forcedTurnover", TableApi::turnover);
        s.api("waiter/table/changetable.do", TableApi::change);
        s.api("waiter/findShopTableQRCode", TableApi::qrCode);
        s.api("waiter/tableBindQRCode", TableApi::bindQRCode);
        s.api("waiter/unbundlingTableQRCode", TableApi::moveQRCode);
        s.api("waiter/OrderManager/findOrderItems", TableApi::orderItems);
    }

    /**
     * Table: shopId, type, shopEmployeeId → info.tableList (paged when currentPage/pageSize are sent).
     * The main screen's first page asks before LinkMassage has stored the shopId, so an empty shopId
     * means the waiter's own shop.
     */
    static Reply search(Req r) {
        Store.Waiter w = r.waiter("shopEmployeeId");
        Store.Shop shop = r.get("shopId") == null && w != null ? r.store.shop(w.shopId) : r.shop("shopEmployeeId");
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        List<Store.Table> list = new ArrayList<>();
        for (Store.Table t : r.store.tables) {
            if (t.shopId.equals(shop.id) && (r.get("type") == null || r.get("type").equals(t.type))) {
                list.add(t);
            }
        }
        return ok(obj("info", obj("tableList", tree(Server.page(list, r)))));
    }

    /** Nouset: shopId, type → Info = the free, unlocked tables of that kind. */
    static Reply free(Req r) {
        Store.Shop shop = r.shop("shopEmployeeId");
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        List<Store.Table> list = new ArrayList<>();
        for (Store.Table t : r.store.tables) {
            if (t.shopId.equals(shop.id) && t.type.equals(r.get("type")) && !"1".equals(t.useStatus) && t.lockedBy == null) {
                list.add(t);
            }
        }
        return ok(obj("Info", tree(list)));
    }

    /** PayStatus: shopId, tableId → resultCount = unpaid orders at the table. */
    static Reply payStatus(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("tableId"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        return ok(obj("resultCount", "" + unpaid(r.store, t)));
    }

    /** lockTable: tableId, shopId; holds a free table for this waiter while ordering. */
    static Reply lock(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("tableId"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        String waiterId = r.waiter().id;
        if ("1".equals(t.useStatus)) {
            return fail("该桌台正在用餐");
        }
        if (t.lockedBy != null && !t.lockedBy.equals(waiterId)) {
            return fail("该桌台正由其他服务员点菜");
        }
        t.lockedBy = waiterId;
        return ok(obj("success", t.tableName + "已锁定"));
    }

    /**
     * Overtaiwan: tableId, shopId, isFlag. "2" only releases this waiter's lock; "0" turns the
     * table over when every order is paid; "1" forces the turnover. Turnover closes the table's
     * orders and frees it.
     */
    static Reply turnover(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("tableId"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        String flag = r.get("isFlag");
        if ("2".equals(flag)) {
            if (t.lockedBy == null || !t.lockedBy.equals(r.waiter().id)) {
                return fail("该桌台未被您锁定");
            }
            t.lockedBy = null;
            return ok(obj("success", "桌台已解锁"));
        }
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return fail("翻台参数错误");
        }
        List<Store.Order> open = r.store.openOrders(t.id);
        if (!"1".equals(t.useStatus) && open.isEmpty()) {
            return fail("该桌台未在用餐，无需翻台");
        }
        if ("0".equals(flag) && unpaid(r.store, t) > 0) {
            return fail("该桌顾客尚未结账");
        }
        for (Store.Order o : open) {
            o.status = "2";
        }
        t.useStatus = "0";
        t.lockedBy = null;
        return ok(obj("success", t.tableName + "翻台成功"));
    }

    /** changeTable: shopEmployeeId, alreadyTableId → notTableId, shopId; moves the open orders. */
    static Reply change(Req r) {
        Store.Shop shop = r.shop("shopEmployeeId");
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        Store.Table from = r.store.table(shop.id, r.get("alreadyTableId"));
        Store.Table to = r.store.table(shop.id, r.get("notTableId"));
        if (from == null || to == null) {
            return fail("桌台不存在");
        }
        if (!"1".equals(from.useStatus)) {
            return fail(from.tableName + "未在用餐");
        }
        if (from == to || "1".equals(to.useStatus) || to.lockedBy != null) {
            return fail(to.tableName + "已被占用，请选择其他桌台");
        }
        for (Store.Order o : r.store.openOrders(from.id)) {
            o.tableId = to.id;
        }
        from.useStatus = "0";
        to.useStatus = "1";
        return ok(obj("success", "已将" + from.tableName + "切换到" + to.tableName));
    }

    /** TableQRCode: shopId, id → PNG of the table's QR code (its sticker code, else a plain table code). */
    static Reply qrCode(Req r) throws Exception {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("id"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        String content = t.qrCodeId.isEmpty() ? "shopId=" + t.shopId + "&tableId=" + t.id : t.qrCodeId;
        return Server.qrPng(content, 400);
    }

    /** BindQRCode: shopId, type, id, qrCodeId; fails when the code is on another table. */
    static Reply bindQRCode(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("id"));
        if (t == null || r.get("qrCodeId") == null) {
            return fail(shop == null ? NOT_BOUND : "桌台或二维码不存在");
        }
        for (Store.Table other : r.store.tables) {
            if (other != t && r.get("qrCodeId").equals(other.qrCodeId)) {
                return fail("二维码已被" + other.tableName + "绑定");
            }
        }
        t.qrCodeId = r.get("qrCodeId");
        return ok(null);
    }

    /** UnTableQRCode: shopId, id, qrCodeId; moves the code from whichever table has it to this one. */
    static Reply moveQRCode(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("id"));
        if (t == null || r.get("qrCodeId") == null) {
            return fail(shop == null ? NOT_BOUND : "桌台或二维码不存在");
        }
        for (Store.Table other : r.store.tables) {
            if (r.get("qrCodeId").equals(other.qrCodeId)) {
                other.qrCodeId = "";
            }
        }
        t.qrCodeId = r.get("qrCodeId");
        return ok(null);
    }

    /** FindOrder: shopId, userId, tableId → the items of the table's open orders, kitchen-notified first. */
    static Reply orderItems(Req r) {
        Store.Shop shop = r.shop("userId");
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("tableId"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        JsonArray notified = new JsonArray();
        JsonArray other = new JsonArray();
        for (Store.Order o : r.store.openOrders(t.id)) {
            for (Store.OrderItem i : o.items) {
                String unitPrice = i.unitPrice == null ? i.originalPrice : i.unitPrice;
                (i.notified ? notified : other).add(obj("itemId", i.itemId, "itemTitle", i.itemTitle, "quantity", i.quantity,
                        "riginalPrice", i.originalPrice, "originalPrice", i.originalPrice, "unitPrice", unitPrice, "logo", i.logo));
            }
        }
        return ok(obj("findOrderItems", obj("notifyItems", notified, "otherItems", other)));
    }

    private static int unpaid(Store store, Store.Table t) {
        int n = 0;
        for (Store.Order o : store.openOrders(t.id)) {
            if (!o.paid) {
                n++;
            }
        }
        return n;
    }
}
