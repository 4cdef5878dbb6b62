package com.sellerel.model;

/**
 * One withdrawal record. withdrawalMode "1" is WeChat, "3" bank card; status "1" pending review,
 * "2" awaiting transfer, "3" paid, "4" rejected. Dates are epoch milliseconds, 0 = none.
 */
public class RecordListVo {

    /**
     * Amounts are kept as the server's text and are never computed here.
     */
    private String money;//Withdrawal amount
    private String withholdingTaxMoney;//Fee
    private String withdrawalMode;//Mode
    private String status;//Status
    /**
     * 0 means no date, so check for it before formatting, or the 1970 epoch would show.
     */
    private long createDate;//Applied
    /**
     * This is also 0 when the record has not been handled.
     */
    private long updateDate;//Handled
    private String withdrawGetMoney;//Net amount paid

    public String getMoney() {
        return money;
    }

    public String getWithholdingTaxMoney() {
        return withholdingTaxMoney;
    }

    public String getWithdrawalMode() {
        return withdrawalMode;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public String getWithdrawGetMoney() {
        return withdrawGetMoney;
    }
}
