package com.sellerel.model;

import java.io.Serializable;

/**
 * Withdrawal account, built field by field by JsonParse.getBankCardInfo (not by Gson):
 * targetName holds the server's bankOwner. Serializable so it can travel in an Intent.
 */
public class BankCardInfo implements Serializable {

    private String targetName;//Card owner (bankOwner)
    private String bankName;//Bank
    /**
     * The card number is kept as text, so leading zeros and long numbers stay intact.
     */
    private String bankNo;//Card number
    private String bankOpen;//Opening branch
    /**
     * Used for WeChat withdrawal; it may be unset for a bank card.
     */
    private String realName;//Real name for WeChat withdrawal

    public String getTargetName() {
        return targetName;
    }

    /**
     * Filled from the server's bankOwner key; the field name does not match that key.
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankOpen() {
        return bankOpen;
    }

    public void setBankOpen(String bankOpen) {
        this.bankOpen = bankOpen;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
