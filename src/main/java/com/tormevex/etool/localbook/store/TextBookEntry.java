/*
 * Turns a local path into a one-page book: each time the path is set, the page list is rebuilt
 * with a single page.
 */
package com.tormevex.etool.localbook.store;

import java.io.File;

/**
 * An .html or .htm file opened as a book of one page, labelled with the file name.
 */
public class TextBookEntry extends BookEntry {
    private static final long serialVersionUID = 1L;

    public TextBookEntry() {
        super();
    }

    @Override
    public void setLocalPath(String path) {
        super.setLocalPath(path);
        // Cleared first so setting the path again leaves one page, not two.
        getPages().clear();
        BookPage page = new BookPage();
        page.setContent(new File(path).getName());
        getPages().add(page);
    }
}
