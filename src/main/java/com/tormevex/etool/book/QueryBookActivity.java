/*
 * Runs the keyword book search screen. A search starts from the query button, a hot-word tap or a
 * history-word tap; loadData validates the text, records it in history, resets the list and page,
 * and requests page 0. Scrolling to the end calls onLoadMore, which goes to loadQueryMore to
 * append the next page. The two paths share query, page and the adapter. searchId lets replies
 * from an earlier keyword be dropped, and loading keeps load-more requests from overlapping.
 * History words reload on every resume, and hot words load on the first resume only.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookCategoryItem;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class QueryBookActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener {
	EListView listView;
	QueryBookAdapter adapter;
	EditText queryInput;
	View closeButton;

	HistoryWordAdapter<String> historyAdapter;
	private List<String> historyWords = new ArrayList<>();
	InputMethodManager inputMethodManager;

	String query;
	int page = 0;
	boolean loading = false;
	/**
	 * Counts searches started by loadData; replies carrying an older count belong to an earlier
	 * keyword and are ignored.
	 */
	int searchId = 0;

	BookHotwordAdapter<BookCategoryItem> hotwordAdapter;
	List<BookCategoryItem> hotwords = new ArrayList<BookCategoryItem>();
	GridView topicGrid;
	View hotwordPanel;
	private View historyLabel;
	private View clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_query_list);
		listView = (EListView) findViewById(R.id.xListView);
		queryInput = (EditText) findViewById(R.id.queryText);
		adapter = new QueryBookAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indices here, so tapping position 1
				// opens the book at index 0.
				Book u = adapter.getItem(position - 1);
				if (u != null) {
					BookDetailActivity.openBookDetail(u, QueryBookActivity.this);
				}

			}
		});

		topicGrid = (GridView) findViewById(R.id.topicList);
		topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the input text matters because loadData rereads query from the input
				// rather than using the value assigned here.
				query = (String) hotwordAdapter.getItem(position).getCategoryName();
				queryInput.setText(query);
				loadData();
			}
		});

		hotwordAdapter = new BookHotwordAdapter<BookCategoryItem>(this, hotwords);
		topicGrid.setAdapter(hotwordAdapter);
		topicGrid.setVerticalScrollBarEnabled(false);

		findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		queryInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any delete-key event empties the result list, even if text remains. Returning
				// false lets the key still edit the field.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					clearData();
				}
				return false;
			}
		});

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		GridView gridView = (GridView) this.findViewById(R.id.historyList);
		this.historyAdapter = new HistoryWordAdapter<String>(QueryBookActivity.this, historyWords);
		gridView.setAdapter(this.historyAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				QueryBookActivity.this.queryInput.setText((String) adapter.getItemAtPosition(position));
				loadData();
			}

		});

		hotwordPanel = findViewById(R.id.hotwordpanel);

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The close button shows only while the input holds at least one character.
				if (QueryBookActivity.this.queryInput.getText().length() > 0) {
					closeButton.setVisibility(View.VISIBLE);
				} else {
					closeButton.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};
		queryInput.addTextChangedListener(watcher);

		clearButton = findViewById(R.id.clearBtn);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wipes the stored keywords, then reloads so that the empty history hides the
				// label and clear button.
				HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeywords();
				loadHistorywords();
			}
		});

		// The text watcher reads closeButton only when the text changes, and no text is set
		// earlier in onCreate, so assigning it after the watcher is registered still works.
		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the input, hides the keyboard and brings back the hot-word panel. The
				// result list and its data are left as they are.
				queryInput.setText("");
				QueryBookActivity.this.inputMethodManager.hideSoftInputFromWindow(QueryBookActivity.this.queryInput.getWindowToken(), 0);
				hotwordPanel.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.INVISIBLE);
			}

		});

		historyLabel = findViewById(R.id.historyLabel);
	}

	private void loadHotwords() {
		// On failure the grid keeps whatever hot words it had. On success the list is replaced,
		// and a null or empty result leaves the grid blank.
		BookDataMan.getBookDataMan().listHotwords(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {
			}

			@Override
			public void onComplete(Object tag, Object result) {
				List<BookCategoryItem> datas = (List<BookCategoryItem>) result;
				hotwords.clear();
				if (datas != null) {
					if (datas.size() > 0) {
						hotwords.addAll(datas);
					}
				}

				hotwordAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadMore() {
		this.loadQueryMore();
	}

	@Override
	public void onRefresh() {
	}

	private boolean firstResume = true;

	@Override
	public void onResume() {
		super.onResume();
		loadHistorywords();
		// The 100 ms delay runs the focus and keyboard request after onResume has returned instead
		// of during it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				queryInput.requestFocus();
				inputMethodManager.showSoftInput(queryInput, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);

		// firstResume makes hot words load once per activity instance, while history reloads on
		// every resume.
		if (firstResume) {
			firstResume = false;
			loadHotwords();
		}
	}

	public void loadHistorywords() {
		historyWords.clear();
		historyWords.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
		historyAdapter.notifyDataSetChanged();
		// With no saved keywords, both the label and the clear button are removed from the layout.
		if (historyWords.size() < 1) {
			clearButton.setVisibility(View.GONE);
			historyLabel.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			historyLabel.setVisibility(View.VISIBLE);
		}
	}

	public void loadQueryMore() {
		// A blank or whitespace-only query only stops the footer's loading state; no request is
		// sent.
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
			listView.stopLoadMore();
			return;
		} else {
			// A call made while a request is pending returns without calling stopLoadMore, leaving
			// the footer to the pending callback.
			if (loading)
				return;
			loading = true;
			// Captures searchId without increasing it. If loadData starts a new search before this
			// reply arrives, the ids differ and the page is discarded.
			final int id = searchId;
			BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {
				@Override
				public void onFail(Object tag, String msg) {
					ToastUtil.show("搜索无结果");
					listView.stopLoadMore();
					loading = false;
				}

				@Override
				public void onComplete(Object tag, Object result) {
					// A stale reply still clears loading and stops the footer, so later load-more
					// calls are not blocked.
					if (id != searchId) {
						loading = false;
						listView.stopLoadMore();
						return;
					}
					List<Book> datas = ((BooksList) result).getDatas();
					// page advances only when books were appended. For example, loadData's page 0
					// succeeds and page becomes 1, so the next load-more asks for page 1 and then
					// moves page to 2.
					if (datas == null || datas.size() == 0) {
						ToastUtil.show("搜索无结果");
						listView.setPullLoadEnable(false);
					} else {
						adapter.updateTailNews(datas);
						page++;
					}

					loading = false;
					listView.stopLoadMore();
				}
			});
		}
	}

	public void loadData() {
		query = queryInput.getText().toString();
		// Whitespace-only input such as "   " fails the trim test and only shows a toast; nothing
		// is reset.
		if (TextUtils.isEmpty(query) || query.trim().length() < 1) {
			ToastUtil.show("请输入搜索关键值");
		} else {
			adapter.clear();
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(true);

			inputMethodManager.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
			adapter.keyword = query;
			listView.setVisibility(View.VISIBLE);
			page = 0;
			hotwordPanel.setVisibility(View.GONE);
			HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);
			// Each search gets a new id. If two quick searches take ids 1 and 2, every reply
			// tagged 1 is ignored.
			final int id = ++searchId;
			BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {
				@Override
				public void onFail(Object tag, String msg) {
					// A failure for a superseded search must not disable loading for the current
					// one.
					if (id != searchId) {
						return;
					}
					ToastUtil.show("搜索无结果");
					listView.setPullLoadEnable(false);
				}

				@Override
				public void onComplete(Object tag, Object result) {
					if (id != searchId) {
						return;
					}
					List<Book> datas = ((BooksList) result).getDatas();
					// Clearing again here drops anything appended while this request was pending.
					// Clearing before the check means even an empty result leaves the list blank.
					adapter.clear();
					if (datas == null || datas.size() == 0) {
						ToastUtil.show("搜索无结果");
						listView.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
						return;
					}

					adapter.updateTailNews(datas);
					page++;
				}
			});
		}
	}

	/**
	 * Empties only the rows; query, page and searchId are left unchanged.
	 */
	public void clearData() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An ArrayAdapter that stores no items itself: count and items come from the keywords list it
	 * was given, which is why super gets resource 0.
	 */
	static class TipAdapter extends ArrayAdapter {
		private List<String> keywords;

		public TipAdapter(Context context, List<String> keywords) {
			super(context, 0);
			this.keywords = keywords;
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		/**
		 * 列表适配器通用视图创建
		 *
		 * @param pos    位置
		 * @param parent 上级视图
		 * @return 通用视图
		 */
		public View createView(int pos, ViewGroup parent) {
			return LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, parent, false);
		}

		/**
		 * 获取指定索引的数据项
		 *
		 * @param position 索引
		 * @return 数据项
		 */
		@Override
		public String getItem(int position) {
			// Indices outside 0..count-1 return null instead of throwing.
			return position < 0 || position >= getCount() ? null : keywords.get(position);
		}

		/**
		 * 填充指定位置的列表项视图
		 *
		 * @param position    位置
		 * @param convertView 填充的视图
		 * @param parent      上级布局
		 * @return 最终填充的视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item = getItem(position);
			// The holder is built only when a row is inflated. Recycled rows reuse the holder
			// saved in their tag.
			if (convertView == null) {
				convertView = createView(position, parent);
				ViewHolder vh = new ViewHolder();
				if (convertView != null) {
					vh.titleView = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(vh);
				}

			}

			if (convertView != null) {
				ViewHolder vh = (ViewHolder) convertView.getTag();
				if (vh.titleView != null) {
					vh.titleView.setText(item);
				}

			}
			return convertView;
		}

		/**
		 * 载体对象，简单的说，就是类版的map
		 */
		class ViewHolder {
			TextView titleView;
		}
	}
}
