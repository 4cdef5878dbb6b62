package com.sellerel.util;

import okhttp3.MediaType;

/***
 * @Descriptio Constant class
 */
public class Constants {

    /**=============================constant部分 =============================*/
    //Public Logging Information
    public static final String IMG_300 = "?x-oss-process=image/resize,m_mfit,w_300,h_300";//Image preprocessing
    /**
     * Stored flags are String values such as "false", "1" and "0", not booleans, so compare them
     * as text.
     */
    public static final String HavePhoneFlag = "false";//There are mobile phone tags
    public static final String AddItemFlag = "";//New tags in dishes
    public static final String SESSION = "session";//SESSION
    /**
     * STATS, OPEN and STATSCODE all hold "1"; keep them separate so each can change without
     * affecting the others.
     */
    public static final String STATS = "1";//Requested status value
    public static final String OPEN = "1";//On
    public static final String OFF = "0";//Off
    public static final String STATSCODE = "1";//corresponding state
    public static final String MSG = "msg";//Message key
    public static final String TAG = "美店员日志信息";//TAG
    public static final String UserAgent = "UserAgent";//WebView agent
    public static final String CONNECTION = "com.fen.teng.connection";//findingConnection
    /**
     * Request-body types for OkHttp: JSON for API calls and PNG for photo uploads.
     */
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");//Upload photo type

    //Storage keys
    public static final String PHONE = "accout";//Storage phone number
    /**
     * The stored key strings must not change, since values saved under the old keys could no
     * longer be read.
     */
    public static final String IiBind = "isBind";//Whether to bind merchants
    public static final String IiFrist = "isFrist";//Whether it is your first login
    public static final String UUID = "UUID";//uuid
    public static final String UserTokenId = "userTokenId";//WeChat token
    public static final String AlreadyTableId = "alreadyTableId";//table id
    public static final String TableName = "tablename";//Store table name
    public static final String ISEMPTY = "isEmpty";//Is there a resident
    public static final String Locking = "locking";//Lock table bill
    public static final String ShopId = "shopId";//Storage shop id
    public static final String ShopName = "shopName";//storeName
    public static final String TabId = "tabId";//tab id
    public static final String WaiterId = "waiterId";//waiterid

    public static final String INDEX = "index";//position
    public static final String TYPE = "type";//type
    public static final String NICKNAME = "nickName";//nickname
    public static final String WechatPic = "wechatPic";//WeChat  photo
    public static final String WechatName = "wechatName";//WeChat  name
    public static final String PICURL = "picUrl";//Head portrait
    public static final String Category = "category";//Specially marked
    public static final String ID = "id";//id
    public static final String Explan = "explan";//Examples
    public static final String Pattern = "pattern";//Dining mode

    /**
     * TYPE type judgment
     */
    public static final String TYPE0 = "0";
    public static final String TYPE1 = "1";//Go home
    public static final String TYPE2 = "2";//binding
    public static final String TYPE3 = "3";//MyDiscount
    public static final String TYPE4 = "4";//myredpackage

    //registration
    public static final String REGISTERID = "registerId";//Register id
}
