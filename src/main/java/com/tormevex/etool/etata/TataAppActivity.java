/*
 * Shows a pull-to-refresh list of apps and acts on taps. On the first resume the list is filled
 * from the cache and then from the network callback of TataDataMan. Each fill replaces the
 * adapter's rows, and a swipe repeats only the network load. A tap launches the app if its package
 * is installed. Otherwise it either downloads the app after confirmation or opens its landing page
 * in a browser, depending on the item's click type.
 */
package com.tormevex.etool.etata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.util.AppInstallChecker;
import com.tormevex.etool.listen.AppDData;
import com.tormevex.etool.listen.AppDownload;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TataAppActivity extends EToolActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Its addAll replaces all rows instead of appending, so every refresh shows exactly the latest
	 * list.
	 */
	TataAppAdapter mAdapter;
	TextView desc;

	private ListView mListView;

	private Long menuId;
	private String menuName;

	View setHeadBtn;

	SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onRefresh() {
		// The swipe gesture reuses the network load, but not the cache load, that the first resume
		// performs.
		onLoad();
	}

	private void onLoad() {

		// The callback fills the list, stops the spinner and scrolls back to the top. A null
		// result keeps the current rows, but the spinner is still stopped.
		TataDataMan.getDataMan().listTataApp(new Callback<List<TataApp>>() {
			@Override
			public void handle(List<TataApp> datas) {

				refreshPullData(datas);

				mSwipeLayout.setRefreshing(false);
				mListView.setSelection(0);
			}
		});
	}

	private void loadCache() {
		// The cached list is shown before the network answers. A null cache leaves the list empty
		// until then.
		List<TataApp> cacheList = TataDataMan.getDataMan().loadTataAppCache();
		refreshPullData(cacheList);
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<TataApp> listRes) {
		// A null list keeps the rows already shown instead of clearing them.
		if (listRes != null)
			mAdapter.addAll(listRes);
	}

	Handler handler = new Handler();

	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tata_app_index);

		desc = (TextView) findViewById(R.id.desc);

		mListView = (ListView) findViewById(R.id.xListView);

		mAdapter = new TataAppAdapter(this, new ArrayList<TataApp>());
		mListView.setAdapter(mAdapter);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		if (menuName != null)
			titleText.setText(menuName);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter returns null for a position outside its rows, which is why the tap
				// handler checks the item.
				TataApp item = mAdapter.getItem(position);

				if (item != null) {
					// An installed package takes priority over the click type. An empty package
					// name skips straight to the click-type branch.
					if (!TextUtils.isEmpty(item.getPkn())
							&& AppInstallChecker.isInstalled(item.getPkn(),
									TataAppActivity.this)) {
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(item.getPkn());
						// The open event is recorded even when no launch intent is found for the
						// package.
						if (intent != null)
							startActivity(intent);
						MonitorDataMan.getDataMan().transfer(item.getTitle(),
								"tata-app-open");
					} else {
						// Click type 1 downloads the app, type 0 opens the landing page, and any
						// other value does nothing.
						if (item.getClickType() == 1) {
							// app download

							downloadApp(item);

						} else if (item.getClickType() == 0) {
							LinkRouter.openWebBrowser(TataAppActivity.this,
									item.getLandpage(), item.getTitle());
						}
					}
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(TataAppActivity.this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

	}

	/**
	 * Cleared on the first resume, so the cache load, network load and impression event run once
	 * per activity instance. Later resumes keep the rows already shown.
	 */
	private boolean firstFlag = true;
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("indexfragment");
		if (firstFlag) {
			firstFlag = false;
			loadCache();
			onLoad();

			MonitorDataMan.getDataMan().transfer("tata-family",
					"tata-app-impress");
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("indexfragment");
	}

	public void downloadApp(final TataApp app) {
		// Nothing is downloaded or recorded unless the user confirms in this dialog.
		ConfirmDialog dialog = new ConfirmDialog(TataAppActivity.this, "下载",
				"你确定要下载" + app.getTitle() + "吗?");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void handle() {
				MonitorDataMan.getDataMan().transfer(app.getTitle(),
						"tata-app-download");

				// The landing page address serves as the download address, and the title labels
				// the download.
				AppDData data = new AppDData(app.getLandpage(), app.getTitle());
				AppDownload ad = new AppDownload(TataAppActivity.this, data);
				ad.startDownload();
			}
		});
		dialog.show();
	}
}
