/*
 * Shows the follow-read recordings for one dubbing share passed in the launching intent, along
 * with an average score, a comment count and a share action. On the first resume it loads the list
 * from FollowReadDataMan, copies it into the items list that the adapter also holds, selects the
 * first row and computes the average score; pull-to-refresh repeats the same load. The data
 * manager's play listener moves the adapter to the next row each time playback completes. Playback
 * stops on pause, and the listener is removed on destroy. onCreate must run first because it sets
 * the share object that every other method dereferences.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;

public class ShowPeiyinPreviewBrowserActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    ShowPeiyinPreviewAdapter mAdapter;
    /**
     * This is the same list instance handed to the adapter in onCreate, so it is changed in place
     * with clear and addAll rather than reassigned, which would leave the adapter holding the old
     * list.
     */
    private List<FollowRead> items = new ArrayList<FollowRead>();
    private TextView progressText, desc;
    private View listViewBtn;
    /**
     * Makes the initial load, the comment count request and the statistics call run only on the
     * first onResume, not on every return to this screen.
     */
    private boolean isFirstFlag = true;

    private ListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    PeiyinShare peiyinShare;
    View shareBtn;
    TextView commentBtn;
    View commentNumIcon;

    /**
     * Returns without doing anything if either argument is null. The share travels as a
     * Serializable extra under the key "peiyinShare", and onCreate reads it back with that key.
     */
    public static void openFollowRead(PeiyinShare share, Context from) {
        if (share == null)
            return;
        if (from == null)
            return;
        Intent intent = new Intent(from, ShowPeiyinPreviewBrowserActivity.class);
        intent.putExtra("peiyinShare", share);
        // NEW_TASK lets the non-Activity branch, such as an application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From an Activity the screen is started for a result with request code 0 and custom open
        // animations; any other context uses a plain startActivity with no transition override.
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, 0);
            ((Activity) from).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
        else {
            from.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peiyin_preview_show_browser);
        // The getId calls below assume this extra is present; the launcher's null check is what
        // supplies a non-null share.
        peiyinShare = (PeiyinShare) getIntent().getSerializableExtra("peiyinShare");

        // One listener is shared by the count text and its icon, so both open the comment screen
        // for this share id and title under the type "peiyin".
        View.OnClickListener commentOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkRouter.openComment(ShowPeiyinPreviewBrowserActivity.this, peiyinShare.getId().longValue(), peiyinShare.getTitle(), "peiyin");
            }
        };
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentNumIcon = findViewById(R.id.commentNumIcon);
        commentBtn.setOnClickListener(commentOnClickListener);
        commentNumIcon.setOnClickListener(commentOnClickListener);

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);

        shareBtn = findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog();
            }
        });

        progressText = (TextView) findViewById(R.id.progressText);
        mListView = (ListView) findViewById(R.id.xListView);
        // The blank footer is inflated with the list as parent but not attached, so it gets the
        // list's layout params. It is added before setAdapter, which older ListView versions
        // require for footers.
        mListView.addFooterView(getFooterView(mListView));

        // The adapter receives the shared items list and the list view; setProgressText and
        // setTargetId give it the score label and the share id as a string.
        mAdapter = new ShowPeiyinPreviewAdapter(this, items, mListView);
        mAdapter.setProgressText(progressText);
        mAdapter.setTargetId(String.valueOf(peiyinShare.getId()));
        mListView.setAdapter(mAdapter);
        mAdapter.setList(mListView);

        progressText.setText("");

        findViewById(R.id.totargetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenActicle listenActicle = peiyinShare.toListen();
                if (listenActicle != null) {
                    KouyuForwardHelper.toPeiyinDetailActivity(ShowPeiyinPreviewBrowserActivity.this, listenActicle.toTataActicle());
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // The data manager is a singleton, so this replaces any listener set earlier. start does
        // nothing; complete chains playback by asking the adapter to play the next row.
        FollowReadDataMan.getDataMan().setPlayListener(new FollowReadDataMan.PlayListener() {
            @Override
            public void start(int index) {

            }

            @Override
            public void complete(int index) {
                mAdapter.playNext();
            }
        });
    }

    /**
     * Builds the share link. Anonymous users get type=peiyinshare with device identifiers.
     * Logged-in users get type=listen plus user id, login type and an MD5 digest of
     * "<id>-audio-<openId>"; for example, id 42 and openId abc hash the string "42-audio-abc". The
     * title is the last parameter in both branches.
     */
    final void shareDialog() {
        String title = peiyinShare.getTitle();
        DeviceInfo deviceInfo = DeviceInfo.get(AppContextHolder.get());
        String imei = deviceInfo.getImei();
        String aid = deviceInfo.getAId();

        StringBuffer shareUrl = new StringBuffer();
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            shareUrl.append("http://share.example/peiyinshare.html");
            shareUrl.append("?id=");
            shareUrl.append(peiyinShare.getId());
            shareUrl.append("&type=peiyinshare");
            shareUrl.append("&product=");
            shareUrl.append(UserConfig.product);

            shareUrl.append("&imei=");
            shareUrl.append(imei);
            shareUrl.append("&aId=");
            shareUrl.append(aid);

            shareUrl.append("&title=");
            shareUrl.append(title);
        } else {
            try {
                // Replacing ampersands keeps a title like "A&B" from starting a new query
                // parameter; the replaced title is also the one the dialog shows.
                title = title.replace("&", " ");
            } catch (Exception e) {
            }
            String digest = Md5Util.encode(peiyinShare.getId() + "-audio-" + user.getOpenId());
            shareUrl.append("http://share.example/peiyinshare.html");
            shareUrl.append("?id=");
            shareUrl.append(peiyinShare.getId());
            shareUrl.append("&type=listen");
            shareUrl.append("&product=");
            shareUrl.append(UserConfig.product);

            shareUrl.append("&imei=");
            shareUrl.append(imei);
            shareUrl.append("&aId=");
            shareUrl.append(aid);
            shareUrl.append("&uId=");
            shareUrl.append(user.getOpenId());
            shareUrl.append("&lType=");
            shareUrl.append(user.getLoginType());
            shareUrl.append("&digest=");
            shareUrl.append(digest);
            shareUrl.append("&title=");
            shareUrl.append(title);
        }
        // The dialog is anchored to the list view at zero offsets, and its Tata share option is
        // then hidden.
        String imageUrl = peiyinShare.getImgUrl();
        ShareDialog r = new ShareDialog(this, title, "listen", shareUrl.toString(), imageUrl, peiyinShare.getId(), "配音");
        r.showShare(mListView, 0, 0, 0);
        r.hideTataShare();
    }

    private View getFooterView(ViewGroup viewGroup) {
        return LayoutInflater.from(this).inflate(R.layout.blank_tail_row, viewGroup, false);
    }

    /**
     * Averages a per-row score that compares each row's target comment text with its content. If
     * any row has no target comment, the label is hidden and no text is set. Integer division
     * truncates: scores 80, 75 and 90 sum to 245, which over 3 rows gives 81. An empty list skips
     * the division and shows a score of 0 with 0 items.
     */
    public void populateScores() {
        int size = items.size();
        int sumScore = 0;
        for (FollowRead followRead : items) {
            Comment comment = followRead.toTargetComment();
            if (comment == null) {
                progressText.setVisibility(View.GONE);
                return;
            }
            int score = FollowReadUtils.markReadScores(comment.getTranslateText(), followRead.getContent());
            sumScore += score;
        }
        if (size > 0)
            sumScore = sumScore / size;
        progressText.setText("得分：" + sumScore + "  条目：" + size);
    }

    public void onResume() {
        super.onResume();
        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
            refreshCommentNum();
            try {
                // The statistics call is wrapped so an exception cannot interrupt the rest of
                // onResume.
                TataDataMan.getDataMan().transferStat(String.valueOf(peiyinShare.getId()), "peiyin_show_preview");//发送statName给转换统计
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Clears the rows first so stale entries vanish while loading. On success the result is cast
     * to a FollowRead list, shown, scored, and the spinner stops. On failure only the spinner
     * stops, so the loading text stays.
     */
    private void onLoad() {
        clearData();
        desc.setText("正在加载...");
        FollowReadDataMan.getDataMan().listPeiyinPreviewFollowRead(String.valueOf(peiyinShare.getId()), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object from, Object result) {
                List<FollowRead> list = (List<FollowRead>) result;
                refreshPullData(list);
                populateScores();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object from, String result) {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null list returns without changes, which leaves the rows emptied by onLoad and the loading
     * text in place. A non-empty list hides the empty-state button; an empty one shows it with a
     * no-content message.
     */
    public void refreshPullData(List<FollowRead> plist) {
        if (plist == null)
            return;

        if (plist.size() > 0) {
            listViewBtn.setVisibility(View.GONE);
        } else {
            desc.setText("未有跟读内容");
            listViewBtn.setVisibility(View.VISIBLE);
        }

        items.clear();
        items.addAll(plist);
        mAdapter.notifyDataSetChanged();
        autoSelectNextUnFinish(); // 选中第一条为当前行
    }

    /**
     * Selects row 0 whenever the list is non-empty.
     */
    private void autoSelectNextUnFinish() {
        if (items.size() > 0)
            mAdapter.selectPlay(0);
    }

    private void refreshCommentNum() {
        CommentDataMan.get().getCommentCount(peiyinShare.getId(), "peiyin", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object from, Object result) {
                // The count is shown through string concatenation, so the text is the result
                // object's string form; a failure keeps the previous text.
                commentBtn.setText("" + result);
            }

            @Override
            public void onFail(Object from, String result) {

            }
        });
    }

    /**
     * Stops playback when the screen leaves the foreground so audio does not keep playing behind
     * other screens.
     */
    protected void onPause() {
        super.onPause();
        FollowReadDataMan.getDataMan().stop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton's listener so it no longer points at this activity's adapter, then
        // stops any playback.
        FollowReadDataMan.getDataMan().setPlayListener(null);
        FollowReadDataMan.getDataMan().stop();
    }
}
