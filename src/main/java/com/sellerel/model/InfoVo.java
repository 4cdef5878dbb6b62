package com.sellerel.model;

import java.io.Serializable;

/**
 * One table. All fields are Strings; useStatus "1" means occupied, and a qrCodeId of exactly
 * 35 characters is a table sticker code. Serializable so it can travel in an Intent.
 */
public class InfoVo implements Serializable {

    private String id;//Table id
    private String tableName;//Table name
    private String qrCodeId;//Bound QR code
    /**
     * A String, so compare it with "1".equals(...) and not ==.
     */
    private String useStatus;//1 occupied, else free
    /**
     * Also text: "true" rather than a boolean.
     */
    private String follow;//"true" when followed by this waiter
    private String maxPerson;//Maximum number
    /**
     * Money kept as the server's text; parse it before doing arithmetic.
     */
    private String useMoney;//Minimum spend
    private String tableFacePicUrl;//Table photo

    public String getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public String getFollow() {
        return follow;
    }

    public String getMaxPerson() {
        return maxPerson;
    }

    public String getUseMoney() {
        return useMoney;
    }

    public String getTableFacePicUrl() {
        return tableFacePicUrl;
    }
}
