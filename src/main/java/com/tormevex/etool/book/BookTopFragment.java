/*
 * Shows the book mall as a list of rows, filling it from a cached mall first and from the network
 * when that yields nothing. Resume, becoming visible while empty, swipe refresh and toTop all lead
 * to requestBookMall. Its callback and loadFromCache flatten categories the same way: one header
 * row carrying the category's show type and type, then rows of up to three books, with the last
 * row padded to exactly three. Rows reach the adapter through refreshData, which also stops the
 * refresh spinner.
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
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookMall;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BookTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private BookTopAdapter<Books> adapter;
	private ListView listView;
	
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Backing list handed to the adapter in onCreateView; its size decides whether resume or
	 * becoming visible triggers a load.
	 */
	private ArrayList<Books> books = new ArrayList<Books>();

	private boolean pulling = false;

	private boolean autoLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.book_top, container, false);
		listView = (ListView) view.findViewById(R.id.topicList);

		setOverScrollMode();

		adapter = new BookTopAdapter<Books>(getActivity(), books);
		listView.setAdapter(adapter);

		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		
		return view;
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache is tried first, and the network is pulled only if books is still empty
		// afterwards.
		if (books.size() < 1) {
			loadFromCache();
			if (books.size() < 1) {
				requestBookMall();
			}
		}
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// listView is set only in onCreateView, so a visibility hint that arrives before the view
		// exists is ignored.
		if (isVisibleToUser && listView != null && books.size() < 1) {
			requestBookMall();
		}
	}

	@Override
	public void onRefresh() {
		requestBookMall();
	}
	
	public void toTop() {
		// Does nothing before the view exists; otherwise it jumps to the first row and pulls fresh
		// data.
		if (listView != null) {
			listView.setSelection(0);
			requestBookMall();
		}
	}
	
	private void loadFromCache() {
		BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall();
		if (bookMall != null) {
			List<BookMallCategory> categories = bookMall.getDatas();
			List<Books> tmpBooks = new ArrayList<Books>();
			Books bs = null;
			for (BookMallCategory mallCategory : categories) {
				List<Book> tmpIds = mallCategory.getBookIds();
				bs = new Books();
				bs.setShowType(mallCategory.getShowType());
				bs.setType(mallCategory.getType());
				tmpBooks.add(bs);
				// A category without a book list keeps only its header row and gets no padding.
				if (tmpIds == null) {
					continue;
				}
				// Groups books by three: seven books give rows of 3, 3 and 1, and the last row is
				// then padded with two empty Book objects.
				for (int i = 0; i < tmpIds.size(); i = i + 3) {
					bs = new Books();
					bs.getBooks().add(tmpIds.get(i));
					if ((i + 1) < tmpIds.size()) {
						bs.getBooks().add(tmpIds.get(i + 1));
					}
					if ((i + 2) < tmpIds.size()) {
						bs.getBooks().add(tmpIds.get(i + 2));
					}
					tmpBooks.add(bs);
				}
				// bs is the last row added; for an empty but non-null list it is the header
				// itself, which then receives three empty books.
				int blankSize =  3 - bs.getBooks().size();
				for (int t = blankSize; t > 0; t--) {
					bs.getBooks().add(new Book());
				}
			}
			this.refreshData(tmpBooks);
		}
	}

	private void requestBookMall() {// 拉取书城
		pulling = true;
		// Without a network, pulling is cleared and the refresh spinner is stopped here.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			pulling = false;
			swipeRefreshLayout.setRefreshing(false);
			return;
		}
		BookDataMan.getBookDataMan().pullBookMall(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// A null result refreshes nothing, but the spinner and the pulling flag are still
				// reset below.
				if (data != null) {
					BookMall m = (BookMall) data;

					List<BookMallCategory> categories = m.getDatas();
					//最终的数据
					final List<Books> tmpBooks = new ArrayList<Books>();
					Books bs = null;
					for (BookMallCategory mallCategory : categories) {
						List<Book> tmpIds = mallCategory.getBookIds();
						bs = new Books();
						bs.setShowType(mallCategory.getShowType());
						bs.setType(mallCategory.getType());
						tmpBooks.add(bs);
						if (tmpIds == null) {
							continue;
						}
						for (int i = 0; i < tmpIds.size(); i = i + 3) {
							bs = new Books();
							bs.getBooks().add(tmpIds.get(i));
							if ((i + 1) < tmpIds.size()) {
								bs.getBooks().add(tmpIds.get(i + 1));
							}
							if ((i + 2) < tmpIds.size()) {
								bs.getBooks().add(tmpIds.get(i + 2));
							}
							tmpBooks.add(bs);
						}
						int blankSize =  3 - bs.getBooks().size();
						for (int t = blankSize; t > 0; t--) {
							bs.getBooks().add(new Book());
						}
					}

					// An empty result leaves the adapter as it was.
					if (tmpBooks != null && tmpBooks.size() > 0) {
						refreshData(tmpBooks);
					}
				}
				swipeRefreshLayout.setRefreshing(false);
				pulling = false;
			}
		});
	}

	public void refreshData(List<Books> tmpBooks) {
		// Both the cache path and the network path call this, so each ends with the spinner
		// stopped.
		swipeRefreshLayout.setRefreshing(false);
		adapter.addBooks(tmpBooks);
	}

}
