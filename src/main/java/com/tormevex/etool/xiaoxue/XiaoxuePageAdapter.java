/*
 * List adapter for Lesson items: rows with id -1 use a header layout and all others a numbered
 * practice row. createRow and getItemViewType share the isHeader test, so recycled rows match
 * their item. getView caches the looked-up views in each row's tag and rebinds title, subtitle and
 * image on every call.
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
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxuePageAdapter extends ArrayAdapter {
    private List<Lesson> items;
    /**
     * Label map filled in the constructor and read only by translateLabel, which getView does not
     * call.
     */
    Map<String, String> labels = new HashMap();

    class PageViewHolder {
        TextView subtitle;
        TextView title;
        ImageView image;
        View rowView;

        PageViewHolder() {
        }
    }

    public XiaoxuePageAdapter(Context context, List<Lesson> items2) {
        super(context, 0);
        this.items = items2;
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

    public Lesson getItemAt(int position) {
        if (position >= 0 && position < getCount()) {
            return (Lesson) this.items.get(position);
        }
        return null;
    }

    /**
     * Refills the list given at construction in place, then notifies the view.
     */
    public void setItems(List<Lesson> items2) {
        this.items.clear();
        this.items.addAll(items2);
        notifyDataSetChanged();
    }

    public View createRow(int position, ViewGroup parent) {
        Lesson lesson = (Lesson) this.items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isHeader(lesson)) {
            return inflater.inflate(R.layout.tata_category, parent, false);
        }
        return inflater.inflate(R.layout.xiaoxue_diandu_page_row, parent, false);
    }

    /**
     * Returns 0 for headers and 1 for lessons; the -1 for an out-of-range position equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE.
     */
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        Lesson item = (Lesson) this.items.get(position);
        if (isHeader(item)) {
            return 0;
        }
        return 1;
    }

    private boolean isHeader(Lesson item) {
        return item.getId() == -1;
    }

    public int getViewTypeCount() {
        return 3;
    }

    private String translateLabel(String category) {
        String name = (String) this.labels.get(category);
        if (name != null) {
            return name;
        }
        return category;
    }

    /**
     * The typeface is applied only when a row is inflated; reused rows keep the one they were
     * given.
     */
    public View getView(int position, View row, ViewGroup parent) {
        PageViewHolder holder;
        Lesson item = getItemAt(position);
        if (row == null) {
            row = createRow(position, parent);
            holder = new PageViewHolder();
            if (row != null) {
                holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
                holder.title = (TextView) row.findViewById(R.id.title);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeface, 0);
                    }
                    holder.title.setTypeface(typeface, 0);
                }
                holder.image = (ImageView) row.findViewById(R.id.mainimage);
                row.setTag(holder);
            }
        }
        if (row != null) {
            holder = (PageViewHolder) row.getTag();
            if (holder.title != null) {
                // The title is the 1-based position, a dot, then getImageUrl(): position 0 with
                // the value "Unit 1" shows "1.Unit 1". Header rows count toward the number too.
                holder.title.setText(new StringBuilder(String.valueOf(position + 1)).append(".").append(item.getImageUrl()).toString());
            }
            if (holder.subtitle != null) {
                // The subtitle is the progress count followed by 条练习, so a progress of 5 shows
                // "5条练习".
                holder.subtitle.setText(new StringBuilder(String.valueOf(item.getProgress())).append("条练习").toString());
            }
            // getDescription supplies the image URL, and the third argument is 2dp converted to
            // pixels through DensityUtil. An empty value clears the image so a reused row does not
            // keep an old one.
            if (holder.image != null && !TextUtils.isEmpty(item.getDescription())) {
                ImageLoader2.displayImage(holder.image, item.getDescription(), DensityUtil.dip2px(getContext(), 2.0f));
            } else if (holder.image != null) {
                holder.image.setImageDrawable(null);
            }
        }
        return row;
    }
}
