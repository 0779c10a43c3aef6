package com.tormevex.etool.book.data;

import java.io.Serializable;
import java.util.List;

/**
 * An online book as the book server sends it: its description, its size in bytes and its chapter
 * list. Passed between screens in Intents and cached as JSON, so it stays a plain bean.
 */
public class Book implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String subtitle;
    private String author;
    private String mainImage;
    private String category;
    private String categoryCode;
    private Long size;
    private List<BookChapter> chapters;
    private boolean readed;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    /**
     * The size for display, e.g. 1.5M or 320K; "未知" when the server gave none.
     */
    public String toBookSizeStr() {
        if (size == null || size <= 0) {
            return "未知";
        }
        if (size >= 1024 * 1024) {
            return String.format("%.1fM", size / (1024f * 1024f));
        }
        return Math.max(1, size / 1024) + "K";
    }

    /**
     * The 0-based position of a chapter in this book, matched by chapter id; 0 when it is not
     * found.
     */
    public int pos(BookChapter chapter) {
        if (chapters != null && chapter != null) {
            int index = chapters.indexOf(chapter);
            if (index >= 0) {
                return index;
            }
        }
        return 0;
    }

    /**
     * The chapter at a 0-based index, or null when the index is out of range.
     */
    public BookChapter chapterByIndex(int index) {
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    /**
     * The name of the chapter at a 0-based index, or null when there is none.
     */
    public String chapterTitle(int index) {
        BookChapter chapter = chapterByIndex(index);
        return chapter == null ? null : chapter.getName();
    }
}
