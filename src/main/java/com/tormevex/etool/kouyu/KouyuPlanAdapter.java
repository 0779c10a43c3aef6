/*
 * Backs a list of ListenActicle rows with a list supplied by the caller. Each row shows the item's
 * title, formatted duration, type name and image in a reused row layout. The adapter reads its own
 * list reference, not ArrayAdapter's internal storage, so getCount, getItem and getView all see
 * the same data. addAll swaps that list's contents and triggers a redraw. getView inflates a row
 * only when no recycled view is passed in, caches the child views in a ViewHolder tag, and rebinds
 * the title, subtitle, category and image on every call.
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

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenActicle;

import java.util.List;

public class KouyuPlanAdapter extends ArrayAdapter<ListenActicle> {
    /**
     * This is the caller's own list object, not a copy, so addAll's clear and refill also change
     * the caller's list.
     */
    private List<ListenActicle> items = null;

    public KouyuPlanAdapter(Context context, List<ListenActicle> items) {
        // Passes no layout resource and no list to ArrayAdapter. Counts and items come only from
        // the overridden methods that read items.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListenActicle getItem(int position) {
        // Out-of-range positions return null instead of throwing. For example, position 5 in a
        // 5-item list gives null.
        if (position < 0 || position >= getCount()) return null;
        return items.get(position);
    }


    /**
     * Replaces the rows rather than appending: the current rows are cleared, the new models are
     * copied in, and the attached list view is told to redraw.
     */
    public void addAll(List<ListenActicle> models) {
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Inflates a new row view from the read_indexlist_row layout.
     */
    public View createView(int position, ViewGroup parent) {
        ListenActicle acticle = items.get(position);
        return LayoutInflater.from(getContext()).inflate(
                R.layout.read_indexlist_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list map to -1, and every valid row reports type 1.
        int type = -1;

        if (position < 0 || position >= getCount()) {
            type = -1;
        } else {
            ListenActicle acticle = items.get(position);
            type = 1;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ListenActicle item = getItem(position);

        // Child views are looked up, styled and stored in a holder only for a freshly inflated
        // row. Recycled views reuse the holder saved in their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            holder = new ViewHolder();

            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);

                // The shared typeface is applied once per inflated row, and recycled rows keep it
                // without being styled again.
                Typeface fontBold = AppContextHolder.getTypeface();
                if (fontBold != null) {
                    if (holder.subtitle != null) holder.subtitle.setTypeface(fontBold, Typeface.NORMAL);
                    holder.title.setTypeface(fontBold, Typeface.NORMAL);
                }




                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);


                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            // Reads the holder back from the tag for new and recycled views alike. The null checks
            // below let layouts that lack one of these child views still bind.
            holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(item.getTitle());
            }

            if (holder.subtitle != null) {
                // The subtitle shows the value of getMp3TimeComsume as formatted by
                // DateFormatter.formatTime.
                holder.subtitle.setText(DateFormatter.formatTime(item.getMp3TimeComsume()));
            }

            if(holder.category != null){
                holder.category.setText(item.getTypeName());
            }


            // Rows without an image URL have the recycled image cleared.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.display(holder.mainimage, item.getImgUrl(), 20);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }


        }

        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {

        TextView title;

        TextView dateText;

        TextView subtitle;

        TextView numText;

        TextView category;

        TextView downloadProgress;

        View topSeparator;

        ImageView readedIcon;

        ImageView mainimage;

        ImageView downloadBtn;
    }


}
