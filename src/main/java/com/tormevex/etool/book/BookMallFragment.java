/*
 * Shows the book mall as a pull-to-refresh list of categories drawn by BookMallAdapter. On resume,
 * an empty list is filled from the cached mall, and the server is asked only if the cache gave
 * nothing. A swipe, toTop, or becoming visible while still empty also starts a server pull. Cache
 * and server results both go to refreshData, which stops the spinner and replaces the adapter's
 * contents.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookMall;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城
 */
public class BookMallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private BookMallAdapter<BookMallCategory> adapter;

    private ArrayList<BookMallCategory> categories = new ArrayList<>();
    private boolean loading = false;
    private boolean autoLoad = true;
    private String keyword = "";
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_mall, container, false);

        listView = (ListView) rootView.findViewById(R.id.topicList);
        setOverScrollMode();

        adapter = new BookMallAdapter<>(getActivity(), categories);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Cache first, network second: the inner size check skips the server call when loadCache
     * already produced categories.
     */
    public void onResume() {
        super.onResume();

        if (categories.size() < 1) {
            loadCache();

            if (categories.size() < 1) {
                pullFromServer();
            }
        }
    }

    /**
     * The listView check skips the pull when the hint arrives before onCreateView has built the
     * views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && listView != null &&
                categories.size() < 1) {
            pullFromServer();
        }
    }

    public void onRefresh() {
        pullFromServer();
    }

    /**
     * Jumps to the first row and reloads; before onCreateView there is no list yet, so the call
     * does nothing.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            pullFromServer();
        }
    }

    private void loadCache() {
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall();

        // A missing cache leaves the list as it is rather than clearing it.
        if (bookMall != null) {
            refreshData(bookMall.getDatas());
        }
    }

    /**
     * Offline there is no callback, so the refresh spinner is cleared here on this path.
     */
    private void pullFromServer() {
        loading = true;

        if (NetworkUtil.isConnected(getActivity())) {
            BookDataMan.getBookDataMan().pullBookMall(new QueryCallback<BookMall>() {
                @Override
                public void back(BookMall data, Exception e) {
                    // A null result passes null on, which empties the adapter and stops the
                    // spinner; the exception argument is not looked at.
                    refreshData(data == null ? null : data.getDatas());
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Because addBooks replaces rather than appends, repeated refreshes never duplicate
     * categories, and a null list empties the view.
     */
    public void refreshData(List<BookMallCategory> topics) {
        refreshLayout.setRefreshing(false);

        adapter.addBooks(topics);
    }
}
