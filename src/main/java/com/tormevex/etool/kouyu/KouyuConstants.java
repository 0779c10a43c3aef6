package com.tormevex.etool.kouyu;

/**
 * Kinds of text a speaking practice is opened for.
 */
public class KouyuConstants {

    /** A follow-read sentence. */
    public static final int KOUYU_TYPE_FOLLOWREAD = 1;
}
