package com.tormevex.etool.wordbook;

import java.io.Serializable;
import java.util.List;

/**
 * A word list to learn (a "menu"), such as one unit of CET-4 words: its code, title and picture,
 * and the words picked from it for the current round of memorising.
 */
public class WordBookMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String imgUrl;
    private List<WordBook> wordBooks;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<WordBook> getWordBooks() {
        return wordBooks;
    }

    public void setWordBooks(List<WordBook> wordBooks) {
        this.wordBooks = wordBooks;
    }
}
