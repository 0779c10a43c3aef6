/*
 * Shows one collection: a header with its title, image, view count, type, description, entry
 * count, subscribe button and batch-download button, above a paged list of comments. onCreate
 * reads the serialized collection from the intent and builds the header into the list, and
 * initData then fills that header. The first onResume loads the collection's entries (cached, then
 * from the network) and the first comment page. Each call to loadQueryMore appends the next 20
 * comments; a refresh or a posted comment resets the paging and clears the list first. The batch
 * download queues every audio entry whose file is not yet on disk, spaced 100 ms apart.
 */
package com.tormevex.etool.etata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.FollowCommentAdapter;
import com.tormevex.etool.comment.SuperCommentActivity;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.view.CollapsibleTextView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewTataCollectionDetailActivity extends SuperCommentActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    /**
     * If a fetched page holds fewer comments than this, further loading is turned off, although
     * pages are requested 20 at a time.
     */
    private static int LOAD_SIZE = 10;
    List<TataActicle> items = new ArrayList<TataActicle>();
    /**
     * Backs mAdapter, so it is changed in place and then followed by notifyDataSetChanged.
     */
    List<Comment> list = new ArrayList<Comment>();
    TataActicle collection;
    private String channel = "index";
    private int from = 0;
    /**
     * Count of comment pages already fetched; the next request starts at page * 20.
     */
    int page = 0;

    EListView mListView;
    FollowCommentAdapter mAdapter;
    /**
     * Last comment index received from the adapter through handler; it stays -1 until a message
     * arrives.
     */
    int position = -1;

    SwipeRefreshLayout mSwipeLayout;

    TextView saveBtn;
    private TextView titleText;
    private ImageView mainImage;
    private TextView downloadText;
    private TextView mainCatagoryText;
    private CollapsibleTextView descText;
    TextView chapterNumText;

    private TextView downloadBtn;
    private View detailContainer;

    View commentHeader;
    private TextView bookCommentNumText;

    boolean isReply;
    /**
     * Makes onResume load entries and comments only once per activity instance.
     */
    private boolean isFirst = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // msg.obj goes through its string form to an int index into list; +1 turns it into a
            // list row because the header is row 0, e.g. obj 0 gives row 1, which reads
            // list.get(0).
            position = Integer.parseInt(String.valueOf(msg.obj));
            commentItem(position+1);
        }
    };

    /**
     * Starts a reply to the comment on list row listPosition (row 0 is the header).
     */
    void commentItem(int listPosition) {
        // Accepts only rows 1..list.size(), so the header row or an index past the current list
        // does nothing.
        if (listPosition < 1 || listPosition > list.size()) return;
        isReply = true;
        // Prefills the input with a reply prefix and the label of the comment being answered.
        publishView.setText("回复" + list.get(listPosition - 1).getFromLabel() + " : ");
        publishView.showTextMode();
    }

    /**
     * Shows cached entries at once, then the network result; each source replaces items only when
     * it is non-empty, so a null or empty result keeps what is already shown.
     */
    private void loadMenus() {
        String menuId = String.valueOf(collection.getId());
        List<TataActicle> arr = TataDataMan.getDataMan().loadCacheByMenu(menuId);
        if(arr != null && arr.size() > 0) {
            items.clear();
            items.addAll(arr);
            chapterNumText.setText(arr.size()+"个条目");
        }

        TataDataMan.getDataMan().listTataActicleById(menuId, new UICallBack<List<TataActicle>>() {
            @Override
            public void handle(List<TataActicle> taList) {
                if(taList != null && taList.size() > 0) {
                    items.clear();
                    items.addAll(taList);
                    chapterNumText.setText(taList.size()+"个条目");
                }
            }
        });
    }

    private View getHeaderView(ViewGroup root) {
        // attachToRoot is false because the caller adds this view as a list header itself.
        View view = LayoutInflater.from(this).inflate(R.layout.tata_menu_detail_head, root, false);

        mainImage = (ImageView) view.findViewById(R.id.mainImage);
        titleText = (TextView) view.findViewById(R.id.titleText);
        downloadText = (TextView) view.findViewById(R.id.downloadText);
        mainCatagoryText = (TextView) view.findViewById(R.id.mainCatagoryText);
        chapterNumText = (TextView) view.findViewById(R.id.chapterNumText);

        saveBtn = (TextView) view.findViewById(R.id.saveBtn);
        downloadBtn = (TextView) view.findViewById(R.id.downloadBtn);

        detailContainer = view.findViewById(R.id.detailContainer);
        commentHeader = view.findViewById(R.id.commentHeader);
        bookCommentNumText = (TextView) view.findViewById(R.id.bookCommentNumText);

        // Placeholder count until loadMenus reports the real size.
        chapterNumText.setText("0个条目");

        downloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the network first, then the mobile-data download switch,
                // then a final confirmation.
                if (!NetworkUtil.isNetworkAvailable(NewTataCollectionDetailActivity.this)) {
                    ToastUtil.show("网络连接失败");
                } else {
                    if (!DownloadMgr.downloadAllowed(NewTataCollectionDetailActivity.this)) {
                        ConfirmDialogUtil.show("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载",
                                NewTataCollectionDetailActivity.this, new ConfirmDialogUtil.ConfirmListener() {
                            @Override
                            public void clickOk() {
                                toDownload();
                            }
                        });
                        return;
                    }

                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            NewTataCollectionDetailActivity.this, "批量下载", "你确定要下载所有的音频资源?");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                        public void handle() {
                            toDownload();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        // Swaps the detail block for the comment header; the back listener is set again on every
        // click and restores the detail block.
        view.findViewById(R.id.catalogBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailContainer.setVisibility(View.GONE);
                commentHeader.setVisibility(View.VISIBLE);
                commentHeader.findViewById(R.id.backMenuBtn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailContainer.setVisibility(View.VISIBLE);
                        commentHeader.setVisibility(View.GONE);
                    }
                });
            }
        });

        saveBtn = (TextView) view.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String tid = String.valueOf(collection.getId());
                // Toggles the subscription, and the button styles match the two states set in
                // initData.
                if (TingshuDataMan.getDataMan().isFavor(tid)) {
                    TingshuDataMan.getDataMan().removeFavor(tid);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
                    saveBtn.setTextColor(getResources().getColor(R.color.main_color));
                    ToastUtil.show("已订阅中移除");
                    saveBtn.setText("订阅专辑");
                } else {
                    TingshuDataMan.getDataMan().addFavor(tid);
                    saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(R.color.white));
                    ToastUtil.show("已添加到订阅");

                    saveBtn.setText("取消订阅");
                    // Only subscribing stores the collection itself; unsubscribing removes just
                    // the favor mark.
                    TingshuDataMan.getDataMan().saveTingshuMenu(collection, tid);
                }
            }
        });

        return view;
    }

    /**
     * Walks items and handles only audio entries. If a file already exists, the entry is recorded
     * as downloaded when it was not already; otherwise it is recorded and queued. i counts queued
     * files and spaces them, e.g. three missing files are queued at 0, 100 and 200 ms. Existing
     * files are not counted, so the toast may report fewer than the number of audio entries.
     */
    final void toDownload() {
        List<TataActicle> alist = items;

        // Created on the calling UI thread, so the delayed queue additions run on that thread.
        Handler hd = new Handler();
        int i = 0;
        for (TataActicle ta : alist) {
            if (ta.isListen()) {
                // Assumes an audio entry's target is a Map that can be converted field by field
                // into a ListenActicle.
                final ListenActicle item = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) ta.getTarget());
                String filePath = item.getMp3path();
                boolean isDowned = ListenDataMan.getListenDataMan().containDownloadListen(item);

                boolean isExistFile = FileDownload.isExistFile(filePath);
                if (isExistFile) {
                    if (!isDowned)
                        ListenDataMan.getListenDataMan().saveDownloadListen(item);
                } else {
                    ListenDataMan.getListenDataMan().saveDownloadListen(item);
                    hd.postDelayed(new Runnable() {
                        public void run() {
                            DownService.instance().addUrl(item);
                        }
                    }, 100 * i);
                    i++;
                }
            }
        }

        if(i < 1) {
            ToastUtil.show("暂无文件可以下载");
        } else {
            ToastUtil.show(i+"个文件已加入我的下载队列");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tata_menu_detail);

        // Later steps call getTitle and getId on this object without a null check, so the intent
        // must carry this extra.
        collection = (TataActicle) getIntent().getSerializableExtra("collection");

        mListView = (EListView) this.findViewById(R.id.xListView);
        mAdapter = new FollowCommentAdapter(this, list, handler);
        // getHeaderView also assigns the header's view fields that initData uses below, so it must
        // run first.
        View header = getHeaderView(mListView);
        mListView.addHeaderView(header);
        // The list's own pull-to-refresh is off because SwipeRefreshLayout drives refresh; the
        // list footer only handles loading more.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, R.color.main_color,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        descText = (CollapsibleTextView) findViewById(R.id.descText);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // id is the row id; an id of 0 or lower, such as the header's, is ignored.
                if ((id - 1) < 0) {
                    return;
                }

                detailContainer.setVisibility(View.GONE);
                commentHeader.setVisibility(View.VISIBLE);
                commentHeader.findViewById(R.id.backMenuBtn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailContainer.setVisibility(View.VISIBLE);
                        commentHeader.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Needs collection and the header fields set above; publishing is then set up with the
        // "book" key.
        initData();
        initPubishView("book");
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    private void loadQueryMore() {
        // This local from hides the field; e.g. page 2 requests comments 40 to 59.
        int from = page * 20;
        int size = 20;

        CommentDataMan.getInstance().loadComments(collection.getId(), "menu", from, size, new UICallBack<List<Comment>>() {
            @Override
            public void handle(List<Comment> data) {
                // The spinner stops and page advances even when nothing came back.
                mSwipeLayout.setRefreshing(false);
                page++;
                if (data == null || data.isEmpty()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    refreshPullDataAtHead(data);
                    // E.g. 15 comments are appended and loading stays on; 5 are appended and
                    // loading is turned off.
                    if (data.size() < LOAD_SIZE) {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        });
    }

    public void clearData() {
        list.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Despite the name, appends to the end of the list; null or empty data leaves it unchanged.
     */
    public void refreshPullDataAtHead(List<Comment> data) {
        if (data == null || data.size() < 1)
            return;

        list.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<Comment> data) {
        if (data == null || data.size() < 1)
            return;

        list.clear();
        list.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void refreshBookDetailInfo() {
        if(collection == null || collection.getId() == null) return ;

        if (!TextUtils.isEmpty(collection.getTitle())) {
            titleText.setText(collection.getTitle());
        }

        downloadText.setText(collection.getViewTimes() + "次下载");
        String typeName = !TextUtils.isEmpty(collection.getTypeName()) ? collection.getTypeName() : "";
        mainCatagoryText.setText(typeName);
        String finishedFlag = "暂无介绍";
        // getSubtitle gives the type name for book entries; any empty value shows "暂无介绍" instead.
        String content = !TextUtils.isEmpty(collection.getSubtitle()) ? collection.getSubtitle() : finishedFlag;

        descText.setText(content, BufferType.NORMAL);
    }

    /**
     * Binds the title and image, sets the subscribe button to match the stored favor state, then
     * fills the remaining header text.
     */
    public void initData() {
        titleText.setText(collection.getTitle());
        ImageLoader2.display(mainImage, collection.getImgUrl());

        mainImage.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });

        String tid = String.valueOf(collection.getId());
        boolean isFav = TingshuDataMan.getDataMan().isFavor(tid);

        if (!isFav) {
            saveBtn.setBackgroundResource(R.drawable.btn_round_border_btn);
            saveBtn.setTextColor(getResources().getColor(R.color.main_color));
            saveBtn.setText("订阅专辑");
        } else {
            saveBtn.setBackgroundResource(R.drawable.btn_round_bg_tushu);
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            saveBtn.setText("取消订阅");
        }

        refreshBookDetailInfo();
    }

    @Override
    public void commentOkListener() {
        // After a comment is posted, reloads from the first page so the new comment appears.
        page = 0;
        clearData();
        loadQueryMore();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFirst) {
            isFirst = false;
            loadMenus();
            // Resets paging before the first fetch so it starts at offset 0.
            page = 0;
            list.clear();
            loadQueryMore();
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        clearData();
        // Turns loading back on, since an earlier short page may have turned it off.
        mListView.setPullLoadEnable(true);
        loadQueryMore();
    }

    @Override
    public String getTargetId() {
        return String.valueOf(collection.getId());
    }

    /**
     * Comment source key; loadQueryMore passes the same "menu" value when fetching.
     */
    @Override
    public String getSource() {
        return TataActicle.TYPE_MENU;
    }
}
