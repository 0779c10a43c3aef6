/*
 * Adapter for daily article rows that keeps its rows in its own list instead of ArrayAdapter's
 * storage, so count, lookup, clear and addAll are all overridden to use that list. Each row is one
 * of three view types: a category header (id -1), a baike video, or an ordinary article.
 * createView inflates the layout for the row's type, and getView fills it through a ViewHolder
 * stored in the view's tag. Header rows carry a type code as their title, which categoryLabelMap
 * turns into a display label.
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
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyIndexAdapter extends ArrayAdapter<TataActicle> {
	/**
	 * Maps type codes to header labels; codes missing from the map are shown unchanged.
	 */
	Map<String, String> categoryLabelMap = new HashMap<String, String>();
	private List<TataActicle> items;

	public DailyIndexAdapter(Context context, List<TataActicle> items) {
		// The superclass gets no list and resource 0 because getView is overridden; its own
		// storage stays empty, so every data method works on items.
		super(context, 0);
		// The caller's list object is kept, so clear and addAll also change the list the caller
		// passed in.
		this.items = items;
		categoryLabelMap.put("listen", "我的听力");
		categoryLabelMap.put("baike", "我的百科");
		categoryLabelMap.put("read", "我的阅读");
		categoryLabelMap.put("radio", "我的电台");
		categoryLabelMap.put("book", "我的图书");

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TataActicle getItem(int position) {
		// Out-of-range positions return null instead of throwing, which callers use to skip header
		// offsets or stale taps.
		if (position < 0 || position >= getCount())
			return null;

		return items.get(position);
	}

	@Override
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<TataActicle> tataActicles) {
		// Replaces rather than appends: after 5 rows, addAll of 3 leaves 3 rows.
		items.clear();
		items.addAll(tataActicles);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle ta = items.get(position);

		LayoutInflater vi = LayoutInflater.from(getContext());
		View v = null;
		if (isCategoryLabel(ta))
			v = vi.inflate(R.layout.index_category, parent, false);
		else if (isVideo(ta))
			v = vi.inflate(R.layout.index_img_row, parent, false);
		else
			v = vi.inflate(R.layout.index_row, parent, false);

		return v;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE for out-of-range positions; valid types 0 to 2
		// must stay below getViewTypeCount so ListView recycles views only between rows with the
		// same layout.
		int type = -1;
		if (position >= 0 && position < getCount()) {
			TataActicle ta = items.get(position);
			if (isCategoryLabel(ta)) {
				type = 0;
			} else if (isVideo(ta))
				type = 1;
			else
				type = 2;
		}
		return type;
	}

	private boolean isVideo(TataActicle ta) {
		// Only baike articles can be videos; the target map is converted to BaikeActicle, and a
		// conversion failure counts as not a video.
		if (ta.isBike()) {
			BaikeActicle ba;
			try {
				ba = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) ta.getTarget());
				return ba.isVideoType();
			} catch (Exception e) {
				return false;
			}

		}
		return false;
	}

	private boolean isCategoryLabel(TataActicle ta) {
		// Id -1 marks a row that is a category header rather than an article.
		return ta.getId() == -1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private String getCategoryLabel(String code) {
		String label = categoryLabelMap.get(code);
		return (label != null) ? label : code;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TataActicle ta = getItem(position);
		ViewHolder holder = null;
		// A holder is built only for newly inflated views; views the layout lacks come back null,
		// so each field is checked before use below.
		if (convertView == null) {
			convertView = createView(position, parent);
			holder = new ViewHolder();
			if (convertView != null) {

				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView.findViewById(R.id.category);

				Typeface tf = AppContextHolder.getTypeface();
				if (tf != null) {
					if (holder.subtitle != null)
						holder.subtitle.setTypeface(tf, 0);
					holder.title.setTypeface(tf, 0);
				}
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);

				convertView.setTag(holder);
			}
		}

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder.title != null) {
				// For a header row, a title of "radio" displays its mapped label, while an unknown
				// code such as "news" displays as "news".
				if (isCategoryLabel(ta)) {
					holder.title.setText(getCategoryLabel(ta.getTitle()));
				} else
					holder.title.setText(ta.getTitle());
			}

			if (holder.subtitle != null) {
				// Baike rows get an empty subtitle and a two-line title, and other rows reset to
				// one line, because a recycled view keeps the settings of its previous row.
				if (ta.isBike()) {
					if (holder.title != null)
						holder.title.setMaxLines(2);
					holder.subtitle.setText("");
				} else {
					holder.subtitle.setText(ta.getSubtitle());
					if (holder.title != null)
						holder.title.setMaxLines(1);
				}
			}

			if (holder.category != null) {
				holder.category.setText(ta.toTypeStr());
			}

			// With no image URL the image view is cleared so it drops the previous recycled bitmap.
			if (holder.mainimage != null && !TextUtils.isEmpty(ta.getImgUrl())) {
				ImageLoader2.loadImage(holder.mainimage, ta.getImgUrl(), 20);
			} else if (holder.mainimage != null) {
				holder.mainimage.setImageDrawable(null);
			}

			if (holder.desc != null) {
				holder.desc.setText(ta.toViewTimesStr());
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row so findViewById runs once per inflated view rather than on
	 * every bind.
	 */
	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView numText;
		TextView dateText;
		View topSeparator;
		ImageView mainimage;
		TextView category;

		ImageView readedIcon;

		ImageView downloadBtn;
		TextView downloadProgress;

		TextView desc;
	}
}
