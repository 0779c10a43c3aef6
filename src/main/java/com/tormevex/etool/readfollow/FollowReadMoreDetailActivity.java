/*
 * Shows one follow-read item with its audio player, source line and comment list, and lets the
 * signed-in user post a recorded comment or a reply to a listed comment. The static open methods
 * fetch the item by id when needed and launch the screen with it as a serializable extra. onCreate
 * puts a header view inside the comment ListView, and the first onResume loads comments and calls
 * TataDataMan.transferStat. A reply tap reaches the shared handler, which stores the target
 * position and sets isReply; doReply then routes to publishComment or replyComment. Both end in
 * postComments, which uploads local files on a worker thread and then calls postBean on the main
 * thread.
 */
package com.tormevex.etool.readfollow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.SourceFormatUtils;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.publish.view.PublishFollowReadView;
import com.tormevex.publish.view.ReplyListener;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowReadMoreDetailActivity extends EToolActivity implements OnRefreshListener, ReplyListener {

    ListView commentList;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Backing list for the adapter, which is built with this reference in onCreate.
     * refreshComments clears and refills it in place, and postBean appends to it, so it is never
     * reassigned.
     */
    List<Comment> list = new ArrayList<Comment>();
    FollowReadCommentAdapter adapter;
    FollowRead news;
    PublishFollowReadView publishView = null;
    /**
     * Success toast text, set by doReply just before posting and shown by postBean's success
     * callback.
     */
    String tips;
    private String comment = "";
    private RelativeLayout headview;
    private TextView contentText;
    private View allCommentBtn;
    private View fayinContainer;
    private TextView source;
    private PublishAudioPlayer player;

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Destination file for a cropped photo. onCreate creates it once per activity instance, and
     * both camera and gallery results crop into it.
     */
    private File image;
    private File mainImage = null;
    private File audio = null;
    /**
     * Recorded audio length read from publishView in doReply and copied into the comment's
     * speakTime.
     */
    private long time;
    /**
     * Index into list of the comment being replied to, taken from msg.arg1 in the handler;
     * replyComment checks it against the list bounds before use.
     */
    int position;
    /**
     * Set by the reply-click message and cleared by doReply after replyComment, so it picks the
     * reply path only for the next send.
     */
    boolean isReply;
    TextView commentText;
    /**
     * Failure toast text, set by doReply and shown on upload failure, upload exceptions and
     * postBean failure.
     */
    String failTips;

    /**
     * Counts the files queued for upload and also acts as a busy flag: while it is above zero,
     * postComments refuses a new comment. Each upload outcome sets it back to 0.
     */
    protected int uploadCount = 0;

    /**
     * Loads the item asynchronously by id and hands it to open(FollowRead, Context). A failed
     * request or a null result only shows a toast.
     */
    public static void open(String id, final Context context) {
        FollowReadDataMan.getDataMan().detailFollowRead(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object fromObject, String errString) {
                ToastUtil.show("获取数据失败");
            }

            @Override
            public void onComplete(Object fromObject, Object result) {
                FollowRead news = (FollowRead) result;
                if (news != null) {
                    open(news, context);
                } else {
                    ToastUtil.show("获取数据失败");
                }
            }
        });
    }

    /**
     * Returns silently on a null item or context. An Activity context starts the screen for a
     * result with request code 0 and plays the custom transition. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK, because a non-Activity context has no task to launch into.
     */
    public static void open(FollowRead news, Context context) {
        if (news == null || context == null)
            return;

        Intent intent = new Intent(context, FollowReadMoreDetailActivity.class);
        intent.putExtra("news", news);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(
                    R.anim.listen_activity_open_in_anim,
                    R.anim.listen_activity_open_out_anim);
        } else
            context.startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at the start so that any way of leaving returns RESULT_OK to a caller that used
        // startActivityForResult.
        setResult(RESULT_OK);

        // requestFeature must run before setContentView. It is wrapped because the window throws
        // if the feature cannot be requested.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -1);
        } catch (Exception e) {

        }

        // The rest of onCreate and initPlayer dereference news without a check, so the launching
        // intent must carry it.
        news = (FollowRead) getIntent().getSerializableExtra("news");

        setContentView(R.layout.followread_detail);

        // Inflated with a null parent because it becomes a ListView header rather than a child of
        // the layout. It is added before setAdapter below.
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.followread_detail_head, null);
        contentText = (TextView) headview.findViewById(R.id.contentText);

        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        source = (TextView) headview.findViewById(R.id.source);
        allCommentBtn = headview.findViewById(R.id.allCommentBtn);
        commentText = (TextView) headview.findViewById(R.id.commentText);
        fayinContainer = headview.findViewById(R.id.fayinContainer);


        FontUtil.applyFont(contentText);
        FontUtil.applyFont(source);
        FontUtil.applyFont(commentText);

        commentList = (ListView) findViewById(R.id.commentList);
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(news);

        commentList.addHeaderView(headview);
        commentList.setAdapter(adapter);
        contentText.setText(news.getContent());
        commentList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The comment list has a header view, so item index 0 is the header and comment k
                // sits at i = k + 1. A tap on the header itself is ignored.
                if (i < 1) return;
                Comment cb = list.get(i - 1);
                Comment.open(cb, FollowReadMoreDetailActivity.this);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        publishView = (PublishFollowReadView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);

        // Only the path is chosen here, inside the publish directory; the camera or crop step
        // writes the file.
        image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        publishView.setAudioRecorderActionListener(new PublishAudioRecorder.AudioRecorderActionListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordEnd(String path, long seconds) {
            }

            @Override
            public void onPlayStart(String path) {
            }

            @Override
            public void onPlayEnd(String path) {

            }
        });
        initPlayer();
    }

    /**
     * Fills the source label, chooses the audio URL and length for the header player, and wires
     * the source and all-comments taps.
     */
    private void initPlayer() {
        String f = SourceFormatUtils.format(news.getSource());
        source.setText("来源：" + f + "  " + news.getFromTitle());

        String url = news.getSpeakUrl();
        // The stored URL is used only if it is non-empty and starts with "http", which also admits
        // "https". A relative value such as "/a.mp3" falls back to a fixed voice endpoint with the
        // item's content appended.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = "http://dict.youdao.com/dictvoice?le=eng&audio=" + news.getContent();
        }

        // A missing or zero length falls back to 12000 so the player always gets a positive
        // duration.
        Integer speakTime = news.getSpeakTime();
        if (speakTime == null || speakTime == 0)
            speakTime = 12000;

        // speakTime is treated as milliseconds and integer-divided to seconds, so the fallback of
        // 12000 gives 12 seconds, as does 12500 ms.
        player.setAudioLength(speakTime / 1000);
        player.setAudioTarget(url, true);

        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the source opens the web page only when the item has a from-URL;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(news.getFromUrl())) {
                    Intent intent = new Intent(FollowReadMoreDetailActivity.this, WebActivity.class);
                    intent.putExtra("url", news.getFromUrl());
                    intent.putExtra("disablebottom", "true");
                    intent.putExtra("showFav", true);
                    startActivity(intent);
                }
            }
        });

        allCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowReadAllCommentActivity.open(news, FollowReadMoreDetailActivity.this);
            }
        });
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity, the
     * main thread. postComments also uses it to return to that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply click from the adapter stores the clicked index in position and opens the
            // recorder. The reply itself is sent later by doReply.
            if (msg.what == LanguageCommentAdapter.EVENT_REPLY_CLICK) {
                isReply = true;
                position = msg.arg1;
                publishView.showRecorder();
            }
        }

    };

    /**
     * Makes the loading in onResume run only once per activity instance.
     */
    private boolean isFirst = true;

    /**
     * Expects the result as Object[]{List<Comment>, Integer}. A null list keeps the current items,
     * but the count label still updates. Both callbacks stop the pull-to-refresh spinner.
     */
    public void refreshComments() {
        CommentDataMan.getInstance().loadComments(news.getId(), "followread", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object fromObject, Object result) {
                Object[] objs = (Object[]) result;

                List<Comment> list = (List<Comment>) objs[0];
                int count = (Integer) objs[1];

                if (list != null) {
                    FollowReadMoreDetailActivity.this.list.clear();
                    FollowReadMoreDetailActivity.this.list.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                commentText.setText("查看全部评论（" + count + "）");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object fromObject, String errString) {
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Updates only the count label. The result is turned into text with String.valueOf, so any
     * result type is shown as is; failure leaves the label unchanged.
     */
    private void refreshCommentNum() {
        CommentDataMan.getInstance().loadCommentCount(news.getId(), "followread", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object fromObject, Object result) {
                String count = String.valueOf(result);
                commentText.setText("查看全部评论（" + count + "）");
            }

            @Override
            public void onFail(Object fromObject, String errString) {

            }
        });
    }

    /**
     * Expects imgUrl and speakUrl to hold local file paths at this point. The paths are uploaded
     * first and replaced by server URLs before the comment is posted.
     */
    public void postComments(final Comment bean) {
        if (uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
        } else {
            uploadCount = 0;
            final File[] fs = new File[2];
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                String imgUrl = bean.getImgUrl();
                fs[uploadCount++] = new File(imgUrl);
            }

            if (!TextUtils.isEmpty(bean.getSpeakUrl())) {
                String audioUrl = bean.getSpeakUrl();
                fs[uploadCount++] = new File(audioUrl);
            }

            // For example, an image plus audio gives uploadCount 2 and fs = [image, audio], while
            // audio alone gives uploadCount 1 and fs = [audio, null]. With no files, the comment
            // is posted directly.
            if (uploadCount > 0) {
                try {
                    final Map map = new HashMap();
                    map.put("userId", bean.getFromId());
                    // upload the attached files first, then post the comment with the returned urls
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The upload blocks, which is why it runs on a new thread. The
                                // form carries the poster's userId.
                                String s = FileUploader.upload("http://upload-server.example/filesystem/file.s", map, fs);
                                JSONObject json = new JSONObject(s);
                                // Success means the "code" field equals the string "200".
                                // optString returns "" for a missing field, so a response without
                                // a code counts as failure.
                                if (!"200".equals(json.optString("code"))) {
                                    uploadCount = 0;
                                    ToastUtil.show(failTips);
                                } else {
                                    uploadCount = 0;
                                    if (!TextUtils.isEmpty(bean.getImgUrl())) {
                                        String url = json.optString("file0");
                                        bean.setImgUrl(url);
                                    }
                                    if (!TextUtils.isEmpty(bean.getSpeakUrl())) {
                                        // The audio URL is read from file1 when an image went
                                        // first. When audio was the only file it was sent as
                                        // file0, so file1 is empty and file0 is used instead.
                                        String url = json.optString("file1");
                                        if(TextUtils.isEmpty(url)){
                                            url = json.optString("file0");
                                        }
                                        bean.setSpeakUrl(url);
                                    }
                                    // Posting to the handler makes postBean and its list and view
                                    // updates run on the main thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            postBean(bean);
                                        }
                                    });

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
                postBean(bean);
            }
        }
    }

    /**
     * On success the comment is appended to the local list instead of reloading from the server,
     * then the recorder is reset and the success tip shown. On failure the recorder keeps its
     * state.
     */
    final void postBean(final Comment bean) {
        CommentDataMan.getInstance().postComment(bean, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object fromObject, Object result) {
                list.add(bean);
                adapter.notifyDataSetChanged();
                commentList.setSelection(130);
                publishView.resetRecorder();
                ToastUtil.show(tips);
            }

            @Override
            public void onFail(Object fromObject, String errString) {
                ToastUtil.show(failTips);
            }
        });
    }

    /**
     * Builds a top-level comment, marked by toTargetId "0", on the current item from the logged-in
     * user. Without a user it only shows a login prompt. The audio path and length are attached
     * when a recording exists.
     */
    private void publishComment() {
        User u = UserDataMan.getUserDataMan().getUser();
        if (u == null) {
            ToastUtil.show("请先登录，在发表评论");
            return;
        }

        String headimg = u.getHeadImgUrl();

        final Comment bean = new Comment();
        bean.setSource("followread");
        bean.setContent(comment);
        bean.setTranslateText(publishView.getTranslateText());
        bean.setTargetId(news.getId() + "");
        bean.setFromId(String.valueOf(u.getUserId()));
        bean.setFromLabel(u.getNickname());
        bean.setCreateTime(new Date().getTime());
        bean.setContentType(1);
        bean.setToTargetId("0");
        bean.setFromImgUrl(headimg);
        if (audio != null) {
            bean.setSpeakTime(time);
            bean.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null)
            bean.setImgUrl(mainImage.getAbsolutePath());

        postComments(bean);
    }

    /**
     * Like publishComment, but toTargetId is the id of the comment at position. If position is
     * outside the list, it returns without posting.
     */
    private void replyComment() {
        User u = UserDataMan.getUserDataMan().getUser();
        if (u == null) {
            ToastUtil.show("请先登录，在发表评论");
            return;
        }

        String headimg = u.getHeadImgUrl();

        final Comment bean = new Comment();
        bean.setContent(comment);
        bean.setSource("followread");
        bean.setTranslateText(publishView.getTranslateText());
        bean.setTargetId(news.getId() + "");
        bean.setFromId(String.valueOf(u.getUserId()));
        bean.setFromLabel(u.getNickname());

        if (position < 0 || list == null || position >= list.size())
            return;
        String targetId = list.get(position).getId() + "";

        bean.setContentType(1);
        bean.addReplyCount();
        bean.setCreateTime(new Date().getTime());
        bean.setToTargetId(targetId);
        bean.setFromImgUrl(headimg);
        if (audio != null) {
            bean.setSpeakTime(time);
            bean.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null)
            bean.setImgUrl(mainImage.getAbsolutePath());

        postComments(bean);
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
     * While the recorder panel is showing, any key only hides the panel and returns false. The
     * superclass is skipped, so Back does not go on to close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean skip;
        if (publishView.isRecorderVisible()) {
            publishView.hideRecorder();
            skip = false;
        } else {
            skip = super.onKeyDown(keyCode, event);
        }
        return skip;
    }

    /**
     * The statistics call and the first comment load run only on the first resume. Failures of the
     * statistics call are ignored so they cannot block the load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            try {
                TataDataMan.getDataMan().transferStat(news.getId() + "", news.getSource());
            } catch (Exception e) {

            }
            refreshComments();
            initPlayer();
        }
    }

    /**
     * Both calls write the count label, so whichever response arrives last sets the shown number.
     */
    @Override
    public void onRefresh() {
        refreshComments();
        refreshCommentNum();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only RESULT_OK results are handled. A camera result crops the captured file in place, since
     * source and destination are both image. A gallery result crops the picked URI into image only
     * when the intent carries data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA: {
                    PublishUtils.startCropFromPath(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                    break;
                }
                case REQUEST_GALLERY: {
                    if (data.getData() != null) {
                        PublishUtils.startCropFromUri(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDisplayStatusChanged(int displayStatus) {

    }

    /**
     * A recording is required; with no audio, nothing is posted. tips and failTips are set before
     * the post so the asynchronous callbacks show the matching text. isReply is cleared after
     * replyComment even when it returned early.
     */
    @Override
    public void doReply() {
        audio = publishView.getAudio();
        time = publishView.getAudioLength();
        if (audio == null) {
            ToastUtil.show("评论为空");
        } else {
            publishView.showDefaultState();
            if (isReply) {
                tips = "回复成功";
                failTips = "回复失败";
                replyComment();
                isReply = false;
            } else {
                tips = "发布成功";
                failTips = "发布失败";
                publishComment();
            }
        }
    }
}
