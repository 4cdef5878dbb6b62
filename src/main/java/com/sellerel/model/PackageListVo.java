package com.sellerel.model;

import java.util.List;

/**
 * One set meal; packagePrice is a numeric String, and items hold the dishes with their portions.
 */
public class PackageListVo {

    /**
     * Text as the JSON sends it; parse it into a BigDecimal before using it in totals.
     */
    private String packageName;//Set meal name
    private String packagePrice;//Set meal price
    private List<TableVo> items;//Dishes

    public String getPackageName() {
        return packageName;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public List<TableVo> getItems() {
        return items;
    }
}
