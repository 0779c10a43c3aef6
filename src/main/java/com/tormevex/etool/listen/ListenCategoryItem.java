/*
 * Describes one entry of the category index as read from the server. The screens pair entries two
 * per row through right and nest child entries in datas.
 */
package com.tormevex.etool.listen;

import java.util.List;

/**
 * One entry of the listening category index. An item without a category is a section title row;
 * the index screens pair items two per row through right, or show their children (datas).
 */
public class ListenCategoryItem {

    /**
     * Null for a section heading row; ListenCategoryAdapter picks the row type from this.
     */
    private String category;
    private String title;
    /**
     * Either a numeric album id or a category name; ListenCategoryAdapter tries the number first.
     */
    private String code;
    private String imgUrl;

    /** Children shown under this item. */
    public List<ListenCategoryItem> datas;

    /** The item shown to the right of this one in a two-per-row list. */
    public transient ListenCategoryItem right;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
