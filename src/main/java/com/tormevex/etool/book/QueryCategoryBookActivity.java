/*
 * Lists the books of one category named by the intent's "type" extra, with "showType" as the
 * banner title. The book adapter is wrapped in an ad adapter that inserts native ads at fixed
 * positions from AdMgr, and ad impressions and clicks are reported to MonitorDataMan. Paging goes
 * through loadQueryMore, which increments page before each request, so the call in onCreate
 * fetches page 0. Each later load-more fetches the next page. Ads load once, on the first resume.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class QueryCategoryBookActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener {
	EListView listView;
	QueryBookAdapter adapter;
	String categoryType;
	String showType;
	/**
	 * Starts at -1 because loadQueryMore increments before requesting, which makes the first
	 * request page 0.
	 */
	private int page = -1;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_query_category_list);
		listView = (EListView) findViewById(R.id.xListView);
		adapter = new QueryBookAdapter(this, new ArrayList<Book>());
		// Positions are built before the ad adapter, which takes them at construction.
		adPositioning = buildAdPositioning();
		adAdapter = new TataAdAdapter(this, adapter, adPositioning);

		// The renderer puts ad image, title and text into the ids of the ad row layout.
		final TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.tata_menu_query_row_ad)
				.mainImageId(R.id.mainimage)
				.titleId(R.id.title)
				.textId(R.id.subtitle)
				.build());

		adAdapter.registerAdRenderer(adRenderer);
		adAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
			@Override
			public void onNativeImpression(View view, NativeResponse response) {
				// Concatenating with "" turns the creative id into the string the monitor expects.
				String acid = "" + response.getCreativeId();
				MonitorDataMan.getDataMan().transfer(acid, "edushu-booklist-impress");
			}

			@Override
			public void onNativeClick(View view, NativeResponse response) {
				String acid = "" + response.getCreativeId();
				MonitorDataMan.getDataMan().transfer(acid, "edushu-booklist-click");
			}
		});

		// The list shows the ad adapter, so list positions count ad rows as well as books.
		listView.setAdapter(adAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		categoryType = getIntent().getStringExtra("type");
		showType = getIntent().getStringExtra("showType");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted down by one, then passed through getOriginalPosition
				// before reading adapter, because the list's rows come from adAdapter and not from
				// adapter.
				Book u = adapter.getItem(adAdapter.getOriginalPosition(position - 1));
				if (u != null) {
					BookDetailActivity.openBookDetail(u, QueryCategoryBookActivity.this);
				}

			}
		});

		TextView bannerTV = (TextView) findViewById(R.id.bannerTitle);
		// showType wins when present. If both extras are empty, the layout's own banner text
		// remains.
		if (!TextUtils.isEmpty(showType)) {
			bannerTV.setText(showType);
		} else if (!TextUtils.isEmpty(categoryType)) {
			bannerTV.setText(categoryType);
		}

		// Requests the first page as soon as the screen is created, without waiting for a scroll.
		loadQueryMore();
	}

	private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
		// Each configured position becomes a fixed ad slot; an empty list builds a positioning
		// with no slots.
		List<Integer> posList = AdMgr.getAdMgr().getRadioListPos();
		TataNativeAdPositioning.Builder rn = TataNativeAdPositioning.newBuilder();
		if (posList.size() > 0) {
			for (Integer pos : posList) {
				rn.addFixedPosition(pos);
			}
		}
		TataNativeAdPositioning.TataClientPositioning positioning = rn.build();
		return positioning;
	}

	private boolean firstResume = true;
	TataAdAdapter adAdapter;
	private TataNativeAdPositioning.TataClientPositioning adPositioning;

	@Override
	public void onLoadMore() {
		this.loadQueryMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Ads are requested once per activity instance, not on every resume.
		if (firstResume) {
			firstResume = false;
			adAdapter.loadAds("YOUR_AD_UNIT_ID");
		}
	}

	public void loadQueryMore() {
		// Without a category the footer is stopped and no page is requested.
		if (TextUtils.isEmpty(categoryType) || TextUtils.isEmpty(categoryType.trim())) {
			listView.stopLoadMore();
			return;
		} else {
			// page grows before the request and is not rolled back on failure. For example, -1
			// becomes 0 in onCreate, and the next scroll asks for page 1 whatever the first reply
			// was.
			page += 1;
			BookDataMan.getBookDataMan().queryBooksByCategory(categoryType, page, new HttpModuleHandleListener() {
				@Override
				public void onFail(Object tag, String msg) {
					listView.stopLoadMore();
				}

				@Override
				public void onComplete(Object tag, Object result) {
					// This category query's result is read directly as a list of books, unlike
					// queryBook's BooksList.
					List<Book> datas = (List<Book>) result;
					// An empty page disables pull-to-load so the list stops asking for more.
					if (datas == null || datas.size() == 0) {
						listView.setPullLoadEnable(false);
					} else {
						adapter.updateTailNews(datas);
					}

					listView.stopLoadMore();
				}
			});
		}
	}

	public void loadData() {
		// The trimmed category must be at least two characters; a one-character value like "a"
		// only shows a toast.
		if (TextUtils.isEmpty(categoryType) || categoryType.trim().length() < 2) {
			ToastUtil.show("请输入搜索关键值");
		} else {
			adapter.clear();
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(true);

			adapter.keyword = categoryType;
			listView.setVisibility(View.VISIBLE);
			// After this, page is 0, so a following loadQueryMore requests page 1 of the category
			// listing.
			page = 0;
			// The category is recorded with addHistoryQueryKeyword, a different method from the
			// one the keyword search screen uses.
			HistoryDataMan.getHistoryDataMan().addHistoryQueryKeyword(categoryType);
			BookDataMan.getBookDataMan().queryBook(categoryType, page, new HttpModuleHandleListener() {
				@Override
				public void onFail(Object tag, String msg) {
					listView.setPullLoadEnable(false);
				}

				@Override
				public void onComplete(Object tag, Object result) {
					List<Book> datas = ((BooksList) result).getDatas();
					// Clearing again here drops rows appended by a category page that arrived
					// while this request was pending.
					adapter.clear();
					if (datas == null || datas.size() == 0) {
						listView.setPullLoadEnable(false);
						adapter.notifyDataSetChanged();
						return;
					}

					adapter.updateTailNews(datas);
				}
			});
		}
	}

	public void clearData() {
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Backs its count and items with the given keywords list rather than ArrayAdapter's own
	 * storage, which is why super gets resource 0.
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
			// The holder is created only when a row is inflated and reused through the tag
			// afterwards.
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
