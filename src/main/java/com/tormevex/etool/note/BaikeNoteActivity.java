/*
 * open copies the note's fields into intent extras as strings and starts this activity with a
 * custom transition. onCreate reads them back and builds the whole layout in code: a back row,
 * then a weighted scroll view holding a white card with the optional picture, the sentence and its
 * source label. No layout file is used, and sizes go through dp so they scale with screen density.
 */
package com.tormevex.etool.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.SourceFormatUtils;

import java.util.Map;

/**
 * A sentence shown as a card: its picture (when it has one), the sentence in large type and the
 * kind of content it came from. The views are built in code.
 */
public class BaikeNoteActivity extends EToolActivity {

	/**
	 * note holds "content" (the sentence), "image0" (its picture's url) and "imageCount" ("0" or
	 * "1"); targetType is the kind of content the sentence came from.
	 */
	public static void open(Activity activity, Map<String, Object> note, String targetType) {
		Intent intent = new Intent(activity, BaikeNoteActivity.class);
		// Map values may be any object; valueOf stores them as strings, so an imageCount of 1
		// arrives as "1".
		intent.putExtra("content", valueOf(note.get("content")));
		intent.putExtra("image0", valueOf(note.get("image0")));
		intent.putExtra("imageCount", valueOf(note.get("imageCount")));
		intent.putExtra("targetType", targetType);
		activity.startActivity(intent);
		// Called right after startActivity to replace the default transition.
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	private static String valueOf(Object value) {
		// Keeps null as null rather than the text "null", so missing keys stay missing.
		return value == null ? null : String.valueOf(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		String image = intent.getStringExtra("image0");
		// A picture shows only when imageCount is not "0" and image0 is non-empty: a missing
		// imageCount with a url shows it, "0" with a url does not.
		boolean hasImage = !"0".equals(intent.getStringExtra("imageCount")) && !TextUtils.isEmpty(image);
		int padding = dp(16);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff5f5f5);

		TextView back = new TextView(this);
		back.setText("〈 返回");
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		back.setPadding(padding, padding, padding, padding);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handled by the inherited loginBack.
				loginBack(v);
			}
		});
		root.addView(back);

		ScrollView scroll = new ScrollView(this);
		// Height 0 with weight 1 makes the scroll view take all the space below the back row.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout card = new LinearLayout(this);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(0xffffffff);
		card.setPadding(padding, padding, padding, padding);
		scroll.addView(card);

		if (hasImage) {
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Fixed 200dp box; FIT_CENTER with adjusted bounds scales the picture inside it
			// without cropping.
			card.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
			ImageLoader2.load(imageView, image);
		}

		TextView sentence = new TextView(this);
		sentence.setText(content);
		sentence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		sentence.setTextColor(0xff333333);
		sentence.setLineSpacing(0, 1.3f);
		sentence.setPadding(0, padding, 0, padding);
		card.addView(sentence);

		TextView source = new TextView(this);
		// SourceFormatUtils maps the target type to the name shown after the label.
		source.setText("来源：" + SourceFormatUtils.getSourceName(intent.getStringExtra("targetType")));
		source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		source.setTextColor(0xff999999);
		source.setGravity(Gravity.RIGHT);
		card.addView(source);

		setContentView(root);
	}

	private int dp(int value) {
		// Converts dp to pixels for this screen and truncates: at density 2.0, dp(16) is 32 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
