/*
 * Backs a list of TataActicle rows that come in three kinds, each with its own layout: category
 * headers (id -1), baike articles whose target converts to a video-type BaikeActicle, and all
 * other articles. inflateRow and getItemViewType apply the same tests in the same order, so a
 * recycled view always matches its row's kind. getView inflates a row only when none is passed in,
 * caches its child views in a holder kept as the view's tag, and applies the article typeface
 * once. It then binds title, subtitle, category, image and view-count text on every call. Rows
 * come from the list handed to the constructor, not from ArrayAdapter's own storage.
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

public class GaokaoArticleAdapter extends ArrayAdapter {

    /**
     * Maps raw category titles to display labels; only category header rows are translated through
     * it.
     */
    Map<String, String> categoryLabels = new HashMap<String, String>();

    /**
     * Overridden so lookups through the base adapter read from articles rather than ArrayAdapter's
     * empty storage; out-of-range indices give null.
     */
    @Override public Object getItem(int i) {
        return getArticle(i);
    }

    /**
     * Held by reference, so replaceArticles changes the caller's list as well.
     */
    private List<TataActicle> articles;

    public GaokaoArticleAdapter(Context context, List<TataActicle> articles) {
        // Layout id 0 is passed because getView inflates its own layouts; nothing is added to the
        // base storage, so getCount and getItem carry all item access.
        super(context, 0);
        this.articles = articles;

        categoryLabels.put("listen", "我的听力");
        categoryLabels.put("baike", "我的百科");
        categoryLabels.put("read", "我的阅读");
        categoryLabels.put("radio", "我的电台");
        categoryLabels.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return this.articles.size();
    }

    /**
     * Indices below 0 or at or past getCount return null instead of throwing.
     */
    public TataActicle getArticle(int i) {
        if (i < 0 || i >= getCount()) return null;
        return this.articles.get(i);
    }

    /**
     * Clears and refills the held list in place; the argument must be a different list, since
     * clearing the held one first would leave addAll nothing to copy.
     */
    public void replaceArticles(List<TataActicle> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Tests category before video, in the same order as getItemViewType, so the layout inflated
     * for a position always belongs to the type reported for it.
     */
    public View inflateRow(int position, ViewGroup parent) {
        TataActicle a = this.articles.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isCategoryArticle(a)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        } else if(isVideoArticle(a)) {
            return inflater.inflate(R.layout.index_img_row, parent, false);
        } else {
            return inflater.inflate(R.layout.index_row, parent, false);
        }
    }

    /**
     * Types are 0 for category, 1 for video and 2 for the rest, all below getViewTypeCount; -1 for
     * an out-of-range position is the value Android list views treat as a type to ignore when
     * recycling.
     */
    @Override public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) return -1;
        TataActicle a = this.articles.get(position);

        if(isCategoryArticle(a)) {
            return 0;
        } else if(isVideoArticle(a)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only baike articles can be videos: the target is cast to a map, converted to BaikeActicle
     * and asked isVideoType, and any exception along the way counts as not video. The conversion
     * reruns on every type or layout query.
     */
    private boolean isVideoArticle(TataActicle a) {
        if (a.isBike()) {
            try {
                BaikeActicle ba = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map<String, Object>) a.getTarget());
                return ba.isVideoType();
            } catch (Exception e) {
            }
        }
        return false;
    }

    private boolean isCategoryArticle(TataActicle a) {
        // An id of -1 marks a category header rather than a real article.
        if (a.getId() == -1) {
            return true;
        }
        return false;
    }

    /**
     * Must stay equal to the number of distinct values getItemViewType returns for valid
     * positions.
     */
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Falls back to the raw title when no label is mapped: "listen" becomes its mapped label,
     * while an unmapped "news" stays "news".
     */
    private String translateLabel(String origin) {
        String newLabel = categoryLabels.get(origin);
        if (newLabel != null) {
            return newLabel;
        } else {
            return origin;
        }
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        final TataActicle item = getArticle(position);

        ArticleViewHolder viewHolder = null;

        View view = convertView;
        // View lookups and typeface setup run only for freshly inflated rows; recycled rows reuse
        // the holder stored in their tag.
        if (view == null) {
            view = inflateRow(position, parent);

            viewHolder = new ArticleViewHolder();

            if (view != null) {
                viewHolder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.category = (TextView) view.findViewById(R.id.category);

                // 手动加载字体
                Typeface tf = AppContextHolder.getArticleTypeface();
                // Every inflated layout must contain a title view, since it is styled without a
                // null check.
                if (tf != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(tf, Typeface.NORMAL);
                }

                viewHolder.mainImage = (ImageView) view.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) view.findViewById(R.id.desc);

                view.setTag(viewHolder);
            }
        }

        if (view != null) {
            // Fresh and recycled views both bind through the holder read back from the tag.
            viewHolder = (ArticleViewHolder) view.getTag();
            if (viewHolder.title != null) {
                if (isCategoryArticle(item)) {
                    viewHolder.title.setText(translateLabel(item.getTitle()));
                } else {
                    viewHolder.title.setText(item.getTitle());
                }
            }
            if (viewHolder.subtitle != null) {
                // Both branches set the subtitle text and the title line limit, so nothing carries
                // over from a recycled row: non-baike rows get their subtitle and a one-line
                // title, baike rows an empty subtitle and two title lines.
                if (!item.isBike()) {
                    viewHolder.subtitle.setText(item.getSubtitle());
                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(1);
                    }
                } else {
                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(2);
                    }
                    viewHolder.subtitle.setText("");
                }
            }
            if (viewHolder.category != null) {
                viewHolder.category.setText(item.toTypeStr());
            }
            // With no image URL the image is cleared, so a recycled view does not show the
            // previous row's picture.
            if (viewHolder.mainImage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.displayImage(viewHolder.mainImage, item.getImgUrl(), 20);
            } else if (viewHolder.mainImage != null) {
                viewHolder.mainImage.setImageDrawable(null);
            }

            if (viewHolder.desc != null) {
                // The desc view shows the article's view-count text.
                viewHolder.desc.setText(item.toViewTimesStr());
            }
        }

        return view;
    }

    /**
     * Caches child views so findViewById runs once per inflated row; a view a layout lacks stays
     * null, which is why every bind step checks first.
     */
    class ArticleViewHolder {
        TextView subtitle;
        TextView title;
        TextView category;
        ImageView mainImage;
        TextView desc;

        ImageView leftIcon;
        ImageView rightIcon;

        TextView headerText;
        TextView footerText;

        TextView timeText;

        View divider;
    }
}
