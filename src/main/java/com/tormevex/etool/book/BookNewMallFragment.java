/*
 * Hosts a pull-to-refresh list of book mall categories backed by BookNewMallAdapter. When resumed
 * with nothing shown, it tries the cached mall and only falls back to the server if the cache is
 * empty. Swiping, toTop and becoming visible with an empty list also request the server. Cached
 * and fetched data both end in refreshData, which stops the spinner and hands the list to the
 * adapter to replace its contents.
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
public class BookNewMallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private BookNewMallAdapter<BookMallCategory> adapter;

    private ArrayList<BookMallCategory> categories = new ArrayList<>();
    private boolean loading = false;
    private boolean autoLoad = true;
    private String keyword = "";
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_newmall, container, false);

        listView = (ListView) rootView.findViewById(R.id.topicList);
        setOverScrollMode();

        adapter = new BookNewMallAdapter<>(getActivity(), categories);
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
     * The second size check avoids a network call whenever the cache has already supplied
     * categories.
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
     * Requiring listView to exist keeps this from pulling before onCreateView has run.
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
     * Scrolls back to the first category and requests fresh data; without a built list nothing
     * happens.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            pullFromServer();
        }
    }

    private void loadCache() {
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall();

        // When nothing is cached, the current list is kept as is.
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
                    // On failure null is passed along, so the adapter is emptied and the spinner
                    // stops; the exception itself goes unused.
                    refreshData(data == null ? null : data.getDatas());
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * addBooks replaces the adapter's contents, so a refresh cannot duplicate categories, and null
     * clears the list.
     */
    public void refreshData(List<BookMallCategory> topics) {
        refreshLayout.setRefreshing(false);

        adapter.addBooks(topics);
    }
}
