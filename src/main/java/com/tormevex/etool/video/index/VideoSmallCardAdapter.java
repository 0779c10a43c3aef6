/*
 * Adapts a caller-supplied list of BaikeActicle items to small video rows that show a title, an
 * image, a formatted time and a category. getCount and getItem read that list directly instead of
 * ArrayAdapter's own storage. The caller and the adapter therefore share one list, and changes to
 * it appear after notifyDataSetChanged. addAll replaces the contents, updateTailNews appends, and
 * setOwn updates the own status of matching items before redrawing.
 */
package com.tormevex.etool.video.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSmallCardAdapter extends ArrayAdapter<BaikeActicle> {
	private List<BaikeActicle> items;
	Map<String, String> categoryLabelMap = new HashMap();

	public VideoSmallCardAdapter(Context context, List<BaikeActicle> items) {
		// Resource 0 is passed because getView inflates each row itself through createView.
		super(context, 0);
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BaikeActicle getItem(int position) {
		// A position outside 0 to count-1 returns null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		} else {
			return null;
		}
	}
 
	public void addAll(List<BaikeActicle> books) {
		// Clearing first makes addAll a replacement, unlike updateTailNews: adding [c] to [a, b]
		// leaves [c].
		items.clear();
		items.addAll(books);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.index_video_small_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// An out-of-range position reports -1, the view type ListView treats as one it should not
		// recycle.
		if (position >= 0 && position < getCount()) {
			return 0;
		} else {
			return -1;
		}
	}

	public void updateTailNews(List<BaikeActicle> temps) {
		if (temps != null) {
			this.items.addAll(temps);
		}
		notifyDataSetChanged();
	}

	/**
	 * True only for a baike-type article whose target map converts to a BaikeActicle of video
	 * type. A failed conversion counts as not a video.
	 */
	private boolean isVideo(TataActicle tataActicle) {
		if (tataActicle.isBike()) {
			try {
				BaikeActicle baikeActicle = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) tataActicle.getTarget());
				if (baikeActicle.isVideoType()) {
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class ViewHolder {
		TextView title;
		TextView category;
		ImageView mainimage;
		TextView timeLabel;
		View headBar;
	}
 
 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaikeActicle c = getItem(position);
 
		View row = convertView;
		if (row == null) {
			row = createView(position, parent);
			ViewHolder vh = new ViewHolder();
			if (row != null) {
				vh.title = (TextView) row.findViewById(R.id.title);
				vh.category = (TextView) row.findViewById(R.id.category);
				AppContextHolder.getHolderType();
				vh.mainimage = (ImageView) row.findViewById(R.id.mainimage);
				vh.timeLabel = (TextView) row.findViewById(R.id.timeLabel);
				vh.headBar = (View) row.findViewById(R.id.headBar);

				row.setTag(vh);
			}
		}

		if (row != null) {
			ViewHolder vh = (ViewHolder) row.getTag();

			if (vh.title != null) {
				vh.title.setText(c.getTitle());
			}

			// When the URL is empty the image is cleared, so a recycled row does not show the
			// image from the item it showed before.
			if (vh.mainimage != null && !TextUtils.isEmpty(c.getImgUrl())) {
				ImageLoader2.displayImage(vh.mainimage, c.getImgUrl());
			} else if (vh.mainimage != null) {
				vh.mainimage.setImageDrawable(null);
			}

			if (vh.timeLabel != null) {
				vh.timeLabel.setText(DateFormatter.formatTime(c.getSpeakTime()));
			}

			if (vh.category != null) {
				vh.category.setText(c.getCategory());
			}

		}

		return row;
	}

	/**
	 * Sets status st on every item whose non-null userId equals atc's. Items with a null userId
	 * never change, and the list is redrawn even when nothing matched.
	 */
	public void setOwn(BaikeActicle atc, int st) {

		if (items != null) {
			for (BaikeActicle a : items) {
				if (a.getUserId() != null && a.getUserId().equals(atc.getUserId())) {
					a.setOwn(st);

				}
			}
		}
		notifyDataSetChanged();
	}
}
