package com.tormevex.etool.book;

/**
 * Detail page of a book tapped in the new mall or the rankings (extra "book"); it is the
 * NewBookDetailActivity page.
 */
public class BookIndexActivity2 extends NewBookDetailActivity {
}
