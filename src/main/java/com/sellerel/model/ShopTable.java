/*
 * Plain holder for one shop table: id, name, minimum spend and maximum head count, each kept as a
 * string with a getter and setter.
 */
package com.sellerel.model;

public class ShopTable {

    private String shopTableId;//Table id
    private String shopTableName;//Desk name
    /**
     * Text, not a number, so parse it before comparing with a bill total; it stays null until set.
     */
    private String useMoney;//Minimum spend
    /**
     * Also text; parse it before checking a party size against it.
     */
    private String maxPerson;//Maximum number

    public String getShopTableId() {
        return shopTableId;
    }

    public void setShopTableId(String shopTableId) {
        this.shopTableId = shopTableId;
    }

    public String getShopTableName() {
        return shopTableName;
    }

    public void setShopTableName(String shopTableName) {
        this.shopTableName = shopTableName;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(String useMoney) {
        this.useMoney = useMoney;
    }

    public String getMaxPerson() {
        return maxPerson;
    }

    public void setMaxPerson(String maxPerson) {
        this.maxPerson = maxPerson;
    }
}
