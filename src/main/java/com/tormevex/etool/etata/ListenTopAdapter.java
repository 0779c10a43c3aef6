/*
 * Shows a mixed list of TataActicle rows in three row layouts: section labels, baike entries of
 * video type with an image row, and all other entries. getItemViewType and createView apply the
 * same tests in the same order, so a recycled view handed back by the list has the layout its
 * position needs. getView then fills it through a ViewHolder stored as the view's tag. The list
 * given to the constructor is kept by reference, and addAll replaces its contents in place, so the
 * caller's list and the adapter's rows stay one object.
 */
package com.tormevex.etool.etata;

import android.content.Context;
import android.graphics.Typeface;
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
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenTopAdapter extends ArrayAdapter<TataActicle> {
	/**
	 * Maps a category key to its display label; getCategoryLabel falls back to the key itself when
	 * there is no entry.
	 */
	Map<String,String> categoryLabelMap = new HashMap<String,String>();
	
	public ListenTopAdapter(Context context,
			List<TataActicle> items) {
		// No list is passed to ArrayAdapter, so its own storage stays empty; getCount and getItem
		// are overridden to read items instead.
		super(context, 0);
		this.items = items;
		categoryLabelMap.put("listen", "我的听力");
		categoryLabelMap.put("baike", "我的百科");
		categoryLabelMap.put("read", "我的阅读");
		categoryLabelMap.put("radio", "我的电台");
		categoryLabelMap.put("book", "我的图书");
	}
	private List<TataActicle> items;

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TataActicle getItem(int position) {
		if (position >= 0 && position < getCount())
			return items.get(position);

		return null;
	}

	/**
	 * Replaces the rows rather than appending them, then notifyDataSetChanged makes the list
	 * redraw.
	 */
	public void addAll(List<TataActicle> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Uses the label test first and the video test second, the same order as getItemViewType, so
	 * the inflated layout always matches the view type the list recycles by.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle acticle = items.get(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (isCategoryLabel(acticle)) {
			return inflater.inflate(R.layout.tata_category, parent, false);
		} else if (isVideo(acticle)) {
			return inflater.inflate(R.layout.tata_img_row, parent, false);
		} else
			return inflater.inflate(R.layout.tata_nrow, parent, false);
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so no view is recycled for an out-of-range
		// position.
		if (position < 0 || position >= getCount())
			return -1;
		int indexType = 0;
		TataActicle acticle = items.get(position);
		if (isCategoryLabel(acticle)) {
			indexType = 0;
		} else if (isVideo(acticle)) {
			indexType = 1;
		} else
			indexType = 2;

		return indexType;
	}
	
	/**
	 * Returns true only for baike entries whose target map converts to a BaikeActicle of video
	 * type; any conversion failure counts as not video.
	 */
	private boolean isVideo(TataActicle acticle) {
		if (acticle.isBike()) {
			try {
				BaikeActicle ba = MapConverter.convert(BaikeActicle.class,
						(Map) acticle.getTarget());
				if (ba.isVideoType()) {
					return true;
				}

			} catch (Exception ex) {

			}

		}

		return false;

	}

	private boolean isCategoryLabel(TataActicle acticle) {
		// Label rows carry the id -1 in place of a real entry id.
		return acticle.getId() == -1;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the three values 0, 1 and 2 that getItemViewType returns.
		return 3;
	}
	
	private String getCategoryLabel(String categoryKey) {
		String label = categoryLabelMap.get(categoryKey);
		if (label != null) {
			return label;
		} else
			return categoryKey;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TataActicle item = getItem(position);
		// The holder looks up the child views once per inflated view, so later binds skip
		// findViewById. A field stays null when the layout lacks that id, and the binding below
		// checks each one.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder vh = new ViewHolder();
			if (convertView != null) {
				vh.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				vh.title = (TextView) convertView.findViewById(R.id.title);
				vh.category = (TextView) convertView.findViewById(R.id.category);
				Typeface tf = AppContextHolder.getTypeface();
				if (tf != null) {
					if (vh.subtitle != null)
						vh.subtitle.setTypeface(tf, Typeface.NORMAL);
					vh.title.setTypeface(tf, Typeface.NORMAL);
				}

				vh.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				vh.desc = (TextView) convertView.findViewById(R.id.desc);

				convertView.setTag(vh);
			}

		}

		if (convertView != null) {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			if (vh.title != null) {
				// For label rows the title holds a category key such as "book", which is shown
				// through getCategoryLabel.
				if (isCategoryLabel(item)) {
					vh.title.setText(getCategoryLabel(item.getTitle()));
				} else
					vh.title.setText(item.getTitle());
			}

			if (vh.subtitle != null) {
				// Both branches set the subtitle and the title's max lines, since a recycled view
				// may still carry values from an entry of the other kind. Non-baike rows get one
				// title line plus a subtitle; baike rows get two title lines and an empty
				// subtitle.
				if (!item.isBike()) {
					vh.subtitle.setText(item.getSubtitle());
					if (vh.title != null) {
						vh.title.setMaxLines(1);
					}
				} else {
					if (vh.title != null) {
						vh.title.setMaxLines(2);
					}
					vh.subtitle.setText("");
				}
			}

			if (vh.category != null) 
				vh.category.setText(item.toTypeStr());

			if (vh.mainimage != null) {
				String imgUrl = item.getImgUrl();
				// With an empty URL the image view is cleared, so a recycled row does not keep the
				// previous image.
				if (!TextUtils.isEmpty(imgUrl)) {
					ImageLoader2.load(vh.mainimage, imgUrl,
							DensityUtil.normalPicPx());
				} else {
					vh.mainimage.setImageDrawable(null);
				}
			}

			if (vh.desc != null) {
				vh.desc.setText(item.toViewTimesStr());
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView dateText;
		TextView title;
		TextView category;
		TextView numText;
		TextView subtitle;
		TextView desc;
		TextView downloadProgress;

		ImageView mainimage;
		ImageView downloadBtn;
		ImageView readedIcon;
		View topSeparator;
	}
}
