package com.tormevex.etool.book.data;

import java.util.List;

/**
 * Reply of the book list requests (keyword search, simple category): the books under "datas".
 */
public class BooksList {

    private List<Book> datas;

    public List<Book> getDatas() {
        return datas;
    }

    public void setDatas(List<Book> datas) {
        this.datas = datas;
    }
}
