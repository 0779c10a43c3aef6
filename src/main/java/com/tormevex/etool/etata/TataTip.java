/*
 * A read-only model with no setters. A field missing from the parsed data keeps Java's default, so
 * a missing clickType reads as 0, not 1, and missing strings read as null.
 */
package com.tormevex.etool.etata;

/**
 * A tip label shown under a discovery button, keyed by itemCode (listen, radio, book, ...). With
 * clickType 1 the label opens the content named by type and targetId (pars carries the id in the
 * older discovery page).
 */
public class TataTip {
    private String itemCode;
    private String title;
    private int clickType;
    private String pars;
    private String targetId;
    private String type;

    public String getItemCode() {
        return itemCode;
    }

    public String getTitle() {
        return title;
    }

    public int getClickType() {
        return clickType;
    }

    public String getPars() {
        return pars;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getType() {
        return type;
    }
}
