package com.tormevex.etool.baike;

/**
 * Paging sizes of the baike lists.
 */
public class LengthWorker {

    /** Articles one pull of a channel returns when more are left on the server. */
    public static int PULL_LEN = 20;
}
