/*
 * Lists the downloaded listening files under a header that shows their count and disk size and
 * offers a clear-all button. The rows come from ListenDataMan's download list. onLoad reloads them
 * on the first resume and after each deletion. A Timer refreshes the adapter's progress display
 * once a second on the main thread. Tapping a row opens it in the player; a long press asks for
 * confirmation and then deletes both the record and its file.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenDownloadListActivity extends EToolActivity  implements EListView.OnLoadMoreListener {
	ListenFileDownloadListAdapter mAdapter;
	private ListView mListView;
	List<ListenActicle> items = new ArrayList<ListenActicle>();
	Timer timer;
	Handler handler = new Handler();
    private View headerView;
    private TextView infoText;
    private TextView clearBtn;
    private View listViewBtn;
	private TextView desc;

    private View getHeaderView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(ListenDownloadListActivity.this);
        // The header is inflated against the list but not attached; onCreate adds it as a header,
        // which shifts every data row down by one position.
        View v = inflater.inflate(R.layout.listen_downloadlist_head, root, false);
        infoText = (TextView)v.findViewById(R.id.infoText);
        clearBtn = (TextView)v.findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files are removed before the stored records, and refreshDatas then reloads both
                // the rows and the header text.
                FileDownload.removeLisstenFiles();
                ListenDataMan.getListenDataMan().removeAllDownloadListen();
                refreshDatas();

            }
        });

        return v;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_downloadlist);

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView)findViewById(R.id.desc);
		mListView = (ListView)findViewById(R.id.xListView);
		mAdapter = new ListenFileDownloadListAdapter(this, items);

        headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

		timer = new Timer();
		// The timer thread must not touch views, so each tick posts refreshDownload to the
		// main-thread handler. The first tick runs at once, then one follows every 1000 ms until
		// onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshDownload();
					}
				});
			}
		}, 0, 1000);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 turns a list position into an adapter index, since the header
                // occupies position 0.
                ListenActicle ac = mAdapter.getItem(position-1);
                if (ac!=null) {
                    ListenerBrowserActivity.open(ac, ListenDownloadListActivity.this);
                }
            }
        });

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				final ListenActicle acticle = position > 0 ? items.get(position-1) : null;
				if (acticle == null) {
					return false;
				}
				ConfirmDialog dialog = new ConfirmDialog(ListenDownloadListActivity.this, "删除", "你确定要删除此下载吗?");
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void handle() {
						// The record goes first, then the mp3 file; the rows and the header info
						// are then rebuilt from the store.
						ListenDataMan.getListenDataMan().removeDownloadListen(acticle);
						FileDownload.removeLisstenFile(acticle.getMp3path());
						onLoad();
						refreshInfoText();
					}
				});
				dialog.show();
				return true;
			}
		});
	}

	public void refreshDownload() {
		mAdapter.refreshProgress();
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
	}

	final void onLoad() {
        desc.setText("正在加载...");
		// Rows are cleared before reading the store, so a reload never duplicates entries.
		items.clear();
		List<ListenActicle> datas = ListenDataMan.getListenDataMan().listDownloadListen();
        if (datas!=null) {
            refreshPullData(datas);
            listViewBtn.setVisibility(View.GONE);
        }else {
            // A null list from the store is treated as empty: the adapter is refreshed and the
            // empty-list text is shown.
            mAdapter.notifyDataSetChanged();
            desc.setText("当前列表没有内容");
        }
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	private boolean isFirstFlag = true;
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads here; later reloads come from the clear and delete actions.
		if (isFirstFlag) {
			isFirstFlag = false;
			this.refreshDatas();
		}

	}

	public void refreshDatas() {
		onLoad();
		refreshInfoText();
	}

	private void refreshInfoText() {
		int size = ListenDataMan.getListenDataMan().getDownloadListenSize();
        // Falls back to "0M" if the size lookup throws; with no downloads and that fallback, the
        // header reads 0篇音频(共0M).
        String sizeStr = "0M";
        try {
            sizeStr = ListenDataMan.getListenDataMan().getDownloadListenDiskSizeStr();
        }catch (Exception e) {
            e.printStackTrace();
        }

        String desc = size + "篇音频" + "(共" + sizeStr + ")";
		infoText.setText(desc);
	}

	public void refreshPullData(List<ListenActicle> datas) {
		if (datas != null) {
			if (datas.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
			}
			mAdapter.addAll(datas);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling stops later ticks from posting refreshes to the destroyed activity.
			timer.cancel();
		}
	}
}
