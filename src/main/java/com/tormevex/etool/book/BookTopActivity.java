/*
 * Lays out the book mall as one list in which each category becomes a header entry followed by
 * rows of up to three books. loadCache and pullFromServer both flatten BookMall categories into
 * Books entries. Each category yields a header with its showType and type but no books, then one
 * Books per group of three books. BookTopAdapter draws entries with a showType and no books as
 * headers, and the rest as three-slot rows. The back button closes the screen and the more button
 * opens BookNewMallActivity.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookMall;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BookTopActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private BookTopAdapter<Books> adapter;

    private ArrayList<Books> items = new ArrayList<>();
    private boolean loading = false;
    private boolean autoLoad = true;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_top_activity);

        listView = (ListView) findViewById(R.id.topicList);
        setOverScrollMode();
        adapter = new BookTopAdapter<>(this, items);
        listView.setAdapter(adapter);
        findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.moreBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookTopActivity.this, BookNewMallActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void onResume() {
        super.onResume();

        // Cache first; the server is asked only when the cache leaves the list empty.
        if (items.size() < 1) {
            loadCache();

            if (items.size() < 1) {
                pullFromServer();
            }
        }
    }

    @Override
    public void onRefresh() {
        pullFromServer();
    }

    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            pullFromServer();
        }
    }

    private void loadCache() {
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall();

        if (bookMall != null) {
            // Example: a category with seven books yields a header, then rows [0,1,2], [3,4,5] and
            // [6]. The padding loop then adds two empty Book objects so the last row holds three.
            // A category whose book list is null contributes only its header.
            List<BookMallCategory> categories = bookMall.getDatas();
            List<Books> boos = new ArrayList<>();
            for (BookMallCategory category : categories) {
                List<Book> bookIds = category.getBookIds();
                Books books = new Books();
                books.setShowType(category.getShowType());
                books.setType(category.getType());
                boos.add(books);
                if(bookIds == null) {
                    continue;
                }

                // Stepping i by 3 groups books into rows, and the bounds checks let the final row
                // stay short instead of reading past the end.
                for(int i = 0; i < bookIds.size(); i += 3) {
                    books = new Books();
                    books.getBooks().add(bookIds.get(i));
                    if(i + 1 < bookIds.size()) {
                        books.getBooks().add(bookIds.get(i + 1));
                    }

                    if(i + 2 < bookIds.size()) {
                        books.getBooks().add(bookIds.get(i + 2));
                    }

                    boos.add(books);
                }

                // Tops up whichever Books was added last for this category to three entries; the
                // adapter hides any slot whose book has no title.
                for(int i = 3 - books.getBooks().size(); i > 0; i--) {
                    books.getBooks().add(new Book());
                }
            }
            refreshData(boos);
        }
    }

    private void pullFromServer() {
        loading = true;

        if (NetworkUtil.isConnected(this)) {
            BookDataMan.getBookDataMan().pullBookMall(new QueryCallback<BookMall>() {
                @Override
                public void back(BookMall data, Exception e) {
                    // A failed load stops the spinner and returns early.
                    if(data == null) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }

                    // Same flattening as loadCache, but the last row of a category is not padded.
                    // The adapter hides the slots a short row lacks, since their book is null.
                    List<BookMallCategory> categories = data.getDatas();
                    List<Books> boos = new ArrayList<>();
                    for (BookMallCategory category : categories) {
                        List<Book> bookIds = category.getBookIds();
                        Books books = new Books();
                        books.setShowType(category.getShowType());
                        books.setType(category.getType());
                        boos.add(books);
                        if(bookIds == null) {
                            continue;
                        }

                        for(int i = 0; i < bookIds.size(); i += 3) {
                            books = new Books();
                            books.getBooks().add(bookIds.get(i));
                            if(i + 1 < bookIds.size()) {
                                books.getBooks().add(bookIds.get(i + 1));
                            }

                            if(i + 2 < bookIds.size()) {
                                books.getBooks().add(bookIds.get(i + 2));
                            }

                            boos.add(books);
                        }
                    }
                    refreshData(boos);
                }
            });
        } else {
            // Offline, no callback will arrive, so the spinner is stopped here.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the adapter's entries wholesale, so repeated pulls do not duplicate headers or
     * rows.
     */
    public void refreshData(List<Books> topics) {
        refreshLayout.setRefreshing(false);

        adapter.addBooks(topics);
    }
}
