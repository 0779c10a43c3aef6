/*
 * Turns a caller-supplied ListenMenu list into rows that each show the menu name and an image from
 * the listen_cet layout. getView inflates only when no recycled view is passed, keeps the title
 * and image views in a ViewHolder tag, and rebinds them on every call. addAll and clear change the
 * shared list directly and then notify the list view.
 */
package com.tormevex.etool.cet;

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
import com.tormevex.etool.listen.ListenMenu;

import java.util.List;

public class ListenAdapter<T> extends ArrayAdapter<ListenMenu> {
    /**
     * Shared with the caller; ArrayAdapter gets no list of its own, so these overrides supply all
     * data.
     */
    private List<ListenMenu> items;

    public ListenAdapter(Context context, List<ListenMenu> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListenMenu getItem(int i) {
        // Returns null for out-of-range positions; getView uses the result without a check.
        if (i >= 0 && i < this.getCount()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    public View createView(int i, ViewGroup viewGroup) {
        ListenMenu news = (ListenMenu) items.get(i);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView;
        // Every position inflates the same layout, whatever type getItemViewType reports.
        rowView = inflater.inflate(R.layout.listen_cet, viewGroup, false);

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < this.getCount()) {
            ListenMenu news = (ListenMenu) items.get(position);
            // Type 0 for items with no category and 1 otherwise, both below getViewTypeCount; -1
            // is ITEM_VIEW_TYPE_IGNORE.
            return news.getCategory() == null ? 0 : 1;
        } else {
            return -1;
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears before copying, so passing the held list itself leaves the adapter empty.
     */
    public void addAll(List<ListenMenu> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ListenMenu cacheItem = this.getItem(i);

        View rowView = view;
        if (rowView == null) {
            rowView = createView(i, viewGroup);

            // A holder is made only for a newly inflated row; recycled rows reuse the one in their
            // tag.
            ViewHolder viewHolder = new ViewHolder();

            if (rowView != null) {
                viewHolder.title = (TextView) rowView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) rowView.findViewById(R.id.mainimage);

                rowView.setTag(viewHolder);
            }
        }

        if (rowView != null) {
            ViewHolder tag = (ViewHolder) rowView.getTag();
            //内容标题
            if (tag.title != null) {
                tag.title.setText(cacheItem.getMenuName());
            }

            //内容图片
            if (tag.mainimage != null && !TextUtils.isEmpty(cacheItem.getImgUrl())) {

                ImageLoader2.loadImage(tag.mainimage, cacheItem.getImgUrl(), 20);
            } else if (tag.mainimage != null) {
                // Clears the image for items without a URL so a recycled row does not keep its old
                // picture.
                tag.mainimage.setImageDrawable(null);
            }

        }

        return rowView;
    }

    /**
     * Clears the backing list and calls notifyDataSetChanged, so the list view is told about the
     * change.
     */
    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView title;

        ImageView mainimage;

    }
}
