/*
 * Drives a list of TataActicle rows in three layouts: category headers, isBike articles whose
 * target converts to a video-type BaikeActicle, and ordinary rows. getItemViewType and createView
 * apply the same two tests in the same order, so the list recycles a row only into a position with
 * the same layout. getView then fills whichever views that layout contains, through a ViewHolder
 * stored as the row's tag. Header titles pass through localize, which maps a few fixed keys to
 * display names.
 */
package com.tormevex.etool.xiaoxue;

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
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ArrayAdapter's own storage stays empty because super gets no list; count, items and views
 * all come from the articles field.
 */
public class TataArticleAdapter extends ArrayAdapter {
    /**
     * Held by reference, so replaceArticles rewrites the caller's list in place.
     */
    private List<TataActicle> articles;
    /**
     * Header title keys mapped to display names; any other title is shown unchanged.
     */
    Map<String, String> specialTitles = new HashMap<String, String>();

    @Override
    public Object getItem(int position) {
        return this.getArticle(position);
    }

    public TataArticleAdapter(Context context, List<TataActicle> articles) {
        super(context, 0);
        this.articles = articles;
        specialTitles.put("listen", "我的听力");
        specialTitles.put("baike", "我的百科");
        specialTitles.put("read", "我的阅读");
        specialTitles.put("radio", "我的电台");
        specialTitles.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    public TataActicle getArticle(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return articles.get(position);
        }
        return null;
    }

    public void replaceArticles(List<TataActicle> newItems) {
        articles.clear();
        articles.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Must choose layouts by the same tests, in the same order, as getItemViewType, or a recycled
     * row of one layout could be reused for another.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle item = articles.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (isCategoryHeader(item)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        } else if (isVideoArticle(item)) {
            return inflater.inflate(R.layout.index_img_row, parent, false);
        } else {
            return inflater.inflate(R.layout.index_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for a header, 1 for a video and 2 for anything else, and -1 for a position
        // outside the list. Example: an item with id -1 is type 0 even if it is also a video,
        // because the header test runs first.
        int result = -1;
        if (position >= 0 && position < getCount()) {
            TataActicle item = articles.get(position);
            if (isCategoryHeader(item)) {
                result = 0;
            } else if (this.isVideoArticle(item)) {
                result = 1;
            } else {
                result = 2;
            }

        }
        return result;
    }

    private boolean isVideoArticle(TataActicle item) {
        // Only isBike articles are checked; their target is read as a map and converted to a
        // BaikeActicle to get its video flag.
        if (item.isBike()) {
            try {
                BaikeActicle bAct = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) item.getTarget());
                if (bAct.isVideoType()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // an unconvertible target is treated as a non-video article
            }
        }
        return false;
    }

    // category header rows carry the id -1
    private boolean isCategoryHeader(TataActicle item) {
        // The id must be non-null here, since longValue is called on it.
        return item.getId().longValue() == -1;
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types getItemViewType returns for valid positions.
        return 3;
    }

    private String localize(String title) {
        // Example: "listen" yields its mapped name, while an unmapped title such as "news" is
        // returned unchanged.
        String localize_title = specialTitles.get(title);
        if (localize_title == null) {
            localize_title = title;
        }
        return localize_title;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        TataActicle item = (TataActicle) getArticle(position);
        if (null == row) {
            // Only a new row is inflated and searched for child views; a recycled row reuses the
            // holder already in its tag.
            row = createView(position, parent);
            ViewHolder holder = new ViewHolder();

            if (row != null) {
                holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
                holder.title = (TextView) row.findViewById(R.id.title);
                holder.category = (TextView) row.findViewById(R.id.category);
                // The shared typeface, when set, is applied once at inflation. Subtitle is
                // null-checked, but title is not, so every layout needs a title view whenever a
                // typeface is set.
                Typeface face = AppContextHolder.getTypeface();
                if (face != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(face, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(face, Typeface.NORMAL);
                }

                holder.mainImage = (ImageView) row.findViewById(R.id.mainimage);
                holder.desc = (TextView) row.findViewById(R.id.desc);

                row.setTag(holder);
            }
        }

        // Each field is filled only when the current layout contains that view, since the three
        // layouts differ.
        if (row != null) {
            ViewHolder holder = (ViewHolder) row.getTag();
            if (holder.title != null) {
                if (this.isCategoryHeader(item)) {
                    holder.title.setText(localize(item.getTitle()));
                } else {
                    holder.title.setText(item.getTitle());
                }
            }

            if (holder.subtitle != null) {
                // Non-isBike rows get their subtitle and a one-line title; isBike rows clear the
                // subtitle and allow two title lines. Both branches set both values, so a recycled
                // row is fully reset.
                if (!item.isBike()) {
                    holder.subtitle.setText(item.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null) {
                holder.category.setText(item.toTypeStr());
            }

            // When the URL is empty the image is cleared, so a recycled row does not show the
            // previous item's picture.
            if (holder.mainImage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.displayImage(holder.mainImage, item.getImgUrl(), 20);
            } else if (holder.mainImage != null) {
                holder.mainImage.setImageDrawable(null);
            }

            if (holder.desc != null) {
            	holder.desc.setText(item.toViewTimesStr()); 
            }
        }

        return row;
    }

    @SuppressWarnings("unused")
    class ViewHolder {
        ImageView mainImage;
        View container;
        ImageView icon;
        TextView headline;
        TextView title;
        TextView subtitle;
        TextView category;
        ImageView badge;
        TextView meta;
        TextView footer;
        TextView desc;
    }

}
