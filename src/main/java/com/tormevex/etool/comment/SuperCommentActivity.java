/*
 * Base screen that adds comment publishing to a subclass; the subclass supplies the target id and
 * source and must call initPubishView once its layout holds the publish view. doReply collects
 * text, image and audio from the publish view, and publishComment turns them into a top-level
 * comment. postComments then either uploads the attached files on a worker thread through
 * SuperCommentUploadTask or sends the comment at once through postBean. Photos come from the
 * camera or the gallery and are cropped into the image file before the publish view shows them.
 */
package com.tormevex.etool.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论功能抽象页面,负责评论发表等
 */
public abstract class SuperCommentActivity extends EToolActivity implements
		ImageSelectorActionListener, ReplyListener {

	/**
	 * Request codes for the camera, gallery and crop screens, matched again in onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;
	/**
	 * Set only by initPubishView; onKeyDown, onActivityResult and doReply all use it, so it must
	 * be set before they run.
	 */
	public PublishReplyView publishView = null;

	private String comment = "";

	private File mainImage = null;

	private File audio = null;

	/**
	 * Named afresh in onCreate and reused as the target of every camera shot and crop on this
	 * screen.
	 */
	protected File image;

	private long time;

	/**
	 * Stored by initPubishView; the comment built in publishComment takes its source from
	 * getSource() instead.
	 */
	private String source;

	public abstract String getTargetId();

	String tips = "发布成功";
	String failTips = "发布失败";

	/**
	 * Counts the files placed in the upload array; while it is above zero, postComments refuses a
	 * new comment.
	 */
	protected int uploadCount = 0;

	Handler commentHandler;

	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		image = new File(PublishUtils.getExternalPublishDir(this),
				PublishUtils.createPhotoFileName());
		// Created in onCreate, so it is bound to the thread that runs onCreate.
		commentHandler = new Handler();

		progressDialog = new ProgressDialog(this);

		RecognitionDataMan.getDataMan();
	}

	/**
	 * Must run after setContentView, because it looks up the publish view in the layout; it also
	 * registers this activity for replies and image actions and makes the view visible.
	 */
	public void initPubishView(String source) {
		publishView = (PublishReplyView) findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);
		publishView.setVisibility(View.VISIBLE);
		this.source = source;
	}

	public abstract String getSource();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA: {
				// The camera wrote into image, and the crop writes back to the same path.
				PublishUtils.startCropFromPath(this, image.getAbsolutePath(),
						image.getAbsolutePath(), REQUEST_CROP);
			}
				break;
			case REQUEST_GALLERY: {
				// The gallery returns a content Uri, which is cropped into image; a result with no
				// Uri is ignored.
				if (data.getData() != null)
					PublishUtils.startCropFromUri(this, data.getData(),
							image.getAbsolutePath(), REQUEST_CROP);
			}
				break;
			case REQUEST_CROP: {
				publishView.setImage(image);
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the media panel is showing, any key hides it and super is not called, so Back does
		// not close the screen.
		boolean ret = false;
		/**
		 * 媒体面板显示着时先将其隐藏，并拦截该按键事件
		 */
		if (publishView.isMediaVisible()) {
			publishView.hideMedia();
			ret = false;
		}
		/**
		 * 否则交给默认处理
		 */
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onPhotoTake() {
		PublishUtils.startCamera(this, Uri.fromFile(image), REQUEST_CAMERA);
	}

	@Override
	public void onImageSelect() {
		PublishUtils.startImagePick(this, REQUEST_GALLERY);
	}

	@Override
	public void onImageCancel() {
		publishView.setImage(null);
	}

	@Override
	public void onDisplayStatusChanged(int status) {

	}

	@Override
	public void doReply() {
		if (UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtil.show("请先登录，再发表评论，谢谢！");
		} else {
			comment = publishView.getComment();
			mainImage = publishView.getImage();
			audio = publishView.getAudio();
			time = publishView.getAudioLength();
			// Refuses only when text, image and audio are all missing; any one of them is enough.
			if (TextUtils.isEmpty(comment) && mainImage == null
					&& audio == null) {
				ToastUtil.show("评论为空");
			} else {
				publishView.showTextMode();
				tips = "发布成功";
				failTips = "发布失败";
				publishComment();
			}

		}
	}

	/**
	 * Checks the login again, then builds a top-level comment (toTargetId "0") for getTargetId(),
	 * with the local paths of any attached audio and image.
	 */
	private void publishComment() {
		User user = UserDataMan.getUserDataMan().getUser();
		if (user == null) {
			ToastUtil.show("请先登录，再发表评论");
		} else {
			String nickName = user.getNickname();
			String headUrl = user.getHeadImgUrl();

			Comment comment = new Comment();
			comment.setSource(getSource());
			comment.setContent(this.comment);
			comment.setTranslateText(publishView.getTranslateText());
			comment.setTargetId(getTargetId());
			comment.setFromId(String.valueOf(user.getUserId()));
			comment.setFromLabel(nickName);
			comment.setCreateTime(new Date().getTime());
			comment.setContentType(1);
			comment.setToTargetId("0");
			comment.setFromImgUrl(headUrl);

			if (audio != null) {
				comment.setSpeakTime(time);
				comment.setSpeakUrl(audio.getAbsolutePath());
			}

			if (mainImage != null) {
				comment.setImgUrl(mainImage.getAbsolutePath());
			}

			postComments(comment);
		}
	}

	/**
	 * Bound to the thread that builds the activity, so the loading runnables run there.
	 */
	private Handler waitHandler = new Handler();

	final void showLoadingView(String text) {
		waitHandler.post(new ShowLoadingRunnable(this, text));
	}

	final void dismissLoadingView() {
		waitHandler.post(new DismissLoadingRunnable(this));
	}

	public void postComments(final Comment comment) {
		if (uploadCount > 0) {
			ToastUtil.show("正在发送，请稍等");
		} else {
			uploadCount = 0;
			// The image goes in slot 0 when present, and the voice file in the next free slot.
			// Voice alone goes in slot 0 and leaves slot 1 null; with neither, postBean sends the
			// comment at once.
			final File[] files = new File[2];
			if (!TextUtils.isEmpty(comment.getImgUrl())) {
				String filePath = comment.getImgUrl();
				files[uploadCount++] = new File(filePath);
			}
			{
				if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
					String voiceFilePath = comment.getSpeakUrl();
					files[uploadCount++] = new File(voiceFilePath);
				}
			}
			if (uploadCount > 0) {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", comment.getFromId());
					new Thread(new SuperCommentUploadTask(this, params, files,
							comment)).start();
				} catch (Exception e) {
					e.printStackTrace();
					// If building the parameters or starting the thread throws, the loading view
					// is dismissed.
					dismissLoadingView();
				}
			} else {
				postBean(comment);
			}
		}
	}

	/**
	 * Empty here; subclasses can override it.
	 */
	public void commentOkListener() {

	}

	/**
	 * Checks the login once more before posting through CommentDataMan, with
	 * SuperCommentPublishListener receiving the outcome.
	 */
	final void postBean(final Comment Comment) {

		if (UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtil.show("请先登录，再发表评论，谢谢！");
		} else {
			CommentDataMan.getInstance().postComment(Comment,
					new SuperCommentPublishListener(this));
		}

	}



}
