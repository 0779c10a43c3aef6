/*
 * Shows the detail screen for one dubbing item passed in the intent as a TataActicle. The screen
 * has a header with the item's image, title, subtitle and category and its share, comment and
 * favorite buttons, and below it a paged list of shares fetched from PeiyinDataMan. onCreate
 * converts the intent payload into a ListenActicle and closes the screen if that fails. It then
 * builds the header and footer, saves a draft copy in the background, fills the header and starts
 * the first load through onRefresh. loadMore and onRefresh share page, list, isLoading and
 * loadGeneration, and the comment count is fetched again on every refresh and resume.
 */
package com.tormevex.etool.kouyu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerPowerBrowser;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeiyinDetailActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    EListView mListView;
    PeiyinShareAdapter mAdapter;
    TextView commmentBtn;
    View commentHeader, footerView, emptyView;

    SwipeRefreshLayout mSwipeLayout;
    ImageView saveIcon;

    /**
     * Converted form of acticle. Comments, sharing, the listen and read buttons and paging use its
     * id, while the header text, the favorite state and the draft use acticle.
     */
    ListenActicle listenActicle;
    TataActicle acticle;

    private ImageView mainImage;
    private TextView titleText, timeText, categoryText;
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the count again each time the screen comes back to the foreground, so the
        // comment button label is current after leaving and returning.
        refreshCommentNum();
    }

    /**
     * Inflates the header against parent without attaching it, since onCreate adds it with
     * addHeaderView. It keeps its views in fields for initData and the load callbacks and wires
     * the share, comment and favorite buttons. It reads acticle through refreshFavor, so it must
     * run after acticle is set in onCreate.
     */
    private View getHeaderView(ViewGroup parent) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.peiyin_detail_head, parent, false);
        mainImage = (ImageView) headerView.findViewById(R.id.mainImage);
        titleText = (TextView) headerView.findViewById(R.id.titleText);
        timeText = (TextView) headerView.findViewById(R.id.timeText);
        categoryText = (TextView) headerView.findViewById(R.id.categoryText);
        saveIcon = (ImageView) headerView.findViewById(R.id.saveIcon);

        commentHeader = headerView.findViewById(R.id.commentHeader);
        commmentBtn = (TextView) headerView.findViewById(R.id.commmentBtn);

        headerView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog();
            }
        });
        commmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comments are keyed by the listen article id with type audio, the same key that
                // refreshCommentNum counts.
                LinkRouter.openComment(PeiyinDetailActivity.this, listenActicle.getId(), listenActicle.getTitle(), "audio");
            }
        });
        headerView.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audioId = String.valueOf(acticle.getId());
                // Toggles the favorite and sets the icon to match right after the store call,
                // without reading the state back.
                if (PeiyinDataMan.getDataMan().isFavor(audioId)) {
                    PeiyinDataMan.getDataMan().removeFavors(audioId);
                    saveIcon.setImageResource(R.drawable.white_listenfavor);
                } else {
                    PeiyinDataMan.getDataMan().saveFavors(audioId);
                    saveIcon.setImageResource(R.drawable.white_listenfavored);
                }
            }
        });

        // title_dividerline is looked up in the activity layout, not the header, so setContentView
        // must have run first; the line is shown only below API 21.
        View dividerline = findViewById(R.id.title_dividerline);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            dividerline.setVisibility(View.VISIBLE);
        } else {
            dividerline.setVisibility(View.GONE);
        }
        refreshFavor();
        return headerView;
    }

    /**
     * Sets the save icon from the stored favorite state of acticle's id; white_listenfavored marks
     * a favorite and white_listenfavor marks a non-favorite.
     */
    private void refreshFavor() {
        String audioId = String.valueOf(acticle.getId());
        if (!PeiyinDataMan.getDataMan().isFavor(audioId)) {
            saveIcon.setImageResource(R.drawable.white_listenfavor);
        } else {
            saveIcon.setImageResource(R.drawable.white_listenfavored);
        }
    }

    /**
     * Builds the share link from the listen article id, the device identifiers and the product,
     * with the title appended last. When a user is logged in, the link also carries the user's
     * open id, the login type and an MD5 digest that ties the article to that user.
     */
    final void shareDialog() {
        String title = acticle.getTitle();
        String shareUrl = "";
        DeviceInfo deviceInfo = DeviceInfo.getInstance(AppContextHolder.getContext());
        String imei = deviceInfo.getImei();
        String aId = deviceInfo.getAid();

        User u = UserDataMan.getUserDataMan().getUser();
        if (u == null) {
            shareUrl = "http://share.example/ttlistenshare.html?id=" + listenActicle.getId() + "&type=listen&product="
                    + UserConfig.product + "&imei=" + imei + "&aId=" + aId + "&title=" + title;

        } else {
            try {
                // Turns each & in the title into a space so the title, appended last, cannot start
                // a new query parameter.
                title = title.replace("&", " ");
            } catch (Exception e) {
            }

            // For example, id 42 and open id abc give the string 42-audio-abc, and its MD5 becomes
            // the digest parameter.
            String lastLogin = String.valueOf(listenActicle.getId()) + "-audio-" + u.getOpenId();
            String md5 = Md5Util.md5(lastLogin);
            shareUrl = "http://share.example/ttlistenshare.html?id=" + listenActicle.getId() + "&type=listen&product="
                    + UserConfig.product + "&imei=" + imei + "&aId=" + aId + "&uId=" + u.getOpenId() + "&lType="
                    + u.getLoginType() + "&digest=" + md5 + "&title=" + title;

        }


        String imageurl = listenActicle.getImgUrl();
        // The dialog gets the possibly edited title, the link, and the listen article's image, id
        // and type name; it is anchored to the list view.
        ShareDialog shareDialog = new ShareDialog(this, title, "listen", shareUrl, imageurl, listenActicle.getId(),
                listenActicle.getTypeName());
        shareDialog.showShare(mListView, 0, 0, 0);
        shareDialog.hideTataShare();
    }

    /**
     * A blank tail row, kept hidden until loadMore has at least one share to show.
     */
    private View getFooterView(ViewGroup parent) {
        View footerView = LayoutInflater.from(this).inflate(R.layout.blank_tail_row, parent, false);
        return footerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peiyin_detail);
        // The intent must carry a serializable TataActicle under the key acticle. Its target may
        // be a Map or already a ListenActicle, so the Map conversion is tried first and a direct
        // cast second.
        acticle = (TataActicle) getIntent().getSerializableExtra("acticle");
        // 转换成ListenActicle
        try {
            listenActicle = (ListenActicle) MapConverter.toObject(ListenActicle.class, (Map) acticle.getTarget());
        } catch (Exception e) {
            try {
                listenActicle = (ListenActicle) acticle.getTarget();
            } catch (Exception o) {
            }
        }
        // If both conversions fail, listenActicle stays null and the screen closes with a toast
        // before any view is built, because almost every later step reads it.
        if (listenActicle == null) {
            ToastUtils.show("数据异常");
            finish();
            return;
        }

        mListView = (EListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        // Pull-up on the list loads more pages, while pull-to-refresh belongs to the
        // SwipeRefreshLayout, so the list's own refresh is turned off.
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        emptyView = findViewById(R.id.emptyView);
        // The adapter wraps the shared list field, so later changes to list show up after
        // notifyDataSetChanged.
        mAdapter = new PeiyinShareAdapter(this, list);
        View headerView = getHeaderView(mListView);

        footerView = getFooterView(mListView);
        footerView.setVisibility(View.GONE);
        // The footer and header are both added before setAdapter is called.
        mListView.addFooterView(footerView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        findViewById(R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // followRead decides which player opens; only the follow-read path records the
                // article in the listening history before opening.
                if (listenActicle.followRead()) {
                    //保存至最近收听
                    KouyuDataMan.getDataMan().saveHistoryListenActicle(listenActicle);
                    FollowReadBrowserActivity.openFollowRead(String.valueOf(listenActicle.getId()), "listen", PeiyinDetailActivity.this);
                } else {
                    ListenerPowerBrowser.open(listenActicle, PeiyinDetailActivity.this);
                }
            }
        });
        findViewById(R.id.readBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read button opens the dubbing browser with the same id and the type listen.
                PeiyinBrowserActivity.openFollowRead(String.valueOf(listenActicle.getId()), "listen", PeiyinDetailActivity.this);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // Stores the article as a dubbing draft on a background thread, so the write does not hold
        // up screen setup.
        BackgroundRunner.run(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                PeiyinDataMan.getDataMan().savePeiyinDraft(acticle);
            }
        });

        // initData fills the header views created by getHeaderView, so it must come after it;
        // onRefresh then requests page 0 and the comment count.
        this.initData();
        onRefresh();
    }

    public void initData() {
        titleText.setText(acticle.getTitle());
        // An empty or null subtitle leaves the layout's default text in place.
        if (!TextUtils.isEmpty(acticle.getSubtitle())) timeText.setText(acticle.getSubtitle());
        categoryText.setText(acticle.getTypeName());
        // The corner radius is 20dp converted to pixels for this device's density.
        ImageLoader2.loadRounded(mainImage, acticle.getImgUrl(), DensityUtil.dip2px(this, 20));

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(acticle.getImgUrl()) && acticle.getImgUrl().toLowerCase().startsWith("http")) {
                    ImageViewer.show(PeiyinDetailActivity.this, acticle.getImgUrl());
                }
            }
        });
    }

    /**
     * Index of the next page to request. It starts at 0 and advances only when a reply holds at
     * least one item.
     */
    int page = 0;
    /**
     * Backing list shared with mAdapter. It is changed in place, and notifyDataSetChanged follows
     * each change.
     */
    List<PeiyinShare> list = new ArrayList<PeiyinShare>();

    /**
     * Keeps loadMore to one pending request. It is cleared by that request's reply or by
     * onRefresh.
     */
    boolean isLoading;
    /** Raised by each refresh; a reply to a request made before it is dropped. */
    int loadGeneration;

    /**
     * Requests the current page for the listen article id and remembers the generation at call
     * time. Replies from an older generation are ignored, so a superseded request cannot change
     * paging or the list. It returns at once while a request is pending.
     */
    public void loadMore() {
        if (!isLoading) {
            isLoading = true;
            final int generation = loadGeneration;
            String followId = String.valueOf(listenActicle.getId());
            PeiyinDataMan.getDataMan().listPeiyinShares(followId, page, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object sender, String msg) {
                    // A current-generation failure stops both spinners, hides the comment header
                    // and footer, shows the empty view and releases isLoading, so a later pull can
                    // retry.
                    if (generation != loadGeneration) {
                        return;
                    }
                    try {
                        mSwipeLayout.setRefreshing(false);
                    } catch (Exception e) {

                    }
                    mListView.stopLoadMore();
                    isLoading = false;
                    commentHeader.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(Object ojb1, Object obj) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A null reply leaves the list and paging unchanged. An empty page turns
                    // pull-up loading off because no further page is expected. For example, pages
                    // 0 and 1 with items move page to 2, and an empty page 2 then turns loading
                    // off.
                    List<PeiyinShare> list2 = (List<PeiyinShare>) obj;
                    if (list2 != null) {
                        list.addAll(list2);
                        mAdapter.notifyDataSetChanged();

                        if (list2.size() < 1) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            page++;
                        }
                    }
                    // Visibility follows the total number of loaded shares, not the size of this
                    // page.
                    if (list.size() > 0) {
                        commentHeader.setVisibility(View.VISIBLE);
                        footerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        commentHeader.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                    }
                    mSwipeLayout.setRefreshing(false);
                    mListView.stopLoadMore();
                    isLoading = false;
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging and clears the list before loading. A load still in flight is
        // superseded: its reply is dropped, so its page is not appended to the cleared list.
        loadGeneration++;
        // Without this reset, a still-pending request would turn the loadMore call below into a
        // no-op.
        isLoading = false;
        page = 0;
        list.clear();
        mAdapter.notifyDataSetChanged();
        // Turns pull-up loading back on in case an earlier empty page turned it off.
        mListView.setPullLoadEnable(true);
        loadMore();
        refreshCommentNum();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Fetches the comment count for the listen article id with type audio and writes it into the
     * comment button label. The reply object is concatenated as is, so a count of 7 shows inside
     * the brackets; a failure leaves the label unchanged.
     */
    private void refreshCommentNum() {
        CommentDataMan.getDataMan().getCommentCount(listenActicle.getId(), "audio", new HttpModuleHandleListener() {

            @Override
            public void onFail(Object sender, String msg) {
            }

            @Override
            public void onComplete(Object ojb1, Object obj) {
                commmentBtn.setText("去评论（" + obj + "）");
            }
        });
    }

}
