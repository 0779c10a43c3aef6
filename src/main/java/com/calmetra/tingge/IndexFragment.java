/*
 * Shows a daily list of listening articles. The first article is shown as a large header with an
 * image and a title, and the rest fill the list rows. Each resume and each pull-to-refresh reloads
 * the list, first from the local cache and then through an asynchronous request whose callback
 * gets this fragment. onCreateView must run before any load, because showArticles uses the
 * adapter, the header views and noListView that it sets up. Taps on the header, the rows, the
 * right button and the visualizer go to listener objects that are given this fragment.
 */
package com.calmetra.tingge;

import android.annotation.SuppressLint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.view.BaseVisualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class IndexFragment extends XiaoYouFragment implements SwipeRefreshLayout.OnRefreshListener {
	private boolean autoRefresh = true;

	SwipeRefreshLayout swipeRefreshLayout;

	ArticleAdapter adapter;
	private ListView listView;
	private View headerView;
	private ImageView mainImageView;

	private TextView titleView;
	private View titleBar;

	Timer refreshTimer;
	Handler handler = new Handler();
	ListenActicle currentArticle;
	private View rightButton;

	BaseVisualizerView visualizerView;
	private Visualizer visualizer;
	View noListView;
	View contentView;
	TextView descView;

	private String title;

	private Long timestamp;

	private View createHeaderView(ViewGroup container) {
		// attachToRoot is false because addHeaderView attaches the header to the ListView later.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.index_head, container, false);
		titleView = (TextView) header.findViewById(R.id.title);
		mainImageView = (ImageView) header.findViewById(R.id.mainimage);
		header.setOnClickListener(new HeaderClickListener(this));
		return header;
	}

	private void loadArticles() {
		// Cached articles are shown at once, so the screen has content before the network reply
		// arrives.
		List<ListenActicle> caches = ListenDataMan.getListenDataMan().loadDailyCache();
		if (caches != null && caches.size() > 0) {
			showArticles(caches);
		}

		ListenDataMan.getListenDataMan().listDailyActicle(new ArticleListCallback(this));

	}
 
	public void clearList() {
		adapter.clear();
		adapter.notifyDataSetChanged();

	}

	/**
	 * The first article becomes the header and is removed from the caller's own list, so only the
	 * rest reach the adapter. For example, 5 articles give 1 header and 4 rows, and a single
	 * article gives only the header. A null or empty list changes nothing and leaves the
	 * empty-list view as it is.
	 */
	public void showArticles(List<ListenActicle> articles) {
		if(articles!= null  && articles.size() >= 1) {
			noListView.setVisibility(View.GONE);
			currentArticle = articles.get(0);
			showHeader(currentArticle);
			articles.remove(0);
			adapter.addArticles(articles);
		}
	}
 

	public void showHeader(ListenActicle article) {
		String imgUrl = article.getImgUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageLoader2.load(mainImageView, imgUrl, 20);
		}
		// Produces text such as "Title<TypeName>" with literal angle brackets.
		titleView.setText(article.getTitle() + "<" + article.getTypeName() + ">");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index, container, false);
		noListView = view.findViewById(R.id.noListViewBtn);
		descView = (TextView) view.findViewById(R.id.desc);
		listView = (ListView) view.findViewById(R.id.xListView);

		// The adapter starts empty and is filled only by showArticles.
		adapter = new ArticleAdapter(getActivity(), new ArrayList<ListenActicle>());
		headerView = createHeaderView(listView);
		// The header is added before setAdapter, since older Android versions reject addHeaderView
		// once an adapter is set.
		listView.addHeaderView(headerView);

		listView.setAdapter(adapter);

		TextView headerText = (TextView) view.findViewById(R.id.titleText);
		// title is not set anywhere in this class, so the header text keeps its layout value
		// unless title was set beforehand.
		if (title != null) {
			headerText.setText(title);
		}
		titleBar = view.findViewById(R.id.titleBar);
		 
		listView.setOnItemClickListener(new ItemClickListener(this));

		rightButton = view.findViewById(R.id.indexRightBtn);
		rightButton.setOnClickListener(new RightButtonListener(this));

		visualizerView = (BaseVisualizerView) view.findViewById(R.id.visualizerView);
		visualizerView.setOnClickListener(new VisualizerClickListener(this));

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		return view;
	}

	public void openPlayer(View view) {
		MarketHelper.toMarket(getActivity());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back to the screen reloads the
		// articles.
		loadArticles();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		loadArticles();
	}

	@SuppressLint("NewApi")
	private void setupVisualizer() {
		// Attaches to the audio session of the shared player, so that player must already exist.
		int audioSessionId = ListenMgr.mp.getAudioSessionId();
		visualizer = new Visualizer(audioSessionId);
		// getCaptureSizeRange returns the minimum and maximum, and index 1 picks the largest
		// capture size.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizerView.setVisualizer(visualizer);
		visualizer.setEnabled(true);
	}
}
