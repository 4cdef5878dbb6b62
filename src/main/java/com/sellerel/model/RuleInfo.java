/*
 * Serializable holder of withdrawal rules: a frozen amount, a withdrawable amount and withheld
 * tax, with a text description for the freeze and one for withdrawal, each behind a plain getter
 * and setter.
 */
package com.sellerel.model;

import java.io.Serializable;

public class RuleInfo implements Serializable {

    /**
     * The money fields are doubles and read as 0.0 when never set, while the description strings
     * read as null.
     */
    private double freezeMoney;//Freeze amount
    private String moneyDesc;//(Unfreeze amount)Freeze description
    private double countMoney;//Withdrawal amount
    private double withholdTax;//Personal tax
    private String withdrawDesc;//Withdrawal description

    public double getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(double freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public String getMoneyDesc() {
        return moneyDesc;
    }

    public void setMoneyDesc(String moneyDesc) {
        this.moneyDesc = moneyDesc;
    }

    public double getWithholdTax() {
        return withholdTax;
    }

    public void setWithholdTax(double withholdTax) {
        this.withholdTax = withholdTax;
    }

    public String getWithdrawDesc() {
        return withdrawDesc;
    }

    public void setWithdrawDesc(String withdrawDesc) {
        this.withdrawDesc = withdrawDesc;
    }

    public double getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(double countMoney) {
        this.countMoney = countMoney;
    }
}
