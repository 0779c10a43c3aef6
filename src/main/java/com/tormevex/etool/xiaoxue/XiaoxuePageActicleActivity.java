/*
 * Shows the lessons of one Article, passed in the intent extra "book", with a favourite toggle and
 * pull-to-refresh. On the first resume it shows the lessons XiaoxueDataMan has cached for the
 * book's id. It fetches the book through a PageActicleListener only when the items list is still
 * empty; pulling to refresh always fetches.
 */
package com.tormevex.etool.xiaoxue;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class XiaoxuePageActicleActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private boolean needLoad = true;

	private ListView listView;
	private String title;
	private String bookId;
	XiaoxuePageAdapter adapter;
	Handler handler = new Handler();

	private TextView titleView;
	TextView descView;
	Article book;
	
	Timer refreshTimer;

	SwipeRefreshLayout refreshLayout;

	private List<Lesson> items = new ArrayList<Lesson>();

	View listHintView;
	View placeholderView;

	private void loadCachedBook() {
		Article book = XiaoxueDataMan.getInstance().getDianduDetail(bookId);
		if (book != null) {
			this.book = book;
			showItems(book.getLessons());
		}
	}

	final void fetchBook() {
		XiaoxueDataMan.getInstance().loadDianduById(bookId,
				new PageActicleListener(this));
	}

	public void clearItems() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	public void showItems(final List<Lesson> items) {
		// Lists of zero or one lesson are ignored, leaving the current list and the hint
		// untouched.
		if (items == null || items.size() <= 1) {
			return;
		}
		
		listHintView.setVisibility(View.VISIBLE);
		adapter.setItems(items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxue_page_activity);
		
		listHintView = findViewById(R.id.noListViewBtn);
		descView = (TextView) findViewById(R.id.desc);
		listView = (ListView) findViewById(R.id.xListView);
		adapter = new XiaoxuePageAdapter(this, items);
		
		titleView = (TextView) findViewById(R.id.titleText);
		listView.setAdapter(adapter);
		
		// The extra must be present: a null book fails on the next line.
		book = (Article) getIntent().getSerializableExtra("book");

		title = book.getTitle();
		bookId = String.valueOf(book.getId());
		
		TextView titleText = (TextView) findViewById(R.id.titleText);
		if (title != null) {
			titleText.setText(title);
		}
		
		listView.setOnItemClickListener(new ArticleItemClickListener(this));
		
		final TextView favorButton = (TextView) findViewById(R.id.favorBtn);
		favorButton.setOnClickListener(new FavorClickListener(this, favorButton));
		
		String id = String.valueOf(book.getId());
		// The button label is one of two fixed strings, chosen by whether this id is among
		// ArticleHistoryManager's favourites.
		if (ArticleHistoryManager.getInstance().isFavorite(id)) {
			favorButton.setText("\u53d6\u6d88\u8bfe\u7a0b");
		} else {
			favorButton.setText("\u6dfb\u52a0\u8bfe\u7a0b");
		}

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
	}

	@Override
	public void onResume() {
		super.onResume();
		// needLoad is cleared before loading, so returning to the screen does not reload.
		if (needLoad) {
			needLoad = false;
			
			loadCachedBook();
			// items is the list the adapter was created with; the fetch runs whenever it is still
			// empty after the cache step.
			if (items.size() < 1) {
				fetchBook();
			}
		}
	}

	@Override
	public void onRefresh() {
		fetchBook();
	}

}
