package com.tormevex.etool.baike;

/**
 * Controller of a screen's title bar. The baike lists keep a field for one; they set their title
 * text directly, so it holds nothing yet.
 */
public class TitleController {
}
