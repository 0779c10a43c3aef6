package com.tormevex.etool.book.data;

import java.util.List;

/**
 * Reply of the book mall request: the mall's categories, each with its books, under "datas".
 */
public class BookMall {

    private List<BookMallCategory> datas;

    public List<BookMallCategory> getDatas() {
        return datas;
    }
}
