package com.tormevex.etool.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most a few lines, with a "展开" (expand) link under it when it is longer; the
 * link toggles between the whole text and the short form ("收起").
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;

	private final TextView contentView;
	private final TextView toggleView;
	private boolean expanded = false;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		contentView.setTextColor(0xff666666);
		contentView.setLineSpacing(0, 1.2f);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		toggleView = new TextView(context);
		toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		toggleView.setTextColor(Color.parseColor("#4a90e2"));
		toggleView.setGravity(Gravity.RIGHT);
		toggleView.setVisibility(GONE);
		toggleView.setOnClickListener(this);
		addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the text, shown collapsed; the expand link appears once the text is laid out and found
	 * longer than the collapsed lines.
	 */
	public void setText(CharSequence text, TextView.BufferType type) {
		expanded = false;
		contentView.setMaxLines(Integer.MAX_VALUE);
		contentView.setText(text, type);
		toggleView.setVisibility(GONE);
		contentView.post(new Runnable() {
			@Override
			public void run() {
				if (contentView.getLineCount() > COLLAPSED_LINES) {
					contentView.setMaxLines(COLLAPSED_LINES);
					toggleView.setText("展开");
					toggleView.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		toggleView.setText(expanded ? "收起" : "展开");
	}
}
