/*
 * Read-only bean filled from a pull reply; BaikePullDataHandler recognises a page of these by the
 * class of its first element.
 */
package com.tormevex.etool.baike;

import java.util.List;

/**
 * A news item of a pulled channel, turned into a BaikeActicle for the list; its first link is its
 * picture.
 */
public class InfoActicle {

    private Long id;
    private String title;
    private String content;
    private String channel;
    private String category;
    private boolean canUpdate;
    private long createTime;
    private List<String> links;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getChannel() {
        return channel;
    }

    public String getCategory() {
        return category;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    /**
     * Returns the primitive createTime, which is 0 when the reply omits it.
     */
    public long getLongCreateTime() {
        return createTime;
    }

    /**
     * Null when the reply has no links field.
     */
    public List<String> getLinks() {
        return links;
    }
}
