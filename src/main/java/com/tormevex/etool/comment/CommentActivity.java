/*
 * Shows a paged list of comments for one target and lets the signed-in user post a new comment or
 * reply to one in the list, with an optional photo and voice recording. Swipe-to-refresh and the
 * list's load-more footer both call loadComments, which asks CommentDataMan for 20 rows at a time
 * for the shared comments list that the adapter draws. The adapter is given ReplyHandler, which
 * turns on reply mode by setting replyMode and replyPosition. doReply then reads the text, image
 * and audio from the publish view and builds either a top-level comment or a reply. uploadComment
 * uploads any attached files on a worker thread before sending, or sends at once when nothing is
 * attached.
 */
package com.tormevex.etool.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the refresh, load-more, image-picker and reply listener for its own views, so
 * onCreate registers this instance with each of them.
 */
@SuppressLint("NewApi")
public class CommentActivity extends EToolFragmentActivity
		implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener, ImageSelectorActionListener,
		ReplyListener {

	/**
	 * Request codes for the camera, gallery and crop screens, matched again in onActivityResult;
	 * camera and gallery results both lead to a crop, and only the crop result sets the image.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Chosen in doReply before each send, so they match whether the send is a reply or a new
	 * comment.
	 */
	String successTips;
	String failTips;
	long targetId;
	SwipeRefreshLayout refreshLayout;
	private ImageView refreshImage;
	private String voiceUrl;
	private AnimationDrawable refreshAnimation;
	EListView commentList;
	FollowCommentAdapter commentAdapter;
	String source;
	/**
	 * Index into comments of the comment being replied to. ReplyHandler sets it together with
	 * replyMode, and replyComment reads it, so it must still point at the same entry when the
	 * reply is sent.
	 */
	int replyPosition;
	boolean replyMode;
	/**
	 * Audio length reported by the publish view, copied in doReply and attached only when
	 * audioFile is set.
	 */
	private long speakTime;

	private String followRead;

	private String commentText = "";

	private File mainImage = null;

	private File audioFile = null;

	private File imageFile;

	/**
	 * The adapter is built over this same list, so it draws whatever loads and refreshes put here.
	 */
	List<Comment> comments = new ArrayList<Comment>();

	/**
	 * Counts the files placed in the upload array for the current send; while it is above zero,
	 * uploadComment refuses a new comment.
	 */
	protected int uploadCount = 0;

	PublishReplyView publishView = null;
	/**
	 * True until the first onResume, which uses it to load once; later resumes keep the list as it
	 * is.
	 */
	private boolean refreshOnResume = true;
	/**
	 * Zero-based page number; loadComments asks for offset pageIndex * 20, and onRefresh sets it
	 * back to 0.
	 */
	int pageIndex = 0;
	ProgressDialog progressDialog = null;
	/**
	 * Set to true when a request starts; loadComments does nothing while it is true, so requests
	 * never overlap.
	 */
	boolean loading = false;

	/**
	 * Bound to the thread that builds the activity, so progress show and dismiss work posted here
	 * runs on that thread.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Passed to the adapter so list rows can ask for reply mode; ReplyHandler acts only on what
	 * value 10.
	 */
	@SuppressLint("HandlerLeak")
	Handler commentHandler = new ReplyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so the caller gets RESULT_OK however this screen is closed.
		setResult(RESULT_OK);
		source = getIntent().getStringExtra("source");
		targetId = getIntent().getLongExtra("targetId", 4l);
		followRead = getIntent().getStringExtra("followread");
		// The progress window feature must be requested before setContentView; any failure is
		// ignored and the screen still loads.
		try {
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception e) {
		}

		setContentView(R.layout.comment_list);
		TextView textView = (TextView) findViewById(R.id.titleText);
		textView.setText(getIntent().getStringExtra("title"));
		commentList = (EListView) findViewById(R.id.commentList);
		// 添加页脚视图
		commentList.setPullLoadEnable(true);
		// Pull-to-refresh stays off in the list because the surrounding SwipeRefreshLayout handles
		// refresh; only load-more is on.
		commentList.setPullRefreshEnable(false);
		commentList.setXListViewListener(this);
		commentAdapter = new FollowCommentAdapter(this, comments,
				commentHandler);
		// Reference text is given to the adapter only when the followread extra is present and not
		// empty.
		if (!TextUtils.isEmpty(followRead)) {
			commentAdapter.setReferenceText(followRead);
		}

		commentList.setAdapter(commentAdapter);
		commentList.setOnItemClickListener(new CommentItemClickListener(this));

		View shareView = findViewById(R.id.totargetBtn);
		shareView.setOnClickListener(new CommentShareClickListener(this));
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		refreshImage = (ImageView) findViewById(R.id.refreshDrawable);
		refreshImage.setBackgroundResource(R.drawable.refreshdrawable);
		// The refreshdrawable background must be an AnimationDrawable, or this cast throws.
		refreshAnimation = (AnimationDrawable) refreshImage.getBackground();
		refreshAnimation.start();

		publishView = (PublishReplyView) findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);
		imageFile = new File(PublishUtils.getExternalPublishDir(this),
				PublishUtils.createPhotoFileName());

		progressDialog = new ProgressDialog(this);
		// Stopped again before onCreate returns, so the animation only runs during setup.
		refreshAnimation.stop();

		RecognitionDataMan.getDataMan();

	}

	/**
	 * The runnable is queued on uiHandler, so code on other threads can call this and the dialog
	 * work runs on the handler's thread.
	 */
	private void postTip(String st) {
		uiHandler.post(new ShowProgressRunnable(this, st));
	}

	void showProgress(String st) {
		postTip(st);
	}

	final void dismissLoading() {
		uiHandler.post(new DismissProgressRunnable(this));
	}

	/**
	 * Fetches page pageIndex with 20 rows per page: page 2 asks for offset 40, rows 40 to 59.
	 * CommentListLoadListener receives the result.
	 */
	public void loadComments() {
		if (!loading) {
			loading = true;
			CommentDataMan.getInstance().loadCommentList(targetId, source,
					pageIndex * 20, 20, new CommentListLoadListener(this));
		}
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page and empties the list before loading, so the reload replaces
		// the rows instead of adding to them. Load-more is turned on again in case it was switched
		// off.
		pageIndex = 0;
		comments.clear();
		commentAdapter.notifyDataSetChanged();
		commentList.setPullLoadEnable(true);
		loadComments();
	}

	@Override
	public void onLoadMore() {
		loadComments();
	}


	public void uploadComment(final Comment comment) {
        //等待上次评论发送完再发下一条
		if(uploadCount > 0) {
            ToastUtil.show("请稍后再评论");
        } else {
            uploadCount = 0;
            // The image goes in slot 0 when present, and the voice file in the next free slot.
            // Image plus voice gives 2 files; voice alone goes in slot 0 and leaves slot 1 null.
            final File[] files = new File[2];
            if (!TextUtils.isEmpty(comment.getImgUrl())) {
                final String filePath = comment.getImgUrl();
                files[uploadCount++] = new File(filePath);
            }
            {
                if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                    final String voiceFilePath = comment.getSpeakUrl();
                    files[uploadCount++] = new File(voiceFilePath);
                }
            }

            // With attachments, CommentUploadTask runs on a new thread with the sender's userId as
            // a parameter; with none, the comment is sent straight away.
            if (uploadCount > 0) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", comment.getFromId());
                    new Thread(new CommentUploadTask(this, params, files, comment)).start();
                } catch (Exception e) {
                    // If building the parameters or starting the thread throws, the loading
                    // indicator is dismissed.
                    e.printStackTrace();
                    dismissLoading();
                }
            } else {
                sendComment(comment);
            }
        }
	}

	void sendComment(Comment comment) {
		UserDataMan.getUserDataMan().getUser();
		AddCommentListener addCommentListener = new AddCommentListener(this,
				comment);
		// The send runs from commentHandler's queue; AddCommentListener, bound to this comment, is
		// handed to SendCommentRunnable.
		commentHandler.post(new SendCommentRunnable(this, comment, addCommentListener));
	}

	/**
	 * Builds a top-level comment: toTargetId is "0" and the target is this screen's targetId.
	 * Content type is always 1.
	 */
	private void publishComment(){
		User user = UserDataMan.getUserDataMan().getUser();
		if(user == null){
			ToastUtil.show("请先登录，再发表评论");
		}else{
			String nickName = user.getNickname();
			String headUrl = user.getHeadImgUrl();

			Comment comment = new Comment();
			comment.setSource(source);
			comment.setContent(commentText);
			comment.setTranslateText(publishView.getTranslateText());
			comment.setTargetId(String.valueOf(targetId));
			comment.setFromId(String.valueOf(user.getUserId()));
			comment.setFromLabel(nickName);
			comment.setCreateTime(new Date().getTime());
			comment.setContentType(1);
			comment.setToTargetId("0");
			comment.setFromImgUrl(headUrl);

			// Attachments are stored as local absolute paths; uploadComment reads imgUrl and
			// speakUrl to find the files to upload.
			if(audioFile != null){
				comment.setSpeakTime(speakTime);
				comment.setSpeakUrl(audioFile.getAbsolutePath());
			}

			if(mainImage != null){
				comment.setImgUrl(mainImage.getAbsolutePath());
			}

			uploadComment(comment);
		}
	}

	/**
	 * Same as publishComment, except that toTargetId is the id of comments[replyPosition] and the
	 * new comment's reply count is raised once. replyPosition must be inside the list, or get
	 * throws.
	 */
	private void replyComment(){
		User user = UserDataMan.getUserDataMan().getUser();
		if(user == null){
			ToastUtil.show("请先登录，再发表评论");
		}else{
			String nickName = user.getNickname();
			String headUrl = user.getHeadImgUrl();

			Comment comment = new Comment();
			comment.setContent(commentText);
			comment.setSource(source);
			comment.setTranslateText(publishView.getTranslateText());
			comment.setTargetId(String.valueOf(targetId));
			comment.setFromId(String.valueOf(user.getUserId()));
			comment.setFromLabel(nickName);

            String toCommentId = String.valueOf(comments.get(replyPosition).getId());

			comment.setContentType(1);
			comment.addReplyCount();
			comment.setCreateTime(new Date().getTime());
			comment.setToTargetId(toCommentId);
			comment.setFromImgUrl(headUrl);

			if(audioFile != null){
				comment.setSpeakTime(speakTime);
				comment.setSpeakUrl(audioFile.getAbsolutePath());
			}

			if(mainImage != null){
				comment.setImgUrl(mainImage.getAbsolutePath());
			}
			uploadComment(comment);

		}

	}
	public synchronized void playVoice(String path) {
		// Playback starts only when voiceUrl is non-empty and begins with "http"; otherwise
		// nothing happens.
		if (!TextUtils.isEmpty(voiceUrl) && voiceUrl.startsWith("http")) {
			ToastUtil.show("正在发音");
			AudioMgr.startPlayVoice(voiceUrl, new VoicePlayListener(this));
		}
	}

	public String getPageStyle() {
		StringBuilder sb = new StringBuilder();
		sb.append("body {");
		sb.append("font-family:'palatino';");
		sb.append("line-height:36px;");
		sb.append("font-size:18px;");
		sb.append("padding:12px;");
		sb.append("}\n");

		sb.append("@font-face {");
		sb.append("font-family: 'palatino';");
		sb.append("font-style: normal;");
		sb.append("font-weight: normal;");
		sb.append("src: url('file:///android_asset/palatino.ttf') ;}\n");
		return sb.toString();
	}

	@Override
	public void loginBack(View view) {
		finish();
	}

	public void injectCatchwordScript(WebView mWebView) {
		try {
			InputStream input;
			byte[] buffer;

			input = mWebView.getContext().getAssets()
					.open("scripts/catchword.js");
			// The whole asset is read into a buffer sized by available() and run in the page as a
			// javascript: URL; any exception is shown as a toast with its message.
			buffer = new byte[input.available()];
			input.read(buffer);
			input.close();
			mWebView.loadUrl("javascript:"
					+ new String(buffer, "utf-8"));
		} catch (Exception e) {
			Toast.makeText(mWebView.getContext(),
					"add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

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
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so only the first resume loads the list.
		if (refreshOnResume) {
			refreshOnResume = false;
			onRefresh();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results count; a cancelled camera or gallery leaves the current image as
		// it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA: {
				// The camera wrote into imageFile, and the crop writes back to the same path.
				PublishUtils.startCropFromPath(this, imageFile.getAbsolutePath(),
						imageFile.getAbsolutePath(), REQUEST_CROP);
			}
				break;
			case REQUEST_GALLERY: {
				// The gallery returns a content Uri; the crop reads from it and writes into
				// imageFile. A result with no Uri is ignored.
				if (data.getData() != null)
					PublishUtils.startCropFromUri(this, data.getData(),
							imageFile.getAbsolutePath(), REQUEST_CROP);
			}
				break;
			case REQUEST_CROP: {
				// After cropping, imageFile holds the final picture, which the publish view now
				// shows.
				publishView.setImage(imageFile);
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPhotoTake() {
		PublishUtils.startCamera(this, Uri.fromFile(imageFile), REQUEST_CAMERA);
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
		// Login is checked first; the text, image, audio and audio length are then copied from the
		// publish view into fields that publishComment and replyComment read.
		if (UserDataMan.getUserDataMan().getUser() == null) {
			ToastUtil.show("请先登录，再发表评论，谢谢！");
		} else {
			commentText = publishView.getComment();
			mainImage = publishView.getImage();
			audioFile = publishView.getAudio();
			speakTime = publishView.getAudioLength();
			// Refuses only when text, image and audio are all missing; any one of them is enough.
			if (TextUtils.isEmpty(commentText) && mainImage == null
					&& audioFile == null) {
				ToastUtil.show("评论为空");
			} else {
				publishView.showTextMode();
				if (replyMode) {
					successTips = "回复成功";
					failTips = "回复失败";
					replyComment();
					// Reply mode lasts for a single send, so the next send is a new comment again.
					replyMode = false;
				}else{
					successTips = "发布成功";
					failTips = "发布失败";
					publishComment();
				}
			}

		}
	}

}
