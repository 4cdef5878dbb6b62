package stub;

import com.google.gson.JsonObject;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;

/** The waiter's own record and shop binding. */
final class ShopApi {

    static void register(Server s) {
        s.api("waiter", ShopApi::whoAmI);
        s.api("waiter/bind", ShopApi::bind);
        s.api("waiter/relieve", ShopApi::relieve);
    }

    /** LinkMassage: the session's waiter, its shop binding and the reward rule text. */
    static Reply whoAmI(Req r) {
        Store.Waiter w = r.waiter();
        return w == null ? fail("请先登录") : ok(waiterInfo(r.store, w));
    }

    /** BindShop: shopNo, loginName, password (the shop's employee login). */
    static Reply bind(Req r) {
        Store.Waiter w = r.waiter();
        if (w == null) {
            return fail("请先登录");
        }
        Store.Shop shop = null;
        for (Store.Shop s : r.store.shops) {
            if (s.shopNo.equals(r.get("shopNo"))) {
                shop = s;
            }
        }
        if (shop == null) {
            return fail("店家编号不存在");
        }
        if (!shop.loginName.equals(r.get("loginName")) || !shop.password.equals(r.get("password"))) {
            return fail("用户名或密码错误");
        }
        if (w.shopId != null && !w.shopId.equals(shop.id)) {
            return fail("您已绑定其他店家，请先解除绑定");
        }
        w.shopId = shop.id;
        return ok(waiterInfo(r.store, w));
    }

    /** Relieve: id = the shop to leave; drops the waiter's table locks there. */
    static Reply relieve(Req r) {
        Store.Waiter w = r.waiter();
        if (w == null) {
            return fail("请先登录");
        }
        if (w.shopId == null || !w.shopId.equals(r.get("id"))) {
            return fail("您尚未绑定该店家");
        }
        for (Store.Table t : r.store.tables) {
            if (w.id.equals(t.lockedBy)) {
                t.lockedBy = null;
            }
        }
        w.shopId = null;
        return ok(null);
    }

    /** The LinkMassage / BindShop body: waiter (with shopEmployee when bound), ruleInfo, shop. */
    static JsonObject waiterInfo(Store store, Store.Waiter w) {
        Store.Shop shop = store.shop(w.shopId);
        JsonObject employee = shop == null ? null
                : obj("shopId", shop.id, "shopName", shop.shopName, "waiterId", w.id, "category", shop.category);
        return obj("waiter", obj("id", w.id, "loginId", w.phone, "nickName", w.nickName, "picUrl", w.picUrl,
                        "registerId", w.registerId, "shopEmployee", employee),
                "ruleInfo", obj("installRewardDesc", store.rule.installRewardDesc),
                "shop", shop == null ? null : obj("shopId", shop.id, "shopName", shop.shopName, "pattern", shop.pattern));
    }
}
