/*
 * Shows one article passed in through the intent as a header above a list of its comments, with a
 * reply box for posting a new comment or a reply. The box can hold text, an image and audio.
 * open() fetches the article by id and sends it to this screen or to a note or video screen.
 * onCreate binds the header and list, onResume loads comments once, and the swipe gesture reloads
 * them. A post goes doReply, then publishComment or replyComment, then postComments, which uploads
 * any local files on a worker thread, then postBean, which appends to the shared list. The
 * handler's message 10 sets position and isReply, and replyComment later reads them to pick the
 * comment being answered.
 */
package com.tormevex.etool.baike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.FollowCommentAdapter;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.quanzi.QuanziUtils;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.read.ReadActicle;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.video.MediaView;
import com.tormevex.etool.video.NativeResponse;
import com.tormevex.etool.video.VideoActicle;
import com.tormevex.etool.video.VideoAdRenderer;
import com.tormevex.etool.video.ViewBinder;
import com.tormevex.etool.video.index.VideoDetailActivity;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh, image-selector and reply listener, so onRefresh, onPhotoTake,
 * onImageSelect, onImageCancel, doReply and onDisplayStatusChanged are called back by the swipe
 * layout and the publish view.
 */
@SuppressLint({"NewApi"})
public class BaikeDetailActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {
    FollowCommentAdapter adapter;
    ListView commentList;
    TextView commentText;
    private RelativeLayout headview;
    // Backing list shared with the adapter: refreshComments replaces its contents, postBean
    // appends to it, and the handler and replyComment index into it through position.
    List<Comment> list = new ArrayList();
    SwipeRefreshLayout mSwipeLayout;
    BaikeActicle news;
    ImageView refreshDrawable;
    private TextView tTitle;
    // Single target file for both camera capture and crop output, created in onCreate; the gallery
    // path also crops into it.
    private File image;
    // onActivityResult switches on the literals 1, 2 and 3, which match these three request codes.
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private ImageView userIcon;
    private TextView userNameText;
    private TextView contentView;
    private ImageView mainimage;
    private PublishAudioPlayer player;
    private View fayinContainer;
    private View msgContainer;
    PublishReplyView publishView = null;
    // comment, mainImage, audio and time are a snapshot of the publish view taken in doReply, read
    // later when the Comment is built.
    private String comment = "";
    private File mainImage = null;
    private File audio = null;
    // Both the count of files queued for upload and the busy guard: while it is above zero
    // postComments rejects new posts, and the upload thread resets it to 0 on success, failure or
    // exception.
    protected int uploadCount = 0;
    // Index into list of the comment being replied to, already shifted past the header views;
    // replyComment checks it against the list bounds.
    int position;
    // Makes onResume load comments and send the stat only on the first resume, not on every return
    // to the screen.
    private boolean isFirst = true;
    private long time;
    private ImageView sourceImage;
    // Success and failure toast texts; doReply sets them before posting because postBean and the
    // upload thread read them later, asynchronously.
    String tips;
    String failTips;
    boolean isReply;
    View shareBtn;
    ImageView favorBtn;
    private AnimationDrawable rocketAnimation;
    // Static, so a listener set once applies to every instance until it is replaced.
    private static BaikeDetailActivity.BaikeFinishListener finishListener;
    // Static and shared by all instances; bindShare overwrites it on each onCreate.
    static ShareListener shareListener;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message m) {
            // Message 10 opens the reply box for the tapped comment
            if (m.what == 10) {
                // obj is the list index that the item-click listener has already shifted by the
                // header count.
                int i = (Integer) m.obj;
                Comment comment = (Comment) BaikeDetailActivity.this.list.get(i);
                BaikeDetailActivity.this.publishView.setVisibility(View.VISIBLE);
                BaikeDetailActivity.this.publishView.setHint("回复  " + comment.getFromLabel());
                BaikeDetailActivity.this.publishView.setReplyAvaiable(true);
                BaikeDetailActivity.this.position = i;
                BaikeDetailActivity.this.isReply = true;
            }

        }
    };

    // Loads the article by id, then routes it. Line articles go to the note screen, video types to
    // the video screen, and anything else to this activity. Nothing happens for a null id or
    // context, and a fetch failure only shows a toast.
    public static void open(Long id, final Context context) {
        if (id != null && context != null) {
            BaikeDataMan.getBaikeDataMan().listArticle(id, new HttpModuleHandleListener() {
                public void onFail(Object sender, String msg) {
                    ToastUtil.show("加载数据错误");
                }

                public void onComplete(Object sender, Object value) {
                    if (value != null) {
                        BaikeActicle article = (BaikeActicle) value;
                        if (article.isLine()) {
                            NoteDetailActivity.open(article, context);
                        } else if (article.isVideoType()) {
                            VideoDetailActivity.open(article, context);
                        } else {
                            Intent intent = new Intent(context, BaikeDetailActivity.class);
                            // The id travels as a String, while onCreate reads only the serialized
                            // "news" extra; the article must be Serializable for this putExtra
                            // overload.
                            intent.putExtra("id", String.valueOf(id));
                            intent.putExtra("title", article.getTitle());
                            intent.putExtra("news", article);
                            // Set for every launch because a non-Activity context can only start
                            // an activity in a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Only an Activity can use startActivityForResult and a custom
                            // transition; other contexts fall back to a plain start.
                            if (!(context instanceof Activity)) {
                                context.startActivity(intent);
                            } else {
                                Activity activity = (Activity) context;
                                activity.startActivityForResult(intent, 0);
                                activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                            }
                        }
                    }

                }
            });
        }
    }

    // Installs the static share listener that builds the share URL and opens ShareDialog. It acts
    // only when the sender is a BaikeActicle.
    private void bindShare() {
        setShareListener(new ShareListener() {
            public void show(Object sender, Activity context, View view) {
                if (sender instanceof BaikeActicle) {
                    BaikeActicle acticle = (BaikeActicle) sender;
                    String title = acticle.getTitle();
                    DeviceInfo deviceInfo = DeviceInfo.getInstance(AppContextHolder.getContext());
                    String imei = deviceInfo.getImei();
                    String aId = deviceInfo.getAndroidId();
                    User user = UserDataMan.getUserDataMan().getUser();
                    String shareUrl;
                    // A guest link carries the article id, type, product and both device ids, and
                    // the title exactly as stored.
                    if (user == null) {
                        shareUrl = "http://share.example/share.html?id=" + acticle.getId() + "&type=baike&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + aId + "&title=" + title;
                    } else {
                        // For signed-in users every '&' in the title becomes a space so it cannot
                        // split the query string. A null title throws here, is swallowed and stays
                        // null.
                        try {
                            title = title.replace("&", " ");
                        } catch (Exception e) {
                        }

                        // Signs the link with the MD5 of "id-baike-openId". For example, id 42 and
                        // openId "abc" hash the string "42-baike-abc", and the same openId is also
                        // sent as uId.
                        String digest = Md5Util.md5(acticle.getId() + "-" + "baike" + "-" + user.getOpenId());
                        shareUrl = "http://share.example/share.html?id=" + acticle.getId() + "&type=baike&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + aId + "&uId=" + user.getOpenId() + "&lType=" + user.getLoginType() + "&digest=" + digest + "&title=" + title;
                    }

                    String imageUrl = acticle.getImgUrl();
                    // Receives the title after any '&' replacement, so the dialog and the URL show
                    // the same text.
                    ShareDialog shareDialog = new ShareDialog(context, title, "baike", shareUrl, imageUrl, acticle.getId());
                    shareDialog.showShare(view, 0, 0, 0);
                }

            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports -1 (Activity.RESULT_OK) to a caller that used startActivityForResult, set before
        // anything else can fail.
        this.setResult(-1);

        // The window-feature calls are wrapped so that a failure, for example after content is
        // already set, is ignored.
        try {
            this.getWindow().requestFeature(2);
            this.getWindow().setFeatureInt(2, -1);
        } catch (Exception e) {
        }

        // The article must be in the intent; nearly every step below dereferences news.
        this.news = (BaikeActicle) this.getIntent().getSerializableExtra("news");
        this.setContentView(R.layout.baike_detail);
        // The article header is inflated first because the fields below are looked up inside it
        // before it is added to the list.
        this.headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.baike_head, this.commentList);
        this.player = (PublishAudioPlayer) this.headview.findViewById(R.id.fayin);
        // Runs before the shareBtn visibility check so the static listener is already in place.
        this.bindShare();
        this.fayinContainer = this.headview.findViewById(R.id.fayinContainer);
        this.mainimage = (ImageView) this.headview.findViewById(R.id.mainimage);
        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        titleText.setText(this.news.getTitle());
        this.shareBtn = this.findViewById(R.id.shareBtn);
        this.favorBtn = (ImageView) this.findViewById(R.id.favorBtn);
        // Toggles the favorite in the local database when tapped. Signed-out users only get a
        // toast. An existing favorite is deleted, otherwise the article is saved under the user's
        // openId, and the icon follows.
        this.favorBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                if (user == null) {
                    ToastUtil.show("请先登录");
                } else {
                    if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(BaikeDetailActivity.this.news.getId())) {
                        BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(BaikeDetailActivity.this.news, user.getOpenId());
                        BaikeDetailActivity.this.favorBtn.setImageResource(R.drawable.listenfavored);
                    } else {
                        BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(BaikeDetailActivity.this.news.getId());
                        BaikeDetailActivity.this.favorBtn.setImageResource(R.drawable.listenfavor);
                    }

                }
            }
        });
        this.shareBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (BaikeDetailActivity.shareListener != null) {
                    BaikeDetailActivity.shareListener.show(BaikeDetailActivity.this.news, BaikeDetailActivity.this, BaikeDetailActivity.this.shareBtn);
                }

            }
        });
        if (shareListener == null) {
            this.shareBtn.setVisibility(View.GONE);
        }

        this.commentList = (ListView) this.findViewById(R.id.commentList);
        // The adapter is given the same list and handler, so list changes made here show after
        // notifyDataSetChanged.
        this.adapter = new FollowCommentAdapter(this, this.list, this.handler);
        if (this.news.followRead()) {
            this.adapter.setReferenceText(this.news.getTitle());
        }

        RelativeLayout commentHeadview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.comment_head, null);
        this.commentText = (TextView) commentHeadview.findViewById(R.id.title);
        this.msgContainer = this.headview.findViewById(R.id.msgContainer);
        this.tTitle = (TextView) this.headview.findViewById(R.id.tTitle);
        this.sourceImage = (ImageView) this.headview.findViewById(R.id.sourceImage);
        // Header order matters: the article header first, then the comment header, which the
        // item-click offset math below relies on.
        this.commentList.addHeaderView(this.headview);
        this.commentList.addHeaderView(commentHeadview);
        this.commentList.setAdapter(this.adapter);
        this.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views come first in the list, so the raw position is shifted by the
                // header count. With two headers, the comment header lands on -1 and the first
                // comment on 0. The article head view lands on -2 and is ignored.
                position -= BaikeDetailActivity.this.commentList.getHeaderViewsCount();
                if (position == -1) {
                    if (BaikeDetailActivity.this.news.followRead()) {
                        LinkRouter.openFollowReadComment(BaikeDetailActivity.this, BaikeDetailActivity.this.news.getId(), BaikeDetailActivity.this.news.getTitle(), "baike");
                    } else {
                        LinkRouter.openComment(BaikeDetailActivity.this, BaikeDetailActivity.this.news.getId(), BaikeDetailActivity.this.news.getTitle(), "baike");
                    }
                } else if (position >= 0) {
                    // Any comment position is sent as message 10 with the shifted index. The handler
                    // uses that index into list to pick the comment being replied to.
                    BaikeDetailActivity.this.handler.sendMessage(BaikeDetailActivity.this.handler.obtainMessage(10, position));
                }

            }
        });
        this.mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mSwipeLayout.setColorSchemeResources(new int[]{R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark});
        this.userIcon = (ImageView) this.headview.findViewById(R.id.userIcon);
        this.userNameText = (TextView) this.headview.findViewById(R.id.userName);
        // The avatar is loaded at size 100 and linked to the author's quanzi index only when a
        // photo URL exists; without one the icon keeps its layout default.
        if (!TextUtils.isEmpty(this.news.getPhotoUrl())) {
            ImageLoader2.displayWithSize(this.userIcon, this.news.getPhotoUrl(), 100);
            QuanziUtils.bindToQuanziIndex(this.userIcon, this, "" + this.news.getUserId());
        }

        if (!TextUtils.isEmpty(this.news.getUserName())) {
            this.userNameText.setText(this.news.getUserName());
        }

        this.contentView = (TextView) this.headview.findViewById(R.id.content);
        // Needs contentView bound on the line above; the text goes in before the image and audio
        // setup.
        this.loadData(this.news.getContent());
        this.refreshDrawable = (ImageView) this.headview.findViewById(R.id.refreshDrawable);
        this.refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // The loading animation runs until refreshComments hides refreshDrawable, whether the load
        // succeeds or fails.
        this.rocketAnimation = (AnimationDrawable) this.refreshDrawable.getBackground();
        this.rocketAnimation.start();
        this.publishView = (PublishReplyView) this.findViewById(R.id.comment_view);
        this.publishView.setReplyListener(this);
        this.publishView.setImageSelectorActionListener(this);
        // A new file name in the publish directory for each screen, shared by the camera, gallery
        // and crop steps.
        this.image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        // Must run after player, fayinContainer and mainimage are bound, since it sets their
        // visibility.
        this.initContent();
        // Only stopping a recording does anything here: it stops speech recognition's audio
        // capture.
        this.publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {
            public void onAudioDelete() {
            }

            public void onRecordStart() {
            }

            public void onRecordStop() {
                RecognitionDataMan.getDataMan().stopAudioRecord();
            }
        });
        // Runs last because it needs msgContainer, tTitle and sourceImage from the header.
        this.refreshShare();
    }

    // Fills the linked-source row from the article's related item. Types are tested in the order
    // baike, book, read, radio, listen, and the first match wins. With no match the row is hidden,
    // and a matched type with a null value leaves title and image empty, which also hides it.
    private void refreshShare() {
        String imageUrl = "";
        String title = "";
        Long id = null;
        String type = "";
        if (this.news.baike()) {
            BaikeActicle acticle = this.news.baikeValue();
            if (acticle != null) {
                imageUrl = acticle.getImgUrl();
                title = acticle.getTitle();
                id = acticle.getId();
                type = "baike";
            }
        } else if (this.news.book()) {
            Book book = this.news.bookValue();
            if (book != null) {
                imageUrl = book.getMainImage();
                title = book.getTitle();
                id = book.getId();
                type = "book";
            }
        } else if (this.news.read()) {
            ReadActicle acticle = this.news.readValue();
            if (acticle != null) {
                imageUrl = acticle.getImgUrl();
                title = acticle.getTitle();
                id = acticle.getId();
                type = "read";
            }
        } else if (this.news.radio()) {
            Radio radio = this.news.radioValue();
            if (radio != null) {
                imageUrl = radio.getImgUrl();
                title = radio.getName();
                id = radio.getId();
                type = "radio";
            }
        } else if (this.news.listen()) {
            ListenActicle acticle = this.news.listenValue();
            if (acticle != null) {
                imageUrl = acticle.getImgUrl();
                title = acticle.getTitle();
                id = acticle.getId();
                type = "listen";
            }
        } else {
            this.msgContainer.setVisibility(View.GONE);
            return;
        }

        boolean hasImage = !TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().startsWith("http");
        if (TextUtils.isEmpty(title) && !hasImage) {
            this.msgContainer.setVisibility(View.GONE);
        } else {
            if (hasImage) {
                ImageLoader2.display(this.sourceImage, imageUrl);
                this.sourceImage.setVisibility(View.VISIBLE);
            } else {
                this.sourceImage.setVisibility(View.GONE);
            }

            this.tTitle.setText(title);
            // The tap handler is attached only when an id was found, so a row can show a title yet
            // do nothing when tapped.
            if (id != null) {
                final String finalId = String.valueOf(id);
                final String finalType = type;
                this.msgContainer.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        BaikeDetailActivity.this.openNews(finalId, finalType, BaikeDetailActivity.this);
                    }
                });
            }
        }

    }

    // Hands the id and type string to LinkRouter, which picks the destination screen.
    final void openNews(String id, String type, Context context) {
        LinkRouter.openByTypeAndId(id, type, context);
    }

    // Sets the favorite icon from the local database so it matches state saved earlier or on
    // another screen.
    private void refreshFavor() {
        if (!BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(this.news.getId())) {
            this.favorBtn.setImageResource(R.drawable.listenfavor);
        } else {
            this.favorBtn.setImageResource(R.drawable.listenfavored);
        }

    }

    // Shows either the video player or the main image, then the audio player, then records the
    // view locally and syncs the favorite icon.
    private void initContent() {
        if (this.news.isVideoType()) {
            // For video types the media view inside the header is rendered from a VideoActicle
            // built from the article's fields, and the still image is hidden.
            ViewBinder viewBinder = (new ViewBinder.Builder(R.layout.baike_head)).videoId(R.id.mediaView).mainImageId(R.id.mainimage).build();
            VideoAdRenderer videoAdRenderer = new VideoAdRenderer(viewBinder);
            MediaView mediaView = (MediaView) this.findViewById(R.id.mediaView);
            NativeResponse nativeResponse = new NativeResponse(new VideoActicle(this.news.getLandpage(), this.news.getImgUrl(), this.news.getTitle(), this.news.getId(), this.news.getUserName()));
            videoAdRenderer.renderAdView(mediaView, nativeResponse);
            this.mainimage.setVisibility(View.GONE);
        }

        if (!this.news.isVideoType()) {
            // The main image appears only for an http(s) URL; any other value, including an empty
            // one, hides it.
            if (!TextUtils.isEmpty(this.news.getImgUrl()) && this.news.getImgUrl().toLowerCase().startsWith("http")) {
                ImageLoader2.display(this.mainimage, this.news.getImgUrl());
                this.mainimage.setVisibility(View.VISIBLE);
                this.mainimage.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // The URL is checked again at tap time before the full-screen viewer
                        // opens.
                        if (!TextUtils.isEmpty(BaikeDetailActivity.this.news.getImgUrl()) && BaikeDetailActivity.this.news.getImgUrl().toLowerCase().startsWith("http")) {
                            ImageViewer.open(BaikeDetailActivity.this, BaikeDetailActivity.this.news.getImgUrl());
                        }

                    }
                });
            } else {
                this.mainimage.setVisibility(View.GONE);
            }
        }

        // For non-video articles an http landpage is used as the audio source. speakTime is in
        // milliseconds and is cut to whole seconds, so 12500 becomes 12; a null time gives 0.
        if (!this.news.isVideoType() && !TextUtils.isEmpty(this.news.getLandpage()) && this.news.getLandpage().startsWith("http")) {
            int length = 0;
            if (this.news.getSpeakTime() != null) {
                length = this.news.getSpeakTime();
            }

            this.player.setAudioLength(length / 1000);
            this.player.setAudioTarget(this.news.getLandpage(), true);
            this.fayinContainer.setVisibility(View.VISIBLE);
        }

        // Saves the article locally under the tag "detail" each time the screen is built, then
        // reads the favorite state back.
        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(this.news, "detail");
        this.refreshFavor();
    }

    // Reloads the comments and the total count for this article. Either way, completion stops the
    // swipe spinner and hides the loading animation.
    public void refreshComments() {
        final long newsId = this.news.getId();
        CommentDataMan.getDataMan().listComments(newsId, "baike", new HttpModuleHandleListener() {
            public void onFail(Object sender, String msg) {
                // Failure only resets the loading UI; the try keeps an exception here from
                // escaping the callback.
                try {
                    BaikeDetailActivity.this.mSwipeLayout.setRefreshing(false);
                    BaikeDetailActivity.this.refreshDrawable.setVisibility(View.GONE);
                } catch (Exception e) {
                }

            }

            public void onComplete(Object sender, Object comments) {
                // The result is expected to be a two-element array: the comment list at index 0
                // and the total count at index 1.
                Object[] obs = (Object[]) ((Object[]) comments);
                List<Comment> list = (List) obs[0];
                int messageCount = (Integer) obs[1];
                // A null list keeps the comments already shown, but the count text is still
                // updated.
                if (list != null) {
                    BaikeDetailActivity.this.list.clear();
                    BaikeDetailActivity.this.list.addAll(list);
                    BaikeDetailActivity.this.adapter.notifyDataSetChanged();
                }

                BaikeDetailActivity.this.commentText.setText("查看全部评论（" + messageCount + "）");
                BaikeDetailActivity.this.mSwipeLayout.setRefreshing(false);
                BaikeDetailActivity.this.refreshDrawable.setVisibility(View.GONE);
            }
        });
    }

    // Posts a comment, uploading its local image and audio files first if it has any. It refuses
    // while an earlier upload is still running.
    public void postComments(final Comment comment) {
        if (this.uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
        } else {
            this.uploadCount = 0;
            // At most two files: the image goes in slot 0 if present, then the audio. With both,
            // the image is file0 and the audio file1; audio alone is file0.
            int uploaderLenght = 2;
            final File[] filesUpå = new File[uploaderLenght];
            if (!TextUtils.isEmpty(comment.getImgUrl())) {
                String filePath = comment.getImgUrl();
                filesUpå[this.uploadCount++] = new File(filePath);
            }

            if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                String filePath = comment.getSpeakUrl();
                filesUpå[this.uploadCount++] = new File(filePath);
            }

            // With no attachments the comment posts at once and uploadCount stays 0.
            if (this.uploadCount <= 0) {
                this.postBean(comment);
            } else {
                try {
                    final Map<String, String> params = new HashMap();
                    params.put("userId", comment.getFromId());
                    // Upload the attached files first, then post the comment with their remote urls
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                String fileServer = "http://files.example/filesystem/file.s";
                                String resp = FileUploader.upload(fileServer, params, filesUpå);
                                JSONObject json = new JSONObject(resp);
                                // The server's code comes back as the string "200" on success; any
                                // other code is treated as failure.
                                if ("200".equals(json.optString("code"))) {
                                    // The guard is cleared on the worker thread before the comment
                                    // is posted, so a new post can start while this one is still
                                    // in flight.
                                    BaikeDetailActivity.this.uploadCount = 0;
                                    String folder0;
                                    if (!TextUtils.isEmpty(comment.getImgUrl())) {
                                        folder0 = json.optString("file0");
                                        comment.setImgUrl(folder0);
                                    }

                                    if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                                        String speakUrl = json.optString("file1");
                                        // Falls back to file0 when only audio was uploaded, which
                                        // matches the slot order above.
                                        if (TextUtils.isEmpty(speakUrl)) {
                                            speakUrl = json.optString("file0");
                                        }

                                        comment.setSpeakUrl(speakUrl);
                                    }

                                    // Posting to the main-thread handler lets postBean touch the
                                    // list and views safely.
                                    BaikeDetailActivity.this.handler.post(new Runnable() {
                                        public void run() {
                                            BaikeDetailActivity.this.postBean(comment);
                                        }
                                    });
                                } else {
                                    BaikeDetailActivity.this.uploadCount = 0;
                                    ToastUtil.show(BaikeDetailActivity.this.failTips);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception also clears the guard and shows the failure
                                // toast.
                                BaikeDetailActivity.this.uploadCount = 0;
                                ToastUtil.show(BaikeDetailActivity.this.failTips);
                            }

                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Sends the finished comment, with remote URLs, to the server. On success it is appended
    // locally rather than reloaded, the publish view is cleared and tips is shown; on failure
    // failTips is shown.
    final void postBean(final Comment comment) {
        CommentDataMan.getDataMan().postComment(comment, new HttpModuleHandleListener() {
            public void onComplete(Object sender, Object value) {
                BaikeDetailActivity.this.list.add(comment);
                BaikeDetailActivity.this.adapter.notifyDataSetChanged();
                BaikeDetailActivity.this.commentList.setSelection(130);
                BaikeDetailActivity.this.publishView.clear();
                ToastUtil.show(BaikeDetailActivity.this.tips);
            }

            public void onFail(Object sender, String msg) {
                ToastUtil.show(BaikeDetailActivity.this.failTips);
            }
        });
    }

    // Builds a top-level comment from the doReply snapshot. toTargetId "0" marks it as not
    // replying to anyone. Signed-out users only get a toast.
    private void publishComment() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，在发表评论");
        } else {
            String avatar = user.getHeadImgUrl();
            Comment comment = new Comment();
            comment.setSource("baike");
            comment.setContent(this.comment);
            comment.setTranslateText(this.publishView.getTranslateText());
            comment.setTargetId(String.valueOf(this.news.getId()));
            comment.setFromId(String.valueOf(user.getUserId()));
            comment.setFromLabel(user.getNickname());
            comment.setCreateTime((new Date()).getTime());
            comment.setContentType(1);
            comment.setToTargetId("0");
            comment.setFromImgUrl(avatar);
            // Local file paths go in here; postComments uploads the files and swaps these paths
            // for the returned URLs.
            if (this.audio != null) {
                comment.setSpeakTime(this.time);
                comment.setSpeakUrl(this.audio.getAbsolutePath());
            }

            if (this.mainImage != null) {
                comment.setImgUrl(this.mainImage.getAbsolutePath());
            }

            this.postComments(comment);
        }

    }

    // Builds a reply aimed at list[position] and posts it. If position is outside the list,
    // nothing is posted and no message is shown.
    private void replyComment() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，在发表评论");
        } else {
            String avatar = user.getHeadImgUrl();
            Comment comment = new Comment();
            comment.setContent(this.comment);
            comment.setSource("baike");
            comment.setTranslateText(this.publishView.getTranslateText());
            comment.setTargetId(String.valueOf(this.news.getId()));
            comment.setFromId(String.valueOf(user.getUserId()));
            comment.setFromLabel(user.getNickname());
            if (this.position >= 0 && this.list != null && this.position < this.list.size()) {
                String targetId = String.valueOf(((Comment) this.list.get(this.position)).getId());
                comment.setContentType(1);
                // The reply count is raised on the new comment object itself, before it is sent.
                comment.addReplyCount();
                comment.setCreateTime((new Date()).getTime());
                comment.setToTargetId(targetId);
                comment.setFromImgUrl(avatar);
                if (this.audio != null) {
                    comment.setSpeakTime(this.time);
                    comment.setSpeakUrl(this.audio.getAbsolutePath());
                }

                if (this.mainImage != null) {
                    comment.setImgUrl(this.mainImage.getAbsolutePath());
                }

                this.postComments(comment);
            }

        }
    }

    // Turns only "<br/>" and "<BR/>" into line breaks and shows the rest as plain text; null is
    // passed straight to setText.
    public void loadData(String data) {
        if (data != null) {
            data = data.replace("<br/>", "\n").replace("<BR/>", "\n");
        }

        this.contentView.setText(data);
    }

    // Closes the screen through finish, so the static finish listener also runs.
    public void loginBack(View lefterButton) {
        this.finish();
    }

    // Any key press while the publish view's media panel is open just closes the panel and returns
    // false; otherwise normal key handling applies.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.publishView.isMediaVisible()) {
            this.publishView.hideMedia();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.isFirst) {
            this.isFirst = false;
            this.refreshComments();

            try {
                // Sends a one-time stat for this article; any exception it throws is ignored.
                TataDataMan.getDataMan().transferStat(String.valueOf(this.news.getId()), "baike");
            } catch (Exception e) {
            }

        }

    }

    // Notifies the static listener after the activity is marked finishing, passing this activity
    // as the context.
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }

    }

    // Acts only on -1 (Activity.RESULT_OK). A camera shot is cropped in place, with the same path
    // in and out. A gallery pick is cropped from its Uri into the image file. The crop result then
    // hands that file to the publish view.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    String path = this.image.getAbsolutePath();
                    PublishUtils.startCropFromPath(this, path, path, 3);
                    break;
                case 2:
                    if (data.getData() != null) {
                        PublishUtils.startCropFromUri(this, data.getData(), this.image.getAbsolutePath(), 3);
                    }
                    break;
                case 3:
                    this.publishView.setImage(this.image);
            }
        }

    }

    // The camera writes straight into the image file, which onActivityResult then crops.
    public void onPhotoTake() {
        PublishUtils.startCamera(this, Uri.fromFile(this.image), 1);
    }

    public void onImageSelect() {
        PublishUtils.startImagePick(this, 2);
    }

    public void onImageCancel() {
        this.publishView.setImage(null);
    }

    // Snapshots the publish view and posts only if there is text, an image or audio. It then takes
    // the reply path or the new-comment path and sets the toast texts both paths read.
    public void doReply() {
        this.comment = this.publishView.getComment();
        this.mainImage = this.publishView.getImage();
        this.audio = this.publishView.getAudio();
        this.time = this.publishView.getAudioLength();
        if (!TextUtils.isEmpty(this.comment) || this.mainImage != null || this.audio != null) {
            this.publishView.showTextMode();
            if (this.isReply) {
                this.tips = "回复成功";
                this.failTips = "回复失败";
                this.replyComment();
                // isReply is cleared even when replyComment posted nothing, so the next send is a
                // new comment unless another item is tapped.
                this.isReply = false;
            } else {
                this.tips = "发布成功";
                this.failTips = "发布失败";
                this.publishComment();
            }
        } else {
            ToastUtil.show("评论为空");
        }

    }

    public void onDisplayStatusChanged(int visible) {
    }

    // Refreshes only the count text; the value arrives as a String and failures are ignored.
    private void refreshCommentNum() {
        CommentDataMan.getDataMan().loadCommentCount(this.news.getId(), "baike", new HttpModuleHandleListener() {
            public void onFail(Object sender, String msg) {
            }

            public void onComplete(Object sender, Object value) {
                String commentNum = (String) value;
                BaikeDetailActivity.this.commentText.setText("查看全部评论（" + commentNum + "）");
            }
        });
    }

    // Runs both loads together; both write commentText, so whichever finishes last decides the
    // shown count.
    public void onRefresh() {
        this.refreshComments();
        this.refreshCommentNum();
    }

    // Stored statically and kept until replaced, so it applies to every later instance.
    public static void setFinishListener(BaikeDetailActivity.BaikeFinishListener finishListener) {
        BaikeDetailActivity.finishListener = finishListener;
    }

    public static void setShareListener(ShareListener shareListener) {
        BaikeDetailActivity.shareListener = shareListener;
    }

    // Called from finish with the finishing activity.
    public interface BaikeFinishListener {
        void finish(Context context);
    }
}
