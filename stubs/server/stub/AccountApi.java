package stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import stub.Server.Reply;
import stub.Server.Req;

import static stub.Server.fail;
import static stub.Server.obj;
import static stub.Server.ok;

/**
 * Login, registration and account security, with the SMS gateway: a code is
 * made up at random, kept for the phone and printed to stdout instead of being sent.
 */
final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Server s) {
        s.api("waiter/sendAuthCode", AccountApi::sendAuthCode);
        s.api("waiter/login", AccountApi::codeLogin);
        s.api("waiter/login.do", AccountApi::passwordLogin);
        s.api("user/thirdParty/login.do", AccountApi::wechatLogin);
        s.api("user/updateUserByPhone.do", AccountApi::bindPhone);
        s.api("waiter/new/waiterMgr.do", AccountApi::signUp);
        s.api("user/resetPwd/updatePassWord.do", AccountApi::resetPassword);
        s.api("waiter/update_pwd.do", AccountApi::changePassword);
        s.api("waiter/modifyWaiter", AccountApi::modify);
        s.api("user/thirdParty/loginAndBind.do", AccountApi::wechatBind);
    }

    /** AUTHCODE: phoneNum, type. Codes are matched by phone only (the app mixes the types). */
    static Reply sendAuthCode(Req r) {
        String phone = r.get("phoneNum");
        if (!isPhone(phone)) {
            return fail("手机号码有误，请重新输入");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.store.smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": verification code " + code + " (type " + r.get("type") + ")");
        return ok(null);
    }

    /** LOGIN: loginId, authCode; a new phone gets a new account. */
    static Reply codeLogin(Req r) {
        String phone = r.get("loginId");
        if (!isPhone(phone) || !useCode(r, phone, r.get("authCode"))) {
            return fail("验证码错误");
        }
        Store.Waiter w = r.store.waiterByPhone(phone);
        if (w == null) {
            w = newWaiter(r.store, "服务员" + phone.substring(7));
            w.phone = phone;
        }
        return ok(obj("userLogin", login(r.store, w)));
    }

    /** Login: phoneNumber, Password. */
    static Reply passwordLogin(Req r) {
        Store.Waiter w = r.store.waiterByPhone(r.get("phoneNumber"));
        if (w == null || w.password == null || !w.password.equals(r.get("Password"))) {
            return fail("账号或密码错误");
        }
        return ok(obj("userNameLogin", login(r.store, w)));
    }

    /** WXLOGIN: loginType, code; finds the account linked to the code or creates one without a phone. */
    static Reply wechatLogin(Req r) {
        String code = r.get("code");
        if (code == null) {
            return fail("微信授权失败");
        }
        Store.Waiter w = byWxCode(r.store, code);
        if (w == null) {
            w = newWaiter(r.store, wechatName(code));
            w.wxCode = code;
            w.wechatName = w.nickName;
        }
        return ok(obj("wechatLogin", login(r.store, w)));
    }

    /**
     * UserPhone: loginId, authCode, id; gives the (WeChat) account a phone. When the phone already
     * has an account, the WeChat link moves to it.
     */
    static Reply bindPhone(Req r) {
        Store.Waiter w = r.waiter("id");
        String phone = r.get("loginId");
        if (w == null) {
            return fail("请先登录");
        }
        if (!isPhone(phone) || !useCode(r, phone, r.get("authCode"))) {
            return fail("验证码错误");
        }
        Store.Waiter owner = r.store.waiterByPhone(phone);
        if (owner != null && owner != w) {
            if (w.phone != null || owner.wxCode != null) {
                return fail("该手机号已绑定其他账号");
            }
            owner.wxCode = w.wxCode;
            owner.wechatName = w.wechatName;
            r.store.waiters.remove(w);
            r.store.sessions.values().removeIf(w.id::equals);
            w = owner;
        }
        w.phone = phone;
        return ok(obj("updateUserByPhone", login(r.store, w)));
    }

    /** LoginResKind: phoneNumber, authCode, loginPwd. Failures must carry register.error. */
    static Reply signUp(Req r) {
        String phone = r.get("phoneNumber");
        String error = null;
        if (!isPhone(phone)) {
            error = "手机号码有误，请重新输入";
        } else if (r.store.waiterByPhone(phone) != null) {
            error = "该手机号已注册";
        } else if (!isPassword(r.get("loginPwd"))) {
            error = "密码长度必须是6-16个字符间";
        } else if (!useCode(r, phone, r.get("authCode"))) {
            error = "验证码错误";
        }
        if (error != null) {
            return fail(error, obj("register", obj("error", error)));
        }
        Store.Waiter w = newWaiter(r.store, "服务员" + phone.substring(7));
        w.phone = phone;
        w.password = r.get("loginPwd");
        return ok(obj("login", obj("session", r.store.newSession(w), "waiterId", w.id)));
    }

    /** UpdatePass: loginId, loginPwd, authCode (forgotten password). */
    static Reply resetPassword(Req r) {
        String phone = r.get("loginId");
        Store.Waiter w = r.store.waiterByPhone(phone);
        if (w == null) {
            return fail("该手机号尚未注册");
        }
        if (!isPassword(r.get("loginPwd"))) {
            return fail("密码长度必须是6-16个字符间");
        }
        if (!useCode(r, phone, r.get("authCode"))) {
            return fail("验证码错误");
        }
        w.password = r.get("loginPwd");
        return ok(null);
    }

    /** UpPass: id, password; the session's waiter, who must be the one the id names. */
    static Reply changePassword(Req r) {
        Store.Waiter w = r.waiter();
        if (w == null || !w.id.equals(r.get("id"))) {
            return fail("请先登录");
        }
        if (!isPassword(r.get("password"))) {
            return fail("密码长度必须是6-16个字符间");
        }
        w.password = r.get("password");
        return ok(null);
    }

    /** UploadUser: id, nickName, picUrl; an empty value leaves that field unchanged. */
    static Reply modify(Req r) {
        Store.Waiter w = r.waiter("id");
        if (w == null) {
            return fail("请先登录");
        }
        if (r.get("nickName") == null && r.get("picUrl") == null) {
            return fail("没有要修改的内容");
        }
        if (r.get("nickName") != null) {
            w.nickName = r.get("nickName");
        }
        if (r.get("picUrl") != null) {
            w.picUrl = r.get("picUrl");
        }
        return ok(null);
    }

    /** AndBind: loginType, code; links WeChat to the logged-in waiter. */
    static Reply wechatBind(Req r) {
        Store.Waiter w = r.waiter();
        String code = r.get("code");
        if (w == null) {
            return fail("请先登录");
        }
        if (code == null) {
            return fail("微信授权失败");
        }
        Store.Waiter other = byWxCode(r.store, code);
        if (other != null && other != w) {
            return fail("该微信已绑定其他账号");
        }
        w.wxCode = code;
        w.wechatName = wechatName(code);
        return ok(obj("wechatLoginAndBind", obj("userName", w.wechatName, "userId", w.id)));
    }

    /** The login reply of every login call, with a new session. */
    private static JsonObject login(Store store, Store.Waiter w) {
        Store.Shop shop = store.shop(w.shopId);
        String havePhone = w.phone == null ? "false" : "true";
        return obj("session", store.newSession(w), "id", w.id, "userId", w.id, "userName", w.nickName,
                "userTokenId", w.userTokenId, "registerId", w.registerId, "phone", w.phone,
                "pattern", shop == null ? "" : shop.pattern, "isHavePhoneFlag", havePhone, "havePhoneFlag", havePhone);
    }

    private static Store.Waiter newWaiter(Store store, String nickName) {
        Store.Waiter w = new Store.Waiter();
        w.id = store.newId();
        w.userTokenId = store.newId();
        w.nickName = nickName;
        store.waiters.add(w);
        return w;
    }

    private static Store.Waiter byWxCode(Store store, String code) {
        for (Store.Waiter w : store.waiters) {
            if (code.equals(w.wxCode)) {
                return w;
            }
        }
        return null;
    }

    private static String wechatName(String code) {
        return "微信用户" + code.substring(Math.max(0, code.length() - 4));
    }

    /** True when the code is the one last sent to the phone; a used code is dropped. */
    private static boolean useCode(Req r, String phone, String code) {
        if (code == null || !code.equals(r.store.smsCodes.get(phone))) {
            return false;
        }
        r.store.smsCodes.remove(phone);
        return true;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
