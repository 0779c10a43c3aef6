/*
 * Turns the two category extras into a ReadCategory and passes it on as the "menu" extra that
 * ReadListActivity is opened with.
 */
package com.tormevex.etool.read;

import android.os.Bundle;

/**
 * The articles of a category picked in the category grid: the extra "categoryId" is the code the
 * server lists them by, "categoryName" the title.
 */
public class ReadArticleListActivity extends ReadListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String code = getIntent().getStringExtra("categoryId");
        String name = getIntent().getStringExtra("categoryName");
        ReadCategory menu = new ReadCategory();
        menu.setCode(code);
        // Without a name, the code doubles as the title: categoryId "x" with no categoryName gives
        // category "x".
        menu.setCategory(name != null ? name : code);
        getIntent().putExtra("menu", menu);
        // Runs after the extra is set, so the parent's onCreate sees the built category.
        super.onCreate(savedInstanceState);
    }
}
