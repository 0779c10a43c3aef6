/*
 * Turns a caller-supplied list of TataActicle items into list rows that use three layouts:
 * category header rows (id -1), video rows (baike items whose target converts to a video-type
 * BaikeActicle), and plain rows. getView inflates a row through createView only when no recycled
 * view is passed in. It caches the child views in a ViewHolder stored as the row's tag, then
 * rebinds title, subtitle, category, image and view-count text on every call. getItemViewType
 * applies the same tests in the same order as createView, so a recycled view always has the layout
 * its position needs.
 */
package com.tormevex.etool.cet;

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

public class CetIndexListAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Backing list handed in by the caller and shared with it; getCount, getItem, createView and
     * addAll all read or change this list directly.
     */
    private List<TataActicle> items;

    /**
     * Maps the title of a category-label row (a key such as "listen") to the header text shown for
     * it.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    public CetIndexListAdapter(Context context, List<TataActicle> items) {
        // Passes no item list to ArrayAdapter, so its internal list stays empty and the overrides
        // below serve all data; resource 0 is never used because rows are inflated here.
        super(context, 0);
        this.items = items;

        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TataActicle getItem(int i) {
        // Out-of-range positions yield null instead of throwing; getView dereferences the result,
        // so it must only get valid positions.
        if (i >= 0 && i < this.getCount()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    /**
     * Replaces the contents rather than appending. Because clear runs first, passing the held list
     * itself leaves the adapter empty.
     */
    public void addAll(List<TataActicle> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout in the same order as getItemViewType: category label first, then video,
     * else plain. A category-label item is never tested for video.
     */
    public View createView(int i, ViewGroup viewGroup) {
        TataActicle news = (TataActicle) items.get(i);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView;

        if (isCategoryLabel(news)) {
            rowView = inflater.inflate(R.layout.index_category, viewGroup, false);
        } else if (isVideo(news)) {
            rowView = inflater.inflate(R.layout.index_img_row, viewGroup, false);
        } else {
            rowView = inflater.inflate(R.layout.index_row, viewGroup, false);
        }

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns types 0..2, which must stay below getViewTypeCount (3); -1 equals
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so such views are not recycled.
        if (position >= 0 && position < this.getCount()) {
            TataActicle news = (TataActicle) items.get(position);
            if (isCategoryLabel(news)) {
                return 0;
            } else if (isVideo(news)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return -1;
        }
    }


    /**
     * Video only when isBike() holds and the target, cast to a Map, converts to a BaikeActicle
     * whose isVideoType() is true. Any exception from the cast or conversion counts as not video.
     * The conversion runs again on every call from createView and getItemViewType.
     */
    private boolean isVideo(TataActicle news) {
        if (news.isBike()) {
            try {
                BaikeActicle baike = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) news.getTarget());
                if (baike.isVideoType()) {
                    return true;
                }

            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle news) {
        // An id of -1 marks a header row whose title is a category key rather than an article
        // title.
        return news.getId() == -1;
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types getItemViewType returns for valid positions.
        return 3;
    }


    /**
     * Looks the key up in categoryLabelMap and falls back to the key itself: "baike" gives "我的百科",
     * and an unmapped "news" is shown as "news".
     */
    private String getCategoryLabel(String t) {
        String label = categoryLabelMap.get(t);
        return label != null ? label : t;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TataActicle cacheItem = this.getItem(i);

        View rowView = view;
        // A holder is built only for a newly inflated row; recycled rows keep the holder tagged
        // when they were first created.
        if (rowView == null) {
            rowView = createView(i, viewGroup);

            ViewHolder viewHolder = new ViewHolder();

            if (rowView != null) {
                viewHolder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) rowView.findViewById(R.id.title);
                viewHolder.category = (TextView) rowView.findViewById(R.id.category);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    // The title has no null check here, so every layout must contain R.id.title
                    // whenever a typeface is set.
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);

                }
                // findViewById gives null for views a layout lacks; each binding step below checks
                // its field, so one holder class serves all three layouts.
                viewHolder.mainimage = (ImageView) rowView.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) rowView.findViewById(R.id.desc);
                rowView.setTag(viewHolder);
            }
        }

        if (rowView != null) {
            ViewHolder tag = (ViewHolder) rowView.getTag();
            //内容标题
            if (tag.title != null) {
                if (isCategoryLabel(cacheItem)) {
                    tag.title.setText(getCategoryLabel(cacheItem.getTitle()));
                } else {
                    tag.title.setText(cacheItem.getTitle());
                }
            }

            //内容副标题
            if (tag.subtitle != null) {
                // Non-baike rows show a subtitle and a one-line title; baike rows clear the
                // subtitle and allow two title lines. Both branches set both values so a recycled
                // row keeps nothing from its previous item.
                if (!cacheItem.isBike()) {
                    tag.subtitle.setText(cacheItem.getSubtitle());
                    if (tag.title != null) {
                        tag.title.setMaxLines(1);
                    }
                } else {
                    if (tag.title != null) {
                        tag.title.setMaxLines(2);
                    }
                    tag.subtitle.setText("");
                }
            }

            if (tag.category != null) {
                tag.category.setText(cacheItem.toTypeStr());
            }

            //内容图片
            if (tag.mainimage != null && !TextUtils.isEmpty(cacheItem.getImgUrl())) {

                ImageLoader2.loadImage(tag.mainimage, cacheItem.getImgUrl(), 20);
            } else if (tag.mainimage != null) {
                // Clearing the drawable keeps a recycled row from showing the previous item's
                // picture when this item has no image URL.
                tag.mainimage.setImageDrawable(null);
            }

            //阅读次数
            if (tag.desc != null) {
                tag.desc.setText(cacheItem.toViewTimesStr());
            }

        }

        return rowView;
    }

    /**
     * Caches child lookups so findViewById runs once per inflated row instead of on each bind.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView category;

        TextView desc;

        ImageView mainimage;

        TextView downloadProgress;
        ImageView downloadBtn;

        TextView numText;
        TextView dateText;

        ImageView readedIcon;

        View topSeparator;

    }
}
