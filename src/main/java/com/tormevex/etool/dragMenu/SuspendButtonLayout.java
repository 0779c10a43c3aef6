/*
 * The main button and six child buttons are positioned inside the FrameLayout with setX and setY,
 * all anchored top-left. A DragTouchListener on the main button tells a drag from a tap: a drag
 * moves the button and closes the column, and a tap toggles the column through setOpened.
 * setOpened recomputes the column from the main button's current spot each time, so the children
 * follow wherever the button was dragged. It reports each change to the one registered listener.
 */
package com.tormevex.etool.dragMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Floating round menu button over the page: it can be dragged anywhere, and a tap opens or closes
 * a column of child buttons (colour, shape, stroke, undo, share, close). A tap on a child closes
 * the column and reports the child's number, from 1.
 */
public class SuspendButtonLayout extends FrameLayout {

	public static final int STATUS_CLOSED = 0;
	public static final int STATUS_OPENED = 1;

	public interface SuspendButtonListener {
		void onButtonStatusChanged(int status);

		void onChildButtonClick(int index);
	}

	private static final String[] CHILD_LABELS = {"颜色", "形状", "粗细", "撤销", "分享", "关闭"};

	private final TextView mainButton;
	private final TextView[] childButtons = new TextView[CHILD_LABELS.length];
	private final int mainSize;
	private final int childSize;
	private final int gap;
	/**
	 * Distance in pixels a finger must move before a touch counts as a drag rather than a tap.
	 */
	private final int touchSlop;
	private SuspendButtonListener listener;
	private boolean opened = false;
	/**
	 * Set at the first layout that has a size, so later layout passes keep a dragged position
	 * instead of moving the button back.
	 */
	private boolean placed = false;

	public SuspendButtonLayout(Context context) {
		this(context, null);
	}

	public SuspendButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainSize = dp(52);
		childSize = dp(44);
		gap = dp(8);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		for (int i = 0; i < CHILD_LABELS.length; i++) {
			// Captured as a final copy for the anonymous listener; children report 1 to 6 in
			// CHILD_LABELS order.
			final int index = i + 1;
			TextView child = createButton(context, CHILD_LABELS[i], 0xEEFFFFFF, 0xFF333333, childSize);
			child.setVisibility(GONE);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The column closes before the listener hears the click, so the listener gets
					// STATUS_CLOSED first.
					setOpened(false);
					if (listener != null) {
						listener.onChildButtonClick(index);
					}
				}
			});
			childButtons[i] = child;
			addView(child, new LayoutParams(childSize, childSize, Gravity.TOP | Gravity.LEFT));
		}
		// Added last so FrameLayout draws the main button above the children.
		mainButton = createButton(context, "涂鸦", 0xCC333333, Color.WHITE, mainSize);
		mainButton.setOnTouchListener(new DragTouchListener());
		addView(mainButton, new LayoutParams(mainSize, mainSize, Gravity.TOP | Gravity.LEFT));
	}

	private int dp(int value) {
		// The cast truncates; at density 1.5, for example, 52dp becomes 78 pixels and 8dp becomes
		// 12.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private TextView createButton(Context context, String text, int background, int textColor, int size) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		button.setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(background);
		circle.setStroke(dp(1), 0x33000000);
		button.setBackground(circle);
		return button;
	}

	public void setOnSuspendListener(SuspendButtonListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!placed && getWidth() > 0) {
			// starts at the right edge, half way down
			placed = true;
			mainButton.setX(getWidth() - mainSize - gap);
			mainButton.setY((getHeight() - mainSize) / 2f);
			placeChildren();
		}
	}

	/**
	 * The children stand in a column over the main button, or under it when it sits high up.
	 */
	private void placeChildren() {
		// Centres the column on the main button: with 52dp and 44dp buttons, each child starts 4dp
		// to the right of it.
		float x = mainButton.getX() + (mainSize - childSize) / 2f;
		boolean below = mainButton.getY() < getHeight() / 2f;
		for (int i = 0; i < childButtons.length; i++) {
			float offset = (childSize + gap) * (i + 1);
			// Child i sits (i + 1) steps of childSize + gap away. In dp, with the main button at y
			// 100, the first child above spans 48 to 92, which is 8 above it; below, it starts at
			// 160, which is 8 under the main button's bottom at 152.
			float y = below ? mainButton.getY() + mainSize - childSize + offset : mainButton.getY() - offset;
			childButtons[i].setX(x);
			childButtons[i].setY(y);
		}
	}

	private void setOpened(boolean open) {
		// Repeated calls with the same state are ignored, so the listener hears only real changes.
		if (opened == open) {
			return;
		}
		opened = open;
		placeChildren();
		for (TextView child : childButtons) {
			child.setVisibility(open ? VISIBLE : GONE);
		}
		if (listener != null) {
			listener.onButtonStatusChanged(open ? STATUS_OPENED : STATUS_CLOSED);
		}
	}

	private class DragTouchListener implements OnTouchListener {
		private float downX;
		private float downY;
		private float startX;
		private float startY;
		private boolean dragging;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because the button moves under the finger, which
				// would shift any coordinates measured from the view itself.
				downX = event.getRawX();
				downY = event.getRawY();
				startX = v.getX();
				startY = v.getY();
				dragging = false;
				// Returning true claims the gesture so that MOVE and UP reach this listener.
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
					dragging = true;
					setOpened(false);
				}
				if (dragging) {
					// Clamps so the whole button stays inside this layout; a width of 1080 with
					// mainSize 156, for example, keeps x between 0 and 924.
					v.setX(Math.max(0, Math.min(getWidth() - mainSize, startX + dx)));
					v.setY(Math.max(0, Math.min(getHeight() - mainSize, startY + dy)));
				}
				return true;
			case MotionEvent.ACTION_UP:
				// A drag ends without toggling; only a touch that never passed touchSlop counts as
				// a tap.
				if (!dragging) {
					setOpened(!opened);
				}
				return true;
			default:
				return true;
			}
		}
	}
}
