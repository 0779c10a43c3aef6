/*
 * Shows one article, passed serialized as the "news" extra, as a detail page: a header view with
 * title, author, content and comment, favorite and share buttons sits above a list of related
 * articles. onCreate builds the header and list, then initContent renders video for video-type
 * articles and records the article locally. onResume reloads the comment count every time, but
 * loads the related list and sends a stat only on the first resume. Swipe-to-refresh reloads both.
 * The share and finish listeners are static, so one value serves every instance.
 */
package com.tormevex.etool.video.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.ShareListener;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.video.MediaView;
import com.tormevex.etool.video.NativeResponse;
import com.tormevex.etool.video.VideoActicle;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.VideoDataMan;
import com.tormevex.etool.video.ViewBinder;
import com.tormevex.etool.view.CollapsibleTextView;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static and shared by every instance; finish() calls it after super.finish() returns.
     */
    private static BaikeFinishListener finishListener;

    BaikeActicle news;

    private RelativeLayout headview;

    private CollapsibleTextView contentView;

    private TextView userNameText;

    TextView commentText;

    private TextView commentCounttextView;

    private ImageView userIcon;

    private PublishAudioPlayer player;

    View shareBtn;

    private ListView list;

    List<BaikeActicle> items = new ArrayList<>();

    private VideoSmallCardAdapter adapter;

    /**
     * True until the first onResume, so the related list and stat transfer run once per instance
     * while the comment count reloads on every resume.
     */
    private boolean isFirst = true;

    ImageView refreshDrawable;

    private AnimationDrawable rocketAnimation;

    SwipeRefreshLayout mSwipeLayout;

    ImageView favorBtn;

    /**
     * The article travels as a Serializable extra. From an Activity the page starts for result
     * with request code 0 and a custom transition; any other context uses startActivity, which
     * needs the NEW_TASK flag added above.
     */
    public static void open(BaikeActicle news, Context context) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("news", news);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * While null, onCreate hides the share button; bindShare sets it before that check runs.
     */
    static ShareListener shareListener;


    private void bindShare() {
        // Replaces whatever static share listener was set before, so each new detail page
        // registers its own.
        setShareListener(new ShareListener() {
            @Override
            public void show(Object shareObj, Activity activity, View view) {
                // Only BaikeActicle objects build a share; any other object does nothing.
                if (shareObj instanceof BaikeActicle) {
                    BaikeActicle article = (BaikeActicle) shareObj;
                    String titleText = article.getTitle();

                    DeviceInfo from = DeviceInfo.from(AppContextHolder.getContext());
                    String imei = from.getImei();
                    String android_id = from.getAndroidId();

                    User user = UserDataMan.getUserDataMan().getUser();
                    String url = "";
                    // A signed-out user gets a URL with article id, product, device IMEI and
                    // Android id, and the title is appended as is.
                    if (user == null) {
                        url = "http://share.example/share.html?id=" + article.getId() + "&type=baike&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + android_id + "&title="+titleText;
                    } else {
                        try {
                            // For a signed-in user, '&' in the title becomes a space so the title
                            // cannot split the query string it is appended to.
                            titleText = titleText.replace("&", " ");
                        } catch (Exception e) {

                        }
                        // The digest is Md5Util.md5 of "<id>-baike-<openId>"; for id 42 and openId
                        // abc the input is "42-baike-abc". It is sent along with uId and lType.
                        String digest = Md5Util.md5(article.getId() + "-baike-" + user.getOpenId());
                        url = "http://share.example/share.html?id=" + article.getId() + "&type=baike&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + android_id
                                + "&uId=" + user.getOpenId() + "&lType=" + user.getLoginType() + "&digest=" + digest + "&title="+titleText;
                    }

                    String imgUrl = article.getImgUrl();
                    new ShareDialog(activity, titleText, "baike", url, imgUrl, article.getId()).showShare(view, 0, 0, 0);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting RESULT_OK up front means a caller that used startActivityForResult receives OK
        // however this page closes.
        setResult(Activity.RESULT_OK);

        try {
            // Window features must be requested before setContentView; any exception here is
            // ignored so the page still opens.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        // The "news" extra is required, because the code below dereferences it with no null check.
        news = (BaikeActicle) getIntent().getSerializableExtra("news");
        setContentView(R.layout.video_detail);
        // list has not been assigned yet, so inflate gets a null parent and returns the unattached
        // header root, which addHeaderView adds to the list later.
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.video_detail_head, list);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        bindShare();

        TextView t = (TextView) headview.findViewById(R.id.titleText);
        t.setText(news.getTitle());

        commentText = (TextView) headview.findViewById(R.id.commentText);
        View commentBtn = headview.findViewById(R.id.commentBtn);
        // One listener serves both the comment button and the comment text and opens comments with
        // type "baike".
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkRouter.openComment(VideoDetailActivity.this, news.getId(), news.getTitle(), "baike");
            }
        };
        commentBtn.setOnClickListener(onClickListener);
        commentText.setOnClickListener(onClickListener);

        shareBtn = headview.findViewById(R.id.shareBtn);
        favorBtn = (ImageView) headview.findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                // Favoriting needs a signed-in user; otherwise a toast appears and nothing is
                // stored.
                if (user == null) {
                    ToastUtil.show("请先登录");
                    return;
                }
                // Toggles the favorite: if absent it is saved under the user's openId with the
                // filled icon, and if present it is deleted with the empty icon.
                if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId())) {
                    BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(news, user.getOpenId());
                    favorBtn.setImageResource(R.drawable.listenfavored);
                } else {
                    BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(news.getId());
                    favorBtn.setImageResource(R.drawable.listenfavor);
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.show(news, VideoDetailActivity.this, shareBtn);
                }
            }
        });
        if (shareListener == null) {
            shareBtn.setVisibility(View.GONE);
        }

        list = (ListView) findViewById(R.id.commentList);
        adapter = new VideoSmallCardAdapter(this, items);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        list.addHeaderView(headview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // row 0 is the header view
                if (position < 1) {
                    return;
                }
                // Subtracting one skips the header row, so tapping position 1 opens items.get(0).
                BaikeDetailActivity.open(items.get(position - 1).getId(), VideoDetailActivity.this);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        userIcon = (ImageView) headview.findViewById(R.id.userIcon);
        userNameText = (TextView) headview.findViewById(R.id.userName);
        // The avatar loads only when a photo URL exists; otherwise the layout image stays.
        if (!TextUtils.isEmpty(news.getPhotoUrl())) {
            ImageLoader2.display(userIcon, news.getPhotoUrl(), 100);
        }

        // Concatenating with "" turns the numeric user id into the String this call takes.
        QuanziUtils.bindToQuanziIndex(headview.findViewById(R.id.sourceBar), this, news.getUserId() + "");

        if (!TextUtils.isEmpty(news.getUserName())) {
            userNameText.setText(news.getUserName());
        }
        contentView = (CollapsibleTextView) headview.findViewById(R.id.content);
        // Passes the content through loadData, which turns <br/> tags into line breaks.
        loadData(news.getContent());

        commentCounttextView = (TextView) headview.findViewById(R.id.commentCounttextView);
        commentCounttextView.setTypeface(AppContextHolder.getTypeface(), Typeface.NORMAL);
        refreshDrawable = (ImageView) headview.findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // The background set just above is an animation list, so the cast holds; the animation
        // runs until a related-list callback hides the view.
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        rocketAnimation.start();

        initContent();
    }

    private void refreshFavor() {
        if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(news.getId())) {
            favorBtn.setImageResource(R.drawable.listenfavor);
        } else {
            favorBtn.setImageResource(R.drawable.listenfavored);
        }
    }


    private void initContent() {
        // Only video-type articles get media: a NativeResponse built from landpage, image URL,
        // title, id and author is rendered into mediaView in the activity layout.
        if (news.isVideoType()) {
            ViewBinder binder;
            binder = new ViewBinder.Builder(R.layout.baike_head)
                    .videoId(R.id.mediaView)
                    .mainImageId(R.id.mainimage)
                    .build();

            VideoAdRenderer adRender = new VideoAdRenderer(binder);
            MediaView media = (MediaView) findViewById(R.id.mediaView);
            NativeResponse ad = new NativeResponse(new VideoActicle(news.getLandpage(), news.getImgUrl(), news.getTitle(), news.getId(), news.getUserName()));
            adRender.renderAdView(media, ad);
        }

        // The article is stored locally under the tag "detail" each time the page is created.
        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(news, "detail");

        // Sets the favorite icon from the stored state so it matches the database when the page
        // opens.
        refreshFavor();
    }

    public void refreshComments() {
        // Loads related articles by the article's source site; both callbacks stop the swipe
        // spinner and hide the loading animation.
        VideoDataMan.getDataMan().listVideoRelevant(news.getSourceSite(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object loader, String msg) {
                try {
                    mSwipeLayout.setRefreshing(false);
                    refreshDrawable.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Object loader, Object data) {
                // The related list replaces items and the list is redrawn.
                List<BaikeActicle> news = (List<BaikeActicle>) data;
                // Clearing and refilling keeps the same list instance the adapter holds, so
                // notifyDataSetChanged shows the new rows.
                items.clear();
                items.addAll(news);
                adapter.notifyDataSetChanged();
                mSwipeLayout.setRefreshing(false);
                refreshDrawable.setVisibility(View.GONE);
            }
        });
    }

    public void loadData(String txt) {
        if (txt != null) {
            // Both lowercase and uppercase break tags become newlines, other markup stays as text,
            // and a null content goes to setText unchanged.
            txt = txt.replace("<br/>", "\n").replace("<BR/>", "\n");
        }

        contentView.setText(txt, TextView.BufferType.NORMAL);
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the count reflects comments posted on the comment screen before
        // returning.
        refreshCommentNum();

        if (isFirst) {
            isFirst = false;
            refreshComments();

            try {
                // Failures in the stat call are ignored so they cannot break the page.
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "baike");
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void finish() {
        // The listener runs after super.finish() and receives this activity as its Context.
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    private void refreshCommentNum() {
        CommentDataMan.getInstance().loadCommentCount(news.getId(), "baike", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object loader, String msg) {

            }

            @Override
            public void onComplete(Object loader, Object data) {
                String count = (String) data;
                // The count string from the server goes into the label as received.
                commentText.setText("评论（" + count + "）");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both; only the related-list callbacks stop the spinner.
        refreshComments();
        refreshCommentNum();
    }

    public static void setFinishListener(BaikeFinishListener finishListener) {
        VideoDetailActivity.finishListener = finishListener;
    }

    public static void setShareListener(ShareListener shareListener) {
        VideoDetailActivity.shareListener = shareListener;
    }

    public interface BaikeFinishListener {
        void finish(Context activity);
    }
}
