/*
 * Profile editor for the nickname and avatar. Choosing an image opens a selector; the camera or
 * gallery result is cropped into one file, shown, and uploaded on a background thread. That thread
 * stores the returned URL in imgUrl and posts BookImageRefreshTask back to the main thread. submit
 * sends the nickname and imgUrl through UserDataMan, and holds back while an image is picked but
 * not yet uploaded.
 */
package com.tormevex.etool.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BitmapLoader;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.util.PublishUtils;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.PublishImageSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserEditActivity extends EToolActivity implements ImageSelectorActionListener {
	View bgPanel;
	/**
	 * These request codes keep the camera, gallery and crop results apart in onActivityResult.
	 */
	private final static int REQUEST_CAMERA = 0x1;
	private final static int REQUEST_GALLERY = 0x2;
	private final static int REQUEST_CROP = 0x3;
	protected File image;
	PublishImageSelector mImageSelector;
	ProgressDialog progressDialog = null;
	/**
	 * Both handlers are created with the activity on the main thread, so runnables posted from the
	 * upload thread run there.
	 */
	private Handler waitHandler = new Handler();
	int uploadCount = 0;
	ImageView bookImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit);
		// One target file per screen: the camera writes into it and every crop overwrites it.
		image = new File(PublishUtils.getExternalPublishDir(this), PublishUtils.createPhotoFileName());
		bgPanel = this.findViewById(R.id.bgPanel);

		mImageSelector = (PublishImageSelector) this.findViewById(R.id.lv_choose_image);
		mImageSelector.setImageSelectorActionListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		content = (EditText) findViewById(R.id.content);
		addBookImage = (ImageView) findViewById(R.id.addBookImage);
		addBookImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A second tap clears the chosen image and its URL instead of opening the
				// selector.
				if (isFilled) {
					imgUrl = null;
					isFilled = false;
					bookImage.setVisibility(View.GONE);
					bookImage.setImageResource(0);
					addBookImage.setImageResource(R.drawable.addfolderitem);
					return;
				}

				showImageSelector();
			}
		});

		bookImage = (ImageView) findViewById(R.id.bookImage);
		progressDialog = new ProgressDialog(this);

		bgPanel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bgPanel.setVisibility(View.GONE);
				mImageSelector.setVisibility(View.GONE);
			}
		});

		initUserData();
	}

	private void initUserData() {
		User user = UserDataMan.getUserDataMan().getUser();

		if (user != null) {
			if (user.getNickname() != null) {
				content.setText(user.getNickname());
				// Puts the cursor at the end of the prefilled nickname.
				content.setSelection(content.getText().length());
			}

			if (user.getHeadImgUrl() != null) {
				ImageLoader2.load(bookImage, user.getHeadImgUrl());
			}

		}
	}

	public void showImageSelector() {
		mImageSelector.setVisibility(View.VISIBLE);
		bgPanel.setVisibility(View.VISIBLE);
		PublishUtils.hideKeyboard(this, mImageSelector);
	}

	private EditText content;
	private ImageView addBookImage;
	private String imgPath = null;
	String imgUrl = null;
	private boolean isFilled = false;

	final void submit() {
		String title = content.getText().toString();

		// Blank or whitespace-only nicknames are rejected, and the trimmed value is what gets
		// sent.
		if (title == null || title.trim().length() < 1) {
			ToastUtil.show("请填写昵称");
			return;
		}

		// When an image is picked but has no URL yet, this restarts the upload and returns, so the
		// user must tap submit again once it finishes.
		if (imgUrl == null && isFilled) {
			ToastUtil.show("正在上传图片，请稍等");
			uploadImage();
			return;
		}

		UserDataMan.getUserDataMan().updateUser(title.trim(), imgUrl, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object key, String error) {
				ToastUtil.show("修改失败");
			}

			@Override
			public void onComplete(Object key, Object result) {
				String ret = (String) result;
				// A null result or "操作成功" (in any case) counts as success and closes the screen.
				// Any other string is shown as the error.
				if (ret == null || "操作成功".equalsIgnoreCase(ret)) {
					ToastUtil.show("修改成功");
					finish();
				} else
					ToastUtil.show(ret);
			}
		});
	}

	Handler handler = new Handler();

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
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// A cancelled or failed result returns early and leaves the selector open.
		if (result != RESULT_OK) {
			return;
		}

		switch (request) {
			case REQUEST_CAMERA:
				// Crops the photo in place: the source and destination are the same file.
				PublishUtils.startCropFromPath(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_GALLERY:
				Uri pickData = data.getData();
				if (pickData != null)
					PublishUtils.startCropFromUri(this, pickData, image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_CROP:
				if (image == null)
					break;

				// Only a decodable crop marks the image as filled and starts the upload.
				Bitmap cropedBitmap = BitmapLoader.loadBitmap(this, image.getAbsolutePath());
				if (cropedBitmap != null) {
					bookImage.setVisibility(View.VISIBLE);
					bookImage.setImageBitmap(cropedBitmap);
					addBookImage.setImageResource(R.drawable.removeitem);
					imgPath = image.getAbsolutePath();
					isFilled = true;
					uploadImage();
				}
				break;
		}
		// Any OK result hides the selector and its backdrop.
		bgPanel.setVisibility(View.GONE);
		mImageSelector.setVisibility(View.GONE);
	}

	/**
	 * Posts to waitHandler so it can be called from any thread. If the dialog is already showing,
	 * only its message is updated.
	 */
	final void showLoadingView(final String text) {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!progressDialog.isShowing()) {
					progressDialog.setMessage(text);
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
				} else
					progressDialog.setMessage(text);
			}
		});
	}

	public void uploadImage() {
		try {
			// Needs a cropped image path. The upload also needs a logged-in user to supply its id.
			if (imgPath == null) {
				ToastUtil.show("图片不能为空");
				return;
			}

			uploadCount = 0;
			final File file = new File(imgPath);
			final Map<String, File> fileMap = new HashMap<String, File>();
			// Runs off the main thread. imgUrl is written here and later read by submit and
			// BookImageRefreshTask, which is posted once the upload call returns.
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							UserImageHttp uib = new UserImageHttp();
							imgUrl = uib.uploadImage(file, "img", UserDataMan.getUserDataMan().getUser().getId());
							handler.post(new BookImageRefreshTask(UserEditActivity.this));
						}
					}
			).start();
		} catch (Exception e) {
			// Covers only setup on the calling thread; exceptions inside the upload thread do not
			// reach this catch.
			e.printStackTrace();
			dismissLoadingView();
		}
	}

	/**
	 * Posted like showLoadingView, so it works from any thread. A dialog that is not showing is
	 * left as is.
	 */
	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
