package com.sellerel.model;

/**
 * A set-meal type the shop offers: packageType "1" Chinese set meals, "2" hot-pot set meals.
 */
public class TypeListVo {

    /**
     * Compare this as text with equals: "1" is Chinese and "2" is hot pot.
     */
    private String packageType;//Set meal type

    public String getPackageType() {
        return packageType;
    }
}
