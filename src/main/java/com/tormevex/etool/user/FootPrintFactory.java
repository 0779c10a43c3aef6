/*
 * Builds FootPrint values for the two kinds of record, filling type with "listen" or "word" and
 * createTime with the moment of the call.
 */
package com.tormevex.etool.user;

/**
 * Makes the user's footprints, stamped with the current time.
 */
public class FootPrintFactory {

	/** The user did action (e.g. "收藏了一篇文章") on the listening article id. */
	public static FootPrint createSaveListenFootPrint(Long id, String action, String title, String imgUrl) {
		// A null id stays null; String.valueOf alone would store the text "null".
		return new FootPrint("listen", id == null ? null : String.valueOf(id), action, title, imgUrl,
				System.currentTimeMillis());
	}

	/** The user added word (meaning mean) to the word book. */
	public static FootPrint createSaveWordFootPrint(String word, String mean) {
		// Example: word "apple" with mean "n. fruit" gives the title "apple n. fruit".
		return new FootPrint("word", word, "收藏了一个单词", mean == null ? word : word + " " + mean, null,
				System.currentTimeMillis());
	}
}
