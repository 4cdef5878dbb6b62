/*
 * Turns server JSON responses into the app's model objects, with one static method per response
 * shape. Each method looks up a fixed top-level key and walks the object or array under it. It
 * hands each element's text to JsonUtilComm.jsonToBean to map onto a model class, and a few
 * methods then copy extra fields from the enclosing object onto the result. Every list-returning
 * method starts from an empty list and returns it unchanged when the response is null or the key
 * is absent or JSON null. Keys are case-sensitive, so "info" and "Info" are read by different
 * methods.
 */
package com.sellerel.util;

import com.sellerel.model.Animator;
import com.sellerel.model.AnswerVo;
import com.sellerel.model.BankCardInfo;
import com.sellerel.model.CommonalityModel;
import com.sellerel.model.InfoVo;
import com.sellerel.model.LoginModel;
import com.sellerel.model.MoneyVo;
import com.sellerel.model.OrderItem;
import com.sellerel.model.OrderItemVo;
import com.sellerel.model.OrderRoom;
import com.sellerel.model.PackageListVo;
import com.sellerel.model.RecordListVo;
import com.sellerel.model.RuleInfo;
import com.sellerel.model.ShopTypeVo;
import com.sellerel.model.ShopUserVo;
import com.sellerel.model.TableVo;
import com.sellerel.model.TypeListVo;
import com.sellerel.model.UpdateVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * class.
     */
    private static JsonParse jsonParse = null;
    public CommonalityModel commonality;


    /**
     * Creation happens under the class lock, so two threads calling this together for the first
     * time still receive the same object.
     */
    public static synchronized JsonParse getInstance() {
        if (jsonParse == null) {
            jsonParse = new JsonParse();
        }
        return jsonParse;
    }

    /**
     * Reads the object under "userLogin" and maps its text to a LoginModel, returning null when
     * the whole response is null. The four methods below follow the same steps and differ only in
     * the key they read: "userNameLogin", "wechatLogin", "wechatLoginAndBind" and
     * "updateUserByPhone".
     */
    public static LoginModel getRegister(JSONObject jsonobj) {
        LoginModel loginModel = null;
        if (jsonobj != null) {
            JSONObject jsonObject = jsonobj.optJSONObject("userLogin");
            // The key is expected to hold a JSON object, since that object's text is what gets
            // mapped.
            loginModel = (LoginModel) JsonUtilComm.jsonToBean(jsonObject.toString(), LoginModel.class);
        }
        return loginModel;
    }

    public static LoginModel getLogins(JSONObject jsonObj) {
        LoginModel loginModel = null;
        if (jsonObj != null) {
            JSONObject jsonObject = jsonObj.optJSONObject("userNameLogin");
            loginModel = (LoginModel) JsonUtilComm.jsonToBean(jsonObject.toString(), LoginModel.class);
        }
        return loginModel;
    }

    public static LoginModel getWxLogin(JSONObject jsonobj) {

        LoginModel loginModel = null;
        if (jsonobj != null) {
            JSONObject jsonObject = jsonobj.optJSONObject("wechatLogin");
            loginModel = (LoginModel) JsonUtilComm.jsonToBean(jsonObject.toString(), LoginModel.class);
        }
        return loginModel;
    }

    public static LoginModel getWxLoginB(JSONObject jsonobj) {

        LoginModel loginModel = null;
        if (jsonobj != null) {
            JSONObject jsonObject = jsonobj.optJSONObject("wechatLoginAndBind");
            loginModel = (LoginModel) JsonUtilComm.jsonToBean(jsonObject.toString(), LoginModel.class);

        }
        return loginModel;
    }

    public static LoginModel getWxPhone(JSONObject jsonobj) {

        LoginModel loginModel = null;
        if (jsonobj != null) {
            JSONObject jsonObject = jsonobj.optJSONObject("updateUserByPhone");
            loginModel = (LoginModel) JsonUtilComm.jsonToBean(jsonObject.toString(), LoginModel.class);

        }
        return loginModel;
    }


    /**
     * 获取查询所有店铺信息
     *
     * @param jsonobj
     * @return
     */

    public static List<ShopTypeVo> getAndItem(JSONObject jsonobj) {
        // Elements of "findShopItemAll" are mapped one by one in array order. isNull is true both
        // for a missing key and for an explicit JSON null, so either case yields the empty list.
        List<ShopTypeVo> data = new ArrayList<ShopTypeVo>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            if (!jsonobj.isNull("findShopItemAll")) {
                jsonArray = jsonobj.optJSONArray("findShopItemAll");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.optJSONObject(i);
                        ShopTypeVo typeVo = (ShopTypeVo) JsonUtilComm.jsonToBean(json.toString(), ShopTypeVo.class);

                        data.add(typeVo);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取搜索店铺信息
     *
     * @param jsonobj
     * @return
     */

    public static List<TableVo> getTableVo(JSONObject jsonobj) {
        // Same steps as the shop list, but reading the keyword search results under
        // "findShopItemByKeyWords" into TableVo beans.
        List<TableVo> data = new ArrayList<TableVo>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            if (!jsonobj.isNull("findShopItemByKeyWords")) {
                jsonArray = jsonobj.optJSONArray("findShopItemByKeyWords");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.optJSONObject(i);
                        TableVo tableVo = (TableVo) JsonUtilComm.jsonToBean(json.toString(), TableVo.class);

                        data.add(tableVo);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取查询店内所有桌台信息
     *
     * @param jsonobj
     * @return
     */

    public static List<InfoVo> getTable(JSONObject jsonobj) {
        List<InfoVo> data = new ArrayList<InfoVo>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            if (!jsonobj.isNull("info")) {
                // Tables sit one level down here: "info" must be an object whose "tableList" array
                // holds the entries. A missing "tableList" leaves optJSONArray null and the list
                // empty.
                jsonArray = jsonobj.optJSONObject("info").optJSONArray("tableList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.optJSONObject(i);
                        InfoVo infoVo = (InfoVo) JsonUtilComm.jsonToBean(json.toString(), InfoVo.class);

                        data.add(infoVo);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取查询店铺信息
     *
     * @param jsonobj
     * @return
     */

    public static List<InfoVo> getTable1(JSONObject jsonobj) {
        List<InfoVo> data = new ArrayList<InfoVo>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            // Capital-I "Info" holds the array directly, unlike the nested lowercase "info" read
            // by getTable.
            if (!jsonobj.isNull("Info")) {

                jsonArray = jsonobj.optJSONArray("Info");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.optJSONObject(i);
                        InfoVo infoVo = (InfoVo) JsonUtilComm.jsonToBean(json.toString(), InfoVo.class);

                        data.add(infoVo);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取查询跟单桌台信息
     *
     * @param jsonobj
     * @return
     */

    public static List<InfoVo> getTableFollow(JSONObject jsonobj) {
        List<InfoVo> data = new ArrayList<InfoVo>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            // "tableList" is read at the top level of the response here, not inside an "info"
            // object.
            if (!jsonobj.isNull("tableList")) {
                jsonArray = jsonobj.optJSONArray("tableList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.optJSONObject(i);
                        InfoVo infoVo = (InfoVo) JsonUtilComm.jsonToBean(json.toString(), InfoVo.class);

                        data.add(infoVo);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取查询可用人数
     *
     * @param jsonobj
     * @return
     */

    public static List<String> getAvailablePerson(JSONObject jsonobj) {
        List<String> data = new ArrayList<String>();
        JSONArray jsonArray = null;
        if (jsonobj != null) {
            if (!jsonobj.isNull("personArray")) {
                jsonArray = jsonobj.optJSONArray("personArray");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // optString returns each element as text, so numeric entries such as 4
                        // come back as "4".
                        String person = jsonArray.optString(i);


                        data.add(person);

                    }
                }
            }
        }

        return data;

    }

    /**
     * 获取问答列表信息
     *
     * @param jsonObj
     * @return
     */


    public static List<AnswerVo> getAnswerPage(JSONObject jsonObj) {

        List<AnswerVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("findQuestionAnswerPage")) {
                JSONObject jsonObject = jsonObj.optJSONObject("findQuestionAnswerPage");
                // The answers are in the "list" array of the page object, which is expected
                // whenever the page object itself is present.
                JSONArray array = jsonObject.optJSONArray("list");


                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);

                    AnswerVo answer = (AnswerVo) JsonUtilComm.jsonToBean(json.toString(), AnswerVo.class);
                    // The page-level "qms_tel" is copied onto every answer, so all items carry the
                    // same value. optString yields "" when that key is absent.
                    answer.setQms_tel(jsonObject.optString("qms_tel"));
                    data.add(answer);
                }
            }

        }
        return data;
    }

    /**
     * 获取核销订单信息
     *
     * @param jsonObj
     * @return
     */

    public static CommonalityModel getVerificationCode(JSONObject jsonObj) {
        // The bean is returned even when no orders are found; in that case neither the order room
        // nor the item list is set on it.
        CommonalityModel bean = new CommonalityModel();

        // One list gathers the items of every order in the array, in order, and it is not reset
        // between orders.
        List<OrderItem> data = new ArrayList<OrderItem>();
        JSONArray jsonArray = null;
        if (jsonObj != null) {
            if (!jsonObj.isNull("queryOrderVerification")) {
                jsonArray = jsonObj.optJSONArray("queryOrderVerification");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject order = jsonArray.optJSONObject(i);

                        // An order without an "orderItemList" array adds no items but still sets
                        // its room below.
                        JSONArray array = order.optJSONArray("orderItemList");
                        if (array != null) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.optJSONObject(j);

                                OrderItem item = (OrderItem) JsonUtilComm.jsonToBean(jsonObject.toString(),
                                        OrderItem.class);
                                data.add(item);
                            }
                        }

                        JSONObject json = order.optJSONObject("orderRoomDetail");
                        // Starting from an empty OrderRoom means an order without
                        // "orderRoomDetail" still gets one. When the detail is present, the mapped
                        // bean replaces this blank one.
                        OrderRoom orderBean = new OrderRoom();
                        if (json != null) {
                            orderBean = (OrderRoom) JsonUtilComm.jsonToBean(json.toString(), OrderRoom.class);
                        }
                        // Order-level fields are set after mapping, so they override any
                        // same-named fields from the room detail. The order's "id" is stored as
                        // orderId; missing keys become "".
                        orderBean.setOrderDescription(order.optString("orderDescription"));
                        orderBean.setCreateDate(order.optString("createDate"));
                        orderBean.setOrderNo(order.optString("orderNo"));
                        orderBean.setType(order.optString("type"));
                        orderBean.setRemark(order.optString("remark"));
                        orderBean.setShopId(order.optString("shopId"));
                        orderBean.setStatus(order.optString("status"));
                        orderBean.setTelPhone(order.optString("telPhone"));
                        orderBean.setOrderId(order.optString("id"));
                        // Each pass replaces the room, so with several orders the last order's
                        // room remains while the item list holds items from all of them. For
                        // example, two orders with 2 and 3 items give 5 items and the second
                        // order's room.
                        bean.setOrderRoom(orderBean);

                        // The same list object is set on every pass, so items added in later
                        // passes are visible through the bean.
                        bean.setData(data);

                    }
                }
            }
        }

        return bean;

    }

    /**
     * 获取登录详细信息
     *
     * @param jsonobj
     * @return
     */

    public static ShopUserVo getLinkMassage(JSONObject jsonobj) {
        // Stays null only when the whole response is null.
        ShopUserVo userVo = null;

        if (jsonobj != null) {

            userVo = new ShopUserVo();
            // The "waiter" object is expected here; it feeds both the employee mapping and the
            // identity setters below.
            JSONObject jsonObject = jsonobj.optJSONObject("waiter");
            if (!jsonObject.isNull("shopEmployee")) {

                JSONObject shopEmployee = jsonObject.optJSONObject("shopEmployee");

                // When "shopEmployee" is present, the mapped bean replaces the blank one created
                // above, so the order of the steps that follow matters.
                userVo = (ShopUserVo) JsonUtilComm.jsonToBean(shopEmployee.toString(), ShopUserVo.class);

            }
            // "ruleInfo" and "shop" are optional siblings of "waiter". When either is absent, the
            // matching field is left as mapped.
            JSONObject ruleInfo = jsonobj.optJSONObject("ruleInfo");
            if (ruleInfo != null) {
                userVo.setInstallRewardDesc(ruleInfo.optString("installRewardDesc"));

            }

            JSONObject shop = jsonobj.optJSONObject("shop");
            if (shop != null) {
                userVo.setPattern(shop.optString("pattern"));
            }

            // Waiter-level values are applied last, so they overwrite same-named fields mapped
            // from shopEmployee. For example, an "id" of 7 on the waiter and 12 on shopEmployee
            // leaves the id as "7".
            userVo.setRegisterId(jsonObject.optString("registerId"));
            userVo.setId(jsonObject.optString("id"));
            userVo.setLoginId(jsonObject.optString("loginId"));
            userVo.setNickName(jsonObject.optString("nickName"));
            userVo.setPicUrl(jsonObject.optString("picUrl"));
        }

        return userVo;

    }


    /**
     * 获取店铺所有的套餐
     *
     * @param jsonObj
     * @return
     */

    public static List<PackageListVo> getQueryShopPackages(JSONObject jsonObj) {

        // Each package in "packageList" becomes a PackageListVo in array order.
        // getQueryShopPackage below reads the same key into a model instead.
        List<PackageListVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("packageList")) {
                JSONArray array = jsonObj.optJSONArray("packageList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);

                    PackageListVo packageVo = (PackageListVo) JsonUtilComm.jsonToBean(json.toString(), PackageListVo.class);

                    data.add(packageVo);
                }
            }

        }
        return data;
    }

    /**
     * 获取订单的菜品（通知菜品和其他菜品）
     *
     * @param jsonObj
     * @return
     */

    public static List<OrderItemVo> getOrderItemVo(JSONObject jsonObj) {

        List<OrderItemVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("findOrderItems")) {
                JSONObject orderItems = jsonObj.optJSONObject("findOrderItems");

                // Notify items are appended first and other items after, so the returned list
                // keeps that grouping. Both arrays are expected inside "findOrderItems".
                JSONArray notifyItems = orderItems.optJSONArray("notifyItems");
                for (int i = 0; i < notifyItems.length(); i++) {
                    JSONObject jsonObject = notifyItems.optJSONObject(i);

                    OrderItemVo item = (OrderItemVo) JsonUtilComm.jsonToBean(jsonObject.toString(), OrderItemVo.class);
                    data.add(item);
                }

                JSONArray otherItems = orderItems.optJSONArray("otherItems");
                for (int i = 0; i < otherItems.length(); i++) {
                    JSONObject jsonObject = otherItems.optJSONObject(i);

                    OrderItemVo item = (OrderItemVo) JsonUtilComm.jsonToBean(jsonObject.toString(), OrderItemVo.class);
                    data.add(item);
                }

            }

        }
        return data;
    }


    /**
     * 获取版本号信息
     *
     * @param response
     * @return
     */

    public static UpdateVo getUpdateMassage(String response) {

        // Parses the whole raw response text rather than a sub-key. If mapping throws, the stack
        // trace is printed and the blank UpdateVo created here is returned instead.
        UpdateVo vo = new UpdateVo();
        try {
            vo = (UpdateVo) JsonUtilComm.jsonToBean(response, UpdateVo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;

    }


    /**
     * 获取商品分类信息
     *
     * @param jsonObj
     * @return
     */

    public static List<TypeListVo> PackageType(JSONObject jsonObj) {

        // Category entries come from "packageTypeList" and are mapped in array order.
        List<TypeListVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("packageTypeList")) {
                JSONArray array = jsonObj.optJSONArray("packageTypeList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);

                    TypeListVo typeListVo = (TypeListVo) JsonUtilComm.jsonToBean(jsonObject.toString(), TypeListVo.class);

                    data.add(typeListVo);
                }
            }

        }

        return data;

    }

    /**
     * Fills up to two lists on one model: packages from "packageList" through setList, and hot-pot
     * entries from "hotPotList" through setList1. Each setter is called only when its key holds a
     * value, so an absent key leaves that setter uncalled rather than setting an empty list.
     */
    public static CommonalityModel getQueryShopPackage(JSONObject jsonObj) {
        CommonalityModel model = new CommonalityModel();

        List<PackageListVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("packageList")) {
                JSONArray array = jsonObj.optJSONArray("packageList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);

                    PackageListVo packageVo = (PackageListVo) JsonUtilComm.jsonToBean(json.toString(), PackageListVo.class);

                    data.add(packageVo);
                }

                model.setList(data);
            }
        }

        if (jsonObj != null) {

            if (!jsonObj.isNull("hotPotList")) {
                // Hot-pot entries are mapped as TableVo, the same type the keyword search in
                // getTableVo produces.
                List<TableVo> hotPotList = new ArrayList<>();
                JSONArray array = jsonObj.optJSONArray("hotPotList");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);

                    TableVo tableVo = (TableVo) JsonUtilComm.jsonToBean(json.toString(), TableVo.class);

                    hotPotList.add(tableVo);
                }

                model.setList1(hotPotList);
            }
        }
        return model;
    }


    /**
     * 获取摇一摇当前所有活动
     *
     * @param jsonObj
     * @return
     */


    public static List<Animator> getAnimator(JSONObject jsonObj) {

        List<Animator> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("info")) {
                // Unlike getTable, "info" here holds the activity array directly instead of an
                // object.
                JSONArray array = jsonObj.optJSONArray("info");


                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);

                    Animator animator = (Animator) JsonUtilComm.jsonToBean(jsonObject.toString(), Animator.class);

                    data.add(animator);
                }
            }

        }

        return data;
    }

    /**
     * 获取账户规则信息及冻结金额、总金额
     *
     * @param jsonObj
     * @return
     */


    public static RuleInfo getRuleInfo(JSONObject jsonObj) {

        // Returned blank when the response or "amountMoneyList" is missing.
        RuleInfo ruleInfo = new RuleInfo();

        if (jsonObj != null) {
            if (!jsonObj.isNull("amountMoneyList")) {

                JSONObject amountMoneyList = jsonObj.optJSONObject("amountMoneyList");


                JSONObject jsonObject = amountMoneyList.optJSONObject("ruleInfo");
                // Rule fields come from the nested "ruleInfo" object, whose mapped bean replaces
                // the blank one.
                ruleInfo = (RuleInfo) JsonUtilComm.jsonToBean(jsonObject.toString(), RuleInfo.class);

                // The amounts sit beside "ruleInfo", not inside it. optDouble gives NaN for a
                // missing key, so callers see NaN rather than 0.
                ruleInfo.setFreezeMoney(amountMoneyList.optDouble("freezeMoney"));
                ruleInfo.setCountMoney(amountMoneyList.optDouble("countMoney"));
            }

        }

        return ruleInfo;
    }


    /**
     * 获取收益列表数据
     *
     * @param jsonObj
     * @return
     */

    public static List<RecordListVo> getrecordListPage(JSONObject jsonObj) {

        List<RecordListVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("recordList")) {
                // Income records come from "recordList" and are mapped in array order.
                JSONArray array = jsonObj.optJSONArray("recordList");


                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);

                    RecordListVo record = (RecordListVo) JsonUtilComm.jsonToBean(jsonObject.toString(), RecordListVo.class);

                    data.add(record);
                }
            }

        }
        return data;
    }


    /**
     * 获取账户明细列表数据
     *
     * @param jsonObj
     * @return
     */

    public static List<MoneyVo> DetailListPage(JSONObject jsonObj) {

        List<MoneyVo> data = new ArrayList<>();

        if (jsonObj != null) {
            if (!jsonObj.isNull("accountDetail")) {
                // Account detail rows come from "accountDetail", each mapped to a MoneyVo in array
                // order.
                JSONArray array = jsonObj.optJSONArray("accountDetail");


                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);

                    MoneyVo moneyVo = (MoneyVo) JsonUtilComm.jsonToBean(jsonObject.toString(), MoneyVo.class);

                    data.add(moneyVo);
                }
            }

        }
        return data;
    }

    /**
     * 获取提现账户信息
     *
     * @param jsonObj
     * @return
     */

    public static BankCardInfo getBankCardInfo(JSONObject jsonObj) {
        // Fields are copied by hand instead of mapped, so only the keys listed below reach the
        // bean. With no "amountMoneyList", the bean comes back blank.
        BankCardInfo bankCardInfo = new BankCardInfo();

        if (jsonObj != null) {
            if (!jsonObj.isNull("amountMoneyList")) {

                JSONObject amountMoneyList = jsonObj.optJSONObject("amountMoneyList");

                JSONObject bankCard = amountMoneyList.optJSONObject("bankCardInfo");
                JSONObject weixinInfo = amountMoneyList.optJSONObject("weixinInfo");
                if (bankCard != null) {
                    // The card's "bankOwner" value is stored as the target name.
                    bankCardInfo.setTargetName(bankCard.optString("bankOwner"));
                    bankCardInfo.setBankName(bankCard.optString("bankName"));
                    bankCardInfo.setBankNo(bankCard.optString("bankNo"));
                    bankCardInfo.setBankOpen(bankCard.optString("bankOpen"));
                }
                // The card and WeChat parts are read independently, so either may be filled alone;
                // WeChat contributes only the real name.
                if (weixinInfo != null) {
                    bankCardInfo.setRealName(weixinInfo.optString("realName"));
                }

            }

        }
        return bankCardInfo;
    }

}
