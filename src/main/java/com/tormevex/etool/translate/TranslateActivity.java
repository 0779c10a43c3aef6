/*
 * Shows a chat-style list of past translations and lets the user submit typed text or recorded
 * speech for translation. Input comes from the TranslateView through doReply, or from a
 * "translateLine" intent extra that onCreate cleans and submits at once. postBean sends the text
 * through TranslateDataMan.queryLine and, on success, appends the result to the list field that
 * backs TranslateAdapter, stores it, and calls updateTranslate. updateTranslate uploads any
 * attached audio on a background thread and writes the returned file name back through a Handler.
 * refreshComments reloads the whole list from TranslateDataMan on first resume, on swipe and after
 * deletions, while camera and gallery results are cropped into one shared image file.
 */
package com.tormevex.etool.translate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.AudioFileStore;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.etool.view.ListDialog;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBookDetailActivity;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.publish.view.TranslateView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the swipe-refresh listener (onRefresh), the image picker listener (onPhotoTake,
 * onImageSelect, onImageCancel) and the reply listener (doReply, onDisplayStatusChanged) for its
 * own views.
 */
public class TranslateActivity extends EToolFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {

    /**
     * Request codes chain in onActivityResult: a camera or gallery result starts a crop with
     * REQUEST_CROP, and only the crop result hands the image to the view.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    ListView commentList;
    TranslateAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView refreshDrawable;
    private AnimationDrawable rocketAnimation;
    /**
     * The next three fields are overwritten from the view on every doReply call.
     */
    private String comment = "";
    private File mainImage = null;
    private File audio = null;
    /**
     * Makes onResume load the list and run firstCheck only once per activity instance.
     */
    private boolean isFirst = true;
    /**
     * The adapter was given this same instance, so the list is changed in place with clear, addAll
     * and add and never reassigned.
     */
    List<Translate> list = new ArrayList<Translate>();
    /**
     * Reset to 0 after each successful translation and after each upload outcome.
     */
    protected int uploadCount = 0;
    long targetId;
    TranslateView publishView = null;
    ProgressDialog progressDialog = null;
    /**
     * One file serves as both the camera output and the crop target, so every capture or pick
     * overwrites the previous image.
     */
    private File image;
    /**
     * Created during field initialisation, so it posts to the thread that builds the activity.
     */
    private Handler waitHandler = new Handler();
    private String translateLine;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the caller gets RESULT_OK however the activity is closed.
        setResult(RESULT_OK);
        // requestWindowFeature has to run before setContentView; if it fails, the exception is
        // swallowed and the layout still loads.
        try {
            requestWindowFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }
        setContentView(R.layout.translate_list);

        translateLine = getIntent().getStringExtra("translateLine");
        // Newlines and tabs become spaces, and the result is trimmed, e.g. "hello\nworld\t"
        // becomes "hello world " and then "hello world".
        if (!TextUtils.isEmpty(translateLine)) {
            translateLine = translateLine.replace("\n", " ");
            translateLine = translateLine.replace("\t", " ");
            translateLine = translateLine.trim();
        }
        ((TextView) findViewById(R.id.titleText)).setText("翻译");

        commentList = (ListView) findViewById(R.id.commentList);
        adapter = new TranslateAdapter(this, list);
        commentList.setAdapter(adapter);

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A tap opens the word book detail only when isEngWord accepts the content,
                    // and any exception, such as an index outside the list, is swallowed.
                    Translate commentBean = (Translate) list.get(position);
                    if (commentBean != null) {
                        if (TranslateDataMan.isEngWord(commentBean.getContent()))
                            WordBookDetailActivity.open(commentBean.getContent(), TranslateActivity.this);
                    }
                } catch (Exception e) {
                }
            }
        });

        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    final Translate commentBean = (Translate) list.get(position);
                    if (commentBean == null)
                        return false;

                    // Menu order sets the indices checked in click: 0 copies the input, 1 copies
                    // the result, 2 copies input and result joined by a newline, and 3 deletes the
                    // item, so reordering the menu means changing click too.
                    List<String> items = new ArrayList<String>();
                    items.add("复制输入");
                    items.add("复制翻译结果");
                    items.add("复制所有");
                    items.add("删除");
                    ListDialog dlg = new ListDialog(TranslateActivity.this, items);
                    dlg.setCallback(new ListDialog.ListDialogCallback() {
                        @Override
                        public void click(int position, String context) {
                            // Here position is the chosen menu index; it hides the row position of
                            // the enclosing listener.
                            if (position == 3) {
                                deleteTranslate(commentBean);
                            } else if (position == 1) {
                                try {
                                    ClipboardManager cb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                    cb.setText(commentBean.getMeans());
                                    ToastUtil.showToast("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            } else if (position == 2) {
                                try {
                                    ClipboardManager cb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                    cb.setText(commentBean.getContent() + "\n" + commentBean.getMeans());
                                    ToastUtil.showToast("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            } else if (position == 0) {
                                try {
                                    ClipboardManager cb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                    cb.setText(commentBean.getContent());
                                    ToastUtil.showToast("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    dlg.show();

                    // Returning true marks the long press as handled, so the row's click listener
                    // does not also fire.
                    return true;
                } catch (Exception e) {
                }
                return true;
            }
        });

        findViewById(R.id.deletetranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing everything needs a confirmation; deleteAllTranslate runs only from the
                // confirm handler.
                ConfirmDialog cb = new ConfirmDialog(TranslateActivity.this, "删除操作", "你确定要清空所有的翻译吗?");
                cb.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        deleteAllTranslate();
                    }
                });
                cb.show();
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);
        // The animation is taken from the background drawable and started, but it is stopped again
        // later in onCreate, and refreshComments hides the view.
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        rocketAnimation.start();

        publishView = (TranslateView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        // The path is fixed up front so the camera, the crop step and setImage all use the same
        // file.
        image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
        rocketAnimation.stop();

        // The returned instance is discarded; only the call itself is made here.
        RecognitionDataMan.getDataMan();
        // For auto-submit, the text is put into the view and doReply reads it back, just as a
        // manual send would.
        if (!TextUtils.isEmpty(translateLine)) {
            publishView.setText(translateLine);
            doReply();
        }
    }

    /**
     * Storage is changed first and the list is then reloaded, so the screen always matches
     * storage.
     */
    final void deleteAllTranslate() {
        TranslateDataMan.getDataMan().deleteAllTranslate();
        refreshComments();
    }

    final void deleteTranslate(Translate trans) {
        TranslateDataMan.getDataMan().deleteTranslate(trans);
        refreshComments();
    }

    /**
     * Posting to waitHandler keeps dialog changes on that handler's thread, whatever thread calls
     * this; it only shows when a dialog exists and is hidden, so repeated calls never stack.
     */
    private void showLoadingView(final String msg) {
        waitHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Mirrors showLoadingView: it is posted to the same handler and only dismisses a dialog that
     * is showing.
     */
    final void dismissLoadingView() {
        waitHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Reloads the full history from storage, stops the swipe spinner, hides the refresh image and
     * scrolls to the end by selecting index size().
     */
    public void refreshComments() {
        List<Translate> comments = TranslateDataMan.getDataMan().listTranslate();
        if (comments != null) {
            list.clear();
            list.addAll(comments);
            adapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
        refreshDrawable.setVisibility(View.GONE);
        commentList.setSelection(comments.size());
    }

    /**
     * Public entry point used by doReply and firstCheck; it delegates to postBean.
     */
    public void postComments(Translate content) {
        postBean(content);
    }

    /**
     * The loading message is shown before the query; onFail only shows a toast, and
     * dismissLoadingView runs only on the success path.
     */
    private void postBean(final Translate content) {
        showLoadingView("正在翻译，请稍等");

        String query = content.getContent();

        TranslateDataMan.getDataMan().queryLine(query, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtil.showToast("无法翻译，请检查网络");
            }

            @Override
            public void onComplete(Object tag, Object result) {
                // A null result shows a toast and nothing is added or stored.
                if (result == null) {
                    ToastUtil.showToast("无法翻译");
                } else {
                    WordQuery wordQuery = (WordQuery) result;
                    content.setMeans(wordQuery.getMean());
                    // Adding directly shows the item without a reload, and addTranslate also
                    // stores it, so the next refreshComments brings it back from storage.
                    list.add(content);
                    adapter.notifyDataSetChanged();
                    commentList.setSelection(130);
                    publishView.clear();
                    uploadCount = 0;

                    TranslateDataMan.getDataMan().addTranslate(content);
                    dismissLoadingView();
                    // speakTime is passed as text, e.g. 3 becomes "3", and the speak URL decides
                    // whether updateTranslate uploads a file.
                    updateTranslate(content.getContent(), content.getMeans(), content.getSpeakUrl(), "" + content.getSpeakTime());
                }
            }
        });
    }

    /**
     * Synchronized on the activity, and speakRUrl is assigned before the checks, so even rejected
     * paths are kept in the field; the listener callbacks are empty, so nothing follows the end of
     * playback.
     */
    public synchronized void playVoice(String path) {
        // Plays the given address, and only when it starts with "http".
        speakRUrl = path;
        if (TextUtils.isEmpty(speakRUrl))
            return;

        if (!speakRUrl.startsWith("http"))
            return;

        ToastUtil.showToast("正在发音");
        AudioMgr.startPlayVoice(speakRUrl, new AudioMgr.SuccessListener() {
            @Override
            public void success() {
            }

            @Override
            public void playover() {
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
     * While the media panel is showing, any key only closes it, and super is skipped, so Back
     * closes the panel rather than the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (publishView.isMediaShowing()) {
            publishView.hideMedia();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list loads before firstCheck, so the welcome item is added after the stored history.
        if (isFirst) {
            isFirst = false;
            refreshComments();
            firstCheck();
        }
    }

    /**
     * The first-use flag is set before posting, so the sample "hello" query runs at most once even
     * if translation fails.
     */
    private void firstCheck() {
        if (TranslateDataMan.getDataMan().isFirstUseTranslate()) {
            TranslateDataMan.getDataMan().setTranslateUsed();

            Translate msg = new Translate();
            msg.setContent("hello");
            msg.setCreateTime(System.currentTimeMillis());
            postComments(msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The camera wrote into image, and the crop reads from and writes back to that same
            // path.
            case REQUEST_CAMERA:
                PublishUtils.startCropFromPath(this, image.getAbsolutePath(),
                        image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // A gallery result without a data Uri is ignored and no crop starts.
                if (imageReturnedIntent.getData() != null) {
                    PublishUtils.startCropFromUri(this, imageReturnedIntent.getData(),
                            image.getAbsolutePath(), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                publishView.setImage(image);
                break;
        }
    }

    @Override
    public void onPhotoTake() {
        // The camera gets the shared image file as its output Uri.
        PublishUtils.startCamera(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishUtils.startImagePick(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        // Passing null clears the image chosen in the view.
        publishView.setImage(null);
    }

    @Override
    public void onRefresh() {
        refreshComments();
    }

    @Override
    public void doReply() {
        // Reads the text, image, audio file and audio length from the view on every send.
        comment = publishView.getComment();
        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        long speakLen = publishView.getAudioLength();

        // A non-empty translate text from the view replaces the typed comment.
        if (!TextUtils.isEmpty(publishView.getTranslateText())) {
            comment = publishView.getTranslateText();
        }

        if (TextUtils.isEmpty(comment) && audio == null) {
            ToastUtil.showToast("你暂未输入任何文字或语音");
        } else {
            Translate msg = new Translate();
            msg.setContent(comment);
            msg.setCreateTime(System.currentTimeMillis());
            // The speak URL starts as the local audio path and is replaced by AudioFileStore's
            // cached URL when one exists.
            if (audio != null && !TextUtils.isEmpty(audio.getAbsolutePath())) {
                msg.setSpeakUrl(audio.getAbsolutePath());
                msg.setSpeakTime(speakLen);
                String url = AudioFileStore.getCachedUrl(audio.getAbsolutePath());
                if (url != null) {
                    msg.setSpeakUrl(url);
                }
            }

            // Audio with no text means speech gave no words, so the user is told and nothing is
            // posted.
            if (audio != null && TextUtils.isEmpty(comment)) {
                ToastUtil.showToast("好像没有听清楚你说的话");
            } else {
                postComments(msg);
            }
        }
    }

    @Override
    public void onDisplayStatusChanged(int displayStatus) {
    }

    private boolean isReply;
    private String speakRUrl;
    private String followread;
    private String source;


    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; the later storage updates are posted there.
     */
    final void updateTranslate(final String content, final String result, final String remoteUrl, final String timeInterval) {
        final Handler handler = new Handler();
        // A value of more than 10 characters is treated as a local file path and uploaded; null or
        // shorter values take the else branch.
        if (remoteUrl != null && remoteUrl.length() > 10) {
            try {
                final Map<String, String> sendMap = new HashMap<String, String>();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = remoteUrl;
                        File file = new File(fileName);
                        String url = "http://files.example/filesystem/file.s";
                        try {
                            // Sends the one file with an empty parameter map, parses the reply as
                            // JSON, and treats only the string code "200" as success.
                            String bk = FileUploader.upload(url, sendMap, new File[]{file});
                            JSONObject jo = new JSONObject(bk);
                            String code = jo.optString("code");
                            if (!"200".equals(code)) {
                                uploadCount = 0;
                            } else {
                                uploadCount = 0;
                                // Prefers file1 from the reply and falls back to file0 when file1
                                // is empty.
                                String cachefile = jo.optString("file1");
                                if (TextUtils.isEmpty(cachefile))
                                    cachefile = jo.optString("file0");
                                final String finalUrl = cachefile;
                                // The storage update is posted back to the handler's thread after
                                // 100 ms rather than run on the upload thread.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TranslateDataMan.getDataMan().updateTranslate(content, result, finalUrl, timeInterval);
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {
                            // Upload or parse failures are swallowed, so the stored record keeps
                            // whatever addTranslate saved.
                            uploadCount = 0;
                        }
                    }
                }).start();
            } catch (Exception e) {
            }
        } else {
            // With no file to upload, the record is updated with an empty URL and empty time after
            // the same 100 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateDataMan.getDataMan().updateTranslate(content, result, "", "");
                }
            }, 100);
        }
    }
}
