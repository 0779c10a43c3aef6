/*
 * A Serializable value object for one featured-book card. Its fields are read through getters,
 * while the book it opens is a public field that callers read directly.
 */
package com.tormevex.etool.book.txtbook.view;

import com.tormevex.etool.book.data.Book;

import java.io.Serializable;

/**
 * A featured-book card: cover, title, subtitle, an HTML digest, the author, the number of likes
 * and the book it opens.
 */
public class Card implements Serializable {

    /**
     * Fixed, so a Card written by Java serialization can be read back as long as the fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String digest;
    private String authorName;
    private String coverImgerUrl;
    private int upNum;
    public Book book;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDigest() {
        return digest;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCoverImgerUrl() {
        return coverImgerUrl;
    }

    public int getUpNum() {
        return upNum;
    }
}
