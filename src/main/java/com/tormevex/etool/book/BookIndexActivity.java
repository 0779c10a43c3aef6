package com.tormevex.etool.book;

/**
 * Detail page of a book tapped in the book mall (extra "book"); it is the NewBookDetailActivity
 * page.
 */
public class BookIndexActivity extends NewBookDetailActivity {
}
