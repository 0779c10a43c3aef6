/*
 * Renders Topic tiles from radio_topic_row, showing each title with a leading # and loading the
 * topic image through ImageLoader2.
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

public class TopicAdapter<T> extends
        AbstractListAdapter<Topic> {

    public TopicAdapter(Context context, List<Topic> items) {
		super(context, items);
	}


	public View createView(int position, ViewGroup parent) {
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.radio_topic_row, parent, false);
		return layout;
	}

	class ViewHolder {
		TextView title;
		TextView label1;
		TextView label2;
		ImageView mainimage;
		View bgPanel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated once and its views are stored in a ViewHolder tag. A recycled row
		// reuses that tag instead of looking the views up again.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				holder.bgPanel = convertView.findViewById(R.id.bgpanel);
				convertView.setTag(holder);
			}
		}

		Topic item = (Topic) this.getItem(position);
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			String title = item.getTitle();
			// The title appears as a hashtag, so a topic titled jazz reads #jazz and a null title
			// reads #null.
			holder.title.setText("#" + title);
			// Rows whose layout has no mainimage show only the text.
			if (holder.mainimage != null) {
				ImageLoader2.load(holder.mainimage, item.getImgUrl());
			}
		}
		return convertView;
	}

}
