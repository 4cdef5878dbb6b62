package com.sellerel.model;

/**
 * The waiter and the shop he works for. JsonParse.getLinkMassage fills the shop fields from
 * waiter.shopEmployee, then sets the waiter's own fields, installRewardDesc and pattern.
 */
public class ShopUserVo {

    /**
     * id is the waiter's own user id, and waiterId is the id he has within the shop.
     */
    private String id;//Waiter id
    private String loginId;//Phone number
    private String nickName;//Nickname
    private String picUrl;//Photo
    private String registerId;//Push register id
    private String installRewardDesc;//Reward text
    private String pattern;//Shop business mode
    /**
     * The shop fields have getters only, so only JSON parsing fills them.
     */
    private String shopId;//Shop id
    private String shopName;//Shop name
    private String waiterId;//Waiter id in the shop
    /**
     * This can hold both rights, so test it with split(",") or contains rather than equals("1").
     */
    private String category;//Marketing rights: "1", "2" or "1,2"

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getInstallRewardDesc() {
        return installRewardDesc;
    }

    public void setInstallRewardDesc(String installRewardDesc) {
        this.installRewardDesc = installRewardDesc;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getWaiterId() {
        return waiterId;
    }

    public String getCategory() {
        return category;
    }
}
