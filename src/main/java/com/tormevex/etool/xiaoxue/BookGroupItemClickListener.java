/*
 * Opens the reading page for one book tapped in a category group's cover strip.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

class BookGroupItemClickListener implements View.OnClickListener {
    final CategoryGroupAdapter adapter;
    private final Article article;

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and empty text alike, so a book with no ISBN ignores the
        // tap.
        if (!TextUtils.isEmpty(article.getIsbn())) {
            XiaoxueNavigator.openPage((Activity) adapter.getContext(), article);
        }
    }

    BookGroupItemClickListener(CategoryGroupAdapter adapter, Article article) {
        this.adapter = adapter;
        this.article = article;
    }
}
