/*
 * A holder of one category read from the server, with getters only; no code here sets its fields.
 */
package com.tormevex.etool.quanzi;

import java.io.Serializable;

/**
 * A category of topics, with its picture, the code topics are listed by and its number of topics.
 */
public class TopicCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String imgUrl;
    private String code;
    /**
     * Boxed like id, so it is null when not set.
     */
    private Integer topicNum;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCode() {
        return code;
    }

    public Integer getTopicNum() {
        return topicNum;
    }
}
