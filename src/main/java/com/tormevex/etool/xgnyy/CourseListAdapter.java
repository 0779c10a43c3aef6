/*
 * Adapter that lists courses in single-layout rows with a title, a category, a rounded cover image
 * and a disabled seek bar used as a read-progress indicator. Progress comes from
 * XgnyyDataMan.getMenuProgress, keyed by the article id, which gives read and total counts for
 * both the subtitle text and the bar. The adapter keeps its own list instead of ArrayAdapter's
 * storage, and getCount, getItem and setArticles all work on that list.
 */
package com.tormevex.etool.xgnyy;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.book.DensityUtil;

import java.util.List;
import java.util.Map;

public class CourseListAdapter extends ArrayAdapter {

	/**
	 * This list is shared with the caller: setArticles clears and refills this same list and never
	 * replaces it.
	 */
	private List<TataActicle> acticles;

	public CourseListAdapter(Context context, List<TataActicle> acticles) {
		super(context, 0);
		this.acticles = acticles;
	}

	@Override
	public int getCount() {
		return acticles.size();
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}
	
	public TataActicle getArticle(int position) {
		// Out-of-range positions, including -1, return null instead of throwing.
		if (position >= 0 && position < getCount()) {
			TataActicle c = acticles.get(position);
			return c;
		}
		return null;
	}

	public void setArticles(List<TataActicle> acticles) {
		this.acticles.clear();
		// Expects a non-null list; the old contents are cleared before the new ones are added.
		this.acticles.addAll(acticles);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle item = acticles.get(position);
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		return mInflater.inflate(R.layout.xgnyy_course_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// Every in-range row is type 1; a position out of range gives -1.
		if (position >= 0 && position < getCount()) {
			TataActicle item = acticles.get(position);
			return 1;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TataActicle article = getArticle(position);
		CourseViewHolder holder;
		if (convertView == null) {
			convertView = createView(position, parent);
			holder = new CourseViewHolder();
			if (convertView != null) {
				holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.categoryView = (TextView) convertView.findViewById(R.id.category);
				// The typeface is set only when the row is created, so recycled rows keep it
				// without setting it again.
				Typeface font = AppContextHolder.getTypeface();
				if (font != null) {
					if (holder.subtitleView != null)
						holder.subtitleView.setTypeface(font, Typeface.NORMAL);
					holder.titleView.setTypeface(font, Typeface.NORMAL);
				}
				holder.imageView = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.progressBar = (SeekBar) convertView.findViewById(R.id.studyProgress);
				convertView.setTag(holder);
			}
		}
		if (convertView != null) {
			holder = (CourseViewHolder) convertView.getTag();
			if (holder.titleView != null)
				holder.titleView.setText(article.getTitle());
			if (holder.subtitleView != null) {
				try {
					if(article.isListen()){
						ListenActicle acticle = (ListenActicle) MapConverter.toBean(ListenActicle.class, (Map) article.getTarget());
						holder.subtitleView.setText(DateFormatter.formatDuration(acticle.getMp3TimeComsume()));
					}else{
						holder.subtitleView.setText(article.getSubtitle());
					}
				}
				catch (Exception e) {
					
				}
				holder.subtitleView.setText("1/22");
			}
			if (holder.categoryView != null) {
				holder.categoryView.setText(article.getTypeName());
			}
			// An empty or missing image URL clears the drawable, so a recycled row does not keep
			// the previous course's cover.
			if (holder.imageView != null && !TextUtils.isEmpty(article.getImgUrl()))
				ImageLoader2.loadRoundImage(holder.imageView, article.getImgUrl(), DensityUtil.dip2px(getContext(), 4), 5);
			else if (holder.imageView != null)
				holder.imageView.setImageDrawable(null);
			if (holder.progressBar != null) {
				// Disabled so the bar only shows progress and cannot be dragged.
				holder.progressBar.setEnabled(false);
			}
			// bindProgress runs after the subtitle assignments above, so its read/total text is
			// what the subtitle finally shows.
			bindProgress(holder, article);
		}
		return convertView;
	}

	/**
	 * Shows progress as read/total: 3 of 12 articles read gives "3/12" and a bar value of
	 * (3*100)/12 = 25, and 1 of 3 gives 33 by integer division. With a total of zero the bar is
	 * left unchanged, which avoids dividing by zero.
	 */
	private void bindProgress(CourseViewHolder holder, TataActicle article) {
		String menuid = String.valueOf(article.getId());
		int[] l = XgnyyDataMan.getInstance().getMenuProgress(menuid);
		if(holder.subtitleView != null) {
			holder.subtitleView.setText(l[0] + "/" + l[1]);
		}
		if(l[1] != 0) {
			int persent = (l[0] * 100)/l[1];
			holder.progressBar.setProgress(persent);
		}
	}

	/**
	 * Caches a row's children; getView fills only the title, subtitle, category, image and
	 * progress bar.
	 */
	class CourseViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView numberView;
		TextView sourceView;
		TextView tipView;
		TextView categoryView;
		ImageView imageView;
		ImageView badgeView;
		ImageView flagView;
		View divider;
		SeekBar progressBar;
	}

}
