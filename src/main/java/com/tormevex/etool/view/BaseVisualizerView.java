/*
 * setVisualizer registers a capture listener whose callback stores the latest waveform bytes and
 * asks for a redraw. onDraw maps those bytes onto one path across the padded content area. Only
 * waveform captures are requested, at half the visualizer's maximum rate, and switching
 * visualizers first detaches the old one's listener.
 */
package com.tormevex.etool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws the sound wave of the playing audio, fed by an android.media.audiofx.Visualizer. Before
 * any data arrives (or when the sound is silent) it draws a flat line across the middle.
 */
public class BaseVisualizerView extends View {

	/**
	 * Replaced whole on each capture and never changed in place, so a reader holding the old array
	 * sees complete data.
	 */
	private byte[] waveform;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Kept so that a later setVisualizer can detach this one's listener.
	 */
	private Visualizer visualizer;

	public BaseVisualizerView(Context context) {
		super(context);
		init();
	}

	public BaseVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(0xfff63949);
		paint.setStyle(Paint.Style.STROKE);
		// Converts 1.5 dp to pixels for this screen's density.
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
	}

	/**
	 * Listens to the visualizer's waveform captures. The caller sets the capture size before and
	 * enables the visualizer after this call.
	 */
	public void setVisualizer(Visualizer visualizer) {
		if (this.visualizer != null && this.visualizer != visualizer) {
			// Detaches the previous source so it stops feeding this view; setting the same
			// visualizer again keeps its listener.
			this.visualizer.setDataCaptureListener(null, 0, false, false);
		}
		this.visualizer = visualizer;
		if (visualizer == null) {
			waveform = null;
			// postInvalidate may be called from any thread, unlike invalidate.
			postInvalidate();
			return;
		}
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer v, byte[] data, int samplingRate) {
				waveform = data;
				postInvalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float middle = getPaddingTop() + height / 2;
		// Read once into a local, so a capture arriving during the draw cannot swap the array
		// between the length check and the loop.
		byte[] data = waveform;
		// Fewer than two samples cannot form a line, and a length of 1 would divide by zero below.
		if (data == null || data.length < 2) {
			canvas.drawLine(left, middle, left + width, middle, paint);
			return;
		}
		// samples are unsigned 8-bit, 128 being silence
		path.reset();
		for (int i = 0; i < data.length; i++) {
			// The first sample sits on the left edge and the last on the right; with 1024 samples,
			// i = 1023 gives left + width.
			float x = left + width * i / (data.length - 1);
			// Java bytes are signed, so the stored value plus 128, cast back to byte, gives the
			// signed amplitude. Raw 128 (stored as -128) gives 0, the middle. Raw 255 (stored as
			// -1) gives 127, near the bottom. Raw 0 gives -128, exactly the top.
			float y = middle + ((byte) (data[i] + 128)) * (height / 2) / 128f;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
