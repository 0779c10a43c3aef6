/*
 * Holds one row of the rankings list: type and showType name the category, and books carries its
 * books. The list is final and created empty with the object, so callers fill it through getBooks.
 */
package com.tormevex.etool.book;

import com.tormevex.etool.book.data.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the rankings list: a category header (its label and type, no books) or up to three
 * books of that category.
 */
public class Books {

    private String type;
    private String showType;
    private final List<Book> books = new ArrayList<Book>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public List<Book> getBooks() {
        return books;
    }
}
