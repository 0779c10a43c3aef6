/*
 * Shows one note (a sentence) with its source article, header media, and a comment list, and lets
 * the user favorite, share, translate, and post text, image or audio comments and replies. One of
 * the static open methods packs a Note and a BaikeActicle into the intent; onCreate unpacks them,
 * builds the two list headers, wires the buttons and shows the intent's article. The first
 * onResume calls refreshNote, which loads the server article and comments and replaces news once
 * an id arrives. Until then every id-dependent action only shows a loading toast. Sending goes
 * doReply, then publishComment or replyComment, then postComments (background file upload), then
 * postBean, which appends the comment on success.
 */
package com.tormevex.etool.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.ShareListener;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDataMan;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.FollowCommentAdapter;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.SourceFormatUtils;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.translate.TranslateForwardHelper;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.CommentBoxListener;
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

@SuppressLint("NewApi")
public class NoteDetailActivity extends EToolActivity implements OnRefreshListener, ImageSelectorActionListener, ReplyListener {
    /**
     * Static, so it applies to every instance until replaced; when it is null at onCreate the
     * share button is hidden.
     */
    static ShareListener shareListener;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Makes transferStat run at most once per activity instance, on the first successful load
     * whose article has an id.
     */
    boolean isStatFirst = true;
    /**
     * Starts as the intent's article, which may lack an id; refreshNote swaps in the server
     * article once it carries an id.
     */
    BaikeActicle news;
    Note note;
    /**
     * Backing list shared with the adapter and indexed directly by the handler and replyComment,
     * so each change here is followed by notifyDataSetChanged.
     */
    List<Comment> list = new ArrayList<Comment>();
    ListView commentList;
    TextView commentText;
    ImageView favorBtn;
    View shareBtn;
    FollowCommentAdapter adapter;
    private TextView source;
    private RelativeLayout headview;
    private TextView contentView;
    private TextView fanyiText;
    private View fayinContainer;
    private PublishAudioPlayer player;
    private ImageView mainimage;
    private View mediaContainer;
    /**
     * Camera and gallery results both go through a crop step whose output is the image file; only
     * REQUEST_CROP hands that file to the composer.
     */
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private TextView waitLabel;
    PublishReplyView publishView = null;
    private String comment = "";
    /**
     * image is the fixed capture and crop target made in onCreate; mainImage and audio are what
     * doReply read from the composer at send time.
     */
    private File image, mainImage, audio;
    private long time;
    /**
     * Number of files in the current upload; while it is above zero postComments refuses new
     * posts, and the upload thread sets it back to 0 on success, server error or exception.
     */
    protected int uploadCount = 0;
    /**
     * Set by the comment box's reply action and read by doReply, which clears it after sending a
     * reply; position is an index into list.
     */
    boolean isReply;
    int position;
    /**
     * Limits refreshNote to the first onResume; later reloads come only from swipe-to-refresh.
     */
    private boolean isFirst = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    // The index is already adjusted for the two list headers by the item click
                    // listener.
                    int position = (Integer) msg.obj;
                    final Comment comment = list.get(position);
                    PopupWindow popupWindow = PublishUtils.getCommentBox(NoteDetailActivity.this, comment, false, new CommentBoxListener() {
                                @Override
                                public void dismiss() {
                                }

                                @Override
                                public void reply() {
                                    // Looks the comment up again instead of reusing the message
                                    // index, so the reply still targets the same object if the
                                    // list was reloaded in between; if it is gone this yields -1
                                    // and replyComment sends nothing.
                                    NoteDetailActivity.this.position = list.indexOf(comment);
                                    publishView.setCommentHint("回复" + comment.getFromLabel());
                                    isReply = true;
                                }

                                @Override
                                public void praise() {
                                }

                            }
                    );
                    if (popupWindow != null) {
                        // commentText only supplies the window to attach to; Gravity.CENTER places
                        // the box in the middle of that window.
                        popupWindow.showAtLocation(commentText, Gravity.CENTER, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener is called from finish() on every finishing instance, not just the one that set
     * it.
     */
    public static void setFinishListener(
            BaikeFinishListener finishListener) {
        NoteDetailActivity.finishListener = finishListener;
    }

    public static void setShareListener(ShareListener shareListener) {
        NoteDetailActivity.shareListener = shareListener;
    }

    private static BaikeFinishListener finishListener = null;

    public interface BaikeFinishListener {
        void finish(final Context context);
    }

    /**
     * Only articles whose isLine() is true are opened; the note is built from the article's title
     * and target fields, so the note's content is the article title.
     */
    public static void open(BaikeActicle acticle, Context context) {
        if (acticle != null && context != null && acticle.isLine()) {
            Note note = new Note();

            note.setContent(acticle.getTitle());
            note.setTargetId(acticle.getTargetId());
            note.setTargetType(acticle.getTargetType());
            note.setTargetTitle(acticle.getTargetTitle());


            Intent intent = new Intent(context, NoteDetailActivity.class);
            intent.putExtra("news", acticle);
            intent.putExtra("note", note);

            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                // From an activity the screen opens for a result with request code 0 and custom
                // open animations.
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(
                        R.anim.listen_activity_open_in_anim,
                        R.anim.listen_activity_open_out_anim);
            } else {
                // A non-activity context has no task of its own, so Android requires NEW_TASK to
                // start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds a type-0 placeholder article with no id whose title and content are both the note
     * text; the real article comes later from refreshNote.
     */
    public static void open(Note note, Context context) {
        if (note != null && context != null) {
            BaikeActicle bean = new BaikeActicle();
            bean.setType(0);
            bean.setTitle(note.getContent());
            bean.setContent(note.getContent());

            Intent intent = new Intent(context, NoteDetailActivity.class);
            intent.putExtra("news", bean);
            intent.putExtra("note", note);

            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(
                        R.anim.listen_activity_open_in_anim,
                        R.anim.listen_activity_open_out_anim);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so the caller's request 0 always receives RESULT_OK, however
        // this screen closes.
        setResult(RESULT_OK);
        try {
            // Window features must be requested before setContentView; any failure is swallowed
            // and the screen then runs without a progress bar.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);

        } catch (Exception ex) {

        }

        // Both extras come from the open methods, and news is dereferenced throughout onCreate, so
        // a launch without them cannot proceed.
        news = (BaikeActicle) getIntent().getSerializableExtra("news");
        note = (Note) getIntent().getSerializableExtra("note");

        setContentView(R.layout.note_detail);


        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.note_head, commentList);

        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        source = (TextView) headview.findViewById(R.id.source);
        FontUtil.applyFont(source);
        contentView = (TextView) headview.findViewById(R.id.content);
        FontUtil.applyFont(contentView);
        fanyiText = (TextView) headview.findViewById(R.id.fanyiText);
        FontUtil.applyFont(fanyiText);

        fayinContainer = headview.findViewById(R.id.fayinContainer);
        mainimage = (ImageView) headview.findViewById(R.id.mainimage);
        mediaContainer = headview.findViewById(R.id.mediaContainer);

        TextView centerTitle = (TextView) this.findViewById(R.id.titleText);
        centerTitle.setText("句子点评");

        waitLabel = (TextView) this.findViewById(R.id.waitLabel);

        shareBtn = findViewById(R.id.shareBtn);

        // Tapping the title opens BaikeNoteActivity with image0, imageCount ("1" when an image url
        // is set, else "0") and the article title as content.
        headview.findViewById(R.id.titleContainer).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (news.getId() == null) {
                    ToastUtil.show("正在加载，请稍等");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("image0", news.getImgUrl());
                    map.put("imageCount", news.getImgUrl() == null ? "0" : "1");
                    map.put("content", news.getTitle());

                    BaikeNoteActivity.open(NoteDetailActivity.this, map,
                            news.getTargetType());
                }
            }
        });

        favorBtn = (ImageView) findViewById(R.id.favorBtn);
        favorBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                if (user == null) {
                    ToastUtil.show("请先登录");
                } else {
                    if (news.getId() == null) {
                        ToastUtil.show("正在加载，请稍等");
                    } else {
                        // Toggles the favorite in the local database by article id, saving it
                        // under the user's openId, and switches the icon at once without a round
                        // trip.
                        if (!BaikeHSQLDataMan.getDbDataManager()
                                .isExistFavoriteActicle(news.getId())) {
                            BaikeHSQLDataMan.getDbDataManager()
                                    .saveFavoriteActicle(news, user.getOpenId());
                            favorBtn.setImageResource(R.drawable.listenfavored);
                        } else {
                            BaikeHSQLDataMan.getDbDataManager()
                                    .deleteFavoriteActicle(news.getId());
                            favorBtn.setImageResource(R.drawable.listenfavor);
                        }
                    }
                }
            }
        });


        shareBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (news.getId() == null) {
                    ToastUtil.show("正在加载，请稍等");
                } else {
                    if (NoteDetailActivity.shareListener != null) {
                        shareListener.show(news, NoteDetailActivity.this, shareBtn);
                    }
                }
            }
        });

        if (shareListener == null) {//没有设置分享参数的话就隐藏分享按钮
            shareBtn.setVisibility(View.GONE);
        }

        commentList = (ListView) findViewById(R.id.commentList);

        // When the article is a follow-read one, the adapter also gets the article title as
        // reference text.
        adapter = new FollowCommentAdapter(this, list, handler);
        if (news.followRead()) {
            adapter.setReferenceText(news.getTitle());
        }
        RelativeLayout head = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.comment_head, null);

        commentText = (TextView) head.findViewById(R.id.title);
        // Header order matters: the note head must come first and the comment-count head second,
        // or the position math in the click listener points at the wrong rows.
        commentList.addHeaderView(headview);
        commentList.addHeaderView(head);
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int pt,
                                    long id) {
                if (news.getId() == null) {
                    ToastUtil.show("正在加载，请稍等");
                } else {
                    // Two header views sit above the comments (the note head, then the
                    // comment-count head), so the count-head row maps to -1 and the first comment
                    // to 0; taps on the note head give -2 and open nothing.
                    int position = pt - commentList.getHeaderViewsCount();
                    if (position == -1) {
                        // The comment-count header opens the comment screen, choosing the
                        // follow-read variant when the article is one.
                        if (news.followRead()) {
                            LinkRouter.openFollowReadComment(NoteDetailActivity.this, news.getId(), news.getTitle(), "baike");
                        } else {
                            LinkRouter.openComment(NoteDetailActivity.this, news.getId(), news.getTitle(), "baike");
                        }
                    } else if (position >= 0) {
                        // Hands the comment index to the handler, which opens the comment box.
                        handler.sendMessage(handler.obtainMessage(10, position));
                    }

                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // A pull gesture calls onRefresh, which reloads the note and the comment count.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        waitLabel = (TextView) this.findViewById(R.id.waitLabel);
        publishView = (PublishReplyView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);
        // The file name is chosen once per onCreate, so every photo taken or cropped on this
        // screen overwrites the same file.
        image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        // Shows media and saves the article from the intent before any network load; refreshData
        // then fills the text parts.
        initContent();
        publishView.setAudioRecorderActionListener(new AudioRecorderActionListener() {

            @Override
            public void onPlay() {

            }

            @Override
            public void onClear() {

            }

            // Keeps the latest recording, although doReply reads audio and length again from the
            // composer at send time.
            @Override
            public void onAudioRecorded(File file, long duration) {
                NoteDetailActivity.this.audio = file;
                NoteDetailActivity.this.time = duration;
            }
        });
        refreshData();
    }

    /**
     * Re-renders the source label, body text and favorite icon from the current news; it runs in
     * onCreate and after each load, so it follows the article swap.
     */
    final void refreshData() {
        String sourceType = SourceFormatUtils.getSourceName(news.getTargetType());
        source.setText("来源：" + sourceType + "  " + news.getTargetTitle());
        loadData(news.getContent());
        refreshFavor();
    }

    /**
     * Does nothing while the id is null, so the icon keeps its layout default until the article is
     * loaded.
     */
    private void refreshFavor() {
        if (news.getId() != null) {
            if (!BaikeHSQLDataMan.getDbDataManager()
                    .isExistFavoriteActicle(news.getId())) {// 取消收藏
                favorBtn.setImageResource(R.drawable.listenfavor);
            } else {// 收藏
                favorBtn.setImageResource(R.drawable.listenfavored);
            }
        }
    }

    /**
     * Only non-video articles touch the image area, which is visible only when there is an image
     * url. The audio player appears only when the landing page is an http(s) url. The article is
     * also recorded locally under the "detail" tag.
     */
    private void initContent() {
        if (!news.isVideoType()) {
            if (!TextUtils.isEmpty(news.getImgUrl())) {
                ImageLoader2.load(mainimage, news.getImgUrl());
                mediaContainer.setVisibility(View.VISIBLE);
            } else {
                mediaContainer.setVisibility(View.GONE);
            }
        }

        if (!news.isVideoType() && !TextUtils.isEmpty(news.getLandpage()) && news.getLandpage().startsWith("http")) {
            // speakTime is in milliseconds and the player takes whole seconds, e.g. 4500 gives 4;
            // a null speakTime gives 0.
            int time = news.getSpeakTime() == null ? 0 : news.getSpeakTime().intValue();
            player.setAudioLength(time / 1000);
            player.setAudioTarget(news.getLandpage(), true);
            fayinContainer.setVisibility(View.VISIBLE);
        }

        BaikeHSQLDataMan.getDbDataManager().saveUniqueActicle(news, "detail");
        refreshFavor();
    }


    /**
     * Uploads at most two local files, image first and then audio, on a new thread, swaps the
     * local paths for the returned server urls, then posts the comment from the main thread. With
     * no files it posts at once.
     */
    public void postComments(final Comment comment) {
        if (uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
            return;
        }
        // uploadCount doubles as the next free slot in files, so with only audio the audio file
        // sits at index 0 and slot 1 stays null.
        uploadCount = 0;
        final File[] files = new File[2];
        if (!TextUtils.isEmpty(comment.getImgUrl()))
            files[uploadCount++] = new File(comment.getImgUrl());
        if (!TextUtils.isEmpty(comment.getSpeakUrl()))
            files[uploadCount++] = new File(comment.getSpeakUrl());
        if (uploadCount > 0) {
            try {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("userId", comment.getFromId());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rst = FileUploader
                                    .upload("http://files.example/filesystem/file.s",
                                            map, files);
                            JSONObject json = new JSONObject(rst);
                            // Success is judged only by a "code" of "200"; the returned url keys
                            // follow the slot order of files.
                            if ("200".equals(json.optString("code"))) {
                                uploadCount = 0;
                                if (!TextUtils.isEmpty(comment.getImgUrl())) {
                                    String imgUrl = json.optString("file0");
                                    comment.setImgUrl(imgUrl);
                                }
                                if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                                    String speakUrl = json.optString("file1");
                                    // With image and audio the audio url is file1; with audio
                                    // alone it was the only file, so the url is read from file0.
                                    // For example, audio only gives uploadCount 1 and the url in
                                    // file0.
                                    if (TextUtils.isEmpty(speakUrl)) {
                                        speakUrl = json.optString("file0");
                                    }
                                    comment.setSpeakUrl(speakUrl);
                                }
                                // postBean touches views and the adapter, so it is posted back to
                                // the handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        postBean(comment);
                                    }
                                });
                            } else {
                                uploadCount = 0;
                                ToastUtil.show(failTips);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            ToastUtil.show(failTips);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // No uploads needed, so the comment is posted directly on the calling thread.
            postBean(comment);
        }
    }

    /**
     * Set by doReply before each post so the shared callbacks show either the reply wording or the
     * publish wording.
     */
    String tips;
    String failTips;

    /**
     * On success the local Comment object, now holding server urls, is appended instead of
     * reloading the list, and the composer is cleared; on failure the composer keeps its content.
     */
    final void postBean(final Comment comment) {
        CommentDataMan.getInstance().postComment(comment,
                new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object data, Object result) {
                        list.add(comment);
                        adapter.notifyDataSetChanged();
                        commentList.setSelection(130);
                        publishView.clear();
                        ToastUtil.show(tips);
                    }

                    @Override
                    public void onFail(Object data, String msg) {
                        ToastUtil.show(failTips);
                    }
                });
    }

    /**
     * A top-level comment is marked by toTargetId "0"; image and audio are set as local paths that
     * postComments replaces with uploaded urls.
     */
    private void publishComment() {
        User u = UserDataMan.getUserDataMan().getUser();
        if (u == null) {
            ToastUtil.show("请先登录，在发表评论");
        } else {
            // Requires a logged-in user; otherwise only a login toast is shown.
            String imgUrl = u.getHeadImgUrl();
            Comment c = new Comment();
            c.setSource("baike");
            c.setContent(comment);
            c.setTranslateText(publishView.getTranslateText());
            c.setTargetId(String.valueOf(news.getId()));
            c.setFromId(String.valueOf(u.getUserId()));
            c.setFromLabel(u.getNickname());
            c.setCreateTime(new Date().getTime());
            c.setContentType(1);
            c.setToTargetId("0");
            c.setFromImgUrl(imgUrl);
            if (audio != null) {
                c.setSpeakTime(time);
                c.setSpeakUrl(audio.getAbsolutePath());
            }
            if (mainImage != null) {
                c.setImgUrl(mainImage.getAbsolutePath());
            }
            postComments(c);
        }
    }

    /**
     * Like publishComment, but toTargetId is the id of the comment at position; if position is
     * outside list nothing is sent and no toast is shown.
     */
    private void replyComment() {
        User u = UserDataMan.getUserDataMan().getUser();
        if (u == null) {
            ToastUtil.show("请先登录，在发表评论");
        } else {
            String imgUrl = u.getHeadImgUrl();
            Comment c = new Comment();
            c.setContent(comment);
            c.setSource("baike");
            c.setTranslateText(publishView.getTranslateText());
            c.setTargetId(String.valueOf(news.getId()));
            c.setFromId(String.valueOf(u.getUserId()));
            c.setFromLabel(u.getNickname());
            // The check comes after some fields are set, which is harmless because the comment is
            // simply dropped.
            if (position < 0 || list == null || position >= list.size()) return;
            String fromId = String.valueOf(list.get(position).getId());
            c.setContentType(1);
            c.addReplyCount();
            c.setCreateTime(new Date().getTime());
            c.setToTargetId(fromId);
            c.setFromImgUrl(imgUrl);
            if (audio != null) {
                c.setSpeakTime(time);
                c.setSpeakUrl(audio.getAbsolutePath());
            }
            if (mainImage != null) {
                c.setImgUrl(mainImage.getAbsolutePath());
            }
            postComments(c);
        }
    }

    /**
     * Normalizes the body for display: <br/> and <BR/> become newlines, tabs become spaces, and
     * runs of spaces collapse, e.g. "a\t\tb<br/>c" becomes "a b\nc". A null text is shown as is.
     */
    public void loadData(String baikeText) {
        if (baikeText != null)
            baikeText = baikeText
                    .replace("<br/>", "\n").replace("<BR/>", "\n")
                    .replace("\t", " ").replaceAll("[ ]+", " ");

        contentView.setText(baikeText);

        // The translate click captures this normalized text; each call replaces the listener, so
        // it always translates the latest body, and it ignores null or empty text.
        final String translateLine = baikeText;

        fanyiText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(translateLine)) {
                    TranslateForwardHelper.toTranslateActivity(NoteDetailActivity.this,
                            translateLine);
                }
            }
        });
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the composer shows its media panel any key only hides that panel and super is not
     * called, so Back closes the panel instead of the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 调用回退键
        if (publishView.hasMediaVisible()) {
            publishView.hideMedia();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the article and comments for the note. A returned article with an id replaces news,
     * and a non-null comment list replaces list entirely. The screen is then re-rendered and the
     * spinner stopped; on failure only a toast is shown and the spinner stopped.
     */
    private void refreshNote() {
        BaikeDataMan.getBaikeDataMan().listArticleByNote(note, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object data, String msg) {
                ToastUtil.show("加载数据错误");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object data, Object result) {
                if (result != null) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    BaikeActicle acticle = (BaikeActicle) map.get("acticle");
                    // Computed before news is replaced: true only the first time an id arrives,
                    // since onResume's earlier count request was skipped for lack of an id.
                    boolean flush = news.getId() == null && acticle != null && acticle.getId() != null;
                    if (acticle != null && acticle.getId() != null) {
                        news = acticle;
                        if (flush) {
                            refreshCommentNum();
                        }
                    }
                    // 显示评论列表
                    List<Comment> cs = (List<Comment>) map.get("comments");
                    if (cs != null) {
                        list.clear();
                        list.addAll(cs);
                        adapter.notifyDataSetChanged();
                    }
                    refreshData();
                    mSwipeLayout.setRefreshing(false);
                    if (isStatFirst) {
                        isStatFirst = false;
                        try {
                            if (news.getId() != null) {
                                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "baike");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * The count is refreshed on each resume, for instance after returning from the comment screen,
     * but only once the id is known.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCommentNum();
        CookieSyncManager.getInstance().startSync();
        if (isFirst) {
            isFirst = false;
            refreshNote();
        }
    }

    /**
     * The static listener is called after super.finish, and it runs for every path that calls
     * finish(), including loginBack.
     */
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    /**
     * Non-OK results are ignored, so a cancelled camera, gallery or crop leaves the composer image
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA: {
                    // Crops the photo in place: the source and destination are the same image
                    // file.
                    PublishUtils.startCropFromPath(
                            NoteDetailActivity.this,
                            image.getAbsolutePath(),
                            image.getAbsolutePath(),
                            REQUEST_CROP);
                    break;

                }
                case REQUEST_GALLERY:
                    // A gallery result may carry no uri; then no crop starts and nothing changes.
                    if (data.getData() != null) {
                        PublishUtils.startCropFromUri(
                                NoteDetailActivity.this,
                                data.getData(),
                                image.getAbsolutePath(),
                                REQUEST_CROP);
                        break;
                    } else
                        break;
                case REQUEST_CROP:
                    // The composer gets the shared image file, which the crop has just rewritten.
                    publishView.setImage(image);
                    break;
            }
        }
    }

    /**
     * The camera writes straight into the shared image file, whose path the crop step then reads.
     */
    @Override
    public void onPhotoTake() {
        PublishUtils.startCamera(NoteDetailActivity.this,
                Uri.fromFile(image),
                REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishUtils.startImagePick(NoteDetailActivity.this,
                REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        publishView.setImage(null);
    }

    @Override
    public void onDisplayStatusChanged(int displayType) {

    }

    /**
     * Reads text, image, audio and audio length from the composer, rejects a send that has none of
     * the first three, and picks reply or new comment from isReply. The feedback texts are set
     * first so the async callbacks show the right wording.
     */
    @Override
    public void doReply() {
        if (news.getId() == null) {
            ToastUtil.show("正在加载，请稍等");
            return;
        }
        comment = publishView.getComment();
        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        time = publishView.getAudioLength();
        if (TextUtils.isEmpty(comment) && mainImage == null && audio == null) {
            ToastUtil.show("评论为空");
            return;
        }
        publishView.showTextMode();
        if (isReply) {
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            // Cleared right after a reply so the next send is a new comment unless the comment
            // box's reply action is used again.
            isReply = false;
        } else {
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }
    }

    /**
     * Shows the server count in the comment header; a failure or a null result leaves the old
     * text, and nothing is requested until the article has an id.
     */
    final void refreshCommentNum() {
        if (news.getId() != null) {
            CommentDataMan.getInstance().loadCommentCount(news.getId(), "baike",
                    new HttpModuleHandleListener() {

                        public void onFail(Object data, String msg) {
                        }

                        @Override
                        public void onComplete(Object data, Object result) {
                            if (result != null) {
                                commentText.setText(String.valueOf(result));
                            }
                        }
                    });
        }
    }

    /**
     * refreshNote may request the count a second time when it sees the first id; both requests
     * only set the same header text.
     */
    @Override
    public void onRefresh() {
        refreshNote();
        refreshCommentNum();
    }
}
