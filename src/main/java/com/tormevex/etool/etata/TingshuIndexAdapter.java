/*
 * Feeds a ListView with TataActicle rows of three kinds: category header rows (id -1), video rows
 * for baike items whose target map converts to a video BaikeActicle, and plain article rows.
 * getItemViewType and createView classify a row with the same tests, so a recycled view the list
 * hands back for a position has the layout that position needs. getView builds a ViewHolder once
 * per inflated view, then fills only the widgets that layout contains, resetting those a recycled
 * row may carry over.
 */
package com.tormevex.etool.etata;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingshuIndexAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Same list object the caller passed in, not a copy; addAll clears and refills it, so the
     * caller's list changes too.
     */
    private List<TataActicle> items;
    /**
     * Maps a category key held in a header row's title to its display text; getCategoryLabel
     * handles keys not found here.
     */
    Map<String,String> categoryLabelMap = new HashMap<String, String>();

    public TingshuIndexAdapter(Context context, List<TataActicle> objects) {
        // Resource id 0 is passed because rows are inflated in createView, and counting and lookup
        // are overridden to read items instead of the ArrayAdapter's own storage.
        super(context, 0);
        items = objects;

        categoryLabelMap.put("listen","我的听力");
        categoryLabelMap.put("baike","我的百科");
        categoryLabelMap.put("read","我的阅读");
        categoryLabelMap.put("radio","我的电台");
        categoryLabelMap.put("book","我的图书");

    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public TataActicle getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), return null rather than throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Replaces the whole content rather than appending to it, then notifies the list so it
     * redraws.
     */
    public void addAll(List<TataActicle> objects) {
        items.clear();
        items.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Picks the row layout with the same tests, in the same order, as getItemViewType, so the
     * header check wins over the video check.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View layout;
        if (isCategoryLabel(item)) {
            layout = inflater.inflate(R.layout.index_category, parent, false);

        } else if(isVideo(item)) {
            layout = inflater.inflate(R.layout.tingshuindex_img_row, parent, false);
        }else {
            layout = inflater.inflate(R.layout.tingshuindex_row, parent, false);
        }
        return layout;
    }

    /**
     *0 classLabel
     * 1 视频
     * 2 文章
     */
    public int getItemViewType (int position)  {
        // Positions outside the list give -1; the values 0 to 2 for valid rows must stay below
        // getViewTypeCount.
        if (position >= 0 && position < getCount()) {
            TataActicle item = items.get(position);
            if (isCategoryLabel(item)) {
                return 0;
            }
            if(isVideo(item)) {
                return 1;
            }
            return 2;
        }else {
            return -1;
        }
    }

    /**
     * Only baike items can be videos. The item's target is converted from a map into a
     * BaikeActicle; if the cast or conversion throws, the row is treated as a plain article
     * instead of failing the whole list.
     */
    private boolean isVideo(TataActicle item) {
        if (item.isBike()) {
            try{
                BaikeActicle baikeActicle = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) item.getTarget());
                if (baikeActicle.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        // An id of -1 marks a section header row whose title holds a category key.
        return item.getId() == -1;
    }

    /**
     * 0 classLabel
     * 1 img
     * 2 简单
     */
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns for valid positions: 0,
        // 1 and 2.
        return 3;
    }

    /**
     * Unknown keys fall back to the key itself: "radio" yields its mapped label, while "news" is
     * shown as "news".
     */
    private String getCategoryLabel(String category) {
        String label = categoryLabelMap.get(category);
        return label != null ? label : category;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TataActicle item = getItem(position);
        // Only freshly inflated views get a holder; recycled views already carry theirs in the
        // tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                // findViewById returns null for ids a layout lacks, which is why most widgets are
                // null-checked before they are filled.
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView)convertView
                        .findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {
                // Header rows show the mapped label; other rows show their title as is.
                if (isCategoryLabel(item)) {
                    holder.title.setText(getCategoryLabel(item.getTitle()));
                } else {
                    holder.title.setText(item.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // Both branches set the subtitle and the line limit because a recycled view keeps
                // whatever the previous row gave it; baike rows get two title lines and an empty
                // subtitle, other rows one line and their subtitle.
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
            // Image loading is skipped when the URL is empty, and the image the recycled view had
            // is cleared.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.load(holder.mainimage, item.getImgUrl(), 10);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }

            if (holder.desc != null  ) {
                holder.desc.setText(item.toViewTimesStr());
            }
        }

        return convertView;
    }

    class ViewHolder {
        View topSeparator;
        TextView title;
        TextView subtitle;
        TextView dateText;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView downloadProgress;
        TextView numText;
        TextView category;
        ImageView mainimage;
        TextView desc;
    }
}
