package com.sellerel.model;

import java.util.List;

/**
 * One menu category with its dishes.
 */
public class ShopTypeVo {

    private String categoryId;//Category id
    private String categoryTitle;//Category name
    private List<TableVo> items;//Dishes

    /**
     * Gson can build the object through this constructor.
     */
    public ShopTypeVo() {
    }

    /**
     * items stays null here; only JSON parsing fills it.
     */
    public ShopTypeVo(String categoryId, String categoryTitle) {
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public List<TableVo> getItems() {
        return items;
    }
}
