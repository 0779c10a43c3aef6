package com.tormevex.etool.book.data;

/**
 * Reply of the chapter request: the chapter with its texts under "datas".
 */
public class BookChapterData {

    private BookChapter datas;

    public BookChapter getDatas() {
        return datas;
    }
}
