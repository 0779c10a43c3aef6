/*
 * Binds a list of TataActicle items to rows of three kinds: a category header (id -1), a video row
 * (a baike item whose target converts to a video-type BaikeActicle), and a plain row.
 * getItemViewType and createView apply the same two checks in the same order, so a recycled row
 * always has the layout its type number promises. getView inflates a row once, keeps its child
 * views in an ArticleViewHolder set as the view tag, and then fills whichever of those views the
 * layout contains. The adapter reads and refills the list passed to its constructor instead of
 * keeping its own copy.
 */
package com.tormevex.etool.gaokao;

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
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListAdapter extends ArrayAdapter {
	private List<TataActicle> articles;
	/**
	 * Maps header keys to the labels shown on category header rows; translateLabel passes any key
	 * not in this map through unchanged.
	 */
	Map<String, String> labels = new HashMap<String, String>();

	public ArticleListAdapter(Context context, List<TataActicle> articles) {
		// Layout resource 0 is passed because rows are inflated in createView and bound in the
		// overridden getView, so ArrayAdapter's own row handling is never used.
		super(context, 0);
		this.articles = articles;
		labels.put("listen", "我的听力");
		labels.put("baike", "我的百科");
		labels.put("read", "我的阅读");
		labels.put("radio", "我的电台");
		labels.put("book", "我的图书");

	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getArticle(position);
	}

	public TataActicle getArticle(int position) {
		// Out-of-range positions, negative ones included, give null instead of throwing, and the
		// click listeners check for that null.
		if (!(position >= 0 && position < getCount())) {
			return null;
		}
		return articles.get(position);
	}

	public void setArticles(List<TataActicle> articles) {
		// The stored list is cleared and refilled in place, so the caller's original list object
		// changes too; notifyDataSetChanged then makes the ListView rebind its rows.
		this.articles.clear();
		this.articles.addAll(articles);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle article = articles.get(position);

		LayoutInflater li = LayoutInflater.from(getContext());
		View view;
		// The header check runs before the video check, and getItemViewType uses the same order,
		// so an item is never given two different layouts.
		if (isCategoryHeader(article)) {
			view = li.inflate(R.layout.index_category, parent, false);
		} else if (isVideoArticle(article)) {
			view = li.inflate(R.layout.index_img_row, parent, false);
		} else {
			view = li.inflate(R.layout.index_row, parent, false);
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// Types are 0 for a header, 1 for video and 2 for a plain row, matching getViewTypeCount;
		// an out-of-range position gets -1.
		if (!(position >= 0 && position < getCount())) {
			return -1;
		}
		TataActicle article = articles.get(position);
		return (isCategoryHeader(article)) ? 0 : ((isVideoArticle(article)) ? 1 : 2);
	}

	private boolean isVideoArticle(TataActicle article) {
		// Only baike items are examined: their target is converted from a map into a BaikeActicle,
		// and any exception during that conversion or check makes the item count as a plain row.
		if (article.isBike()) {
			try {
				BaikeActicle baike = MapConverter.toBean(BaikeActicle.class, (Map<String, Object>) article.getTarget());
				if (baike.isVideoType())
					return true;
			} catch (Exception e) {
			}

		}
		return false;
	}

	private boolean isCategoryHeader(TataActicle article) {
		// An id of -1 marks a section header row rather than a real article.
		return article.getId() == -1;
	}

	/**
	 * This must stay equal to the number of distinct types getItemViewType returns for valid
	 * positions (0, 1 and 2), or recycled rows could receive the wrong layout.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	class ArticleViewHolder {
		TextView categoryView;
		TextView subtitleView;
		TextView titleView;
		TextView sideTextView;
		TextView descView;
		TextView footerTextView;
		TextView extraTextView;
		ImageView leftImage;
		ImageView mainImageView;
		ImageView rightImage;
		View rowView;
	}

	private String translateLabel(String label) {
		String l = labels.get(label);
		if (l != null)
			return l;
		return label;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TataActicle board = getArticle(position);

		// Only a freshly inflated row gets a new holder; a recycled convertView keeps the holder
		// that was attached when it was first created.
		if (view == null) {
			view = createView(position, parent);
			ArticleViewHolder holder = new ArticleViewHolder();
			if (view != null) {
				holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
				holder.titleView = (TextView) view.findViewById(R.id.title);
				holder.categoryView = (TextView) view.findViewById(R.id.category);
				// When a shared typeface exists, the title view is used without a null check, so
				// every row layout is expected to contain R.id.title.
				Typeface type = AppContextHolder.getTypeface();
				if (type != null) {
					if (holder.subtitleView != null)
						holder.subtitleView.setTypeface(type, Typeface.NORMAL);
					holder.titleView.setTypeface(type, Typeface.NORMAL);
				}

				holder.mainImageView = (ImageView) view.findViewById(R.id.mainimage);

				holder.descView = (TextView) view.findViewById(R.id.desc);

				view.setTag(holder);
			}
		}

		if (view != null) {
			ArticleViewHolder tag = (ArticleViewHolder) view.getTag();

			if (tag.titleView != null) {
				if (isCategoryHeader(board)) {
					// Header titles are keys such as "listen" and are shown through the labels
					// map; article titles are shown unchanged.
					tag.titleView.setText(translateLabel(board.getTitle()));
				} else {
					tag.titleView.setText(board.getTitle());
				}
			}

			if (tag.subtitleView != null) {
				// Non-baike rows show a subtitle under a one-line title. Baike rows allow a
				// two-line title and blank the subtitle, which also clears text left over from a
				// recycled row.
				if (!board.isBike()) {
					tag.subtitleView.setText(board.getSubtitle());
					if (tag.titleView != null)
						tag.titleView.setMaxLines(1);
				} else {
					if (tag.titleView != null)
						tag.titleView.setMaxLines(2);
					tag.subtitleView.setText("");
				}
			}

			if (tag.categoryView != null) {
				tag.categoryView.setText(board.toTypeStr());
			}

			// An empty image url clears whatever image a recycled row already showed.
			if (tag.mainImageView != null && !TextUtils.isEmpty(board.getImgUrl())) {
				ImageLoader2.loadImage(tag.mainImageView, board.getImgUrl(), 20);
			} else if (tag.mainImageView != null) {
				tag.mainImageView.setImageDrawable(null);
			}

			if (tag.descView != null) {
				// The desc view shows the view-count text from toViewTimesStr, not a description.
				tag.descView.setText(board.toViewTimesStr());
			}

		}
		return view;

	}
}
