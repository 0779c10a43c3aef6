/*
 * Shows a fixed article list titled for "美文欣赏", fetched with TataDataMan.listDuokanMeiwen
 * regardless of the intent's category. On the first resume, loadOld shows the cached list stored
 * under the fixed key "duokan_meiwen", and then onLoad requests a fresh list. A successful reply
 * is stored through XiaoxueDataMan under the intent's code, shown through
 * MyArticleAdapter.replaceArticles, and cached again under the fixed key on a background thread.
 * Pull-to-refresh only repeats the network step. Tapping a row passes its article to openTarget,
 * which opens the screen matching the article's kind.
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
import com.tormevex.etool.xiaoxue.MyArticleAdapter;
import com.tormevex.etool.xiaoxue.XiaoxueDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class DuokanMeiwenActicleActivity extends EToolActivity implements OnRefreshListener {
	Timer timer;
	TextView desc;

	MyArticleAdapter mAdapter;
	SwipeRefreshLayout mSwipeLayout;
	private String category;

	Handler handler = new Handler();
	String code;

	View setHeadBtn;
	View listViewBtn;
	private ListView mListView;
	private TextView titleText;
	private boolean firstFlag = true;

	private void onLoad() {
		// 读取网络数据
		TataDataMan.getDataMan().listDuokanMeiwen(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String message) {
				// On failure the current rows stay, and only the message and spinner change.
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);

			}

			@Override
			public void onComplete(Object tag, Object data) {
				final List<TataActicle> tas = (List<TataActicle>) data;
				// Runs on the callback's thread before the display update and is keyed by the
				// intent's code, which is null when the launching intent has no such extra.
				XiaoxueDataMan.getInstance().saveCategoryArticles(code, tas);

				// Unlike the category screen, the adapter is not cleared first, so a reply of two
				// or fewer articles leaves the previous rows in place.
				refreshPullData(tas);
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
				BackgroundRunner.runInBackground(new BackgroundTask() {
					public void background() {
						// Written under the same fixed key that loadOld reads, so the next launch
						// starts from this result.
						TataDataMan.getDataMan().saveDailyCacheByCategory("duokan_meiwen", tas);
					}
				});
			}

		});
	}

	private void loadOld() {
		{
			// The key is a literal rather than code, so the cached list does not depend on intent
			// extras.
			List<TataActicle> tas = TataDataMan.getDataMan().loadDailyCacheByCategory("duokan_meiwen");
			if (tas != null && tas.size() > 0)
				refreshPullData(tas);
		}

	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<TataActicle> datas) {

		// The adapter changes only for lists of more than two articles; for example, 3 replace the
		// rows but 2 do not.
		if (datas != null && datas.size() > 2) {
			listViewBtn.setVisibility(View.VISIBLE);
			mAdapter.replaceArticles(datas);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_categoryacticle);
		listViewBtn = findViewById(R.id.noListViewBtn);

		desc = (TextView) findViewById(R.id.desc);
		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new MyArticleAdapter(this, new ArrayList<TataActicle>());

		titleText = (TextView) findViewById(R.id.titleText);

		mListView.setAdapter(mAdapter);
		category = (String) getIntent().getStringExtra("category");
		code = (String) getIntent().getStringExtra("code");

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The raw ListView position is passed to getArticle, and the tap is ignored when
				// no article comes back.
				TataActicle ta = mAdapter.getArticle(position);
				if (ta != null) {
					openTarget(ta);
				}

			}

		});

		TextView titleTV = (TextView) findViewById(R.id.titleText);
		// The title is fixed text; the category extra is not shown.
		titleTV.setText("美文欣赏");

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);
	}

	/**
	 * Uses the same kind order as the category screen: listen, book, read, baike, then radio, and
	 * the first match wins.
	 */
	final void openTarget(TataActicle ta) {
		if (ta == null) {
			return;
		}
		if (ta.isListen()) {
			try {
				// If the target map cannot be converted, the catch falls back to the plain
				// listening screen.
				ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map) ta.getTarget());
				if (la.followRead()) {
					FollowReadBrowserActivity.open(String.valueOf(ta.getId()), "listen",
							DuokanMeiwenActicleActivity.this);
				} else
					ListenerBrowserActivity.openById(ta.getId(), DuokanMeiwenActicleActivity.this);
			} catch (Exception e) {
				ListenerBrowserActivity.openById(ta.getId(), DuokanMeiwenActicleActivity.this);
			}

		} else if (ta.isBook()) {
			BookDetailActivity.openBookDetail(ta.getId(), DuokanMeiwenActicleActivity.this);

		} else if (ta.isRead()) {
			ReadBrowserActivity.open(ta.getId(), DuokanMeiwenActicleActivity.this);
		} else if (ta.isBike()) {
			try {
				// Exceptions from the baike and radio branches are swallowed, so nothing opens
				// when they fail.
				BaikeDetailActivity.open(ta.getId(), DuokanMeiwenActicleActivity.this);
			} catch (Exception e) {
			}
		} else if (ta.isRadio()) {
			try {
				Radio r = (Radio) MapConverter.fromMap(Radio.class, (Map) ta.getTarget());
				RadioBrowserActivity.open(r, DuokanMeiwenActicleActivity.this);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (firstFlag) {
			firstFlag = false;
			// The cache is shown first so the list is filled while the network request is pending;
			// later resumes do neither.
			loadOld();
			onLoad();
		}
	}

	public void onRefresh() {
		// A refresh skips loadOld and relies only on the network reply.
		onLoad();
	}
}
