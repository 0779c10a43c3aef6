/*
 * Adapts a list of TataActicle records to ListView rows of three layouts: category heading rows,
 * image rows for video encyclopedia entries and standard rows for the rest. getItemViewType and
 * createView pick the layout from the same tests, so a recycled convertView has the layout getView
 * expects. The ViewHolder stored in the row's tag keeps its looked-up views. The list given to the
 * constructor is kept and mutated in place by addAll, so the caller's list and the rows stay in
 * step.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KouyuMatchVoiceActicleAdapter<T> extends ArrayAdapter<TataActicle> {
    private List<TataActicle> items;
    /**
     * Maps category keys to display labels; getCategoryLabel falls back to the raw key when a key
     * has no entry.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    public KouyuMatchVoiceActicleAdapter(Context context, List<TataActicle> objects) {
        // Resource 0 and no list go to the superclass, so getCount and getItem are overridden to
        // read the items field instead of ArrayAdapter's own storage.
        super(context, 0);
        this.items = objects;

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
    public TataActicle getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return items.get(position);
    }

    public void addAll(List<TataActicle> list) {
        // Clears and refills the held list rather than replacing the reference, then notifies so
        // the ListView redraws; the caller's list changes with it.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle ta = (TataActicle) items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView = null;

        // A category label (id -1) gets tata_category, an encyclopedia entry whose target is a
        // video gets tata_img_row, and every other record gets tata_big_nrow. These match view
        // types 0, 1 and 2.
        if (!isCategoryLabel(ta) && !ta.isBike()) {
            rowView = inflater.inflate(R.layout.tata_big_nrow, parent, false);
        } else {
            if (isCategoryLabel(ta)) {
                rowView = inflater.inflate(R.layout.tata_category, parent, false);
            } else {
                if (isVideo(ta)) {
                    rowView = inflater.inflate(R.layout.tata_img_row, parent, false);
                } else {
                    rowView = inflater.inflate(R.layout.tata_big_nrow, parent, false);
                }
            }
        }

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = -1;
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so a view for such a position is not
        // recycled.
        if (position < 0 || position >= getCount()) {
            return viewType;
        }

        TataActicle ta = (TataActicle) items.get(position);
        if (isCategoryLabel(ta)) {
            viewType = 0;
        } else if (isVideo(ta)) {
            viewType = 1;
        } else {
            viewType = 2;
        }

        return viewType;
    }

    private boolean isVideo(TataActicle ta) {
        if (ta.isBike()) {
            try {
                // The target is expected to be a map that MapConverter turns into a BaikeActicle.
                // A cast or conversion failure is swallowed and counts as not a video.
                BaikeActicle act = (BaikeActicle) MapConverter.toObject(BaikeActicle.class, (Map) ta.getTarget());
                if (act.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {

            }
        }

        return false;
    }

    private boolean isCategoryLabel(TataActicle ta) {
        return ta.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType gives for real rows: 0, 1
        // and 2.
        return 3;
    }

    private String getCategoryLabel(String namr) {
        String label = categoryLabelMap.get(namr);
        if (label != null) {
            return label;
        }

        return namr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle ta = getItem(position);
        ViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {
            rowView = createView(position, parent);

            holder = new ViewHolder();
            // Each layout lacks some of these ids, so a holder field can be null; most uses below
            // check for that first.
            if (rowView != null) {
                holder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
                holder.title = (TextView) rowView.findViewById(R.id.title);
                holder.category = (TextView) rowView.findViewById(R.id.category);
                Typeface typeFace = AppContextHolder.getTypeface();
                if (typeFace != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typeFace, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) rowView.findViewById(R.id.mainimage);
                holder.desc = (TextView) rowView.findViewById(R.id.desc);

                rowView.setTag(holder);
            }
        }

        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();

            if (holder.title != null) {
                if (isCategoryLabel(ta)) {
                    holder.title.setText(getCategoryLabel(ta.getTitle()));
                } else {
                    holder.title.setText(ta.getTitle());
                }
            }

            // Non-encyclopedia rows show their subtitle with a one-line title; encyclopedia rows
            // clear the subtitle and allow two title lines. Both branches set the line limit and
            // the subtitle, so a recycled row keeps neither from its earlier item.
            if (holder.subtitle != null) {
                if (!ta.isBike()) {
                    holder.subtitle.setText(ta.getSubtitle());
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
                if (ta.getTypeName() != null) {
                    holder.category.setText(ta.getTypeName());
                }
            }

            if (holder.mainimage != null) {
                // With no image URL the recycled image view is cleared.
                if (!TextUtils.isEmpty(ta.getImgUrl())) {
                    // The last argument is 2dp converted to pixels for this context's screen
                    // density.
                    ImageLoader2.load(holder.mainimage, ta.getImgUrl(), DensityUtil.dip2px(this.getContext(), 2.0F));
                } else {
                    holder.mainimage.setImageDrawable(null);
                }
            }

            if (holder.desc != null) {
                holder.desc.setText(ta.toViewTimesStr());
            }
        }

        return rowView;
    }

    /**
     * Holds the views looked up once per row, so rebinding skips findViewById; getView fills
     * title, subtitle, category, mainimage and desc.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView category;
        ImageView downloadBtn;

        ImageView readedIcon;
        TextView dateText;
        TextView desc;

        ImageView mainimage;

        View topSeparator;
        TextView downloadProgress;
        TextView numText;
    }
}
