/*
 * Renders RadioCategory rows from radio_top_category_row, showing each category name and loading
 * its image through ImageLoader2.
 */
package com.tormevex.etool.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class RadioTopCategoryAdapter extends
        AbstractListAdapter<RadioCategory> {

    public RadioTopCategoryAdapter(Context context, List<RadioCategory> items) {
		super(context, items);
	}


	public View createView(int position, ViewGroup parent) {
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.radio_top_category_row, parent, false);
		return layout;
	}

	class ViewHolder {
		TextView title;
		ImageView mainimage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated once and its views are kept in a ViewHolder tag. A recycled
		// convertView reuses that tag and skips the lookups.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				convertView.setTag(holder);
			}
		}

		RadioCategory item = (RadioCategory) this.getItem(position);
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			String title = item.getCategory();
			holder.title.setText(title);
			// The image view is optional, so a row layout without mainimage shows only the title.
			// The title view has no such check.
			if (holder.mainimage != null) {
                ImageLoader2.load(holder.mainimage, item.getImgUrl(),20);
			}
		}
		return convertView;
	}


}
