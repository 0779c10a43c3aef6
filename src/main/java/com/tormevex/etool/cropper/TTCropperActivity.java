/*
 * A two-stage crop screen. onCreate reads the Builder's extras, loads the picture downsampled, and
 * enters the cropping stage. Confirming crops and scales the picture into the result bitmap and
 * enters the review stage, and confirming again writes the JPEG and finishes. The field result is
 * the only stage marker: it is null while cropping and non-null while reviewing, and onClick and
 * onBackPressed branch on it so the same two buttons mean different things in each stage. An
 * unreadable source or a missing output path ends the screen at once with RESULT_CANCELED.
 */
package com.tormevex.etool.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.cropper.CropperRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture (a file or a content uri) to a frame of fixed aspect ratio, shows the result to
 * confirm it, and writes it as JPEG to the output path, at most the maximum size. The caller gets
 * RESULT_OK with the output file's uri as the data, or RESULT_CANCELED. Start it with a
 * {@link Builder}. Its layouts and ids are the cropper's (CropperRes).
 */
public class TTCropperActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys shared by Builder.start and onCreate; renaming one on only one side leaves
	 * onCreate reading its defaults (0 or null).
	 */
	private static final String EXTRA_ASPECT_X = "aspectX";
	private static final String EXTRA_ASPECT_Y = "aspectY";
	private static final String EXTRA_MAX_WIDTH = "maxWidth";
	private static final String EXTRA_MAX_HEIGHT = "maxHeight";
	private static final String EXTRA_SOURCE_PATH = "sourcePath";
	private static final String EXTRA_SOURCE_URI = "sourceUri";
	private static final String EXTRA_OUTPUT_PATH = "outputPath";
	/** The longest side a picture is loaded at. */
	private static final int MAX_LOAD_SIZE = 2048;

	/** What to crop and where the result goes. */
	public static class Builder {
		private final int aspectX;
		private final int aspectY;
		/**
		 * 0, the default, means no limit on that side, since crop only scales when a limit is
		 * above 0.
		 */
		private int maxWidth;
		private int maxHeight;
		/**
		 * When both a path and a uri are set, decode uses the path and ignores the uri.
		 */
		private String sourcePath;
		private Uri sourceUri;
		private String outputPath;

		/** The frame's width:height ratio, e.g. 1, 1 for a square. */
		public Builder(int aspectX, int aspectY) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
		}

		/** The largest result; a bigger crop is scaled down. */
		public Builder setMaxSize(int width, int height) {
			this.maxWidth = width;
			this.maxHeight = height;
			return this;
		}

		public Builder setSourcePath(String path) {
			this.sourcePath = path;
			return this;
		}

		public Builder setSourceUri(Uri uri) {
			this.sourceUri = uri;
			return this;
		}

		public Builder setOutputPath(String path) {
			this.outputPath = path;
			return this;
		}

		public void start(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, TTCropperActivity.class);
			intent.putExtra(EXTRA_ASPECT_X, aspectX);
			intent.putExtra(EXTRA_ASPECT_Y, aspectY);
			intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
			intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
			intent.putExtra(EXTRA_SOURCE_PATH, sourcePath);
			intent.putExtra(EXTRA_SOURCE_URI, sourceUri);
			// An output path left unset arrives as null, and onCreate then cancels the screen.
			intent.putExtra(EXTRA_OUTPUT_PATH, outputPath);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	private CropImageView cropView;
	private ImageView resultView;
	private TextView reviseButton;
	private TextView confirmButton;
	private View rotateButton;
	private Bitmap result;
	private int maxWidth;
	private int maxHeight;
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CropperRes.Layouts.activity_crop_image);
		cropView = (CropImageView) findViewById(CropperRes.Ids.crop_image_view);
		resultView = (ImageView) findViewById(CropperRes.Ids.image);
		reviseButton = (TextView) findViewById(CropperRes.Ids.crop_revise);
		confirmButton = (TextView) findViewById(CropperRes.Ids.crop_confirm);
		rotateButton = findViewById(CropperRes.Ids.rotate_right);
		findViewById(CropperRes.Ids.back).setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		reviseButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		Intent intent = getIntent();
		maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0);
		maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0);
		outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
		cropView.setAspectRatio(intent.getIntExtra(EXTRA_ASPECT_X, 0), intent.getIntExtra(EXTRA_ASPECT_Y, 0));
		Bitmap source = loadSource(intent.getStringExtra(EXTRA_SOURCE_PATH), (Uri) intent.getParcelableExtra(EXTRA_SOURCE_URI));
		// Without an output path there is nowhere to save, so it fails the same way as an
		// unreadable picture, before the crop view gets a bitmap.
		if (source == null || outputPath == null) {
			Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView.setImageBitmap(source);
		// Sets the buttons for the cropping stage; result starts null, so the first confirm crops.
		showCropping();
	}

	/** The picture, sampled down so that its longest side is at most MAX_LOAD_SIZE; null when unreadable. */
	private Bitmap loadSource(String path, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight without allocating pixels; data
			// that is not an image leaves them at 0 or -1, and the method then returns null.
			options.inJustDecodeBounds = true;
			decode(path, uri, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample until the longest side fits. For example, 5000x3000: 5000/2 =
			// 2500 is still over 2048, but 5000/4 = 1250 fits, so sample is 4 and the bitmap is
			// about 1250x750.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_LOAD_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			// The same options object is reused, now decoding pixels; for a uri, decode opens a
			// second stream because the first one was read and closed.
			return decode(path, uri, options);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap decode(String path, Uri uri, BitmapFactory.Options options) throws Exception {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (uri == null) {
			return null;
		}
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			if (in != null) {
				in.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == CropperRes.Ids.back) {
			cancel();
		} else if (id == CropperRes.Ids.rotate_right) {
			rotateRight();
		} else if (id == CropperRes.Ids.crop_revise) {
			// The left button is cancel while cropping and revise while reviewing.
			if (result != null) {
				showCropping();
			} else {
				cancel();
			}
		} else if (id == CropperRes.Ids.crop_confirm) {
			// The right button crops first; only a second press, from the review stage, writes the
			// file.
			if (result != null) {
				save();
			} else {
				crop();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the review stage returns to cropping instead of leaving.
		if (result != null) {
			showCropping();
		} else {
			cancel();
		}
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void rotateRight() {
		Bitmap source = cropView.getImageBitmap();
		if (source == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// Positive degrees turn clockwise on screen, and the new bitmap has its sides swapped:
		// 800x600 becomes 600x800 and replaces the crop view's picture.
		matrix.postRotate(90);
		cropView.setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
	}

	/** Adjusting the frame: "取消" leaves, "确定" crops. */
	private void showCropping() {
		// Clearing result switches onClick and onBackPressed back to the cropping meaning of the
		// buttons.
		result = null;
		resultView.setImageBitmap(null);
		resultView.setVisibility(View.GONE);
		rotateButton.setVisibility(View.VISIBLE);
		reviseButton.setText(getString(CropperRes.Strings.cancel));
		confirmButton.setText(getString(CropperRes.Strings.crop_confirm));
	}

	/** The crop, scaled down to the maximum size, shown to confirm: "重选" goes back, "选择" keeps it. */
	private void crop() {
		Bitmap cropped = cropView.getCroppedBitmap();
		if (cropped == null) {
			return;
		}
		// One factor keeps the aspect ratio and meets both limits. For example, a 1000x800 crop
		// with a 500x300 maximum first gets 0.5 from its width, but 800*0.5 = 400 is over 300, so
		// scale becomes 0.375 and the result is 375x300.
		float scale = 1f;
		if (maxWidth > 0 && cropped.getWidth() > maxWidth) {
			scale = (float) maxWidth / cropped.getWidth();
		}
		if (maxHeight > 0 && cropped.getHeight() * scale > maxHeight) {
			scale = (float) maxHeight / cropped.getHeight();
		}
		// Crops already within the limits are kept as they are and never enlarged; Math.max(1,
		// ...) keeps a tiny crop from rounding to a zero size, which createScaledBitmap rejects.
		if (scale < 1f) {
			cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
					Math.max(1, Math.round(cropped.getHeight() * scale)), true);
		}
		result = cropped;
		resultView.setImageBitmap(result);
		resultView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the rotate button's space in the layout.
		rotateButton.setVisibility(View.INVISIBLE);
		reviseButton.setText(getString(CropperRes.Strings.rechoice));
		confirmButton.setText(getString(CropperRes.Strings.choice));
	}

	private void save() {
		File file = new File(outputPath);
		OutputStream out = null;
		try {
			// A bare file name has no parent. Otherwise missing folders are created, and if that
			// fails the error surfaces when FileOutputStream opens the file.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality is 90. A false return is turned into an exception so it gets the same error
			// toast as an I/O failure.
			if (!result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IllegalStateException("not written");
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(CropperRes.Strings.save_err), Toast.LENGTH_SHORT).show();
			// On failure the screen stays in the review stage, so the user can confirm again or go
			// back.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		finish();
	}
}
