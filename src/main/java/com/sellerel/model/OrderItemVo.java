package com.sellerel.model;

import java.math.BigDecimal;

/**
 * One ordered dish. The original price is read from the key riginalPrice (sic), matching the
 * getter the screens call.
 */
public class OrderItemVo {

    private String itemTitle;//Dish name
    private BigDecimal quantity;//Number
    /**
     * BigDecimal keeps prices exact: 0.1 plus 0.2 is exactly 0.3, which double arithmetic does not
     * give.
     */
    private BigDecimal riginalPrice;//Original price
    private BigDecimal unitPrice;//Unit price

    public String getItemTitle() {
        return itemTitle;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getRiginalPrice() {
        return riginalPrice;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }
}
