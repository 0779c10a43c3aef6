/*
 * Renders a flat list of TataActicle rows in two layouts: a header row marked by id -1, and an
 * item row that shows one article on the left and, through its right field, an optional second
 * article on the right. getItemViewType and getViewTypeCount tell the list which layout a recycled
 * view has, createView inflates the matching layout, and getView fills it through a ViewHolder
 * kept in the view's tag. Taps on a header open its menu screen. Taps on either half of an item
 * row go to openTarget, which picks a screen from the article's type.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.List;
import java.util.Map;

public class KouyuCourseListAdapter<T> extends AbstractListAdapter<TataActicle> {
	public KouyuCourseListAdapter(Context context, List<TataActicle> options) {
		super(context, options);

	}

	/**
	 * Picks the layout from the id -1 marker; this must agree with getItemViewType so a view is
	 * only reused for rows of the same kind.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle acticle = items.get(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (isHead(acticle)) {
			return inflater.inflate(R.layout.book_top_category_row, parent, false);
		} else {
			return inflater.inflate(R.layout.kouyu_course_item, parent, false);
		}
	}

	/**
	 * 0 is the header layout and 1 the item layout; both must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		TataActicle acticle = items.get(position);
		if (isHead(acticle)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	private boolean isHead(TataActicle acticle) {
		return acticle.getId().longValue() == -1;
	}

	class ViewHolder {
		TextView title;
		ImageView mainimage;
		TextView title2;
		ImageView mainimage2;
		View item;
		View p1;
		View p2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is made only for a freshly inflated view. All ids are looked up in whichever
		// layout was inflated, so a field whose id that layout lacks stays null; that is why each
		// one is null-checked below.
		if (null == convertView) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView instanceof View) {
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.title2 = (TextView) convertView.findViewById(R.id.title2);
				holder.mainimage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
				holder.p1 = convertView.findViewById(R.id.p1);
				holder.p2 = convertView.findViewById(R.id.p2);
				holder.item = convertView.findViewById(R.id.item);
				convertView.setTag(holder);
			}
		}

		final TataActicle item = (TataActicle) getItem(position);
		if (null != convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			TataActicle book2 = null;
			if(item.right != null){
				book2 = item.right;
			}
			// Header rows open the menu screen for the header article itself; they have no image
			// halves to fill.
			if(isHead(item)){
				if(viewHolder.item != null){
					viewHolder.item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(),item);
						}
					});
				}
				if(viewHolder.title != null && item.getTitle() != null){
					viewHolder.title.setText(item.getTitle());
				}
			}else{
			
				if(viewHolder.title != null && item != null){
					viewHolder.title.setText(item.getTitle());
				}

				// The left half is made invisible rather than removed when the article has no
				// title, so the row keeps its two-column shape.
				if (viewHolder.mainimage != null) {
					if (item == null || item.getTitle() == null) {
						viewHolder.p1.setVisibility(View.INVISIBLE);
					} else {
						ImageLoader2.display(viewHolder.mainimage, item.getImgUrl());
						viewHolder.p1.setVisibility(View.VISIBLE);
					}
				}

				if(viewHolder.title2 != null && book2 != null){
					viewHolder.title2.setText(book2.getTitle());
				}

				// A missing right article hides p2. This matters on recycled views, which may
				// still show a previous row's right article.
				if (viewHolder.mainimage2 != null) {
					if (book2 == null || book2.getTitle() == null) {
						viewHolder.p2.setVisibility(View.INVISIBLE);
					} else {
						ImageLoader2.display(viewHolder.mainimage2, book2.getImgUrl());
						viewHolder.p2.setVisibility(View.VISIBLE);
					}
				}


				if(viewHolder.p1 != null && item != null){
					viewHolder.p1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openTarget(item);
						}
					});
				}
				if(viewHolder.p2 != null && book2 != null){
					// book2 is assigned twice and so can't be captured by the anonymous listener;
					// this final copy can.
					final TataActicle rightActicle = book2;
					viewHolder.p2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openTarget(rightActicle);
						}
					});
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces all rows; with null the list is cleared. The change is announced either way.
	 */
	public void addBooks(List<TataActicle> books){
		items.clear();
		if(books != null){
			items.addAll(books);
		}
		notifyDataSetChanged();
	}
	/**
	 * Tests the type predicates in a fixed order (listen, book, read, isBike, radio, tata menu,
	 * listen menu) and opens only the first match. A null article, or one matching none, does
	 * nothing. Several branches swallow their exceptions, so a failed open leaves the user on the
	 * list.
	 */
	final void openTarget(TataActicle acticle){
		if(acticle != null){
			if(acticle.isListen()){
				try{
					ListenerBrowserActivity.openById(acticle.getId(),(Activity) getContext());
				}catch (Exception e) {
					// The same open call is tried once more; an exception from this second try is
					// not caught.
					ListenerBrowserActivity.openById(acticle.getId(),(Activity) getContext());
				}
			}else if(acticle.isBook()){
				BookDetailActivity.openBookDetail(acticle.getId(), (Activity) getContext());
			}else if(acticle.isRead()){
				ReadBrowserActivity.open(acticle.getId(), getContext());
			}else if(acticle.isBike()){
				try{
					BaikeDetailActivity.open(acticle.getId(), getContext());
				}catch (Exception e) {
				}
			}else if(acticle.isRadio()){
				try{
					// The target must be a Radio object; a failed cast is caught and printed.
					RadioBrowserActivity.open((Radio)acticle.getTarget(), getContext());
				}catch (Exception e) {
					System.out.println(e);
				}
			}else if(acticle.isTataMenu()){
				try{
					String.valueOf(acticle.getId());
					TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(),acticle);
				}catch (Exception e) {
					
				}
			}else if(acticle.isListenMenu()){
				try{
					// Here the target is expected as a map of fields, which MapConverter turns
					// into a ListenMenu before its id and name are passed on.
					ListenMenu mu = (ListenMenu) MapConverter.toBean(ListenMenu.class, (Map<String, Object>) acticle.getTarget());
					ListenForwardHelper.toListenListFileActivity((Activity) getContext(), mu.getId(),mu.getMenuName(), mu);
				}catch (Exception e) {
					
				}
			}
		}
	}
}
