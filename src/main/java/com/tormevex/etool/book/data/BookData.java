package com.tormevex.etool.book.data;

/**
 * Reply of the book detail request: the book under "datas".
 */
public class BookData {

    private Book datas;

    public Book getDatas() {
        return datas;
    }
}
