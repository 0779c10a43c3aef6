/*
 * Lists the user's saved favorites, as built by MyListenDataMan, with section label rows and entry
 * rows in three layouts. getItemViewType and createView apply the same label-then-video tests, so
 * recycled views match their positions, and getView binds them through a ViewHolder kept in the
 * view's tag. Entry rows show a count only for menu entries, and the category and desc views are
 * hidden. The list passed in is kept by reference and refilled in place by addAll.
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

public class MyListenAdapter extends ArrayAdapter<TataActicle> {
	/**
	 * Maps a category key to its display label; getCategoryLabel returns the key itself when there
	 * is no entry.
	 */
	Map<String,String> categoryLabelMap = new HashMap<String,String>();
	
	public MyListenAdapter(Context context, List<TataActicle> items) {
		// No list is passed to ArrayAdapter; getCount and getItem read items instead of its own
		// storage.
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
	 * Replaces the rows rather than appending them, then redraws the list.
	 */
	public void addAll(List<TataActicle> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The layout chosen here must agree with getItemViewType for the same position, or a recycled
	 * view of the wrong layout would be bound.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle acticle = items.get(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (isCategoryLabel(acticle)) {
			return inflater.inflate(R.layout.mylisten_category_row, parent,
					false);
		} else if (isVideo(acticle)) {
			return inflater.inflate(R.layout.index_img_row, parent, false);
		} else
			return inflater.inflate(R.layout.index_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so out-of-range positions are not recycled.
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
	 * Returns true only for baike entries whose target converts to a BaikeActicle of video type; a
	 * conversion failure means not video.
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
		// Label rows are marked by the id -1 that MyListenDataMan gives them.
		return acticle.getId() == -1;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the three values 0, 1 and 2 from getItemViewType.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		TataActicle item = getItem(position);
		// Child views are looked up once per inflated view; a field stays null when the layout has
		// no view with that id.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder vh = new ViewHolder();
			if (convertView != null) {
				vh.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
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
				if (isCategoryLabel(item)) {
					vh.title.setText(getCategoryLabel(item.getTitle()));
				} else
					vh.title.setText(item.getTitle());
			}

			if (vh.subtitle != null) {
				// Cleared first so a recycled row does not keep a count; only listen-menu and
				// TataMenu entries get one, e.g. getNum() of 12 shows "12" followed by the suffix.
				vh.subtitle.setText("");
				if (item.isListenMenu() || item.isTataMenu()) {
					vh.subtitle.setText(item.getNum() + "个");
				}
			}

			// Category and desc views are hidden on every row, since this list shows neither.
			if (vh.category != null)
				vh.category.setVisibility(View.GONE);

			if (vh.mainimage != null) {
				String imgUrl = item.getImgUrl();
				// With an empty URL the recycled image is cleared.
				if (!TextUtils.isEmpty(imgUrl)) {
					ImageLoader2.load(vh.mainimage, imgUrl,
							DensityUtil.normalPicPx());
				} else {
					vh.mainimage.setImageDrawable(null);
				}
			}

			if (vh.desc != null) {
				vh.desc.setVisibility(View.GONE);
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
