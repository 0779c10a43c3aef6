/*
 * Adapter for a two-column article list in which each item may carry a second article in its right
 * field, shown in a right-hand panel. Items with id -1 are category headers with their own layout
 * and view type; tapping one opens the category screen through CategoryClickListener. The article
 * panels get ArticleClickListener or RightArticleClickListener, and both route back into
 * openArticle, which dispatches by article kind to the matching detail or browser activity.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.List;

public class ArticleListAdapter<T> extends AbstractListAdapter<TataActicle> {

	public ArticleListAdapter(Context context, List<TataActicle> items) {
		super(context, items);
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle item = items.get(position);
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Header and article rows inflate different layouts, so getItemViewType must agree with
		// this choice for recycled convertViews to come back with the right layout.
		return isHeader(item) ? mInflater.inflate(R.layout.book_top_category_row, parent, false)
				: mInflater.inflate(R.layout.kouyu_course_item, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a header and type 1 an article; both stay below getViewTypeCount, as the list
		// view requires.
		return isHeader(items.get(position)) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// An id of -1 marks a category header row.
	private boolean isHeader(TataActicle item) {
		return item.getId() == -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per new row and cached in an ArticleViewHolder stored as
		// the view's tag, so recycled rows skip findViewById.
		ArticleViewHolder holder;
		if (convertView == null) {
			convertView = createView(position, parent);
			holder = new ArticleViewHolder();
			// A holder field stays null when the inflated layout lacks that id, which is why each
			// use below is null-checked.
			if (convertView != null) {
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.title2);
				holder.mainImage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
				holder.leftPanel = convertView.findViewById(R.id.p1);
				holder.rightPanel = convertView.findViewById(R.id.p2);
				holder.itemContainer = convertView.findViewById(R.id.item);
				
				convertView.setTag(holder);
			}
		}
		TataActicle acticle = (TataActicle) getItem(position);
		if (convertView != null) {
			holder = (ArticleViewHolder) convertView.getTag();
			
			// The right-hand article is optional; when it is absent the right panel is made
			// invisible below.
			TataActicle rightActicle = null;
			if(acticle.right != null)
				rightActicle = acticle.right;
			if (isHeader(acticle)) {
				if(holder.itemContainer != null)
					holder.itemContainer.setOnClickListener(new CategoryClickListener(this, acticle));
				if (holder.titleView != null)
					if (acticle.getTitle() != null)
						holder.titleView.setText(acticle.getTitle());
			}
			else {
				if (holder.titleView != null)
					if (acticle != null)
						holder.titleView.setText(acticle.getTitle());
				if (holder.mainImage != null) {
					if (acticle != null && acticle.getTitle() != null) {
						ImageLoader2.loadImage(holder.mainImage, acticle.getImgUrl());
						// The left panel is shown only when the left article has a title;
						// otherwise it becomes INVISIBLE and still keeps its space in the row.
						holder.leftPanel.setVisibility(View.VISIBLE);
					}
					else
						holder.leftPanel.setVisibility(View.INVISIBLE);
				}
				if (holder.subtitleView != null)
					if (rightActicle != null)
						holder.subtitleView.setText(rightActicle.getTitle());
				if (holder.mainImage2 != null) {
					if (rightActicle != null && rightActicle.getTitle() != null) {
						ImageLoader2.loadImage(holder.mainImage2, rightActicle.getImgUrl());
						holder.rightPanel.setVisibility(View.VISIBLE);
					}
					else
						holder.rightPanel.setVisibility(View.INVISIBLE);
				}
			
				// Listeners are set again on every bind, so a recycled view opens the article it
				// shows now and not the one it showed before.
				if (holder.leftPanel != null)
					if (acticle != null)
						holder.leftPanel.setOnClickListener(new ArticleClickListener(this, acticle));
				if (holder.rightPanel != null)
					if (rightActicle != null)
						holder.rightPanel.setOnClickListener(new RightArticleClickListener(this, rightActicle));
			}
			
		}
		return convertView;
	}
	
	/**
	 * Clears first, so a null list leaves the adapter empty; the change is notified either way.
	 */
	public void setItems(List<TataActicle> items) {
		this.items.clear();
		if(items!=null){
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Takes the first matching kind in the order listen, book, read, bike, radio, tata menu; a
	 * null article or one matching none does nothing. The listen, book and tata-menu branches cast
	 * the adapter's context to Activity, so the adapter needs an Activity context.
	 */
	final void openArticle(TataActicle acticle) {

		if (acticle != null) {
			if (acticle.isListen())
				try {
					ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
				}
				catch (Exception e) {
					ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
				}
			else if (acticle.isBook()) {
				BookDetailActivity.openBookDetail(acticle.getId(), (Activity) getContext());
			}
			else if (acticle.isRead())
				ReadBrowserActivity.open(acticle.getId(), getContext());
			else if (acticle.isBike())
				try {
					BaikeDetailActivity.open(acticle.getId(), getContext());
				}
				catch (Exception e) {

				}
			else if (acticle.isRadio())
				try {
					// This branch expects getTarget to hold a Radio; any exception is printed and
					// not rethrown.
					RadioBrowserActivity.open((Radio) acticle.getTarget(), getContext());
				}
				catch (Exception e) {
					System.out.println(e);
				}
			else if (acticle.isTataMenu())
				try {
					String topicid = String.valueOf(acticle.getId());
					TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(), acticle);
				}
				catch (Exception e) {

				}
		}
	}

	/**
	 * Caches a row's child views for getView; a field stays null for any id missing from the
	 * inflated layout.
	 */
	class ArticleViewHolder {
		TextView titleView;
		TextView subtitleView;
		View leftPanel;
		View rightPanel;
		View itemContainer;
		ImageView mainImage;
		ImageView mainImage2;
	}

}
