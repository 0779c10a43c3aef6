/*
 * Holds one book as a Gson model: catalogue fields such as title, author, publisher, ISBN and
 * cover, plus an ordered list of Lesson entries. Every field carries @Expose, so a Gson instance
 * that skips unexposed fields still reads and writes all of them. Being Serializable, an Article
 * can be put into an Intent or Bundle. Three getters and two setters give access to one shared
 * chapter list.
 */
package com.tormevex.etool.xiaoxue;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Article implements Serializable {
    @Expose
    private Long id;
    @Expose
    private String category;
    @Expose
    private String imageUrl;
    @Expose
    private int order;
    @Expose
    private String title;
    @Expose
    private String author;
    @Expose
    private String description;
    @Expose
    private String publisher;
    @Expose
    private String isbn;
    @Expose
    private String cover;
    /**
     * Starts as an empty list, so a new Article returns a non-null list from its getters until a
     * setter passes null.
     */
    @Expose
    private List<Lesson> chapters = new ArrayList();

    public List<Lesson> getChapters() {
        return chapters;
    }

    /**
     * Stores the given list object itself rather than copying its entries, so later changes to the
     * caller's list show through all three getters.
     */
    public void setChapters(List<Lesson> chapters) {
        this.chapters = chapters;
    }

    /** The lessons (pages) of the book: the same list as getChapters. */
    public List<Lesson> getLessons() {
        return chapters;
    }

    public void setLessons(List<Lesson> lessons) {
        this.chapters = lessons;
    }

    /**
     * A third name for the same list; changes made through any of the getters are seen by the
     * others.
     */
    public List<Lesson> getPages() {
        return chapters;
    }

    public Long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
