/*
 * Holds one station's data with getters; name is the only field with a setter.
 */
package com.tormevex.etool.radio;

import java.io.Serializable;

/**
 * A radio station as the radio server sends it: name, picture, stream URL, a remark and its
 * category. A Radio with only a name serves as a section title in station lists.
 */
public class Radio implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it is null when not set; CommentListActivity opens nothing for a null id.
     */
    private Long id;
    private String name;
    private String imgUrl;
    private String playUrl;
    private String remark;
    /**
     * RadioAdapter shows any Radio whose category is null as a section title rather than a station
     * row.
     */
    private String category;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getCategory() {
        return category;
    }
}
