/*
 * Registers six routes on the in-memory Server: feedback saved to the store, FAQ lookup by type,
 * the update config with its package link rewritten to this server's address, the package itself,
 * and two HTML pages shown only to a waiter bound to the requested shop.
 */
package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;
import static stub.Server.tree;

/** Feedback, help, the H5 marketing pages and the update file with its release package. */
final class MoreApi {

    static void register(Server s) {
        s.api("waiter/suggest.do", MoreApi::feedback);
        s.api("findQuestionAnswerPage.do", MoreApi::answers);
        s.url("ota/WholefoodXRProdAndroidConfig.txt", MoreApi::updateFile);
        s.url("ota/", MoreApi::apk);
        s.url("w/reward/rewardLists.html", MoreApi::rewardPage);
        s.url("w/discount/discountList.html", MoreApi::discountPage);
    }

    /** FeedBack: opinion, osType, appVersion, userId → success text, or error. */
    static Reply feedback(Req r) {
        Store.Waiter w = r.waiter("userId");
        String error = w == null ? "请先登录" : r.get("opinion") == null ? "意见不能为空" : null;
        if (error != null) {
            return fail(error, obj("error", error));
        }
        Store.Feedback f = new Store.Feedback();
        f.userId = w.id;
        f.opinion = r.get("opinion");
        f.osType = r.get("osType");
        f.appVersion = r.get("appVersion");
        f.time = System.currentTimeMillis();
        r.store.feedbacks.add(f);
        return ok(obj("success", "感谢您的反馈，我们会尽快处理"));
    }

    /** AnswerPage: type (W = waiters), currentPage → the FAQ of that type, with the caller's shop service number. */
    static Reply answers(Req r) {
        List<Store.Faq> list = new ArrayList<>();
        for (Store.Faq f : r.store.faqs) {
            if (f.type.equals(r.get("type"))) {
                list.add(f);
            }
        }
        Store.Waiter w = r.waiter();
        Store.Shop shop = w == null || w.shopId == null ? null : r.store.shop(w.shopId);
        return ok(obj("findQuestionAnswerPage", obj("list", tree(Server.page(list, r)), "qms_tel", shop == null ? null : shop.qmsTel)));
    }

    /** The release config, its package (forceUpdateLink) linked on this server. */
    static Reply updateFile(Req r) {
        JsonObject file = tree(r.store.update).getAsJsonObject();
        file.addProperty("forceUpdateLink", r.server.url() + r.store.update.forceUpdateLink);
        return Server.json(file);
    }

    /** The release package the update file links to. */
    static Reply apk(Req r) {
        Store.Update u = r.store.update;
        if (!r.path.equals(u.forceUpdateLink)) {
            return Server.notFound("文件不存在");
        }
        // The package body is a short UTF-8 text line, not a real Android archive, though it is
        // served with the package content type.
        return Server.bytes("application/vnd.android.package-archive",
                ("waiter app release " + u.forceUpdateVersion).getBytes(StandardCharsets.UTF_8));
    }

    /** rewardLists: shopId, session → the shop's red packet page with its JS bridges, for a waiter bound there. */
    static Reply rewardPage(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return page("红包", "<p>无此权限，请联系客服</p>");
        }
        String share = r.server.url() + "w/reward/reward.html?shopId=" + shop.id;
        return page("红包", "<h3>" + shop.shopName + "</h3><p>" + r.store.rule.installRewardDesc + "</p>"
                + "<div id='create' style='display:none'>包红包</div>"
                + "<button onclick=\"shareWechat.ShareUrl('" + shop.shopName + "的红包','" + r.store.rule.installRewardDesc
                + "','" + share + "','" + shop.id + "','')\">微信分享</button>"
                + "<button onclick=\"sharePhone.SharePhone('" + shop.qmsTel + "')\">联系客服</button>"
                + "<button onclick=\"shareSMS.shareSMS('','" + share + "')\">短信分享</button>"
                + "<button onclick='shareMove.shareMove()'>刷新</button>"
                + "<script>function createRed(){document.getElementById('create').style.display='block';}</script>");
    }

    /** limitSell: shopId, session → the shop's dishes sold below their original price. */
    static Reply discountPage(Req r) {
        Store.Shop shop = r.shop();
        if (shop == null) {
            return page("限时折扣", "<p>无此权限，请联系客服</p>");
        }
        StringBuilder rows = new StringBuilder("<h3>" + shop.shopName + "</h3><ul>");
        for (Store.Dish d : r.store.dishes) {
            if (d.shopId.equals(shop.id) && Double.parseDouble(d.price) < Double.parseDouble(d.originalPrice)) {
                rows.append("<li>").append(d.title).append(" ¥").append(d.price).append(" <s>¥")
                        .append(d.originalPrice).append("</s></li>");
            }
        }
        return page("限时折扣", rows.append("</ul>").toString());
    }

    private static Reply page(String title, String body) {
        return Server.bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
