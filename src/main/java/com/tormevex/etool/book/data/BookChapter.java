package com.tormevex.etool.book.data;

import java.io.Serializable;

/**
 * One chapter of a book: its id ("chapter") and name, and once fetched its text as plain content
 * and in English, Chinese and bilingual form. Two chapters are equal when their ids are.
 */
public class BookChapter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long chapter;
    private String name;
    private String content;
    private String enContent;
    private String chContent;
    private String biContent;
    /** Marks the chapter being read in the catalogue list; not stored. */
    private transient boolean selected;

    public Long getChapter() {
        return chapter;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnContent() {
        return enContent;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    public String getChContent() {
        return chContent;
    }

    public void setChContent(String chContent) {
        this.chContent = chContent;
    }

    public String getBiContent() {
        return biContent;
    }

    public void setBiContent(String biContent) {
        this.biContent = biContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Copies the texts of a fetched chapter into this one.
     */
    public void initContent(BookChapter fetched) {
        if (fetched == null) {
            return;
        }
        this.content = fetched.getContent();
        this.enContent = fetched.getEnContent();
        this.chContent = fetched.getChContent();
        this.biContent = fetched.getBiContent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookChapter)) {
            return false;
        }
        BookChapter other = (BookChapter) o;
        return chapter != null && chapter.equals(other.chapter);
    }

    @Override
    public int hashCode() {
        return chapter == null ? 0 : chapter.hashCode();
    }
}
