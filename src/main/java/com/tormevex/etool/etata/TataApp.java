/*
 * A read-only model with no setters, so its values are whatever parsing gave. A field missing from
 * the data keeps Java's default: 0 for clickType and null for the strings.
 */
package com.tormevex.etool.etata;

/**
 * One of the maker's other apps, as listed by QueryTataAppHandler: pkn is its package name;
 * clickType 1 downloads it from landpage, 0 opens landpage in the browser.
 */
public class TataApp {
    private String title;
    private String subtitle;
    private String imgUrl;
    private String pkn;
    private int clickType;
    private String landpage;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPkn() {
        return pkn;
    }

    public int getClickType() {
        return clickType;
    }

    public String getLandpage() {
        return landpage;
    }
}
