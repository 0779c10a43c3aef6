/*
 * On create it reads the category type and sets up a list with no pull refresh or paging. It then
 * looks the type up in the cached book mall. Only when the cache has no such category does it pull
 * the mall from the server and try the result, showing a toast if that fails too. A match puts the
 * category's label in the banner and passes its book ids to the adapter's updateTailNews.
 */
package com.tormevex.etool.book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookMall;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;

/**
 * All the books of one book mall or rankings category (extra "category", its type), from the
 * cached mall or else the server; tapping a book opens its detail page.
 */
public class BookTopCategoryActivity extends EToolActivity {

    private EListView listView;
    private QueryBookAdapter adapter;
    private TextView bannerTitle;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_query_category_list);
        // A missing extra gives null, which TextUtils.equals matches only against a null type.
        category = getIntent().getStringExtra("category");
        bannerTitle = (TextView) findViewById(R.id.bannerTitle);
        listView = (EListView) findViewById(R.id.xListView);
        adapter = new QueryBookAdapter(this, new ArrayList<Book>());
        listView.setAdapter(adapter);
        // No refresh or load-more listener is set here, so both pull gestures are turned off.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row comes first.
                Book book = adapter.getItem(position - 1);
                // Only a non-null book opens the detail page.
                if (book != null) {
                    NewBookDetailActivity.openBookDetail(book, BookTopCategoryActivity.this);
                }
            }
        });

        // The cache is tried first, and the network is used only when the cache has no matching
        // category.
        if (!showCategory(BookDataMan.getBookDataMan().getCacheBookMall())) {
            BookDataMan.getBookDataMan().pullBookMall(new QueryCallback<BookMall>() {
                @Override
                public void back(BookMall data, Exception e) {
                    // A null mall and a mall without the category both end in the toast, whatever
                    // e holds.
                    if (!showCategory(data)) {
                        ToastUtil.show("加载失败");
                    }
                }
            });
        }
    }

    /**
     * Shows the books of the category from the mall; false when the mall does not have it.
     */
    private boolean showCategory(BookMall mall) {
        if (mall == null || mall.getDatas() == null) {
            return false;
        }
        for (BookMallCategory item : mall.getDatas()) {
            // The first category whose type equals the extra wins, so later duplicates are never
            // shown.
            if (TextUtils.equals(category, item.getType())) {
                bannerTitle.setText(item.getShowType());
                // The adapter is emptied before the ids are passed on, so a second successful call
                // does not start from the first call's rows.
                adapter.clear();
                adapter.updateTailNews(item.getBookIds());
                return true;
            }
        }
        return false;
    }
}
