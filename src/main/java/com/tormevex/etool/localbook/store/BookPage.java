/*
 * Serializable entry of a book's page list; isSameFile compares two entries by their file alone,
 * ignoring anchors.
 */
package com.tormevex.etool.localbook.store;

import java.io.Serializable;

/**
 * One entry of a book's chapter list: the label shown in the list (content), the file it lives in
 * relative to the book folder, with an optional "#anchor" (fileName), the EPUB resource id used to
 * match spine and table of contents (text), and whether it is the chapter being read.
 */
public class BookPage implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String content;
    private String fileName;
    private String text;
    private boolean current;

    public BookPage() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * Whether both pages show the same file, the "#anchor" part left aside. Pages without a file
     * (the slices of a plain-text book) are only the same as themselves.
     */
    public boolean isSameFile(BookPage other) {
        if (other == null) {
            return false;
        }
        if (fileName == null || other.fileName == null) {
            // With no file name there is nothing to compare, so only the same object matches; two
            // distinct slices with equal labels stay different.
            return this == other;
        }
        // Example: "Text/ch1.xhtml#s2" and "Text/ch1.xhtml" match; "Text/ch1.xhtml" and
        // "Text/ch2.xhtml" do not. Case matters.
        return stripAnchor(fileName).equals(stripAnchor(other.fileName));
    }

    private static String stripAnchor(String name) {
        // Only the part after the last '#' is cut, so "a#b#c" becomes "a#b"; a name without '#'
        // comes back unchanged.
        int index = name.lastIndexOf('#');
        return index >= 0 ? name.substring(0, index) : name;
    }
}
