package com.tormevex.etool.book;

/**
 * The name the rest of the app opens the book detail page by: openBookDetail(Book|Long, Context)
 * of NewBookDetailActivity, which is that page.
 */
public class BookDetailActivity extends NewBookDetailActivity {
}
