/*
 * Binds BaikeActicle items to rows of the video_bycategory_row layout using a single view type.
 * Each row's child views are cached in a ViewHolder stored as the row's tag. updateTailNews
 * appends items to the inherited items list and addNews prepends them, each followed by
 * notifyDataSetChanged.
 */
package com.tormevex.etool.video.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class VideoListAdapter extends AbstractListAdapter<BaikeActicle> {
	public String keyword;

	public VideoListAdapter(Context context, List<BaikeActicle> items) {
		super(context, items);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	class ViewHolder {
		TextView category;
		TextView title;
		TextView subtitle;
		ImageView mainimage;
	}

	public View createView(int position, ViewGroup parent) {

		return LayoutInflater.from(getContext()).inflate(R.layout.video_bycategory_row, parent, false);
	}

	public void updateTailNews(List<BaikeActicle> temps) {
		if (temps != null) {
			this.items.addAll(temps);
		}
		// Notifies even when temps is null, unlike addNews.
		notifyDataSetChanged();
	}

	public void addNews(List<BaikeActicle> temps) {
		if (temps != null) {
			// Inserts at index 0 and keeps the given order, so adding [x, y] to [a] gives [x, y,
			// a].
			this.items.addAll(0, temps);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = createView(position, parent);
			ViewHolder vh = new ViewHolder();
			if (row != null) {
				// The category label is written into the view whose id is author.
				vh.category = (TextView) row.findViewById(R.id.author);
				vh.title = (TextView) row.findViewById(R.id.title);
				vh.subtitle = (TextView) row.findViewById(R.id.subtitle);
				vh.mainimage = (ImageView) row.findViewById(R.id.mainimage);
				row.setTag(vh);
			}
		}

		BaikeActicle c = getItem(position);
		if (row != null) {
			ViewHolder vh = (ViewHolder) row.getTag();

			String title = c.getTitle();
			if (vh.category != null) {
				if (!TextUtils.isEmpty(c.getCategoryLabel())) {
					vh.category.setText(c.getCategoryLabel());
				} else {
					vh.category.setText("");
				}
			}
			if (vh.title != null) {
				vh.title.setText(title);
			}
			if (vh.subtitle != null) {
				// The view count gets a play-count suffix; for example, 120 becomes "120次播放".
				vh.subtitle.setText(c.getViewNum() + "次播放");
			}
			if (vh.mainimage != null&&!TextUtils.isEmpty( c.getImgUrl())) {
				ImageLoader2.displayImage(vh.mainimage, c.getImgUrl());
			} else if (vh.mainimage != null) {
				vh.mainimage.setImageDrawable(null);
			}
		}

		return row;
	}

	@Override
	public void clear() {
		// Does not call notifyDataSetChanged; the caller has to do that.
		items.clear();
	}

}
