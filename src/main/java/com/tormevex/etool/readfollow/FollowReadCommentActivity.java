/*
 * Shows the comment thread for one follow-read sentence and lets the signed-in user post top-level
 * comments or replies that carry text, a cropped photo and a recorded clip. onCreate reads the
 * FollowRead extra, binds the adapter to the shared list and loads comments through
 * CommentDataMan, and swipe-to-refresh reloads them. A send from the reply view arrives in
 * doReply. doReply copies the view's text, image, audio and audio length into fields, then builds
 * a Comment with publishComment or replyComment depending on isReply. postComments uploads any
 * local attachments on a background thread and swaps their paths for the returned names, and
 * postBean then posts the comment and appends it to the list on success.
 */
package com.tormevex.etool.readfollow;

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
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.AudioPlayFinishListener;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FollowReadCommentActivity extends EToolFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {

    FollowReadCommentAdapter adapter;
    ListView commentList;
    SwipeRefreshLayout mSwipeLayout;
    ImageView refreshDrawable;
    private AnimationDrawable rocketAnimation;
    /**
     * Photo file, created once in onCreate under the publish directory. The camera writes into it,
     * the crop step reads from it and writes back to it, and the result is handed to the reply
     * view.
     */
    private File image;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Text of the pending comment, copied from the reply view in doReply and read by
     * publishComment and replyComment. mainImage, audio and time are filled in the same step.
     */
    private String comment = "";
    private File mainImage = null;
    private File audio = null;
    private long time;

    /**
     * The same list instance is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    List<Comment> list = new ArrayList<Comment>();
    /**
     * Number of attachments in the upload now running. While it is above 0, postComments refuses a
     * new post; the upload and post callbacks set it back to 0.
     */
    protected int uploadCount = 0;
    private String speakRUrl;

    /**
     * Toast texts chosen in doReply for the reply case or the new-comment case. They are shown by
     * the upload and post callbacks and by the handler for message code 3.
     */
    String failTips;
    String tips;
    FollowRead followRead;
    /**
     * Set when a list row is tapped. doReply uses it to choose replyComment and clears it after
     * one reply, and the post-comment button also clears it.
     */
    boolean isReply;

    /**
     * Adapter index of the tapped row, with header rows already subtracted. replyComment reads the
     * parent comment's id from list at this index.
     */
    int position;
    PublishReplyView publishView = null;

    /**
     * Opens the comments on a follow-read sentence; the sentence is the screen's title.
     */
    public static void open(String source, String id, FollowRead item, Context context) {
        open(FollowReadCommentActivity.class, item, context);
    }

    /**
     * Returns without doing anything when item or context is null. The item travels as the
     * serializable "news" extra and its content as "title". A context that is not an Activity,
     * such as the application context, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    static void open(Class<? extends FollowReadCommentActivity> screen, FollowRead item, Context context) {
        if (item == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("news", item);
        intent.putExtra("title", item.getContent());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK up front, so a caller that started this screen for a result
        // receives RESULT_OK however the screen is left.
        setResult(Activity.RESULT_OK);
        followRead = (FollowRead) getIntent().getSerializableExtra("news");
        // 开启标题栏进度条
        try {
            // requestFeature has to run before setContentView. The empty catch swallows the
            // exception thrown when the window no longer accepts the feature.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }
        setContentView(R.layout.comment_list);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(getIntent().getStringExtra("title"));
        commentList = (ListView) findViewById(R.id.commentList);
        // Because the adapter holds this activity's list, refreshComments and postBean only change
        // list and then notify the adapter.
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(followRead);
        commentList.setAdapter(adapter);
        refreshComments();
        commentList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Tapping a row switches the input to reply mode. The tapped index, less the
                // list's header row, is kept so replyComment can read the parent id from list.
                index -= commentList.getHeaderViewsCount();
                // Points the reply view's target label at the tapped comment's author, opens text
                // input with the translate text cleared, and records reply mode and the row index.
                if (list.get(index) != null) {
                    publishView.setTarget("回复 " + list.get(index).getFromLabel());
                    publishView.onFocusChanged(false);
                    publishView.showTextMode();
                    publishView.showEditText();
                    publishView.setTranslateText("");
                    isReply = true;
                    position = index;
                }
            }
        });
        findViewById(R.id.totargetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the target back to a new top-level comment and clears isReply, so the
                // next send goes through publishComment.
                publishView.setTarget("发表评论");
                publishView.onFocusChanged(true);
                publishView.setTranslateText("");
                publishView.showTextMode();
                isReply = false;
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // The background is an AnimationDrawable. It is started here and stopped a few lines
        // below, before onCreate returns.
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        rocketAnimation.start();
        publishView = (PublishReplyView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);
        // One photo file name per activity instance. onPhotoTake, both crop steps in
        // onActivityResult and the image given to publishView all use this same file.
        image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        rocketAnimation.stop();

        RecognitionDataMan.getDataMan();
    }

    /**
     * Loads the comments for this sentence under the "followread" source. Both callbacks stop the
     * swipe spinner. On success the rows are replaced only when extra is non-null, so a null
     * result keeps the previous rows. On failure a toast appears only for a non-empty message.
     */
    public void refreshComments() {
        CommentDataMan.getInstance().fetchComments(followRead.getId(), "followread", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object data, Object extra) {
                mSwipeLayout.setRefreshing(false);
                @SuppressWarnings("unchecked")
                List<Comment> comments = (List<Comment>) extra;
                if (comments != null) {
                    list.clear();
                    list.addAll(comments);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Object extra, String errorMessage) {
                mSwipeLayout.setRefreshing(false);
                if (errorMessage != null && errorMessage.length() > 0) {
                    ToastUtil.show(errorMessage);
                }
            }
        });
    }

    /**
     * Posts in two phases: local attachment paths are uploaded first, then postBean sends the
     * comment itself. While an upload is counted, a new post only gets a "please comment later"
     * toast.
     */
    public void postComments(final Comment comment) {
        if (uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
        } else {
            uploadCount = 0;
            // There are two slots, filled image first and then audio. With both attached, the
            // image is sent as file0 and the audio as file1; with audio only, the audio is file0.
            final File[] files = new File[2];
            if (!TextUtils.isEmpty(comment.getImgUrl())) {
                String imgUrl = comment.getImgUrl();
                files[uploadCount] = new File(imgUrl);
                uploadCount += 1;
            }
            if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                String speakUrl = comment.getSpeakUrl();
                files[uploadCount] = new File(speakUrl);
                uploadCount += 1;
            }
            if (uploadCount > 0) {
                try {

                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", comment.getFromId());
                    // The upload blocks, so it runs on a new thread. postBean then hands the
                    // network call to the handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String s = FileUploader.upload("http://files.example/filesystem/file.s", map, files);
                                JSONObject dataObj = new JSONObject(s);
                                // Any code other than the string "200" counts as a failed upload.
                                if (!"200".equals(dataObj.optString("code"))) {
                                    uploadCount = 0;
                                    ToastUtil.show(failTips);
                                } else {
                                    uploadCount = 0;
                                    if (!TextUtils.isEmpty(comment.getImgUrl())) {
                                        String filename1 = dataObj.optString("file0");
                                        comment.setImgUrl(filename1);
                                    }
                                    // Audio comes back as file1 when an image was uploaded too,
                                    // and as file0 when it was the only file. The fallback covers
                                    // the audio-only case: with no image, file1 is empty and file0
                                    // is used.
                                    if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                                        String filename2 = dataObj.optString("file1");
                                        if (TextUtils.isEmpty(filename2)) {
                                            filename2 = dataObj.optString("file0");
                                        }
                                        comment.setSpeakUrl(filename2);
                                    }
                                    postBean(comment);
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
                postBean(comment);
            }
        }
    }

    /**
     * Sends the finished comment through CommentDataMan on the handler's thread. On success it
     * appends the comment to the shared list, refreshes the rows, moves the list selection, clears
     * the reply view and shows the success tip. Both outcomes reset uploadCount.
     */
    final void postBean(final Comment comment) {
        UserDataMan.getUserDataMan().getUser();
        final HttpModuleHandleListener o = new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object extra) {
                list.add(comment);
                adapter.notifyDataSetChanged();
                commentList.setSelection(130);
                publishView.clear();
                uploadCount = 0;
                ToastUtil.show(tips);
            }

            @Override
            public void onFail(Object tag, String err) {
                uploadCount = 0;
                ToastUtil.show(failTips);
            }
        };

        // When postBean is reached from the upload thread, posting through the handler moves the
        // CommentDataMan call onto the thread that created the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CommentDataMan.getInstance().postComment(comment.getTargetId(), comment.getSource(), comment, o);
            }
        });
    }

    /**
     * Builds a top-level comment from the fields doReply filled, with content type 1, the current
     * time and toTargetId "0"; replyComment puts a parent id there instead. Attachments are set as
     * local absolute paths, and postComments later replaces them with uploaded names. A missing
     * user only produces a login toast.
     */
    private void publishComment() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，再发表评论");
            return;
        }
        String headImageUrl = user.getHeadImgUrl();

        Comment comment = new Comment();
        comment.setSource("followread");
        comment.setContent(this.comment);
        comment.setTranslateText(publishView.getTranslateText());
        comment.setTargetId(String.valueOf(followRead.getId()));
        comment.setFromId(String.valueOf(user.getUserId()));
        comment.setFromLabel(user.getNickname());
        comment.setCreateTime(new Date().getTime());
        comment.setContentType(1);
        comment.setToTargetId("0");
        comment.setFromImgUrl(headImageUrl);
        if (audio != null) {
            comment.setSpeakTime(time);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null) {
            comment.setImgUrl(mainImage.getAbsolutePath());
        }

        postComments(comment);
    }

    /**
     * Builds a reply the same way as publishComment. It differs in two ways: toTargetId is the id
     * of the comment at position, and the reply count is incremented. position has to index a row
     * that is still in list.
     */
    private void replyComment() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，再发表评论");
            return;
        }
        String headImageUrl = user.getHeadImgUrl();

        Comment comment = new Comment();
        comment.setContent(this.comment);
        comment.setSource("followread");
        comment.setTranslateText(publishView.getTranslateText());
        comment.setTargetId(String.valueOf(followRead.getId()));
        comment.setFromId(String.valueOf(user.getUserId()));
        comment.setFromLabel(user.getNickname());
        String toTargetId = String.valueOf(list.get(position).getId());
        comment.setContentType(1);
        comment.addReplyCount();
        comment.setCreateTime(new Date().getTime());
        comment.setToTargetId(toTargetId);
        comment.setFromImgUrl(headImageUrl);
        if (audio != null) {
            comment.setSpeakTime(time);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null) {
            comment.setImgUrl(mainImage.getAbsolutePath());
        }
        postComments(comment);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                ToastUtil.show(failTips);
            } else if (msg.what == 2) {
                playVoice((String) msg.obj);
            }
        }
    };

    /**
     * The address is kept in speakRUrl and played only when it is an http URL.
     */
    public synchronized void playVoice(String address) {
        speakRUrl = address;
        if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speakRUrl, new AudioPlayFinishListener() {
                @Override
                public void onPlayFinished(String mp3Path) {
                }
            });
        }
    }

    public String loadFont() {
        StringBuilder fontData = new StringBuilder();

        fontData.append("body {");
        fontData.append("font-family:'palatino';");
        fontData.append("line-height:36px;"); // 行间距
        fontData.append("font-size:18px;"); // 字体大小
        fontData.append("padding:12px;"); // 边框
        fontData.append("}\n");

        fontData.append("@font-face {");
        fontData.append("font-family: 'palatino';");
        fontData.append("font-style: normal;");
        fontData.append("font-weight: normal;");
        fontData.append("src: url('file:///android_asset/palatino.ttf') ;}\n");

        return fontData.toString();
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    /**
     * Reads scripts/catchword.js from the assets in one read, using a buffer sized by available().
     * The script is run in the page by loading it as a javascript: URL. Any exception is shown as
     * a toast with its message.
     */
    public void loadCatchWordJs(WebView webView) {
        try {
            InputStream is = webView.getContext().getAssets().open("scripts/catchword.js");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String script = new String(buffer, "utf-8");
            // 将脚本加载到Html页面中
            webView.loadUrl("javascript:" + script);
        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While the reply panel is open, any key press only hides the panel and returns false.
        // Otherwise the default key handling applies.
        if (publishView.isPanelVisible()) {
            publishView.hidePanel();
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The camera result is cropped in place in image. A gallery
        // result is cropped from its URI into image, and nothing happens when it has no URI. A
        // crop result hands image to the reply view.
        if (resultCode == Activity.RESULT_OK) {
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

                case REQUEST_CROP: {
                    publishView.setImage(image);
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void onDisplayStatusChanged(int status) {

    }

    @Override
    public void onPhotoTake() {
        // The camera writes straight into the shared image file, which onActivityResult then
        // crops.
        PublishUtils.startCamera(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishUtils.startImagePick(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        // Detaches the image from the reply view, so the next doReply reads no image.
        publishView.setImage(null);
    }

    @Override
    public void doReply() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，再发表评论，谢谢！");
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

        // Returns the reply view to text mode before the post starts.
        publishView.showTextMode();

        if (this.isReply) {
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            this.isReply = false;
        } else {
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh reloads the whole list; refreshComments stops the spinner in both
        // callbacks.
        refreshComments();
    }
}
