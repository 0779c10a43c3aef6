/*
 * Shows the article list for one category, whose code and title come from the launching intent. On
 * the first resume, onLoad fills the adapter from the local cache for that code and then asks
 * TataDataMan for a fresh list. A successful reply replaces the list, stops the refresh spinner
 * and writes the result back to the cache on a background thread. Pull-to-refresh runs onLoad
 * again. Tapping a row hands its article to openTarget, which opens the screen matching the
 * article's kind.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.BackgroundRunner.BackgroundTask;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.view.BaseVisualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CategoryActicleActivity extends EToolActivity implements OnRefreshListener {
	Timer timer;
	TextView desc;

	DailyIndexAdapter mAdapter;
	SwipeRefreshLayout mSwipeLayout;
	private String category;

	Handler handler = new Handler();
	String code;

	View setHeadBtn;
	View listViewBtn;
	private ListView mListView;
	private TextView titleText;
	private boolean firstFlag = true;
	BaseVisualizerView mBaseVisualizerView;

	private void onLoad() {
		{
			// The cache is read on the calling thread before the request starts, so stored
			// articles appear while the network call is pending.
			List<TataActicle> tas = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
			if (tas != null && tas.size() > 0)
				refreshPullData(tas);
		}

		TataDataMan.getDataMan().listDailyActicleByCategory(code, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String message) {
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object tag, Object data) {
				final List<TataActicle> tas = (List<TataActicle>) data;
				// The list is emptied first, and refreshPullData refills it only when more than
				// two articles arrived, so a reply of two or fewer items leaves the list empty.
				clearData();

				refreshPullData(tas);
				// This runs after refreshPullData may have made the button visible, so a
				// successful network load always ends with it hidden; only the cache path leaves
				// it shown.
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
				BackgroundRunner.runInBackground(new BackgroundTask() {
					public void background() {
						// The cache write runs off the UI thread; tas is final so the background
						// task can capture it.
						TataDataMan.getDataMan().saveDailyCacheByCategory(code, tas);
					}
				});
			}

		});
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<TataActicle> datas) {

		// Lists of 0, 1 or 2 articles are ignored and the current rows stay; for example, 3
		// articles are shown but 2 are not.
		if (datas != null && datas.size() > 2) {
			listViewBtn.setVisibility(View.VISIBLE);
			mAdapter.addAll(datas);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categoryacticle);
		listViewBtn = findViewById(R.id.noListViewBtn);

		desc = (TextView) findViewById(R.id.desc);
		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new DailyIndexAdapter(this, new ArrayList<TataActicle>());

		titleText = (TextView) findViewById(R.id.titleText);

		mListView.setAdapter(mAdapter);
		// category is used only as the screen title, while code keys both the cache and the
		// network request.
		category = (String) getIntent().getStringExtra("category");
		code = (String) getIntent().getStringExtra("code");

		TextView titleTV = (TextView) findViewById(R.id.titleText);
		if (category != null)
			titleTV.setText(category);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header rows, so the header count is subtracted to get
				// the adapter index; getItem returns null when out of range, and openTarget then
				// does nothing.
				openTarget(mAdapter.getItem(position - mListView.getHeaderViewsCount()));
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);
	}

	/**
	 * Checks the article kinds in a fixed order and acts on the first match; an article of no
	 * listed kind opens nothing.
	 */
	final void openTarget(TataActicle ta) {
		if (ta == null) {
			return;
		}
		if (ta.isListen()) {
			try {
				// The target map is converted to decide between the follow-read and plain
				// listening screens; if the conversion throws, the plain listening screen opens
				// instead.
				ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map) ta.getTarget());
				if (la.followRead()) {
					FollowReadBrowserActivity.open(String.valueOf(ta.getId()), "listen", CategoryActicleActivity.this);
				} else
					ListenerBrowserActivity.openById(ta.getId(), CategoryActicleActivity.this);
			} catch (Exception e) {
				ListenerBrowserActivity.openById(ta.getId(), CategoryActicleActivity.this);
			}

		} else if (ta.isBook()) {
			BookDetailActivity.openBookDetail(ta.getId(), CategoryActicleActivity.this);

		} else if (ta.isRead()) {
			ReadBrowserActivity.open(ta.getId(), CategoryActicleActivity.this);
		} else if (ta.isBike()) {
			try {
				// Exceptions from the baike and radio branches are swallowed, so a failure there
				// leaves the user on this screen.
				BaikeDetailActivity.open(ta.getId(), CategoryActicleActivity.this);
			} catch (Exception e) {
			}
		} else if (ta.isRadio()) {
			try {
				Radio r = (Radio) MapConverter.fromMap(Radio.class, (Map) ta.getTarget());
				RadioBrowserActivity.open(r, CategoryActicleActivity.this);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume loads; returning from a detail screen keeps the current list and
		// scroll state.
		if (firstFlag) {
			firstFlag = false;
			onLoad();
		}
	}

	public void onRefresh() {
		// A pull refresh repeats the whole onLoad, including the cache read before the network
		// call.
		onLoad();
	}

}
