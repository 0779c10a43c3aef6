/*
 * Binds each course group to a row holding a title, a clickable header and a container that is
 * rebuilt with one tile per article in the group. Tapping the header opens the category list for
 * the group's type and title. Tapping a tile calls openTarget, which picks the screen to open from
 * the article's kind. addBooks replaces the whole list at once.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.List;
import java.util.Map;

public class ListenCourseAdapter<T> extends AbstractListAdapter<TataActicle> {

	public ListenCourseAdapter(Context context, List<TataActicle> li) {
		super(context, li);
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.listen_course_row,
				parent, false);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		// Views are created and their children looked up only when no recycled view is offered;
		// the holder stored in the tag spares later findViewById calls.
		if (v == null) {
			v = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (v != null) {
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.itemContainer = (LinearLayout) v.findViewById(R.id.itemContainer);
				holder.item = v.findViewById(R.id.item);
				v.setTag(holder);
			}
		}

		final TataActicle book = (TataActicle) getItem(position);
		if (v != null) {
			final ViewHolder holder = (ViewHolder) v.getTag();
			if (holder.itemContainer != null) {
				// The container is rebuilt on every bind, since a recycled row still holds the
				// tiles of the group it showed before.
				initalItemContainer(holder.itemContainer, book);
			}

			if (holder.title != null) {
				holder.title.setText(book.getTitle());
			}

			if (holder.item != null) {
				holder.item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The group's type, which ListenCourseFragment sets from the menu code,
						// selects which category list opens.
						TataForwardHelper.toTingliCategoryActicleActivity((Activity)getContext(), book.getType(), book.getTitle());
					}
				});
			}
		}

		return v;
	}

	private void initalItemContainer(LinearLayout itemContainer, TataActicle book) {
		if (book != null) {
			// Clearing first keeps tiles from an earlier group from piling up when the row is
			// reused.
			itemContainer.removeAllViews();
			List<TataActicle> courses = book.acticles;
			final LayoutInflater inflate = LayoutInflater.from(getContext());
			for (final TataActicle course : courses) {
				View v = inflate.inflate(R.layout.listen_course_row_item, itemContainer, false);
				TextView s = (TextView) v.findViewById(R.id.title);
				s.setText(course.getTitle());
				itemContainer.addView(v);
				String path = course.getImgUrl();
				ImageView image = (ImageView) v.findViewById(R.id.mainimage);
				// The last argument is 3dp converted to pixels for the current screen density.
				ImageLoader2.display(image, path, DensityUtil.dip2px(getContext(), 3));
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openTarget(course);
						}
					});
				}
			}
		}
	}

	/**
	 * getView fills only title, itemContainer and item; the other fields stay null.
	 */
	class ViewHolder {
		ImageView mainimage;
		TextView title;
		TextView more;
		LinearLayout itemContainer;
		View item;
		ImageView mainimage2;
	}

	public void addBooks(List<TataActicle> books) {
		// Replaces rather than appends; a null list leaves the adapter empty.
		items.clear();
		if (books != null) {
			items.addAll(books);
		}
		notifyDataSetChanged();
	}



	/**
	 * The checks run in a fixed order and the first matching kind wins, so an article reporting
	 * several kinds opens as the earliest one. An article matching none of them does nothing.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle != null) {
			if (acticle.isListen()) {
				try {
					ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
				}catch (Exception e) {
					// On an exception the same call is made once more with no guard, so a second
					// failure propagates to the caller.
					ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
				}
			} else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(), (Activity) getContext());
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(), getContext());
			} else if (acticle.isBike()) {
				try {
					BaikeDetailActivity.open(acticle.getId(), getContext());
				}catch (Exception e) {

				}
			} else if (acticle.isRadio()) {
				try {
					// The article's target is converted into a Radio; if that or the open fails,
					// the error is printed and the tap does nothing.
					RadioBrowserActivity.open(MapConverter.toObject(Radio.class, acticle.getTarget()), getContext());
				}catch (Exception e) {

					System.out.println(e);
				}
			}else if (acticle.isTataMenu()) {
				try {
					String.valueOf(acticle.getId());
					TataForwardHelper.toNewTataActicleMennuActivity((Activity)getContext(), acticle);
				}catch (Exception e) {

				}
			}else if (acticle.isListenMenu()) {
				try {
					// For a listen menu the target must be a map. It is converted into a
					// ListenMenu whose id and name open its file list, and any failure is
					// swallowed.
					Map<String, Object> listenmenu = (Map<String, Object>)acticle.getTarget();
					ListenMenu menu = (ListenMenu)MapConverter.convert(ListenMenu.class, listenmenu);
					ListenForwardHelper.toListenListFileActivity((Activity) getContext(), menu.getId(), menu.getMenuName(), menu);
				}catch (Exception e) {
				}
			}

		}
	}
}
