/*
 * Serializable menu entry carrying a title, link, id, category and image URL. A null category
 * makes XiaoxueMenuAdapter show the entry as a header, and CategoryHttpListener stores lists of
 * these entries as JSON.
 */
package com.tormevex.etool.xiaoxue;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class XiaoxueMenuItem implements Serializable {
    @Expose
    private String title;
    @Expose
    private String link;
    @Expose
    private Long id;
    @Expose
    private String category;
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Expose
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
