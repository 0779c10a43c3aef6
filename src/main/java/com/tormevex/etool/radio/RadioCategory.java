/*
 * A plain holder of a category name and a picture url, read only through getters.
 */
package com.tormevex.etool.radio;

/**
 * A category of radio stations, with its picture.
 */
public class RadioCategory {

    private String category;
    private String imgUrl;

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
