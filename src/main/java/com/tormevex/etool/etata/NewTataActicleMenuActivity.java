package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.kouyu.KouyuForwardHelper;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.DownloadUtils;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.view.BaseVisualizerView;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.etool.xgnyy.XgnyyDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewTataActicleMenuActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    NewTataActicleMenuAdapter mAdapter;
    TextView desc;
    String code;
    private String category;
    private ListView mListView;
    /**
     * The collection whose entries are listed; its id, as a string, becomes code and its title
     * becomes category.
     */
    TataActicle collection;
    BaseVisualizerView mBaseVisualizerView;
    View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    ImageView downloadBtn;
    TextView favorBtn;

    View setHeadBtn;
    TataAdAdapter mAdAdapter;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    private boolean firstFlag = true;

    Handler handler = new Handler();

    private List<TataActicle> items = new ArrayList<TataActicle>();

    /**
     * Shows cached entries at once, then asks the server; each successful result replaces the rows
     * through addAll, so network data overwrites the cached rows instead of being appended. The
     * callback moves to the UI thread because it touches views, and it stops the swipe spinner
     * whether or not the request succeeded.
     */
    private void onLoad() {
        List<TataActicle> datas = TataDataMan.getDataMan().loadCacheByMenu(code);
        if (datas != null && datas.size() > 0) {
            refreshPullData(datas);
        }
        TataDataMan.getDataMan().listTataActicleById(code, new TataDataMan.WebCallback() {
            @Override
            public void loadFinish(final boolean success, final List<TataActicle> datas) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            refreshPullData(datas);
                        }
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lists of two or fewer entries (null, empty, one or two items) are ignored entirely, so
     * neither the rows nor the button visibility change; a list of three replaces the current rows
     * and shows listViewBtn.
     */
    public void refreshPullData(List<TataActicle> datas) {
        if (datas != null && datas.size() > 2) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(datas);
        }
    }

    /**
     * The intent must carry a TataActicle under the "collection" key, since its title and id are
     * read without a null check. Loading is left to onResume, which runs after this method, so
     * code is already set when onLoad reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tatamenu_list_activity);

        collection = (TataActicle) getIntent().getSerializableExtra("collection");

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new NewTataActicleMenuAdapter(this, items);

        ttNativeAdPositioning = getClientPosition();

        // The ListView talks only to this wrapper, which inserts ad rows at the fixed positions
        // from getClientPosition and forwards article rows to mAdapter.
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.tata_menu_catalog_item_ad)
                .titleId(R.id.title)
                .textId(R.id.subtitle)
                .build());
        mAdAdapter.registerAdRenderer(adRenderer);
        // Each ad impression and click is reported with the ad's creative id and a tag built from
        // the product name plus "-impress" or "-click".
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, "tatamenu-"+UserConfig.product + "-impress");
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, "tatamenu-"+UserConfig.product + "-click");
            }
        });

        mListView.setAdapter(mAdAdapter);

        category = collection.getTitle();
        code = String.valueOf(collection.getId());

        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleView.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count ad rows too, so the position is translated back to an
                // article index; getItem returns null for any index outside the list, and a null
                // result opens nothing.
                TataActicle t = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if (t != null) {
                    openTarget(t);
                }
            }
        });

        downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
        downloadBtn.setVisibility(View.GONE);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the user only gets a toast. If downloads over mobile data are not
                // allowed, the dialog's confirm button first turns that setting on and then
                // downloads; otherwise a plain confirmation dialog guards the batch download.
                if (!NetworkUtil.isConnected(NewTataActicleMenuActivity.this)) {
                    ToastUtil.show("网络连接失败");
                    return;
                }

                if (!DownloadMgr.downloadAllowed(NewTataActicleMenuActivity.this)) {
                    ConfirmDialogUtil.show("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", NewTataActicleMenuActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
                            toDownload();
                        }
                    });
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(NewTataActicleMenuActivity.this, "批量下载", "你确定要下载所有的音频资源?");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            toDownload();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Each swipe-down calls onRefresh, which reloads the same way as the first load.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);



        favorBtn = (TextView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite state is read at click time, so each click toggles it: the label
                // changes at once while the favourite list and saved menu are written on a
                // background thread. Removing also sets XgnyyDataMan.refreshNeeded and drops the
                // collection from the menu history.
                if (!TingshuDataMan.getDataMan().isFavor(code)) {
                    favorBtn.setText("取消课程");
                    ToastUtil.show("已添加到收藏");
                    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            TingshuDataMan.getDataMan().addFavor(code);
                            TingshuDataMan.getDataMan().saveTingshuMenu(collection, code);
                        }
                    });
                } else {
                    favorBtn.setText("添加课程");
                    XgnyyDataMan.refreshNeeded = true;
                    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                        @Override
                        public void background() {
                            TingshuDataMan.getDataMan().removeFavor(code);
                            XgnyyDataMan.getInstance().removeMenuHistory(code);
                        }
                    });
                }
            }
        });

        // The starting label reflects whether code is already a favourite.
        if (TingshuDataMan.getDataMan().isFavor(code)) {
            favorBtn.setText("取消收藏");
        } else {
            favorBtn.setText("添加收藏");
        }

        // The button is only hidden when the feature flag is off; its click listener stays
        // attached.
        if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
            favorBtn.setVisibility(View.GONE);
        }
    }

    /**
     * One fixed ad slot is added per position from AdMgr's radio list positions; with an empty
     * list the positioning has no slots, and onResume then skips loading ads as well.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> adsPos = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if(adsPos.size()>0){
            for(Integer i : adsPos){
                builder.addFixedPosition(i);
            }
        }
        return builder.build();
    }

    /**
     * Queues every listen entry whose MP3 is not yet on disk. An entry whose file exists is only
     * added to the download list if absent there, and is not counted. Each new entry is recorded
     * before its download starts count times 100 ms later, so with three new files the starts fall
     * at 0, 100 and 200 ms and the toast reports 3.
     */
    final void toDownload() {
        Handler handler = new Handler();
        int count = 0;
        for (final TataActicle t : items) {
            if (t.isListen()) {
                final ListenActicle a = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) t.getTarget());
                final String mp3path = a.getMp3path();
                final boolean containDownloadListen = ListenDataMan.getListenDataMan().containDownloadListen(a);
                if(FileDownload.isExistFile(mp3path)){
                    if(!containDownloadListen){
                        ListenDataMan.getListenDataMan().saveDownloadListen(a);
                    }
                    continue;
                }
                ListenDataMan.getListenDataMan().saveDownloadListen(a);
                downloadBtn.setImageResource(R.drawable.play_download_gray);
                // start downloads 100 ms apart
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DownloadUtils.cacheFile(a, NewTataActicleMenuActivity.this);
                        DownloadMgr.getAdAppMgr().startListenDownload(NewTataActicleMenuActivity.this, a);
                    }
                }, count * 100);
                count++;
            }
        }
        // A count of zero means no listen entries or all files already present.
        if(count<1){
            ToastUtil.show("暂无文件可以下载");
        }else {
            ToastUtil.show(count + "个文件已加入我的下载队列");
        }
    }

    /**
     * Dispatches on the entry kind, checked in the order listen, book, read, baike, radio; any
     * other kind does nothing. A listen entry that supports follow-read opens
     * KouyuForwardHelper.toPeiyinDetailActivity and records history in the background; if its
     * target cannot be converted it falls back to opening by id, while failures for baike and
     * radio entries are swallowed without opening anything.
     */
    final void openTarget(TataActicle t) {
        if (t != null) {
            if (t.isListen()) {
                try {
                    final ListenActicle a = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) t.getTarget());
                    if (a.followRead()) {
                        KouyuForwardHelper.toPeiyinDetailActivity(this, t);
                        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask() {
                            @Override
                            public void background() {
                                KouyuDataMan.getDataMan().saveHistoryListenActicle(a);
                            }
                        });
                    } else {
                        ListenerBrowserActivity.openById(t.getId(), this);
                    }
                } catch (Exception e) {
                    ListenerBrowserActivity.openById(t.getId(), this);
                }
            } else if (t.isBook()) {
                BookDetailActivity.openBookDetail(t.getId(), this);

            } else if (t.isRead()) {
                ReadBrowserActivity.open(t.getId(), this);

            } else if (t.isBike()) {
                try {
                    BaikeDetailActivity.open(t.getId(), this);
                } catch (Exception e) {
                }
            } else if (t.isRadio()) {
                try {
                    final Radio a = (Radio) MapConverter.convert(Radio.class, (Map) t.getTarget());
                    RadioBrowserActivity.open(a, this);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only the first resume loads data and, when ad positions exist, requests ads. Later resumes
     * redraw the rows after one second, so state read in getView, such as the read flag behind the
     * lock icon, picks up changes made while away.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstFlag) {
            firstFlag = false;
            onLoad();
            if(AdMgr.getAdMgr().getRadioListPos().size()>0) {
                mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
            }
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }

    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
