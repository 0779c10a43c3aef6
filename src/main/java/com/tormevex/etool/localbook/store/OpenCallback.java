/*
 * Receives the status result of an open attempt and the opened book, if there is one.
 */
package com.tormevex.etool.localbook.store;

public interface OpenCallback {
    void onResult(OpenResult result, BookEntry book);
}
