package com.tormevex.etool.book;

/**
 * The name the book readers use for DensityUtil (screen width, dp to pixels).
 */
public class UIHelper extends DensityUtil {
}
