/*
 * Holds the type string that marks an item as a follow-read.
 */
package com.tormevex.etool.readfollow;

/**
 * Sources of the items a follow-read screen comments on.
 */
public class ReadType {

	public static final String TYPE_FOLLOWREAD = "followread";
}
