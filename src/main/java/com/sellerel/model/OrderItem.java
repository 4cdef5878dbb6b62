package com.sellerel.model;

/**
 * One dish of a verification-code order; all values are kept as the server's text.
 */
public class OrderItem {

    private String itemTitle;//Dish name
    /**
     * Number and prices are Strings here, unlike OrderItemVo's BigDecimals, so parse them before
     * calculating.
     */
    private String quantity;//Number
    private String originalPrice;//Original price
    private String unitPrice;//Unit price
    private String logo;//Dish picture

    public String getItemTitle() {
        return itemTitle;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getLogo() {
        return logo;
    }
}
