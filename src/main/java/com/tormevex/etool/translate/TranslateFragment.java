/*
 * Implements a translation chat screen. Text or recognized speech entered in the TranslateView is
 * sent to TranslateDataMan.queryLine. Each successful result is appended to the shared list shown
 * by TranslateAdapter and saved through TranslateDataMan. Any recorded audio is then uploaded on a
 * background thread, and the stored entry is updated with the returned address. The fragment also
 * acts as the view's image-picker listener, chaining camera or gallery results through a crop step
 * into the single image file. It exposes its live instance through a static field between
 * onCreateView and onDestroyView.
 */
package com.tormevex.etool.translate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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

import org.json.JSONObject;

/**
 * Serves as the refresh listener for the swipe layout and as both the image-selector and reply
 * listener for the TranslateView, so all user actions on this screen end up in this class.
 */
public class TranslateFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyListener {
    TranslateAdapter adapter;
    ListView commentList;
    long targetId;
    /**
     * Read only in onCreateView, so it must be set before the view is created to make the title
     * bar visible.
     */
    public static boolean isShowHead = false;
    private SwipeRefreshLayout mSwipeLayout;
    private ImageView refreshDrawable;
    private AnimationDrawable rocketAnimation;
    private String comment = "";
    private boolean isReply;
    private int position;
    private String source;
    /**
     * Shared target file for camera capture and cropping; onActivityResult and onPhotoTake both
     * depend on this same path.
     */
    private File image;
    private File mainImage = null;
    private File audio = null;

    /**
     * Request codes passed to the camera, gallery and crop intents; onActivityResult switches on
     * them to continue the capture-then-crop chain.
     */
    private static final int REQUEST_CAMERA = 0x1;
    private static final int REQUEST_GALLERY = 0x2;
    private static final int REQUEST_CROP = 0x3;

    private boolean isFirst = true;

    /**
     * The same list instance is handed to the adapter, so changes must be made in place
     * (clear/addAll/add) and followed by notifyDataSetChanged.
     */
    List<Translate> list = new ArrayList();

    protected int uploadCount = 0;

    TranslateView publishView = null;

    ProgressDialog progressDialog = null;
    private Handler waitHandler = new Handler();
    private String speakRUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.translate_fragment, container, false);

        commentList = (ListView) v.findViewById(R.id.commentList);

        View headView = this.getActivity().getLayoutInflater().inflate(R.layout.translate_head, commentList, false);
        // Because a header view is added, list positions are offset by one, which is why the click
        // handlers below read list.get(i - 1).
        commentList.addHeaderView(headView);

        adapter = new TranslateAdapter(getActivity(), list);
        commentList.setAdapter(adapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Translate translate = null;
                try {
                    // Position 0 is the header, giving index -1; the catch returns early for it
                    // and for any stale index.
                    translate = list.get(i - 1);
                } catch (Exception e) {
                    return;
                }
                if (translate == null) return;

                // Only entries whose input is a single English word open the word book detail
                // screen; other clicks do nothing.
                if (TranslateDataMan.isEngWord(translate.getContent())) {
                    WordBookDetailActivity.open(translate.getContent(), getActivity());
                }

            }
        });
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Translate translate = null;
                try {
                    translate = list.get(i - 1);
                } catch (Exception e) {
                    return false;
                }
                if (translate == null) return false;

                try {
                    List<String> items = new ArrayList();
                    items.add("复制输入");
                    items.add("复制翻译结果");
                    items.add("复制所有");
                    items.add("删除");

                    final Translate finalTranslate = translate;
                    ListDialog dialog = new ListDialog(getActivity(), items);
                    dialog.setItemListener(new ListDialog.ListDialogCallback() {
                        @Override
                        public void click(int position, String str) {
                            // The dialog index follows the order the items were added above: 0
                            // copies the input, 1 the translation, 2 both joined by a newline, and
                            // 3 deletes the entry.
                            if (position == 3) {
                                deleteTranslate(finalTranslate);
                            } else if (position == 1) {//复制翻译结果
                                try {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                                    clipboard.setText(finalTranslate.getMeans());
                                    ToastUtil.show("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            } else if (position == 2) {
                                try {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                                    clipboard.setText(finalTranslate.getContent() + "\n"+finalTranslate.getMeans());
                                    ToastUtil.show("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            } else if (position == 0) {
                                try {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                                    clipboard.setText(finalTranslate.getContent());
                                    ToastUtil.show("已复制到剪切板");
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    dialog.show();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        refreshDrawable = (ImageView) v.findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();
        // The animation is started and then stopped in the same call, so the refresh image is left
        // showing its frame state.
        rocketAnimation.start();

        publishView = (TranslateView) v.findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        // Creates the photo target once per view; the camera, gallery and crop steps all write to
        // or read from this file.
        image = new File(PublishUtils.getExternalPublishDir(getActivity()), PublishUtils.createPhotoFileName());

        rocketAnimation.stop();

        if (isShowHead) {
            v.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
        }
        v.findViewById(R.id.deletetranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "删除操作", "你确定要清空所有的翻译吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        deleteAllTranslate();
                    }
                });
                dialog.show();
            }
        });

        RecognitionDataMan.getDataMan();

        // Publishes this instance for static access; onDestroyView clears it again.
        translateFragment = this;
        return v;
    }

    /**
     * Clears storage first and then reloads from it, so the list on screen matches what was
     * persisted.
     */
    final void deleteAllTranslate() {
        TranslateDataMan.getDataMan().deleteAllTranslate();
        refreshComments();
    }

    final void deleteTranslate(Translate translate) {
        TranslateDataMan.getDataMan().deleteTranslate(translate);
        refreshComments();
    }

    private void showLoadingView(final String text) {
        // Both loading helpers post to waitHandler, so they can be called from any thread. The
        // isShowing checks mean that repeated show or dismiss calls do nothing.
        waitHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(text);
                    progressDialog.show();
                }
            }
        });
    }

    final void dismissLoadingView() {
        waitHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reloads the whole list from TranslateDataMan, replacing the in-memory entries. It then stops
     * both refresh indicators, scrolls to the last row and closes the media panel.
     */
    public void refreshComments() {
        List<Translate> t = TranslateDataMan.getDataMan().listTranslate();
        if (t != null) {
            this.list.clear();
            this.list.addAll(t);
            adapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
        refreshDrawable.setVisibility(View.GONE);
        // With the header at position 0, a size of n selects position n, which is the last
        // translation row.
        commentList.setSelection(t.size());
        publishView.hideMedia();
    }

    public void postComments(Translate translate) {
        postBean(translate);
    }

    /**
     * Shows the loading message, then queries the translation. Only on success does it fill in the
     * meaning, append and persist the entry, reset the input, and start the audio upload and
     * update step.
     */
    private void postBean(final Translate translate) {
        showLoadingView("正在翻译，请稍等");

        TranslateDataMan.getDataMan().queryLine(translate.getContent(), new HttpModuleHandleListener() {

            @Override
            public void onFail(Object parameters, String errorString) {
                ToastUtil.show("无法翻译，请检查网络");
            }

            @Override
            public void onComplete(Object parameters, Object baseBean) {
                if (baseBean == null) {
                    ToastUtil.show("无法翻译");
                } else {
                    WordQuery wq = (WordQuery)baseBean;
                    translate.setMeans(wq.getMean());

                    // The translate object is added to the visible list and also passed to
                    // addTranslate, so both refer to the same instance.
                    list.add(translate);
                    adapter.notifyDataSetChanged();
                    commentList.setSelection(130);
                    publishView.clear();
                    uploadCount = 0;

                    TranslateDataMan.getDataMan().addTranslate(translate);

                    dismissLoadingView();

                    // The speak time is passed on as a string, so a value such as 3200 arrives as
                    // "3200".
                    updateTranslate(translate.getContent(), translate.getMeans(), translate.getSpeakUrl(), translate.getSpeakTime() + "");
                }
            }
        });
    }

    public synchronized void playVoice(String url) {
        // Plays the given address, and only when it is a remote http address.
        speakRUrl = url;
        if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speakRUrl, new AudioMgr.SuccessListener() {
                @Override
                public void success() {

                }

                @Override
                public void playover() {

                }
            });
        }
    }

    /**
     * Returns false when a back-style key was used to close the open media panel, and true when
     * nothing was open and the host may handle the key itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (publishView != null && publishView.isMediaShowing()) {
            publishView.hideMedia();
            return false;
        } else
            return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is loaded and the first-use check runs only on the first resume; later resumes
        // leave the current list untouched.
        if (isFirst) {
            isFirst = false;
            refreshComments();
            firstCheck();
        }
    }

    private void firstCheck() {
        // The used flag is written before posting, so the sample word "hello" is translated at
        // most once, even if the request fails.
        if (TranslateDataMan.getDataMan().isFirstUseTranslate()) {
            TranslateDataMan.getDataMan().setTranslateUsed();
            Translate translate = new Translate();
            translate.setContent("hello");
            translate.setCreateTime(System.currentTimeMillis());
            postComments(translate);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();
        // Cancelled or failed results are ignored, so the crop chain stops at whichever step the
        // user backed out of.
        if (resultCode != activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                // Crops the captured photo in place, using the same path as both source and
                // destination.
                PublishUtils.startCropFromPath(getActivity(), image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                break;

            case REQUEST_GALLERY:
                // Some gallery apps return no data URI; in that case no crop is started.
                if (data.getData() != null) {
                    PublishUtils.startCropFromUri(getActivity(), data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                }
                break;

            case REQUEST_CROP:
                // Once cropping has finished, the image file holds the final picture shown in the
                // view.
                publishView.setImage(image);
                break;
        }
    }

    /**
     * Open the camera
     */
    @Override
    public void onPhotoTake() {
        PublishUtils.startCamera(getActivity(), Uri.fromFile(image), REQUEST_CAMERA);
    }

    /**
     * Open the gallery
     */
    @Override
    public void onImageSelect() {
        PublishUtils.startImagePick(getActivity(), REQUEST_GALLERY);
    }

    /**
     * Cancel the image
     */
    @Override
    public void onImageCancel() {
        publishView.setImage(null);
    }

    /**
     * Translate the entered text or the recognized speech
     */
    @Override
    public void doReply() {
        comment = publishView.getComment();
        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        long audioTime = publishView.getAudioLength();

        // Text recognized from speech, when present, replaces the typed comment.
        if (!TextUtils.isEmpty(publishView.getTranslateText())) {
            comment = publishView.getTranslateText();
        }

        if (TextUtils.isEmpty(comment) && audio == null) {
            ToastUtil.show("你暂未输入任何文字或语音");
        } else {
            final Translate translate = new Translate();
            translate.setContent(comment);
            translate.setCreateTime(System.currentTimeMillis());

            // The recorded file path is stored first. If AudioFileStore returns a non-null value
            // for that path, it replaces the raw path as the speak URL.
            if (audio != null && !TextUtils.isEmpty(audio.getAbsolutePath())) {
                translate.setSpeakUrl(audio.getAbsolutePath());
                translate.setSpeakTime(audioTime);
                String s = AudioFileStore.resolveAudio(audio.getAbsolutePath());
                if (s != null) translate.setSpeakUrl(s);
            }

            // A recording with no text means recognition produced nothing, so no request is sent.
            if (audio != null && TextUtils.isEmpty(comment)) {
                ToastUtil.show("好像没有听清楚你说的话");
            } else {
                postComments(translate);
            }
        }
    }

    /**
     * Uploads the recorded audio, if any, and then stores the translation
     * together with the uploaded audio url.
     */
    final void updateTranslate(final String content, final String means, final String url, final String speakTime) {
        // Created on the calling thread, so that thread needs a Looper. All storage updates are
        // posted back through this handler after 100 ms, rather than being run on the upload
        // thread.
        final Handler handler = new Handler();

        // Only a speak URL longer than 10 characters is treated as a file path to upload.
        // Otherwise the entry is updated with an empty URL and an empty time.
        if (url != null && url.length() > 10) {
            try {
                final HashMap map = new HashMap();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is used directly as a local file path, so it must name a file on
                        // disk for the upload to send anything.
                        File file = new File(url);
                        try {
                            String json = FileUploader.upload("http://files.example/filesystem/file.s", map, new File[]{file});
                            JSONObject jo = new JSONObject(json);
                            // Any code other than "200" ends the thread without updating storage,
                            // which leaves the entry as addTranslate saved it.
                            if (!"200".equals(jo.optString("code"))) {
                                uploadCount = 0;
                                return;
                            } else {
                                uploadCount = 0;
                                String httpUrl = jo.optString("file1");
                                // Takes the "file1" field and falls back to "file0" when it is
                                // empty. If both are empty, an empty URL is stored.
                                if (TextUtils.isEmpty(httpUrl)) httpUrl = jo.optString("file0");

                                final String s = httpUrl;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TranslateDataMan.getDataMan().updateTranslate(content, means, s, speakTime);
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {
                        }

                        uploadCount = 0;
                    }
                });

                thread.start();
            } catch (Exception e) {
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TranslateDataMan.getDataMan().updateTranslate(content, means, "", "");
                }
            }, 100);
        }
    }


    @Override
    public void onDisplayStatusChanged(int status) {

    }

    /**
     * Holds the live fragment between onCreateView and onDestroyView and is null otherwise, so
     * callers must check it for null before use.
     */
    public static TranslateFragment translateFragment;

    @Override
    public void onRefresh() {
        // A swipe-to-refresh only reloads stored translations; it does not query the service
        // again.
        refreshComments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        translateFragment = null;
    }
}
