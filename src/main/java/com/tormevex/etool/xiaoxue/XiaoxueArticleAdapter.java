/*
 * List adapter that shows TataActicle items in three row layouts: category headers, rows whose
 * target converts to a video-type BaikeActicle, and plain article rows. getItemViewType and
 * createRow pick the layout with the same tests, which keeps each recycled row matched to its
 * item. getView fills a holder cached in each new row's tag and rebinds text and image on every
 * call. The list passed to the constructor is the backing list, and setItems refills it.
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

public class XiaoxueArticleAdapter extends ArrayAdapter {
    /**
     * Backing list read by getCount and getView; setItems changes it in place rather than
     * replacing it.
     */
    private List<TataActicle> items;
    /**
     * Maps a category key to its display label for header rows; keys missing from the map are
     * shown unchanged.
     */
    Map<String, String> labels = new HashMap();

    /**
     * Caches the views looked up once per inflated row; getView fills only subtitle, title,
     * category, image and desc.
     */
    class ArticleViewHolder {
        TextView category;
        TextView countLabel;
        TextView desc;
        TextView footerLabel;
        ImageView image;
        ImageView leftImage;
        ImageView rightImage;
        View rowView;
        TextView subtitle;
        TextView title;
        TextView topLabel;

        ArticleViewHolder() {
        }
    }

    public XiaoxueArticleAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
        this.labels.put("listen", "我的听力");
        this.labels.put("baike", "我的百科");
        this.labels.put("read", "我的阅读");
        this.labels.put("radio", "我的电台");
        this.labels.put("book", "我的图书");
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public TataActicle getItemAt(int position) {
        if (position >= 0 && position < getCount()) {
            return (TataActicle) this.items.get(position);
        }
        return null;
    }

    /**
     * Clears and refills the list given at construction, so the caller's list changes too, then
     * tells the view to redraw.
     */
    public void setItems(List<TataActicle> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout with the same checks, in the same order, as getItemViewType, so a header
     * item is never inflated as a video row.
     */
    public View createRow(int position, ViewGroup parent) {
        TataActicle item = (TataActicle) this.items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isCategory(item)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        }
        if (isVideo(item)) {
            return inflater.inflate(R.layout.index_img_row, parent, false);
        }
        return inflater.inflate(R.layout.index_row, parent, false);
    }

    /**
     * Types must stay below getViewTypeCount for ListView recycling: 0 is a header, 1 a video row
     * and 2 a plain row. The -1 returned for an out-of-range position equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so such views are not recycled.
     */
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        TataActicle item = (TataActicle) this.items.get(position);
        if (isCategory(item)) {
            return 0;
        }
        if (isVideo(item)) {
            return 1;
        }
        return 2;
    }

    /**
     * Only items flagged by isBike are checked: their target Map is converted to a BaikeActicle
     * and asked isVideoType, and a failed conversion counts as not video.
     */
    private boolean isVideo(TataActicle item) {
        if (item.isBike()) {
            try {
                if (((BaikeActicle) MapConverter.toObject(BaikeActicle.class, (Map) item.getTarget())).isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * An id of -1 marks a header row rather than an article.
     */
    private boolean isCategory(TataActicle item) {
        return item.getId().longValue() == -1;
    }

    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Example: "radio" becomes "我的电台", while a key not in the map, such as "news", is returned
     * unchanged.
     */
    private String translateLabel(String category) {
        String name = (String) this.labels.get(category);
        if (name != null) {
            return name;
        }
        return category;
    }

    /**
     * A recycled row already carries its holder in its tag. Only a freshly inflated row has its
     * views looked up and the app typeface applied, so a later typeface change reaches new rows
     * only.
     */
    public View getView(int position, View row, ViewGroup parent) {
        ArticleViewHolder holder;
        TataActicle item = getItemAt(position);
        if (row == null) {
            row = createRow(position, parent);
            holder = new ArticleViewHolder();
            if (row != null) {
                holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
                holder.title = (TextView) row.findViewById(R.id.title);
                holder.category = (TextView) row.findViewById(R.id.category);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeface, 0);
                    }
                    // When a typeface is set, every layout is expected to contain a title view.
                    holder.title.setTypeface(typeface, 0);
                }
                holder.image = (ImageView) row.findViewById(R.id.mainimage);
                holder.desc = (TextView) row.findViewById(R.id.desc);
                row.setTag(holder);
            }
        }
        if (row != null) {
            holder = (ArticleViewHolder) row.getTag();
            // Header rows show the translated label of their title; other rows show the title text
            // directly.
            if (holder.title != null) {
                if (isCategory(item)) {
                    holder.title.setText(translateLabel(item.getTitle()));
                } else {
                    holder.title.setText(item.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // isBike rows get a two-line title and a blank subtitle, and other rows get a
                // one-line title plus their subtitle. Both branches set max lines because a
                // recycled row may still have the other setting.
                if (item.isBike()) {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                } else {
                    holder.subtitle.setText(item.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                }
            }
            if (holder.category != null) {
                holder.category.setText(item.toTypeStr());
            }
            // Clearing the drawable when there is no URL keeps a recycled row from showing the
            // previous item's image.
            if (holder.image != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.displayImage(holder.image, item.getImgUrl(), 20);
            } else if (holder.image != null) {
                holder.image.setImageDrawable(null);
            }
            if (holder.desc != null) {
                holder.desc.setText(item.toViewTimesStr());
            }
        }
        return row;
    }
}
