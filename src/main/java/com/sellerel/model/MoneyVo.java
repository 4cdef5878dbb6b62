package com.sellerel.model;

/**
 * One account detail row; money is a signed String ("-" marks a debit) and create_date is
 * in epoch milliseconds.
 */
public class MoneyVo {

    private String type;//Row label
    private long create_date;//Time
    /**
     * Kept as text with its sign, e.g. "-20.00" for a debit.
     */
    private String money;//Amount

    public String getType() {
        return type;
    }

    public long getCreate_date() {
        return create_date;
    }

    public String getMoney() {
        return money;
    }
}
