/*
 * One page of a picture-based click-to-read lesson: the lesson image carries clickable anchors
 * built from a Lesson, and tapping one reports its PracticeItem to
 * ImageClickReadTabActivity.currentInstance. Anchors are kept in a TreeMap keyed by the item's
 * start index. In CLICK mode a tap selects and reports the anchor; in MARK mode it toggles the
 * anchor in anchorMarks, and onDrawAnchor draws a frame and a numbered badge on each marked one. A
 * page becoming visible makes itself the activity's current fragment and reloads its anchors in
 * the background; onResume does this once for the page that is visible at start.
 */
package com.tormevex.etool.xiaoxue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.view.anchorview.Anchor;
import com.tormevex.etool.view.anchorview.AnchorBuilder;
import com.tormevex.etool.view.anchorview.AnchorImageView;
import com.tormevex.etool.view.anchorview.AnchorMode;

import java.util.TreeMap;

public class ImageClickReadFragment extends Fragment implements AnchorImageView.OnAnchorClickListener, AnchorImageView.OnDrawAnchorListener
{
	/**
	 * The last selected item; it is re-sent to the activity when the page becomes visible again
	 * and is null until something is selected.
	 */
	private PracticeItem currentAnchor;
	AnchorImageView anchorImage;
	View rootLayout;
	AnchorMode clickMode = AnchorMode.CLICK;
	/**
	 * Anchor index to anchor for MARK mode; onDrawAnchor draws nothing while it is null or empty.
	 */
	TreeMap<Integer, Anchor> anchorMarks;
	/**
	 * Keyed by PracticeItem start index, the key selectAnchor looks up; onCreateView replaces it
	 * with the built anchors.
	 */
	private TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
	
	private Paint circlePaint;
	private Paint roundRectPaint;
	private Paint textPaint;
	
	/**
	 * Computed lazily in ensurePaints once anchorImage can convert dp to pixels.
	 */
	private int circleRadius;
	private float textOffset;
	private boolean firstResume = true;
	Lesson anchorData;
	private static final String ARG_LESSON = "lesson";
	
	/**
	 * Fragments need a public no-arg constructor to be recreated. The lesson is also kept in the
	 * arguments, so a page restored by the system gets anchorData back in onCreateView.
	 */
	public ImageClickReadFragment()
	{
	}

	public ImageClickReadFragment(Lesson data)
	{
		this.anchorData = data;
		Bundle args = new Bundle();
		args.putSerializable(ARG_LESSON, data);
		setArguments(args);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		 super.setUserVisibleHint(isVisibleToUser);
		 // anchorImage is non-null only after onCreateView, so hints that arrive earlier are left
		 // to the first-resume path in onResume.
		 if (anchorImage != null && isVisibleToUser && ImageClickReadTabActivity.currentInstance != null) 
		 {
			 ImageClickReadTabActivity.currentInstance.currentFragment = this;
			 ImageClickReadTabActivity.currentInstance.onSentenceSelected(this.currentAnchor);
		 }
		 if (anchorImage != null && isVisibleToUser)
		 {
			if (ImageClickReadTabActivity.currentInstance != null)
			{
				// The activity's current anchor is released before this page loads its own.
				ImageClickReadTabActivity.currentInstance.releaseAnchor();
			}
			 this.loadAnchors();
		 }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After system recreation the no-arg constructor leaves anchorData null, and it is read
		// back from the arguments here.
		if (anchorData == null && getArguments() != null)
		{
			anchorData = (Lesson) getArguments().getSerializable(ARG_LESSON);
		}
		View view = inflater.inflate(R.layout.image_click_read, container, false);
		anchorImage = (AnchorImageView) view.findViewById(R.id.anchor_iv);
		anchors = AnchorBuilder.buildAnchors(anchorData);
		anchorImage.setAnchors(anchors);
		anchorImage.setOnAnchorClickListener(ImageClickReadFragment.this);
		anchorImage.setIShowClickableAnchor(true);
		anchorImage.setOnDrawAnchorListener(ImageClickReadFragment.this);
		
		rootLayout = view.findViewById(R.id.activity_main);

		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ImageReadLayoutListener(this));
		return view;
	}

	private void loadAnchors()
	{
		BackgroundRunner.runInBackground(new ImageReadBackgroundHandler(ImageClickReadFragment.this));
	}
	
	/**
	 * Looks up the anchor by the item's start index; when there is none, nothing changes. Unlike a
	 * tap, it does not report to the activity.
	 */
	public void selectAnchor(PracticeItem practiceItem)
	{
		Anchor anchor = anchors.get(practiceItem.getStartIndex());
		if (anchor != null)
		{
			currentAnchor = practiceItem;
			anchorImage.setCurrentClickAnchor(anchor);
		}
	}
	
	final void refreshAnchors()
	{
		// Passes the lesson title to ImageLoader2 as the image source.
		ImageLoader2.display(anchorImage, anchorData.getTitle());
	}
	
	
	void notifyAnchorClicked(PracticeItem practiceItem)
	{
		this.currentAnchor = practiceItem;
		if(ImageClickReadTabActivity.currentInstance != null)
		{
			ImageClickReadTabActivity.currentInstance.updateSentence(practiceItem);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only the first resume acts; later page switches go through setUserVisibleHint.
		if (firstResume)
		{
			firstResume = false;
			if (this.getUserVisibleHint() && ImageClickReadTabActivity.currentInstance != null)
			{
				ImageClickReadTabActivity.currentInstance.currentFragment = this;
				this.loadAnchors();
			}
		}
	}
	@Override
	public void onAnchorClick(final Anchor anchor, int positionInPack, float x, float y)
	{
		if (clickMode.equals(AnchorMode.CLICK))
		{
			anchorImage.setCurrentClickAnchor(anchor);
			notifyAnchorClicked(anchor.getItem());
		}
		else if (clickMode.equals(AnchorMode.MARK))
		{
			// toggle the mark on this anchor
			if (anchorMarks.containsKey(anchor.index))
			{
				anchorMarks.remove(anchor.index);
			}
			else 
			{
				anchorMarks.put(anchor.index, anchor);
			}

			anchorImage.postInvalidate();
		}
	}
	@Override
	public void onDrawAnchor(Anchor anchor, RectF anchorRectF, Canvas canvas)
	{
		if (anchorMarks == null || anchorMarks.size() <= 0) return;
		
		ensurePaints();
		
		// draw a frame and a numbered badge above each marked anchor
		for (int index : anchorMarks.keySet())
		{
			Anchor rect = anchorMarks.get(index);
			if (rect.equals(anchor))
			{
				canvas.drawRoundRect(anchorRectF, anchorImage.cornerRadius, anchorImage.cornerRadius, roundRectPaint);
				// centerY minus half the height is the anchor's top edge; for example, with the
				// top at 100 and a 14 px radius the circle is centered at 86, so its bottom
				// touches the frame.
				canvas.drawCircle(anchorRectF.centerX(), anchorRectF.centerY() - anchorRectF.height() / 2 - circleRadius, (float) circleRadius, circlePaint);
				// textOffset is the font's (top + bottom) / 2, which is usually negative, so
				// subtracting it lowers the baseline until the text's middle sits at the circle's
				// center.
				canvas.drawText(String.valueOf(anchor.index), anchorRectF.centerX(), anchorRectF.centerY() - anchorRectF.height() / 2 - circleRadius - textOffset, textPaint);
			}
		}
	}
	/**
	 * Each paint is created once and reused; circleRadius is 7 dp and is recomputed while it is
	 * still 0.
	 */
	public void ensurePaints()
	{
		if (circleRadius <= 0)
		{
			circleRadius = anchorImage.dpToPx(7);
		}
		if (circlePaint == null)
		{
			circlePaint = new Paint();
			circlePaint.setColor(0xffff0000);
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setAntiAlias(true);
		}
		if (textPaint == null)
		{
			textPaint = new Paint();
			textPaint.setColor(0xffffffff);
			textPaint.setTextSize(anchorImage.dpToPx(11));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			textOffset = (fontMetrics.top / 2 + fontMetrics.bottom / 2);
		}
		if (roundRectPaint == null)
		{
			roundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			roundRectPaint.setStrokeWidth(3);
	        roundRectPaint.setStyle(Paint.Style.STROKE);
	        roundRectPaint.setStrokeCap(Paint.Cap.ROUND);
			roundRectPaint.setColor(0xffff0000);
		}
	}
}
