package com.sellerel.util;

/**
 * Request ids let one NetWorkListener tell responses apart through the code argument, so every id
 * must stay unique.
 */
public class Api {

    /**
     * The ids fall into two groups, 10001 to 10022 and 20023 to 20048; extend the second group
     * when adding new calls.
     */
    public static final int REGISTER_ID = 10001;//register
    public static final int WXLOGINID = 10008;//WXLOGIN
    public static final int LoginKindId = 10016;//LoginKind
    public static final int UserPhoneId = 10015;//UserPhone
    public static final int UpdatePassId = 10019;//UpdatePass
    public static final int UploadUserId = 10020;//UploadUser
    public static final int uploadId = 10021;//uploadId
    public static final int AndBindId = 10022;//AndBindId
    public static final int LOGIN_ID = 20023;//LOGIN
    public static final int AUTHCODE_ID = 20024;//AUTHCODE
    public static final int LoginResKindId = 20025;//LoginResKind
    public static final int VerificationCodeId = 20026;//VerificationCode
    public static final int MetenNumberId = 20027;//MetenNumber
    public static final int LinkTelPhoneId = 20028;//LinkTelPhone
    public static final int ReserveDateId = 20029;//ReserveDate
    public static final int OrderRemarkId = 20030;//OrderRemark
    public static final int TableNoId = 20031;//TableNo
    public static final int openOrderId = 20032;//openOrder
    public static final int LinkManId = 20033;//LinkMan
    public static final int LinkMassageId = 20034;//LinkMassage
    public static final int lockTableId = 20035;//lockTable
    public static final int payStatusId = 20036;//payStatus
    public static final int OrderByWaiterId = 20037;//OrderByWaiter
    public static final int FindOrderId = 20038;//FindOrder
    public static final int PackageTypeId = 20039;//PackageType
    public static final int BindQRCodeId = 20040;//BindQRCode
    public static final int TableQRCodeId = 20041;//TableQRCode
    public static final int UnTableQRCodeId = 20042;//UntableQRCode
    public static final int waiterOrderRankId = 20043;//waiter ranking
    public static final int accessTokenId = 20044;//WeChat parameter access_ token
    public static final int recordListPageId = 20045;//Cash record call
    public static final int DetailListPageId = 20046;//Bill detailed call
    public static final int saveWithdrawalsId = 20047;//Commit withdrawal request (already registered waiters)
    public static final int OrderManagerId = 20048;//Bill management

    /**
     * Server URL main address
     */
    public static final String service = Config.getOpenApi();//正式环境测试服地址
    /**
     * Every address below is built once, when the class loads, from Config.env (or the
     * waiter.server setting), so changing either afterwards leaves these strings unchanged.
     */
    public static final String REGISTER = service + "user/login";//注册
    public static final String WXLOGIN = service + "user/thirdParty/login.do";//WXCode
    public static final String UserPhone = service + "user/updateUserByPhone.do";//Update user by phone
    public static final String LoginKind = service + "user/firstKind/login.do";
    public static final String UpdatePass = service + "user/resetPwd/updatePassWord.do";//Modify password
    public static final String UploadUser = service + "waiter/modifyWaiter";
    public static final String AndBind = service + "user/thirdParty/loginAndBind.do";//WeChat login and bind

    /**
     * waiter management
     **/
    public static final String AndItem = service + "waiter/item/findShopItemAll";//Find all shop dishes
    public static final String ShopItem = service + "waiter/findShopItem.do";//Search dishes by name
    public static final String BindShop = service + "waiter/bind";//Binding Store
    public static final String Relieve = service + "waiter/relieve";//Release binding
    public static final String Table = service + "waiter/table/search.do";//All table information
    public static final String Nouset = service + "waiter/table/noUseTable.do";//Find unused table
    public static final String changeTable = service + "waiter/table/changetable.do";//Transfer table
    public static final String Overtaiwan = service + "waiter/table/forcedTurnover";//Forced delivery
    public static final String UpPass = service + "waiter/update_pwd.do";//Modify password
    public static final String ScanCode = service + "waiter/promo_code.do";//Scan code collection
    public static final String Login = service + "waiter/login.do";//Login (already provide waiter)
    public static final String FeedBack = service + "waiter/suggest.do";//Feedback
    public static final String Follow = service + "waiter/follow.do";//concern
    /**
     * These two are web pages built on the H5 domain, not on the API base address.
     */
    public static final String limitSell = Config.getH5Url() + "discount/discountList.html";//Discount list
    public static final String rewardLists = Config.getH5Url() + "reward/rewardLists.html";//Reward list
    public static final String AmountMoney = service + "waiter/withdrawals/amountMoney.do";//Cashing
    /**
     * Withdrawals and saveWithdrawals use the same path; only this one ends in .do.
     */
    public static final String Withdrawals = service + "waiter/withdrawals/saveWithdrawals.do";//Forward
    public static final String Waiterfollow = service + "waiter/queryWaiterfollow.do";//Followers
    public static final String AvailablePerson = service + "waiter/deal/getAvailablePerson";//Query shop table
    public static final String queryShopPackages = service + "waiter/deal/queryShopPackages";//Query specials
    public static final String PackageList = service + "waiter/item/findShopItemByKeyWords";//Search set meals
    public static final String AnswerPage = service + "findQuestionAnswerPage.do";//FAQ

    /**
     * Login and LOGIN differ only by the .do suffix, so pick the one the server expects.
     */
    public static final String LOGIN = service + "waiter/login";//account password
    public static final String AUTHCODE = service + "waiter/sendAuthCode";//Register to push verification code
    public static final String LoginResKind = service + "waiter/new/waiterMgr.do";//waiter
    public static final String VerificationCode = service + "waiter/OrderManager/orderVerificationCode";//Order list
    public static final String MetenNumber = service + "waiter/OrderManager/updateMetenNumber";//Order list
    public static final String LinkTelPhone = service + "waiter/OrderManager/updateLinkTelPhone";//Order list
    public static final String ReserveDate = service + "waiter/OrderManager/updateReserveDate";//Order list
    public static final String OrderRemark = service + "waiter/OrderManager/updateOrderRemark";//Order list
    public static final String TableNo = service + "waiter/OrderManager/updateTableNo";//Table choice, table reservation
    public static final String openOrder = service + "waiter/OrderManager/openOrder";//Open a table
    public static final String LinkMan = service + "waiter/OrderManager/updateLinkMan";//Modify customer name
    /**
     * This is only the bare "waiter" path; callers have to append the rest of the route.
     */
    public static final String LinkMassage = service + "waiter";//Try to end your order to push the code
    /**
     * Ends in "?" so callers append the query parameters straight after it.
     */
    public static final String lockTable = service + "waiter/table/lockTable?";//Within reservation time lock table booking
    public static final String PayStatus = service + "waiter/table/getOrderIsPayStatus";//Get waiting to pay
    public static final String OrderByWaiter = service + "waiter/OrderManager/addOrderByWaiter";//Open a table and optimize it
    public static final String FindOrder = service + "waiter/OrderManager/findOrderItems";//New bill details
    public static final String PackageType = service + "waiter/deal/queryPackageType";//Optimize and buy again and buy shop set meals
    public static final String BindQRCode = service + "waiter/tableBindQRCode";//shop table QRCode
    public static final String TableQRCode = service + "waiter/findShopTableQRCode";//TableQRCode
    public static final String UnTableQRCode = service + "waiter/unbundlingTableQRCode";//UnTableQRCode
    public static final String waiterOrderRank = service + "waiter/waiterOrderRank";//waiter ranking
    public static final String accessToken = service + "waiter/weixin/access_token";//WeChat parameter access_ token
    public static final String recordListPage = service + "waiter/withdrawals/recordListPage";//Cash record call
    public static final String DetailListPage = service + "waiter/withdrawals/accountDetailListPage";//Bill detailed call
    public static final String saveWithdrawals = service + "waiter/withdrawals/saveWithdrawals";//Commit withdrawal request (already registered waiters)
    public static final String OrderManager = service + "waiter/OrderManager/verify";//Authentication Code Inspection

    /**
     * A fixed address that ignores Config.env, so it does not change when the environment is
     * switched.
     */
    public static final String upload = "http://pfapi.photo-platform.example/platform/spu/photo/upload";//Uploading pictures

}
