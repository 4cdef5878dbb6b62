package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.NOT_BOUND;
import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;

/**
 * Orders and reservations found by their verification code: the scanner's check,
 * the order details, the edits of BookTabActivity (by orderId) and opening the order's table.
 * Every call needs a waiter bound to the shopId sent.
 */
final class BookApi {

    static void register(Server s) {
        s.api("waiter/OrderManager/verify", BookApi::verify);
        s.api("waiter/OrderManager/orderVerificationCode", BookApi::details);
        s.api("waiter/OrderManager/updateLinkMan", r -> edit(r, "linkMan"));
        s.api("waiter/OrderManager/updateLinkTelPhone", r -> edit(r, "linkTelPhone"));
        s.api("waiter/OrderManager/updateMetenNumber", r -> edit(r, "metenNumber"));
        s.api("waiter/OrderManager/updateOrderRemark", r -> edit(r, "orderRemark"));
        s.api("waiter/OrderManager/updateReserveDate", r -> edit(r, "reserveDate"));
        s.api("waiter/OrderManager/updateTableNo", r -> edit(r, "tableNo"));
        s.api("waiter/OrderManager/openOrder", BookApi::open);
    }

    /** OrderManager: verifCode, shopId → status only; fails when no order of the shop has that code. */
    static Reply verify(Req r) {
        Store.Shop shop = r.shop("userId");
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        return byCode(r.store, shop, r.get("verifCode")) == null ? fail("无效的验证码") : ok(null);
    }

    /** VerificationCode: shopId, verifCode, userId, type (the screen's extra; not needed) → queryOrderVerification [order]. */
    static Reply details(Req r) {
        Store.Shop shop = r.shop("userId");
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        Store.Order o = byCode(r.store, shop, r.get("verifCode"));
        if (o == null) {
            return fail("无效的验证码");
        }
        JsonArray items = new JsonArray();
        for (Store.OrderItem i : o.items) {
            items.add(obj("itemTitle", i.itemTitle, "quantity", i.quantity, "originalPrice", i.originalPrice,
                    "unitPrice", i.unitPrice == null ? i.originalPrice : i.unitPrice, "logo", i.logo));
        }
        JsonObject room = obj("metenNumber", o.metenNumber, "linkMan", o.linkMan, "linkPhone", o.linkPhone,
                "reserveDate", o.reserveDate, "tableJsonList", o.tableJsonList, "remark", o.remark);
        JsonArray list = new JsonArray();
        list.add(obj("id", o.id, "orderNo", o.orderNo, "type", o.orderType, "remark", o.remark, "shopId", o.shopId,
                "status", o.status, "telPhone", o.telPhone, "createDate", o.createDate,
                "orderDescription", o.orderDescription, "orderItemList", items, "orderRoomDetail", room));
        return ok(obj("queryOrderVerification", list));
    }

    /** The edits: shopId, userId, orderId (+ orderNo, telPhone) and the new value under this name. */
    static Reply edit(Req r, String name) throws ParseException {
        Store.Order o = order(r);
        String value = r.get(name);
        if (o == null || value == null) {
            return fail(o == null ? "订单不存在" : "修改内容不能为空");
        }
        switch (name) {
            case "linkMan":
                o.linkMan = value;
                break;
            case "linkTelPhone":
                if (!value.matches("1\\d{10}")) {
                    return fail("联系号码不合法");
                }
                o.linkPhone = value;
                break;
            case "metenNumber":
                if (!value.matches("[1-9]\\d*")) {
                    return fail("用餐人数不合法");
                }
                o.metenNumber = value;
                break;
            case "orderRemark":
                o.remark = value;
                break;
            case "reserveDate":
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value).getTime();
                if (time < System.currentTimeMillis()) {
                    return fail("预约时间不能早于当前时间");
                }
                o.reserveDate = time;
                break;
            default:
                Store.Table t = r.store.table(o.shopId, JsonParser.parseString(value).getAsJsonArray().get(0)
                        .getAsJsonObject().get("shopTableId").getAsString());
                if (t == null) {
                    return fail("桌台不存在");
                }
                o.tableId = t.id;
                o.tableJsonList = value;
        }
        return ok(null);
    }

    /** openOrder: orderId (+ orderType, orderNo, telPhone, tableNo, status) → seats the order at its table. */
    static Reply open(Req r) {
        Store.Order o = order(r);
        Store.Table t = o == null ? null : r.store.table(o.shopId, o.tableId == null ? "" : o.tableId);
        if (o == null || !"0".equals(o.status)) {
            return fail(o == null ? "订单不存在" : "该订单已开台");
        }
        if (t == null) {
            return fail("请先选择桌台");
        }
        if ("1".equals(t.useStatus) || t.lockedBy != null) {
            return fail(t.tableName + "正在使用，请更换桌台");
        }
        o.status = "1";
        t.useStatus = "1";
        return ok(null);
    }

    /** The order of the caller's shop named by param orderId, or null. */
    private static Store.Order order(Req r) {
        Store.Shop shop = r.shop("userId");
        for (Store.Order o : r.store.orders) {
            if (shop != null && o.shopId.equals(shop.id) && o.id.equals(r.get("orderId"))) {
                return o;
            }
        }
        return null;
    }

    private static Store.Order byCode(Store store, Store.Shop shop, String code) {
        for (Store.Order o : store.orders) {
            if (code != null && o.shopId.equals(shop.id) && code.equals(o.verifCode)) {
                return o;
            }
        }
        return null;
    }
}
