/*
 * Gson model for a named group of XiaoxueMenuItem entries, each group drawn as one row by
 * MenuGroupAdapter, with its items as a cover strip.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MenuGroup implements Serializable {
    @Expose
    private String name;

    @Expose
    private Long id;

    @Expose
    private String title;

    @Expose
    private List<XiaoxueMenuItem> books;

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
     * Prefers name and falls back to title when name is null or empty: name null with title
     * "Reading" yields "Reading"; with both null the result is null.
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


    public List<XiaoxueMenuItem> getBooks() {
        return books;
    }

    public void setBooks(List<XiaoxueMenuItem> books) {
        this.books = books;
    }
}
