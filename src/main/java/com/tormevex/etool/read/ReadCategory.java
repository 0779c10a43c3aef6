/*
 * Serializable so it can be put in an Intent as the "menu" extra, as ReadForwardHelper and
 * ReadArticleListActivity do. id, category and code can be set for a category built on the client;
 * category_name and imgUrl have getters only.
 */
package com.tormevex.etool.read;

import java.io.Serializable;

/**
 * A reading category: its name, its Chinese name, its picture and the code the server lists its
 * articles by.
 */
public class ReadCategory implements Serializable {

    /**
     * Kept fixed so a category serialized into an Intent deserializes against the same class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String category;
    private String category_name;
    private String imgUrl;
    private String code;

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
