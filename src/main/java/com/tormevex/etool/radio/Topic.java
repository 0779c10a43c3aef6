/*
 * A plain holder of a topic's title and its picture url, read only through getters.
 */
package com.tormevex.etool.radio;

/**
 * A radio topic: its title (also the filter of its stations) and picture.
 */
public class Topic {

    private String title;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
