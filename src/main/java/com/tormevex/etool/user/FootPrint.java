/*
 * Immutable value holding one footprint's columns. The fields are package-private, so
 * UserSQLDataMan reads them directly when it inserts a row.
 */
package com.tormevex.etool.user;

/**
 * One record of what the user did (a favourite article, a word added to the word book), kept by
 * UserSQLDataMan.
 */
public class FootPrint {

	final String type;
	final String targetId;
	final String action;
	final String title;
	final String imgUrl;
	/**
	 * Milliseconds since the epoch, as FootPrintFactory sets it from System.currentTimeMillis.
	 */
	final long createTime;

	FootPrint(String type, String targetId, String action, String title, String imgUrl, long createTime) {
		this.type = type;
		this.targetId = targetId;
		this.action = action;
		this.title = title;
		this.imgUrl = imgUrl;
		this.createTime = createTime;
	}
}
