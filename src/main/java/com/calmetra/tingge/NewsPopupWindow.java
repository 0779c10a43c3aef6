/*
 * A PopupWindow subclass whose constructors each pass their arguments straight to the matching
 * PopupWindow constructor. dismiss is overridden only to call the parent, so it behaves exactly
 * like a plain PopupWindow. The class gives one place where popup behaviour can be changed later.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class NewsPopupWindow extends PopupWindow {

	public NewsPopupWindow() {
		super();
	}

	public NewsPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NewsPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsPopupWindow(Context context) {
		super(context);
	}

	public NewsPopupWindow(int width, int height) {
		super(width, height);
	}

	public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public NewsPopupWindow(View contentView) {
		super(contentView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
