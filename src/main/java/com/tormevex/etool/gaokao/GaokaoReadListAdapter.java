/*
 * Backs a list of TataActicle rows that all share one layout. getView inflates a row only when
 * none is passed in, looks up its child views once into a holder kept as the view's tag, and
 * applies the read typeface. It then binds title, subtitle, an always-empty category text and the
 * image on every call. Rows come from the list handed to the constructor, which replaceArticles
 * refills in place.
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
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

public class GaokaoReadListAdapter extends ArrayAdapter {

    /**
     * Overridden so base adapter lookups read from articles; out-of-range indices give null.
     */
    @Override public Object getItem(int i) {
        return getArticle(i);
    }

    private List<TataActicle> articles;

    public GaokaoReadListAdapter(Context context, List<TataActicle> articles) {
        // Layout id 0 is passed because getView inflates its own layout; the base storage stays
        // empty.
        super(context, 0);
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return this.articles.size();
    }

    /**
     * Indices below 0 or at or past getCount return null.
     */
    public TataActicle getArticle(int i) {
        if (i < 0 || i >= getCount()) return null;
        return this.articles.get(i);
    }

    /**
     * The argument must be a different list from the one held, since clear runs before addAll.
     */
    public void replaceArticles(List<TataActicle> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public View inflateRow(int position, ViewGroup parent) {
        TataActicle a = this.articles.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The same layout is used whatever the article.
        return inflater.inflate(R.layout.read_indexlist_row, parent, false);
    }

    /**
     * Always returns an empty string, so any category view is blanked on each bind.
     */
    private String getCategoryText(TataActicle a) {
        String text = "";
        return text;
    }

    /**
     * Every valid position reports type 1, which is below getViewTypeCount; out-of-range positions
     * return -1.
     */
    @Override public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) return -1;
        TataActicle a = this.articles.get(position);

        int ot = 1;
        return ot;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        final TataActicle item = getArticle(position);

        ReadListViewHolder viewHolder = null;

        View view = convertView;
        // Lookups and typeface setup happen only for freshly inflated rows.
        if (view == null) {
            view = inflateRow(position, parent);

            viewHolder = new ReadListViewHolder();

            if (view != null) {
                viewHolder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.category = (TextView) view.findViewById(R.id.category);

                // 手动加载字体
                Typeface tf = AppContextHolder.getReadTypeface();
                if (tf != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    // The layout must contain a title view, since it is styled without a null
                    // check.
                    viewHolder.title.setTypeface(tf, Typeface.NORMAL);
                }

                viewHolder.mainImage = (ImageView) view.findViewById(R.id.mainimage);
                view.setTag(viewHolder);
            }
        }

        if (view != null) {
            // Fresh and recycled views both bind through the holder read from the tag.
            viewHolder = (ReadListViewHolder) view.getTag();
            if (viewHolder.title != null) {
                viewHolder.title.setText(item.getTitle());
            }
            if (viewHolder.subtitle != null) {
                viewHolder.subtitle.setText(item.getSubtitle());
            }
            if (viewHolder.category != null) {
                viewHolder.category.setText(getCategoryText(item));
            }
            // Rows without an image URL clear whatever image a recycled view already holds.
            if (viewHolder.mainImage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.displayImage(viewHolder.mainImage, item.getImgUrl(), 20);
            } else if (viewHolder.mainImage != null) {
                viewHolder.mainImage.setImageDrawable(null);
            }
        }

        return view;
    }

    /**
     * Caches child views so findViewById runs once per inflated row; only subtitle, title,
     * category and mainImage are filled.
     */
    class ReadListViewHolder {
        TextView subtitle;
        TextView title;
        TextView category;
        ImageView mainImage;
        TextView descText;
        TextView extraText;
        TextView bottomText;

        ImageView leftIcon;
        ImageView rightIcon;

        View divider;
    }
}
