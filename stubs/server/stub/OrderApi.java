package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.NOT_BOUND;
import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;
import static stub.Server.tree;

/**
 * Menu, set meals and orders: the shop's dishes by category, search by name,
 * set meals by kind and party size, and the waiter's order, which takes the dishes' stock down
 * and seats the table. Every call needs a waiter bound to the shopId sent.
 */
final class OrderApi {

    static void register(Server s) {
        s.api("waiter/item/findShopItemAll", OrderApi::menu);
        s.api("waiter/item/findShopItemByKeyWords", OrderApi::search);
        s.api("waiter/deal/queryPackageType", OrderApi::packageTypes);
        s.api("waiter/deal/getAvailablePerson", OrderApi::partySizes);
        s.api("waiter/deal/queryShopPackages", OrderApi::packages);
        s.api("waiter/OrderManager/addOrderByWaiter", OrderApi::placeOrder);
    }

    /** AndItem: shopId → findShopItemAll = the shop's categories, each with its dishes. */
    static Reply menu(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        JsonArray list = new JsonArray();
        for (Store.Category c : r.store.categories) {
            if (c.shopId.equals(shop.id)) {
                JsonArray items = new JsonArray();
                for (Store.Dish d : r.store.dishes) {
                    if (c.categoryId.equals(d.categoryId)) {
                        items.add(item(r.store, d, null));
                    }
                }
                list.add(obj("categoryId", c.categoryId, "categoryTitle", c.categoryTitle, "title", c.categoryTitle,
                        "name", c.categoryTitle, "items", items));
            }
        }
        return ok(obj("findShopItemAll", list));
    }

    /** PackageList: shopId, keywords → findShopItemByKeyWords = the shop's dishes whose name holds the keywords. */
    static Reply search(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        JsonArray list = new JsonArray();
        for (Store.Dish d : r.store.dishes) {
            if (d.shopId.equals(shop.id) && r.get("keywords") != null && d.title.contains(r.get("keywords").trim())) {
                list.add(item(r.store, d, null));
            }
        }
        return ok(obj("findShopItemByKeyWords", list));
    }

    /** PackageType: shopId → packageTypeList = the set-meal kinds the shop offers. */
    static Reply packageTypes(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        JsonArray list = new JsonArray();
        for (String type : shop.packageTypes) {
            list.add(obj("packageType", type));
        }
        return ok(obj("packageTypeList", list));
    }

    /** AvailablePerson: shopId, packageType → personArray = the party sizes with set meals of that kind, smallest first. */
    static Reply partySizes(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        TreeSet<Integer> sizes = new TreeSet<>();
        for (Store.Package p : r.store.packages) {
            if (p.shopId.equals(shop.id) && p.packageType.equals(r.get("packageType"))) {
                sizes.add(Integer.parseInt(p.person));
            }
        }
        List<String> list = new ArrayList<>();
        for (Integer size : sizes) {
            list.add("" + size);
        }
        return ok(obj("personArray", tree(list)));
    }

    /**
     * queryShopPackages: shopId, person, packageType → packageList (each with its dishes and
     * portions); hot-pot set meals (type 2) also get hotPotList, the shop's extra dishes.
     */
    static Reply packages(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return fail(NOT_BOUND);
        }
        JsonArray list = new JsonArray();
        for (Store.Package p : r.store.packages) {
            if (p.shopId.equals(shop.id) && p.packageType.equals(r.get("packageType")) && p.person.equals(r.get("person"))) {
                JsonArray items = new JsonArray();
                for (Store.PackageItem i : p.items) {
                    items.add(item(r.store, r.store.dish(i.itemId), i.quantity));
                }
                list.add(obj("packageName", p.packageName, "packagePrice", p.packagePrice, "items", items));
            }
        }
        JsonObject body = obj("packageList", list);
        if ("2".equals(r.get("packageType"))) {
            JsonArray hot = new JsonArray();
            for (String itemId : shop.hotPotItemIds) {
                hot.add(item(r.store, r.store.dish(itemId), null));
            }
            body.add("hotPotList", hot);
        }
        return ok(body);
    }

    /**
     * OrderByWaiter: JSON body shopId, tableId, remark, orderType, addItemFlag, itemList
     * [{itemId, quantity}], the waiter by the session header. addItemFlag "0" seats a free table
     * with a new order, "1" adds to the table's open order, anything else decides by the table.
     * Prices come from the menu; the stock of each dish goes down by its quantity. An added order's
     * remark is joined to the open order's.
     */
    static Reply placeOrder(Req r) {
        Store.Shop shop = r.shop();
        Store.Table t = shop == null ? null : r.store.table(shop.id, r.get("tableId"));
        if (t == null) {
            return fail(shop == null ? NOT_BOUND : "桌台不存在");
        }
        String waiterId = r.waiter().id;
        boolean add = "1".equals(r.get("addItemFlag")) || !"0".equals(r.get("addItemFlag")) && "1".equals(t.useStatus);
        if (add && !"1".equals(t.useStatus)) {
            return fail(t.tableName + "未在用餐，请先点菜");
        }
        if (!add && "1".equals(t.useStatus)) {
            return fail(t.tableName + "正在用餐，请选择加菜");
        }
        if (t.lockedBy != null && !t.lockedBy.equals(waiterId)) {
            return fail("该桌台正由其他服务员点菜");
        }
        JsonElement itemList = r.json == null ? null : r.json.get("itemList");
        if (itemList == null || !itemList.isJsonArray() || itemList.getAsJsonArray().size() == 0) {
            return fail("请选择菜品");
        }
        List<Store.OrderItem> items = new ArrayList<>();
        for (JsonElement e : itemList.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            Store.Dish d = r.store.dish(line.has("itemId") ? line.get("itemId").getAsString() : "");
            if (d == null || !d.shopId.equals(shop.id)) {
                return fail("菜品不存在");
            }
            int quantity = new BigDecimal(line.get("quantity").getAsString()).intValueExact();
            int stock = d.stock == null || d.stock.isEmpty() ? 0 : Integer.parseInt(d.stock);
            if (quantity <= 0) {
                return fail(d.title + "数量有误");
            }
            if (quantity > stock - ordered(items, d.itemId)) {
                return fail(d.title + "库存不足，仅剩" + stock + d.unit);
            }
            Store.OrderItem i = new Store.OrderItem();
            i.itemId = d.itemId;
            i.itemTitle = d.title;
            i.quantity = "" + quantity;
            i.originalPrice = d.originalPrice;
            i.unitPrice = d.price;
            i.logo = d.icon;
            items.add(i);
        }
        for (Store.OrderItem i : items) {
            Store.Dish d = r.store.dish(i.itemId);
            d.stock = "" + (Integer.parseInt(d.stock) - Integer.parseInt(i.quantity));
        }
        List<Store.Order> open = r.store.openOrders(t.id);
        Store.Order o = add && !open.isEmpty() ? open.get(open.size() - 1) : null;
        if (o == null) {
            o = new Store.Order();
            o.id = r.store.newId();
            o.orderNo = "W" + o.id;
            o.shopId = shop.id;
            o.tableId = t.id;
            o.userId = waiterId;
            o.orderType = r.get("orderType") == null ? "4" : r.get("orderType");
            o.status = "1";
            o.remark = r.get("remark") == null ? "" : r.get("remark");
            o.createDate = System.currentTimeMillis();
            r.store.orders.add(o);
        } else if (r.get("remark") != null && !r.get("remark").isEmpty()) {
            o.remark = o.remark.isEmpty() ? r.get("remark") : o.remark + "；" + r.get("remark");
        }
        o.items.addAll(items);
        o.paid = false;
        t.useStatus = "1";
        t.lockedBy = null;
        return ok(obj("orderNo", o.orderNo));
    }

    /** The quantity of this dish in the lines read so far (a dish may come twice). */
    private static int ordered(List<Store.OrderItem> items, String itemId) {
        int n = 0;
        for (Store.OrderItem i : items) {
            if (i.itemId.equals(itemId)) {
                n += Integer.parseInt(i.quantity);
            }
        }
        return n;
    }

    /** A dish as the app reads it (TableVo), with its category's title and, for set meals, the portions. */
    private static JsonObject item(Store store, Store.Dish d, String quantity) {
        JsonObject o = tree(d).getAsJsonObject();
        for (Store.Category c : store.categories) {
            if (c.categoryId.equals(d.categoryId)) {
                o.addProperty("categoryTitle", c.categoryTitle);
            }
        }
        if (quantity != null) {
            o.addProperty("quantity", quantity);
        }
        return o;
    }
}
