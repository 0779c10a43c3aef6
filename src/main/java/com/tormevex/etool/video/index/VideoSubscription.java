/*
 * Plain data for one channel row. Only id, title, own and code have setters. imgUrl, subtitle,
 * favorCount, itemCount and category have only getters and keep their defaults (null or 0) unless
 * filled by other means. A category header row needs only id and title set.
 */
package com.tormevex.etool.video.index;

/**
 * A video channel (subscription): own is 1 when the signed-in user follows it. Lists also hold
 * category header rows, made with id -1 and the category as title.
 */
public class VideoSubscription {
    private int id;
    private String title;
    private String imgUrl;
    private String subtitle;
    private int favorCount;
    private int itemCount;
    private int own;
    private String code;
    private String category;

    public int getId() {
        return id;
    }

    /**
     * A header row uses -1 here, so code that reads rows can tell headers from channels by id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getOwn() {
        return own;
    }

    /**
     * Changes whether the row counts as followed without rebuilding it.
     */
    public void setOwn(int own) {
        this.own = own;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }
}
