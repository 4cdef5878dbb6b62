package com.sellerel.model;

import java.util.List;

/**
 * The reply header handed to NetWorkListener.onSucceed (statusCode "1" = success, errorDesc =
 * message), also used to carry parsed lists. tableVos is a static holder for the dishes chosen on
 * a set-meal screen, read back by the menu screen.
 */
public class CommonalityModel {

    /**
     * Static, so every instance sees the same list, and it lasts until set again or the process
     * ends.
     */
    private static List<TableVo> tableVos;//Chosen dishes

    /**
     * Compared as text: success is the String "1", not a number.
     */
    private String statusCode;//Status code
    private String errorDesc;//Error message
    private List<PackageListVo> list;//Set meals
    private List<TableVo> list1;//Hot-pot extras
    private List<OrderItem> data;//Order dishes
    private OrderRoom orderRoom;//Order reservation

    public static List<TableVo> getTableVos() {
        return tableVos;
    }

    /**
     * Stores the reference it is given, so later changes to that list show through here.
     */
    public static void setTableVos(List<TableVo> tableVos) {
        CommonalityModel.tableVos = tableVos;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public List<PackageListVo> getList() {
        return list;
    }

    public void setList(List<PackageListVo> list) {
        this.list = list;
    }

    public List<TableVo> getList1() {
        return list1;
    }

    public void setList1(List<TableVo> list1) {
        this.list1 = list1;
    }

    public List<OrderItem> getData() {
        return data;
    }

    public void setData(List<OrderItem> data) {
        this.data = data;
    }

    public OrderRoom getOrderRoom() {
        return orderRoom;
    }

    public void setOrderRoom(OrderRoom orderRoom) {
        this.orderRoom = orderRoom;
    }
}
