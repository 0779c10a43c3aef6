/*
 * A plain holder, with getters and setters, for one bookmark's position and label. Because
 * selected is transient, it starts false after every load, so the list's highlight never carries
 * over once the bookmarks are read back.
 */
package com.tormevex.etool.book.nbook;

/**
 * A bookmark in a book: the 0-based chapter (index), the page and scroll offset in it, and the
 * label shown in the bookmark list. Stored as JSON with the book's other bookmarks.
 */
public class BookMark {

    private int index;
    private int page;
    private String label;
    /**
     * A double, so a fractional scroll position is kept rather than rounded.
     */
    private double offset;
    /** Marks the bookmark last jumped to in the list; not stored. */
    private transient boolean selected;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
