package com.sellerel.model;

/**
 * Login result. isHavePhoneFlag is the text flag ("false" means no phone is bound yet);
 * havePhoneFlag is the same flag as a boolean.
 */
public class LoginModel {

    private String session;//Session token
    private String id;//Waiter id
    private String userId;//Waiter id (WeChat bind)
    private String userName;//Nickname
    private String userTokenId;//WeChat user token
    private String registerId;//Push register id
    private String phone;//Phone number
    private String pattern;//Shop business mode
    /**
     * Only the text "false" means no phone; a missing key leaves this null, which is not "false".
     */
    private String isHavePhoneFlag;//Phone bound flag (text)
    private boolean havePhoneFlag;//Phone bound flag

    public String getSession() {
        return session;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTokenId() {
        return userTokenId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPattern() {
        return pattern;
    }

    public String getIsHavePhoneFlag() {
        return isHavePhoneFlag;
    }

    /**
     * Reads the boolean havePhoneFlag; getIsHavePhoneFlag returns the text flag.
     */
    public boolean isHavePhoneFlag() {
        return havePhoneFlag;
    }
}
