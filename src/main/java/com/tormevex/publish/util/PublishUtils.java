/*
 * Static helpers for the publish screens: showing and hiding the soft keyboard, finding publish
 * directories, naming photo files, computing a power-of-two image sample size, and starting the
 * camera, the image picker and the cropper for a result. It also builds a comment popup whose
 * actions report to a CommentBoxListener. No member keeps state, and callers handle each result
 * under their own request code.
 */
package com.tormevex.publish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.cropper.TTCropperActivity;
import com.tormevex.etool.listen.Comment;
import com.tormevex.publish.view.CommentBoxListener;

import java.io.File;
import java.util.UUID;

/**
 * 提供在打开键盘，拍照，从图库选择等过程中的实现和定制
 */
public class PublishUtils {
	/** 裁切图片的大小 */
	public final static int CROP_SIZE = 600;
	private static final String PUBLISH_DIR_NAME = "publish";

	/**
	 * 打开键盘
	 */
	public static void showKeyboard(Context c, View ed) {
		// A null context makes this a no-op. SHOW_FORCED keeps the keyboard open until it is
		// hidden explicitly.
		if (c != null) {
			InputMethodManager m = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 关闭键盘
	 */
	public static void hideKeyboard(Context c, View ed) {
		if (c != null) {
			InputMethodManager m = (InputMethodManager) c
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token comes from the view, so the view must be attached to a window for the
			// keyboard to close.
			m.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		}
	}

	/**
	 * 获取外部存储发布目录
	 * 
	 * @param context
	 *            上下文
	 * @return 外部发布目录
	 */
	public static File getExternalPublishDir(Context context) {
		// The directory is created on first use, but the result of mkdirs is not checked.
		File externalPub = new File(context.getExternalFilesDir(null),
				PublishUtils.PUBLISH_DIR_NAME);

		if (externalPub != null && !externalPub.exists()) {
			externalPub.mkdirs();
		}

		return externalPub;
	}

	/**
	 * 判断外部存储是否可用
	 * 
	 * @return 外部存储是否可用
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 获取内部存储发布目录
	 * 
	 * @param context
	 *            上下文
	 * @return 内部发布目录
	 */
	public static File getInternalPublishDir(Context context) {
		// Unlike the external variant, this method does not create the directory.
		return new File(context.getFilesDir(), PublishUtils.PUBLISH_DIR_NAME);

	}

	public static final String PHOTO_NAME_FORMAT = "publish_%s_%s.jpg";

	/**
	 * 创建新的拍照文件名
	 * 
	 * @return 新的照片文件名
	 */
	public static String createPhotoFileName() {
		// The UUID keeps names unique even within one millisecond, giving names like
		// publish_<uuid>_<millis>.jpg.
		String file = String.format(PHOTO_NAME_FORMAT, UUID.randomUUID(),
				System.currentTimeMillis());
		return file;
	}

	/**
	 * 计算采样大小
	 * 
	 * @param w1
	 *            原始宽度
	 * @param h1
	 *            原始高度
	 * @param w2
	 *            目标宽度
	 * @param h2
	 *            目标高度
	 * @return int 采样大小.
	 */
	public static int calculateSampleSize(int w1, int h1, int w2, int h2) {
		// The first call fits the shape w2 by h2 into the box w1 by h1 and returns the fitted
		// width. The second call swaps the axes to get the fitted height. The tighter of the two
		// ratios is then rounded down to a power of two. Example: w1=h1=600, w2=2400 and h2=1800
		// fit to 600 by 600, giving ratios 4 and 3, so v=3 and the result is 2.
		int w2_1 = computeSampleBound(w1, h1, w2, h2);
		int h2_1 = computeSampleBound(h1, w1, h2, w2_1);
		double v = Math.min((double) w2 / w2_1, (double) h2 / h2_1);
		float sampleSize = 1;
		while (sampleSize * 2 <= v) {
			sampleSize *= 2;
		}
		return (int) sampleSize;
	}

	/**
	 * Returns the width of the largest rectangle with aspect h2/w2 that fits inside w1 by h1. A
	 * zero bound leaves that side free: both zero returns w2, zero width scales w2 by h1/h2, and
	 * zero height returns w1.
	 */
	private static int computeSampleBound(int w1, int h1, int w2, int h2) {
		int w2_1 = 0;
		if (w1 == 0 && h1 == 0) {
			w2_1 = w2;
		} else if (w1 == 0) {
			w2_1 = (int) ((double) h1 / h2 * w2);
		} else if (h1 == 0) {
			w2_1 = w1;
		} else {
			double r = (double) h2 / w2;
			// Example: in a 600 by 300 box with aspect 0.75, 600*0.75=450 exceeds 300, so the
			// height binds and the width becomes 300/0.75=400.
			if (w1 * r > h1) {
				w2_1 = (int) (h1 / r);
			} else {
				w2_1 = w1;
			}
		}
		return w2_1;
	}

	/**
	 * 打开照相机
	 * 
	 * @param activity
	 *            应用的Activity
	 * @param target
	 *            目标拍照保存路径
	 * @param requestCode
	 *            请求返回Code
	 */
	public static void startCamera(Activity activity, Uri target, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture is written to target, so the caller reads the photo from that Uri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开图片选择进行选择图片
	 * 
	 * @param activity
	 *            应用Activity
	 * @param requestCode
	 *            请求返回Code
	 */
	public static void startImagePick(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从文件路径开始进行裁切图片.
	 * 
	 * @param activity
	 *            应用Activity
	 * @param origFilePath
	 *            原始图片文件路径
	 * @param targetFilePath
	 *            目标图片文件路径
	 * @param requestCode
	 *            请求返回Code
	 */
	public static void startCropFromPath(Activity activity, String origFilePath,
			String targetFilePath, int requestCode) {
		// The two crop starters differ only in their source, a path here and a Uri below. Both
		// pass CROP_SIZE as both max-size values.
		TTCropperActivity.Builder cropper = new TTCropperActivity.Builder(1, 1);
		cropper.setMaxSize(CROP_SIZE, CROP_SIZE);
		cropper.setSourcePath(origFilePath);
		cropper.setOutputPath(targetFilePath);
		cropper.start(activity, requestCode);
	}

	/**
	 * 从Uri开始进行裁切图片.
	 * 
	 * @param activity
	 *            应用Activity
	 * @param origUri
	 *            原始图片文件Uri
	 * @param targetFilePath
	 *            目标图片文件路径
	 * @param requestCode
	 *            请求返回Code
	 */
	public static void startCropFromUri(Activity activity, Uri origUri,
			String targetFilePath, int requestCode) {
		TTCropperActivity.Builder cropper = new TTCropperActivity.Builder(1, 1);
		cropper.setMaxSize(CROP_SIZE, CROP_SIZE);
		cropper.setSourceUri(origUri);
		cropper.setOutputPath(targetFilePath);
		cropper.start(activity, requestCode);
	}

	/**
	 * A small box for one comment: its author and text, and the actions "回复" (reply) and "赞"
	 * (praise, shown as "已赞" when praised is true). Each action tells the listener and closes
	 * the box; listener.dismiss() is called whenever the box closes. The caller shows it (e.g.
	 * showAtLocation); null when the activity is closing or there is no comment.
	 */
	public static PopupWindow getCommentBox(Activity activity, Comment comment, boolean praised,
			final CommentBoxListener listener) {
		if (activity == null || activity.isFinishing() || comment == null) {
			return null;
		}
		// Sizes are given in dp and scaled by density: at density 2.0 the padding is 32 px and the
		// box is 560 px wide.
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		box.setPadding(padding, padding, padding, padding / 2);

		TextView text = new TextView(activity);
		// A null label gives no prefix, and empty content adds nothing after it. Label A with
		// content hi shows A：hi, cut to four lines with an ellipsis.
		String author = comment.getFromLabel() == null ? "" : comment.getFromLabel() + "：";
		text.setText(author + (TextUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()));
		text.setTextColor(0xff333333);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setMaxLines(4);
		text.setEllipsize(TextUtils.TruncateAt.END);
		box.addView(text);

		LinearLayout actions = new LinearLayout(activity);
		actions.setOrientation(LinearLayout.HORIZONTAL);
		actions.setGravity(Gravity.RIGHT);
		box.addView(actions);

		// The popup is focusable, outside-touchable and given a background, so a touch outside
		// closes it and also runs the dismiss listener.
		final PopupWindow popupWindow = new PopupWindow(box, (int) (280 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);

		TextView reply = newBoxAction(activity, "回复", padding);
		// The listener hears reply() before the dismiss() that closing the box triggers.
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.reply();
				}
				popupWindow.dismiss();
			}
		});
		actions.addView(reply);

		// The label reflects praised only at build time. Clicking it closes the box rather than
		// relabelling it.
		TextView praise = newBoxAction(activity, praised ? "已赞" : "赞", padding);
		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.praise();
				}
				popupWindow.dismiss();
			}
		});
		actions.addView(praise);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.dismiss();
				}
			}
		});
		return popupWindow;
	}

	private static TextView newBoxAction(Context context, String label, int padding) {
		TextView action = new TextView(context);
		action.setText(label);
		action.setTextColor(0xffbe1029);
		action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		action.setPadding(padding, padding / 2, padding, padding / 2);
		action.setClickable(true);
		return action;
	}
}
