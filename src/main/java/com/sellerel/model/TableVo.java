package com.sellerel.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One dish. stock is a whole-number String ("" or "0" = sold out); quantity is the number
 * ordered (or the portions in a set meal). pinyin and jianpin are not from the server: the menu
 * screen fills them for its search. Serializable so a list of dishes can travel in an Intent.
 */
public class TableVo implements Serializable {

    /**
     * Every field must stay Serializable, like String and BigDecimal, for the list to pass through
     * an Intent.
     */
    private String itemId;//Dish id
    private String title;//Dish name
    private String icon;//Picture
    private String unit;//Unit
    /**
     * Both "" and "0" mean sold out, so check both before parsing the text as a number.
     */
    private String stock;//Stock
    private String pepperLevel;//Spiciness 0-3
    private String categoryId;//Category id
    private String categoryTitle;//Category name
    /**
     * BigDecimal keeps price × quantity exact. It is null when the JSON has no value; test it with
     * Utility.isEmpty(BigDecimal).
     */
    private BigDecimal quantity;//Number
    private BigDecimal originalPrice;//Original price
    private BigDecimal price;//Unit (discount) price
    /**
     * This stays null until the menu screen sets it; Gson never fills it.
     */
    private String pinyin;//Full pinyin of the title
    private String jianpin;//Pinyin initials of the title

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUnit() {
        return unit;
    }

    public String getStock() {
        return stock;
    }

    public String getPepperLevel() {
        return pepperLevel;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getJianpin() {
        return jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }
}
