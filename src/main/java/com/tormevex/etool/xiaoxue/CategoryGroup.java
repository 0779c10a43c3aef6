/*
 * Gson model for a named group of Article books, each group drawn as one row by
 * CategoryGroupAdapter, with its books as a cover strip.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CategoryGroup implements Serializable {
    @Expose
    private String name;

    @Expose
    private Long id;

    @Expose
    private String title;

    @Expose
    private List<Article> books;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Prefers name and falls back to title when name is null or empty: name null with title "Grade
     * 1" yields "Grade 1"; with both null the result is null.
     */
    public String getDisplayName(){
        return !TextUtils.isEmpty(name) ? name : title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public List<Article> getBooks() {
        return books;
    }

    public void setBooks(List<Article> books) {
        this.books = books;
    }
}
