/*
 * Turns a caller-supplied TataActicle list into rows that all use one layout, showing title,
 * subtitle, a category text and an image. getView inflates through createView only when no
 * recycled view is given. It stores the looked-up children in a ViewHolder tag and rebinds every
 * field on each call. addAll replaces the shared list's contents and notifies the list view.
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
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

public class CetPlanAdapter extends ArrayAdapter<TataActicle> {
    /**
     * Shared with the caller; every read and the replacement in addAll go straight to this list.
     */
    private List<TataActicle> items;


    public CetPlanAdapter(Context context, List<TataActicle> items) {
        // ArrayAdapter gets no list of its own, so getCount and getItem here supply all data.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TataActicle getItem(int i) {
        // Out-of-range positions give null; getView uses the result without a check.
        if (i >= 0 && i < this.getCount()) {
            return (TataActicle) items.get(i);
        } else {
            return null;
        }
    }

    /**
     * Clears, then copies, then notifies; passing the held list itself therefore empties it.
     */
    public void addAll(List<TataActicle> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The position does not affect the layout, since every row inflates read_indexlist_row.
     */
    public View createView(int i, ViewGroup viewGroup) {
        TataActicle news = (TataActicle) items.get(i);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView;
        rowView = inflater.inflate(R.layout.read_indexlist_row, viewGroup, false);

        return rowView;
    }

    /**
     * Supplies the category text; it returns an empty string for every item, so the category view
     * is always blanked.
     */
    private String readExtraInfo(TataActicle item) {
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < this.getCount()) {
            TataActicle news = (TataActicle) items.get(position);
            // Every valid position reports type 1, which is below getViewTypeCount; -1 is
            // ITEM_VIEW_TYPE_IGNORE for out-of-range positions.
            return 1;
        } else {
            return -1;
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final TataActicle cacheItem = this.getItem(i);

        View rowView = view;
        if (rowView == null) {
            rowView = createView(i, viewGroup);

            ViewHolder viewHolder = new ViewHolder();

            if (rowView != null) {
                viewHolder.subtitle = (TextView) rowView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) rowView.findViewById(R.id.title);
                viewHolder.category = (TextView) rowView.findViewById(R.id.category);
                // Uses the secondary typeface; the title has no null check, so the layout must
                // hold R.id.title whenever a typeface is set.
                Typeface typeface = AppContextHolder.getSecondaryTypeface();
                if (typeface != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);

                }
                viewHolder.mainimage = (ImageView) rowView.findViewById(R.id.mainimage);

                // The holder goes into the tag only on inflation; a recycled row reuses it.
                rowView.setTag(viewHolder);
            }
        }

        if (rowView != null) {
            ViewHolder tag = (ViewHolder) rowView.getTag();
            //内容标题
            if (tag.title != null) {
                tag.title.setText(cacheItem.getTitle());
            }

            //内容副标题
            if (tag.subtitle != null) {
                tag.subtitle.setText(cacheItem.getSubtitle());
            }

            if (tag.category != null) {
                // Setting the empty string on every bind keeps recycled rows from showing stale
                // category text.
                tag.category.setText(readExtraInfo(cacheItem));
            }

            //内容图片
            if (tag.mainimage != null && !TextUtils.isEmpty(cacheItem.getImgUrl())) {

                ImageLoader2.loadImage(tag.mainimage, cacheItem.getImgUrl(), 20);
            } else if (tag.mainimage != null) {
                // Clears the image for items with no URL so a recycled row drops its old picture.
                tag.mainimage.setImageDrawable(null);
            }
        }

        return rowView;
    }


    /**
     * Holds child views found once at inflation; getView fills title, subtitle, category and
     * mainimage.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView category;
        ImageView mainimage;
        TextView downloadProgress;
        ImageView downloadBtn;
        TextView numText;
        TextView dateText;
        ImageView readedIcon;
        View topSeparator;

    }
}
