/*
 * Supplies rows for a list of apps from a list the caller passes in, rather than from the base
 * adapter's own storage. Count and item lookup read that list. addAll swaps its whole contents and
 * notifies the view. getView inflates a row once, caches its child views in a holder stored as the
 * view's tag, and then binds the title, subtitle and rounded image on every call.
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
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class TataAppAdapter extends ArrayAdapter<TataApp> {

	/**
	 * This is the caller's list object itself, so changes through addAll are visible to whoever
	 * created the adapter.
	 */
	private List<TataApp> items;
	int corner = 4;

	public TataAppAdapter(Context context, List<TataApp> items) {
		super(context, 0);
		this.items = items;
		// The image corner radius is 4 dp converted to pixels for the current screen density,
		// replacing the initial value of 4.
		corner = DensityUtil.dip2px(context, 4.0F);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public TataApp getItem(int position) {
		TataApp item = null;
		// A position outside 0..count-1 yields null instead of throwing, and the activity's tap
		// handler relies on this.
		if (position >= 0 && position < getCount())
			item = this.items.get(position);

		return item;
	}

	public void addAll(List<TataApp> items2) {
		// Clearing before adding makes this a replacement, so repeated refreshes never duplicate
		// rows.
		items.clear();
		items.addAll(items2);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataApp item = this.items.get(position);
		return LayoutInflater.from(getContext()).inflate(R.layout.tata_app_row,
				parent, false);
	}

	public int getItemViewType(int position) {
		int type = -1;
		if (position >= 0 && position < getCount()) {
			TataApp item = this.items.get(position);
			type = 1;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TataApp item = getItem(position);
		// Only a fresh view needs inflating and child lookups. A recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = createView(position, parent);

			ViewHolder viewHolder = new ViewHolder();

			if (convertView != null) {
				viewHolder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				Typeface tf = AppContextHolder.getTypeface();
				if (tf != null) {
					// The subtitle is optional in the row layout, so it is null-checked before the
					// custom typeface is applied. The style argument 0 is normal.
					if (viewHolder.subtitle != null)
						viewHolder.subtitle.setTypeface(tf, 0);
					viewHolder.title.setTypeface(tf, 0);
				}

				viewHolder.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);

				convertView.setTag(viewHolder);
			}
		}

		if (convertView != null) {

			// The holder works for both fresh and recycled rows, because every new view gets its
			// tag set above.
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			if (viewHolder.title != null) {
				viewHolder.title.setText(item.getTitle());
			}

			if (viewHolder.subtitle != null) {
				String subtitle = item.getSubtitle();
				viewHolder.subtitle.setText(subtitle);
			}

			// Rows without an image URL skip loading and clear the image, so a recycled view does
			// not show the previous row's image.
			if (viewHolder.mainimage != null
					&& !TextUtils.isEmpty(item.getImgUrl())) {
				ImageLoader2.loadImage(viewHolder.mainimage, item.getImgUrl(),
						corner);
			} else if (viewHolder.mainimage != null) {
				viewHolder.mainimage.setImageDrawable(null);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs once per inflated view. Only title,
	 * subtitle and mainimage are filled in by this adapter.
	 */
	class ViewHolder {
		TextView title;
		TextView subtitle;

		ImageView mainimage;

		TextView dateText;
		TextView numText;

		ImageView downloadBtn;

		ImageView readedIcon;

		TextView downloadProgress;
		
		View topSeparator;
	}

}
