package com.tormevex.etool.book.data;

import java.util.List;

/**
 * One category of the book mall or the rankings: its type code, the label shown for it and its
 * books ("bookIds").
 */
public class BookMallCategory {

    private String type;
    private String showType;
    private List<Book> bookIds;

    public String getType() {
        return type;
    }

    public String getShowType() {
        return showType;
    }

    public String showType() {
        return showType;
    }

    public List<Book> getBookIds() {
        return bookIds;
    }
}
