/*
 * Shows the articles of one collection, passed in the launching intent, in a pull-to-refresh list
 * backed by TataActicleMenuAdapter. onCreate wires the views and reads the collection. The first
 * onResume and every swipe call onLoad, which shows cached entries for the collection id and then
 * replaces them with the server reply. The activity's items list is the same object the adapter
 * fills, so taps and the bulk download always read what the adapter last received. Tapping a row
 * opens a screen chosen by the entry's type, the download button queues every listening entry's
 * audio not yet on disk, and the favourite button toggles the collection in TingshuDataMan.
 */
package com.tormevex.etool.etata;

import android.os.Build;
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
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.view.BaseVisualizerView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TataActicleMenuActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Makes onResume load only once, so coming back from a child screen keeps the list instead of
     * fetching it again; later reloads come only from swipes.
     */
    private boolean firstFlag = true;
    private String category;
    /**
     * The collection id as a string; it keys the cache lookup, the server request and the
     * favourite state.
     */
    String code;

    ImageView downloadBtn;
    TextView desc;

    TataActicleMenuAdapter mAdapter;

    View setHeadBtn;
    Timer timer;

    Handler handler = new Handler();

    private ListView mListView;
    View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    private TextView titleText;

    /**
     * Shared with mAdapter, whose addAll clears and refills this same list; the field is never
     * reassigned, so both sides always see the same contents.
     */
    private List<TataActicle> items = new ArrayList<TataActicle>();
    TataActicle collection;

    BaseVisualizerView mBaseVisualizerView;

    /**
     * Loads in two phases: cached rows appear at once, then the asynchronous reply replaces them.
     * A null reply means the request failed and an empty one means there is no data; in both cases
     * the rows already shown stay and only a toast appears.
     */
    private void onLoad() {
        List<TataActicle> sList = TataDataMan.getDataMan().loadCacheByMenu(code);
        if (sList != null && sList.size() > 0) {
            refreshPullData(sList);
        }

        TataDataMan.getDataMan().listTataActicleById(code, new DataCallback<List<TataActicle>>() {
            @Override
            public void handle(final List<TataActicle> beanTypes) {
                // Stops the swipe spinner on every outcome, including the first load, which no
                // swipe started.
                TataActicleMenuActivity.this.mSwipeLayout.setRefreshing(false);
                if (beanTypes == null) {
                    ToastUtil.show("网络连接失败");
                } else if (beanTypes.size() == 0) {
                    ToastUtil.show("暂无数据");
                } else if (beanTypes != null && beanTypes.size() > 0) {
                    TataActicleMenuActivity.this.clearData();
                    TataActicleMenuActivity.this.refreshPullData(beanTypes);
                }
            }
        });

    }

    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only lists of more than two entries are applied: three or more make listViewBtn visible and
     * replace the rows through the adapter, while zero to two entries leave the rows and that view
     * untouched.
     */
    public void refreshPullData(List<TataActicle> beanTypes) {
        if (beanTypes != null && beanTypes.size() > 2) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(beanTypes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.simple_categoryacticle);

        // onCreate needs a TataActicle under "collection": its title names the screen and its id
        // becomes code.
        collection = (TataActicle) this.getIntent().getSerializableExtra("collection");

        listViewBtn = this.findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) this.findViewById(R.id.xListView);
        mAdapter = new TataActicleMenuAdapter(this, items);

        titleText = (TextView) this.findViewById(R.id.titleText);

        mListView.setAdapter(mAdapter);

        category = collection.getTitle();
        code = String.valueOf(collection.getId());
        TextView title = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            title.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ArrayAdapter uses the position as the row id, so id indexes items directly; the
                // bound check ignores an id past the end of the current list.
                if (id < items.size()) {
                    TataActicle listen = items.get((int) id);
                    openTarget(listen);
                }

            }
        });

        downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //网络状态
                if (!NetworkUtil.isNetworkAvailable(TataActicleMenuActivity.this)) {
                    ToastUtil.show("网络连接失败");
                } else if (!DownloadMgr.downloadAllowed(TataActicleMenuActivity.this)) {
                    ConfirmDialogUtil.show("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", TataActicleMenuActivity.this,
                            new ConfirmDialogUtil.Confirmable() {
                                @Override
                                public void doConfirm() {
                                    toDownload();
                                }
                            });
                } else {
                    ConfirmDialog cd = new ConfirmDialog(TataActicleMenuActivity.this, "批量下载", "你确定要下载所有的音频资源?");
                    cd.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            toDownload();
                        }
                    });
                    cd.show();
                }
            }
        });

        final TextView favorBtn = (TextView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourite state is stored in TingshuDataMan under code; adding also stores the
                // collection object itself.
                if (!TingshuDataMan.getDataMan().isFavor(code)) {
                    TingshuDataMan.getDataMan().addFavor(code);
                    favorBtn.setText("取消收藏");
                    ToastUtil.show("已添加到收藏");

                    TingshuDataMan.getDataMan().saveTingshuMenu(collection, code);

                } else {
                    TingshuDataMan.getDataMan().removeFavor(code);
                    favorBtn.setText("添加课程");
                }
            }
        });

        // Sets the starting label from the stored state so the first tap toggles in the right
        // direction.
        if (TingshuDataMan.getDataMan().isFavor(code)) {
            favorBtn.setText("取消收藏");
        } else {
            favorBtn.setText("添加收藏");
        }

        // With the flag off the button is hidden, but its listener stays attached.
        if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
            favorBtn.setVisibility(View.GONE);
        }

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        View titleSeparator = this.findViewById(R.id.title_separator);
        // API levels below 21 show the separator under the title; 21 and above hide it.
        if (Build.VERSION.SDK_INT < 21) {
            titleSeparator.setVisibility(View.VISIBLE);
        } else {
            titleSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * 将未下载的音频加入下载队列.
     */
    final void toDownload() {
        // A Handler created here posts to the calling thread's looper, the main thread when this
        // runs from a click.
        Handler handler = new Handler();
        int i = 0;

        // Only listening entries carry audio; each target map is converted to a ListenActicle to
        // get its mp3 path.
        for (TataActicle beanType : items) {

            if (!beanType.isListen()) {
                continue;
            }

            ListenActicle listent = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) beanType.getTarget());

            String filepath = listent.getMp3path();
            boolean downloadExisted = ListenDataMan.getListenDataMan().containDownloadListen(listent);
            boolean fileExisted = FileDownload.isExistFile(filepath);

            // A file already on disk is only added to the download list if it is missing there,
            // and it is not counted. A missing file is added, scheduled and counted.
            if (fileExisted) {
                if (!downloadExisted) {
                    ListenDataMan.getListenDataMan().saveDownloadListen(listent);
                }
            } else {
                ListenDataMan.getListenDataMan().saveDownloadListen(listent);

                downloadBtn.setImageResource(R.drawable.play_download_gray);
                // Starts are spaced by i times 100 ms: the first queued file starts at 0 ms, the
                // second at 100 ms, the third at 200 ms.
                handler.postDelayed(new Timer1Task(listent), i * 100);

                i++;
            }

        }

        // i counts only scheduled downloads, so a collection whose files all exist reports that
        // nothing can be downloaded.
        if (i < 1) {
            ToastUtil.show("暂无文件可以下载");
        } else {
            ToastUtil.show(i + "个文件已加入我的下载队列");
        }

    }

    /**
     * Checks the type in the order listen, book, read, baike, radio; a null entry or any other
     * type does nothing.
     */
    final void openTarget(TataActicle tataActicle) {
        if (tataActicle == null)
            return;

        if(tataActicle.isListen()){
            try {
                ListenActicle listent = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) tataActicle.getTarget());

                // Entries marked for follow-reading open the follow-read screen with the id and
                // type "listen". If converting the target throws, the plain listening screen opens
                // instead.
                if (listent.followRead()) {
                    FollowReadBrowserActivity.open(String.valueOf(tataActicle.getId()), "listen", this);
                } else {
                    ListenerBrowserActivity.openById(tataActicle.getId(), this);
                }
            }catch(Exception e){
                ListenerBrowserActivity.openById(tataActicle.getId(), this);
            }
        }else if(tataActicle.isBook()){
            BookDetailActivity.openBookDetail(tataActicle.getId(), this);
        }else if(tataActicle.isRead()){
            ReadBrowserActivity.open(tataActicle.getId(), this);
        }else if(tataActicle.isBike()){
            // Failures opening the baike or radio screen are swallowed, and the user stays on this
            // list.
            try {
                BaikeDetailActivity.open(tataActicle.getId(), this);
            }catch(Exception e){

            }
        }else if(tataActicle.isRadio()){
            try {
                RadioBrowserActivity.open((Radio) MapConverter.convert(Radio.class, (Map) tataActicle.getTarget()), this);
            }catch(Exception e){

            }
        }
    }

    /**
     * Runnable that starts one audio download when the handler runs it; it holds the article and
     * reads the path only at run time.
     */
    class Timer1Task implements Runnable {

        ListenActicle listent;

        public Timer1Task(ListenActicle listent) {
            this.listent = listent;
        }

        @Override
        public void run() {
            FileDownload.toDownload(listent.getMp3path());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
