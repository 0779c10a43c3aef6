/*
 * Lists the articles of one category, named by the "category" and "code" intent extras. Native ads
 * are inserted at fixed positions by an ad adapter that wraps the catalog adapter. On the first
 * resume it shows cached rows, then the network result, and starts loading ads; a swipe repeats
 * the load. A tap maps the list position back to a catalog index and opens a screen chosen by the
 * article's kind. The download button checks the network and the mobile-data setting before
 * queuing downloads of audio articles that are not yet stored on disk. A timer refreshes download
 * progress each second until the activity is destroyed.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.DownloadUtils;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TataCollectionListActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Wraps mAdapter, so list positions include ad rows. They must be mapped with
	 * getOriginalPosition before indexing catalog items.
	 */
	TataAdAdapter mAdAdapter;
	TataActicleMenuCatalogAdapter mAdapter;
	TextView desc;

	// 普通列表
	private ListView mListView;
	private List<TataActicle> items = new ArrayList<TataActicle>();
	
	/**
	 * Holds the fixed ad slots read from AdMgr. It is built before the ad adapter that consumes
	 * it.
	 */
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

	private TextView titleText;

	View listViewBtn;
	TextView downloadBtn;

	private String category;
	/**
	 * category is only shown as the title, while code is the key for both the cache lookup and the
	 * network request.
	 */
	private String code;

	View setHeadBtn;

	SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onRefresh() {
		onLoad();
	}

	private void onLoad() {
		// The cached rows are shown immediately. The network result then replaces them in the
		// catalog adapter, which the ad adapter wraps.
		List<TataActicle> items = TataDataMan.getDataMan().loadCacheByMenu(code);
		// An empty or null cache is ignored, so the list stays as it is until the network
		// responds.
		if (items != null && items.size()> 0) {
			refreshPullData(items);
		}

		TataDataMan.getDataMan().listTataActicleById(code, new Callback<List<TataActicle>>() {
			@Override
			public void handle(List<TataActicle> datas) {
				// A null result keeps the current rows, but the spinner is stopped either way.
				if (datas != null)
					mAdapter.addAll(datas);

				mSwipeLayout.setRefreshing(false);
				mListView.setSelection(0);
			}
		});
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<TataActicle> items2) {
		// Cached rows are shown only when there are more than two. For example, 3 cached rows
		// appear and make listViewBtn visible, while 2 wait for the network result, which is added
		// directly without this threshold.
		if (items2 != null && items2.size() > 2) {
			listViewBtn.setVisibility(View.VISIBLE);
			mAdapter.addAll(items2);
		}
	}

	Handler handler = new Handler();

	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tata_menu_catalog);

		listViewBtn = findViewById(R.id.noListViewBtn);

		desc = (TextView) findViewById(R.id.desc);

		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new TataActicleMenuCatalogAdapter(this, items);
		// The ad slots must exist before the ad adapter is created, because they are passed to its
		// constructor.
		ttNativeAdPositioning = getClientPosition();
		mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
		TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(
				R.layout.tata_menu_catalog_item_ad).titleId(R.id.title)
				.textId(R.id.subtitle).build());
		mAdAdapter.registerAdRenderer(adRenderer);
		mAdAdapter
				.setNativeEventListener(new TataNative.TataNativeEventListener() {
					
					@Override
					public void onNativeImpression(View view,
							NativeResponse nativeResponse) {
						// The creative id is turned into a string so it can be the target of the
						// impression and click events.
						String target = ""+nativeResponse.getCreativeId();
						MonitorDataMan.getDataMan().transfer(target, "tingshu-catalog-impress");
					}
					
					@Override
					public void onNativeClick(View view,
							NativeResponse nativeResponse) {
						String target = ""+nativeResponse.getCreativeId();
						MonitorDataMan.getDataMan().transfer(target, "tingshu-catalog-click");
					}
				});
		// The list is bound to the ad adapter, not the catalog adapter, so ad rows appear between
		// articles.
		mListView.setAdapter(mAdAdapter);

		titleText = (TextView) findViewById(R.id.titleText);
		category = getIntent().getStringExtra("category");
		// code is read here in onCreate, before onResume calls onLoad, which depends on it.
		code = getIntent().getStringExtra("code");
		TextView titleText = (TextView) findViewById(R.id.titleText);
		if (category != null)
			titleText.setText(category);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Without this mapping, every tap below an ad slot would open the wrong article.
				int target = mAdAdapter.getOriginalPosition(position);

				TataActicle item = mAdapter.getItem(target);
				if (item != null)
					openTarget(item);
			}
		});

		downloadBtn = (TextView) findViewById(R.id.downloadBtn);
		downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!NetworkUtil
						.isNetworkAvailable(TataCollectionListActivity.this)) {
					ToastUtil.show("网络连接失败");
				} else {
					// When downloads are not allowed on the current network, the user can switch
					// on the mobile-data download setting and start at once. Otherwise a plain
					// batch-download confirmation is shown.
					if (!DownloadMgr
							.downloadAllowed(TataCollectionListActivity.this)) {
						ConfirmDialogUtil
								.showConfirm(
										"确定打开2G/3G/4G网络下载开关吗？",
										"使用2G/3G/4G网络下载会消耗流量，请慎重设置",
										"打开下载开关",
										"取消下载",
										TataCollectionListActivity.this,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SuperDataMan.savePref(
														SuperDataMan.SETTING_2G,
														true);
												toDownload();
											}
										});
					} else {

						ConfirmDialog dialog = new ConfirmDialog(
								TataCollectionListActivity.this, "批量下载",
								"你确定要下载所有的音频资源?");
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void handle() {
								toDownload();
							}
						});
						dialog.show();
					}
				}
			}
		});

		// The timer thread only posts to the main-thread handler, so refreshProgress touches views
		// on the UI thread. It fires immediately and then every 1000 ms until onDestroy cancels
		// it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						refreshDownload();
					}
				});
			}
		}, 0, 1000);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(TataCollectionListActivity.this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

	}

	private boolean firstFlag = true;
	
	/**
	 * Each position returned by AdMgr becomes a fixed ad slot. An empty list gives a positioning
	 * with no fixed slots.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
		List<Integer> list = AdMgr.getAdMgr().getRadioListPos();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		if(list.size()>0){
			for(Integer i:list){
				builder.addFixedPosition(i);
			}
		}
		return builder.build();
	}

	public void refreshDownload() {
		mAdapter.refreshProgress();
	}

	/**
	 * Worked example: with 5 audio articles, 2 of them already on disk, the other 3 are registered
	 * and started at 0, 100 and 200 ms. The toast then reports 3 files. Articles that are not
	 * audio are skipped.
	 */
	final void toDownload() {
		final Handler handler = new Handler();
		int num = 0;
		for (int i = 0; i < items.size(); i++) {
			final TataActicle acticle = items.get(i);
			if (acticle.isListen()) {

				final ListenActicle acticle1 = (ListenActicle) MapConverter
						.toObject(ListenActicle.class,
								(Map) acticle.getTarget());

				String mp3 = acticle1.getMp3path();

				boolean contain = ListenDataMan.getListenDataMan()
						.containDownloadListen(acticle1);
				// A file already on disk is only added to the download list if it is missing
				// there. It is not downloaded again or counted.
				if (FileDownload.isExistFile(mp3)) {
					if (!contain) {
						ListenDataMan.getListenDataMan().saveDownloadListen(
								acticle1);
					}
					continue;
				} else {

					// The article is registered in the download list before its delayed download
					// starts.
					ListenDataMan.getListenDataMan().saveDownloadListen(
							acticle1);

					// The start time grows by 100 ms per queued file, so downloads begin one after
					// another instead of all at once.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							DownloadUtils.cacheFile(acticle1,
									TataCollectionListActivity.this);
							DownloadMgr.getAdAppMgr().startListenDownload(
									TataCollectionListActivity.this, acticle1);
						}
					}, num * 100);
					num++;
				}
			}
		}

		// num counts only newly scheduled downloads, so a category whose files are all present
		// reports that nothing can be downloaded.
		if (num < 1) {
			ToastUtil.show("暂无文件可以下载");
		} else {
			ToastUtil.show(num + "个文件已加入我的下载队列");
		}
	}

	/**
	 * Picks the screen by article kind in the order listen, book, read, baike, radio. An article
	 * matching none of these kinds does nothing.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle != null) {
			if (acticle.isListen()) {
				try {
					ListenActicle acticle1 = (ListenActicle) MapConverter
							.toObject(ListenActicle.class,
									(Map) acticle.getTarget());

					// Audio articles marked for follow-reading open the follow-read browser. If
					// converting the target map throws, the catch below falls back to the plain
					// listen browser.
					if (acticle1.followRead()) {
						FollowReadBrowserActivity.open(
								String.valueOf(acticle.getId()), "listen",
								TataCollectionListActivity.this);
					} else
						ListenerBrowserActivity.openById(acticle.getId(),
								TataCollectionListActivity.this);
				} catch (Exception e) {
					ListenerBrowserActivity.openById(acticle.getId(),
							TataCollectionListActivity.this);
				}

			} else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(),
						TataCollectionListActivity.this);
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(),
						TataCollectionListActivity.this);
			} else if (acticle.isBike()) {
				try {
					BaikeDetailActivity.open(acticle.getId(),
							TataCollectionListActivity.this);
				} catch (Exception e) {

				}
			} else if (acticle.isRadio()) {
				try {
					// The article's target map is converted into a Radio. If conversion or opening
					// throws, no screen opens.
					Radio radio = (Radio) MapConverter.toObject(Radio.class,
							(Map) acticle.getTarget());

					RadioBrowserActivity.open(radio,
							TataCollectionListActivity.this);
				} catch (Exception e) {

				}
			}
		}
	}

	protected void onDestroy() {
		// Stops the progress timer so it no longer posts refreshes to this activity.
		timer.cancel();
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Loading and ad requests run only on the first resume. Returning to the screen keeps the
		// current rows and ads.
		if (firstFlag) {
			firstFlag = false;
			onLoad();
			
			mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
		}
	}

}
