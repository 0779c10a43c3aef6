/*
 * A serializable holder of one article's fields, exposed only through getters. Being Serializable
 * lets it travel in an Intent extra and be passed whole to ReadBrowserActivity.open.
 */
package com.tormevex.etool.read;

import java.io.Serializable;

/**
 * An English article of the reading section: its list fields (title, subtitle, picture, level,
 * word count, channel) and, once fetched, its HTML content and original url.
 */
public class ReadActicle implements Serializable {

    /**
     * Kept fixed so that passed or stored copies still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A wrapper type, so an article without an id gives null.
     */
    private Long id;
    /** Id of the article in the reading-plan content, when it differs from id. */
    private Long articleId;
    private String title;
    private String subtitle;
    /** HTML body of the article. */
    private String content;
    /** Url of the original page, used as the base url of the content. */
    private String rawUrl;
    private String imgUrl;
    /**
     * A primitive, so an absent value reads as 0 rather than null.
     */
    private long createTime;
    private String channelLabel;
    /** Difficulty, e.g. "B1". */
    private String levelStr;
    /**
     * A wrapper, so unlike createTime it can be null.
     */
    private Integer wordNum;

    public Long getId() {
        return id;
    }

    public Long getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public Integer getWordNum() {
        return wordNum;
    }
}
