/*
 * Frames its children with 10 dp padding and draws a rectangle on top of them, stroked 2 dp wide
 * and inset 5 dp, with its alpha set from animationProgress. start records the start time and
 * posts animationTask, and stop removes that posted task. JazzyViewPager calls stop and then sets
 * animationProgress to 1, which shows the outline fully while paging.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Page frame for JazzyViewPager: draws an outline round its content while the pager moves, and
 * fades the outline out over half a second (start()) once it settles.
 */
public class OutlineContainer extends FrameLayout implements Animatable {

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running = false;

	long animationStartTime;
	float animationProgress = 1.0f;
	final Interpolator interpolator = new OutlineEaseOutInterpolator(this);
	final Runnable animationTask = new OutlineAnimationTask(this);

	public OutlineContainer(Context context) {
		super(context);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(getResources(), 2));
		outlinePaint.setColor(0xff33b5e5);
		outlinePaint.setStyle(Paint.Style.STROKE);
		int padding = DimensionUtils.dpToPx(getResources(), 10);
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int offset = DimensionUtils.dpToPx(getResources(), 5);
		// Progress 1.0 gives alpha 255 and 0.5 gives 127, so the outline grows fainter as progress
		// falls.
		outlinePaint.setAlpha((int) (animationProgress * 255));
		canvas.drawRect(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset, outlinePaint);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void start() {
		// A second start while running is ignored, so the recorded start time is kept.
		if (running) {
			return;
		}
		running = true;
		animationStartTime = AnimationUtils.currentAnimationTimeMillis();
		post(animationTask);
	}

	@Override
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		// Removes any pending post of animationTask.
		removeCallbacks(animationTask);
	}
}
