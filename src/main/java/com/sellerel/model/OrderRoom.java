package com.sellerel.model;

/**
 * Reservation details of a verification-code order (orderRoomDetail), plus the order-level
 * values JsonParse copies in. Dates are epoch-millisecond Strings; tableJsonList is a String that
 * holds a JSON array of tables.
 */
public class OrderRoom {

    private String linkMan;//Contact
    private String linkPhone;//Contact phone
    /**
     * The number of diners is text and must be parsed before any counting.
     */
    private String metenNumber;//Number of diners
    private String remark;//Order remark
    /**
     * Epoch milliseconds as text: parse it with Long.parseLong before formatting; "1000" is one
     * second past the epoch.
     */
    private String reserveDate;//Reserved time
    /**
     * Needs a second parse, because the value is a JSON array stored inside a string.
     */
    private String tableJsonList;//Tables (JSON text)
    /**
     * Type and status are the server's codes kept as text; compare them with equals.
     */
    private String type;//Order type
    /**
     * Same format as reserveDate: epoch milliseconds in a String.
     */
    private String createDate;//Order time
    private String orderDescription;//Order description
    /**
     * orderId and orderNo are separate values; keep them apart when sending an order back.
     */
    private String orderId;//Order id
    private String orderNo;//Order number
    private String status;//Order status
    private String shopId;//Shop id
    private String telPhone;//Customer phone

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getMetenNumber() {
        return metenNumber;
    }

    public void setMetenNumber(String metenNumber) {
        this.metenNumber = metenNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(String reserveDate) {
        this.reserveDate = reserveDate;
    }

    public String getTableJsonList() {
        return tableJsonList;
    }

    public void setTableJsonList(String tableJsonList) {
        this.tableJsonList = tableJsonList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
