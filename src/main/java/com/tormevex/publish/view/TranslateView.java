/*
 * Reply composer that pairs a comment box with an image picker and an audio recorder, and switches
 * between four display modes. Each show*Mode method sets which of the comment title, image
 * selector and recorder are visible, stores the mode in displayStatus and reports it to the
 * ReplyListener. The image and audio panels stop each other through marker listeners. A language
 * toggle switches speech recognition between English and Chinese. Instance state saves the image
 * path, comment text and mode, and restore replays the mode.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.R;
import com.tormevex.publish.util.PublishUtils;

import java.io.File;

public class TranslateView extends LinearLayout implements View.OnClickListener {

    /**
     * Display modes are held in displayStatus, passed to ReplyListener.onDisplayStatusChanged and
     * saved under "display_status"; onRestoreInstanceState maps each one back to its show method.
     */
    public static final int MODE_TEXT = 1;
    public static final int MODE_IMAGE = 2;
    public static final int MODE_AUDIO = 3;
    public static final int MODE_TITLE = 4;
    private EditText commentEdit;
    private TextView commentTitle;
    private PublishImageSelector imageSelector;
    private PublishAudioRecorder audioRecorder;
    private ReplyListener replyListener;
    private File imageFile;
    private View publishButton;
    /**
     * No show method runs at construction, so until one is called, child visibility is whatever
     * the inflated layout sets.
     */
    private int displayStatus = MODE_TEXT;

    /**
     * 0 means English recognition and 1 means Chinese; toggleLanguage flips it, and initView sets
     * English to match the starting 0.
     */
    public int languageMode = 0;
    private ImageView languageIcon;

    public TranslateView(Context context) {
        super(context);
        initView();
    }

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public TranslateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The casts below require the inflated layout to supply these ids with matching widget types.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_publish_replay_translate, this, true);
        findViewById(R.id.im_record_voice).setOnClickListener(this);
        findViewById(R.id.languageSelect).setOnClickListener(this);

        languageIcon = (ImageView) findViewById(R.id.languageSelect);

        commentEdit = (EditText) findViewById(R.id.tv_comment_fake);
        commentTitle = (TextView) findViewById(R.id.tv_comment_title);

        audioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
        imageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);
        newVoiceIcon = (ImageView) findViewById(R.id.im_new_voice);
        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);
        // Marking an image stops audio playback and recording, and marking audio stops image
        // marking, so the two media panels do not run together.
        imageSelector.setImageMarkerListener(new ImageMarkerListener() {

            @Override
            public void onImageMarked() {
                audioRecorder.stopPlayback();
                audioRecorder.stopRecording();
            }
        });
        audioRecorder.setAudioMarkerListener(new AudioMarkerListener() {

            @Override
            public void onAudioMarked() {
                imageSelector.stopMarkImage();
            }
        });
        // A tap and a focus gain on the comment box both switch to title mode, so focus from any
        // source shows the title.
        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTitleMode();
            }
        });

        commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTitleMode();
                }
            }
        });

        // Runs on every construction to keep recognition in step with languageMode 0.
        RecognitionDataMan.getDataMan().setEnLanguage();
    }

    public void showTextMode() {
        // Only text mode resets the background to transparent; the other modes leave it as they
        // find it.
        this.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        commentEdit.setVisibility(VISIBLE);
        commentTitle.setVisibility(GONE);
        imageSelector.setVisibility(GONE);
        audioRecorder.setVisibility(GONE);
        displayStatus = MODE_TEXT;
        notifyDisplayStatusChanged();
    }

    /**
     * Empties the comment, recorder and image selection, but keeps the current display mode and
     * notifies no listener.
     */
    public void clear() {
        commentEdit.setText("");
        audioRecorder.resetRecorder();
        imageSelector.clear();
        imageFile = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_choose_photo) {
            this.showImageMode();
        } else if (v.getId() == R.id.languageSelect) {
            this.toggleLanguage();
        } else if (v.getId() == R.id.im_record_voice) {
            this.showAudioMode();
        } else if (v.getId() == R.id.tv_comment_fake) {
            this.showTitleMode();
        } else if (v.getId() == R.id.tv_publish) {
            if (replyListener != null) {
                this.replyListener.doReply();

                PublishUtils.hideKeyboard(getContext(), v);
            }
        }

        if (commentListener != null) {
            commentListener.onCommentAction(getContext(), true);
        }
    }

    public void showImageMode() {
        this.commentEdit.setVisibility(VISIBLE);
        this.commentTitle.setVisibility(GONE);
        this.imageSelector.setVisibility(VISIBLE);
        this.audioRecorder.setVisibility(GONE);
        PublishUtils.hideKeyboard(this.getContext(), imageSelector);

        displayStatus = MODE_IMAGE;
        notifyDisplayStatusChanged();

    }

    /**
     * Every show*Mode calls this after setting displayStatus, so the listener receives the new
     * mode.
     */
    private void notifyDisplayStatusChanged() {
        if (this.replyListener != null) {
            this.replyListener.onDisplayStatusChanged(displayStatus);
        }
    }

    /**
     * Changes languageMode, the toolbar icon and the recognition language together, then shows a
     * toast naming the new mode.
     */
    public void toggleLanguage() {
        if (languageMode == 0) {
            languageMode = 1;
            languageIcon.setImageResource(R.drawable.ic_publish_toolbar_zh);

            RecognitionDataMan.getDataMan().setChineseLanguage();
            ToastUtils.show("已切换到中文语音模式");

        } else {
            languageMode = 0;
            languageIcon.setImageResource(R.drawable.ic_publish_toolbar_en);

            RecognitionDataMan.getDataMan().setEnLanguage();

            ToastUtils.show("已切换到英文语音模式");
        }
    }

    public void showAudioMode() {
        this.commentEdit.setVisibility(VISIBLE);
        this.commentTitle.setVisibility(GONE);
        this.imageSelector.setVisibility(GONE);
        this.audioRecorder.setVisibility(VISIBLE);
        PublishUtils.hideKeyboard(this.getContext(), audioRecorder);

        displayStatus = MODE_AUDIO;
        notifyDisplayStatusChanged();

    }

    public void showTitleMode() {
        this.commentEdit.setVisibility(VISIBLE);
        this.commentTitle.setVisibility(VISIBLE);
        this.imageSelector.setVisibility(GONE);
        this.audioRecorder.setVisibility(GONE);

        displayStatus = MODE_TITLE;
        notifyDisplayStatusChanged();
    }

    public void setText(String tip) {
        this.commentEdit.setText(tip);
    }

    /**
     * Stores the file even when it is null or missing, so getImage can return a path that does not
     * exist; hasContent checks existence. For an existing file it switches to image mode and
     * decodes twice: first bounds only, to read outWidth and outHeight, then with a sample size
     * from PublishUtils fitted to the selector's size, which limits the bitmap's memory.
     */
    public void setImage(File file) {
        this.imageFile = file;

        if (file != null && file.exists()) {
            this.showImageMode();
            int maxHeight = imageSelector.getHeight();
            int maxWidth = imageSelector.getWidth();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = PublishUtils.calculateSampleSize(maxWidth, maxHeight,
                    options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            imageSelector.setResult(result);
        } else {
            imageSelector.setResult(null);
        }
    }

    public File getImage() {
        return this.imageFile;
    }

    public File getAudio() {
        return this.audioRecorder.getAudio();
    }

    public long getAudioLength() {
        return this.audioRecorder.getRecordLengthInMillis();
    }

    /**
     * Converts whatever the recorder returns to a String, so the recorder must return a non-null
     * value.
     */
    public String getTranslateText(){
        return this.audioRecorder.getTranslateText().toString();
    }

    public void setImageSelectorActionListener(
            ImageSelectorActionListener imageSelectorActionListener) {
        this.imageSelector.setImageSelectorActionListener(imageSelectorActionListener);
    }

    public void setAudioRecorderActionListener(
            AudioRecorderActionListener audioRecorderActionListener) {
        this.audioRecorder.setAudioRecorderActionListener(audioRecorderActionListener);
    }

    public void setAudioPlayerActionListener(
            AudioPlayerActionListener audioPlayerActionListener) {
        this.audioRecorder.setAudioPlayerActionListener(audioPlayerActionListener);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public String getComment() {
        return this.commentEdit.getText().toString();
    }

    /**
     * True when there is comment text, an existing image file or an existing audio file. With
     * allowEmpty true the comment is trimmed first, so "  " fails the text test; with false, the
     * same "  " counts as content.
     */
    public boolean hasContent(boolean allowEmpty) {
        return !TextUtils.isEmpty(allowEmpty ? getComment().trim() : getComment())
                || (getImage() != null && getImage().exists())
                || (getAudio() != null && getAudio().exists());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        if (imageFile != null) {
            bundle.putString("imageFile", imageFile.getAbsolutePath());
        }
        bundle.putString("comment", this.getComment());
        bundle.putInt("display_status", this.displayStatus);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            if (this.imageFile == null) {
                String imageFilePath = bundle.getString("imageFile");
                if (imageFilePath != null) {
                    setImage(new File(imageFilePath));
                }
            }
            String comment = bundle.getString("comment");
            this.commentEdit.setText(comment);

            displayStatus = bundle.getInt("display_status");
            if (MODE_TEXT == displayStatus) {
                showTextMode();
            } else if (MODE_TITLE == displayStatus) {
                showTitleMode();
            } else if (MODE_IMAGE == displayStatus) {
                showImageMode();
            } else if (MODE_AUDIO == displayStatus) {
                showAudioMode();
            }
        }
    }

    /**
     * True when either media panel is visible, whatever displayStatus says.
     */
    public boolean isMediaShowing() {
        return imageSelector.getVisibility() == VISIBLE
                || audioRecorder.getVisibility() == VISIBLE;
    }

    /**
     * Hides both panels without changing displayStatus or notifying listeners, so getDisplayStatus
     * can still report image or audio mode.
     */
    public void hideMedia() {
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long recordTime) {
        audioRecorder.setMaxRecordTime(recordTime);
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void stopAudio() {
        audioRecorder.stopPlayback();
    }

    /**
     * Static, so every TranslateView shares one listener; onClick reports each click to it.
     */
    public static void setCommentListener(CommentListener commentListener) {
        TranslateView.commentListener = commentListener;
    }

    static CommentListener commentListener;
    ImageView newVoiceIcon;
}
