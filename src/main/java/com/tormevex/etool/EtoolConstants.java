/*
 * Holds the word book table name as a private constant, read through getTableName.
 */
package com.tormevex.etool;

/**
 * Constants of the library: the table of the local word book (see localbook.store.BookDbHelper).
 */
public class EtoolConstants {

	private static final String WORD_BOOK_TABLE = "wordbook";

	public static String getTableName() {
		return WORD_BOOK_TABLE;
	}
}
