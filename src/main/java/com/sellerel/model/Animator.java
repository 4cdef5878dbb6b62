/*
 * Plain data holder for one waiter entry: photo URL, order count, name and rank, each stored as a
 * string with a getter and setter.
 */
package com.sellerel.model;

public class Animator {

    private String picUrl;//photo
    /**
     * Held as text, so it must be parsed before sorting or adding; it stays null until set.
     */
    private String orderCount;//number
    private String waiterName;//Waiters
    private String rank;//Level

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
