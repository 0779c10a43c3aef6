/*
 * Shows XiaoxueMenuItem rows in two layouts: items with a null category get a header layout, and
 * all others get a clickable category row with an optional image. getItemViewType and createView
 * use the same null-category test, so recycled rows keep their layout. getView fills each row
 * through a ViewHolder kept in its tag and attaches a MenuItemClickListener.
 */
package com.tormevex.etool.xiaoxue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

/**
 * The ArrayAdapter's own storage stays empty because super gets no list; the items field backs
 * count, items and views.
 */
public class XiaoxueMenuAdapter<T> extends ArrayAdapter {
    private List<XiaoxueMenuItem> items;

    @Override
    public Object getItem(int position) {
        return this.getMenuItem(position);
    }

    public XiaoxueMenuAdapter(Context context, List<XiaoxueMenuItem> list) {
        super(context, 0);
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public XiaoxueMenuItem getMenuItem(int position) {
        // Returns null for positions outside the list.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Must match getItemViewType: a null category gives the header layout (type 0), and anything
     * else, even an empty string, gives the row layout (type 1).
     */
    public View createView(int position, ViewGroup parent) {
        XiaoxueMenuItem item = items.get(position);
        if (item.getCategory() == null) {
            return LayoutInflater.from(getContext()).inflate(R.layout.gaokao_category_head__row, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = -1;
        if (position >= 0 && position < getCount()) {
            XiaoxueMenuItem item = items.get(position);
            if (item.getCategory() == null) {
                result = 0;
            } else {
                result = 1;
            }

        }
        return result;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Rewrites the list passed to the constructor in place, then notifies the view.
     */
    public void replaceItems(List<XiaoxueMenuItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        XiaoxueMenuItem item = (XiaoxueMenuItem) getMenuItem(position);
        if (null == row) {
            row = createView(position, parent);

            ViewHolder holder = new ViewHolder();

            if (row != null) {
                holder.title = (TextView) row.findViewById(R.id.title);
                holder.mainImage = (ImageView) row.findViewById(R.id.mainimage);
                row.setTag(holder);
            }
        }

        if (row != null) {
            ViewHolder holder = (ViewHolder) row.getTag();
            // A fresh listener is attached on each bind, so a recycled row opens its current item
            // rather than the one it showed before; rows without a title view get no listener.
            if (holder.title != null) {
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                row.setOnClickListener(new MenuItemClickListener(this, item));

            }
            // Cleared for an empty URL, so a recycled row's old image is not left showing.
            if (holder.mainImage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.displayImage(holder.mainImage, item.getImgUrl(), 0);
            } else if (holder.mainImage != null) {
                holder.mainImage.setImageDrawable(null);
            }
        }

        return row;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @SuppressWarnings("unused")
    class ViewHolder {
        ImageView mainImage;
        View container;
        TextView title;
    }

}
