/*
 * List adapter for Article items with two row kinds: items whose category is null get a header
 * layout and all others a category row. The same null test drives both createRow and
 * getItemViewType, so recycled rows match their item. getView binds title and image and, on every
 * bind, sets a fresh click listener that opens the item's page.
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

public class XiaoxueCategoryAdapter<T> extends ArrayAdapter {
    private List<Article> items;

    public XiaoxueCategoryAdapter(Context context, List<Article> items2) {
        super(context, 0);
        this.items = items2;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public Article getItemAt(int position) {
        if (position >= 0 && position < getCount()) {
            return this.items.get(position);
        }
        return null;
    }

    public View createRow(int position, ViewGroup parent) {
        // Only a null category gives the header layout; an empty but non-null category still gets
        // a normal row.
        if (this.items.get(position).getCategory() == null) {
            return LayoutInflater.from(getContext()).inflate(R.layout.gaokao_category_head__row, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
    }

    /**
     * Returns 0 for headers and 1 for rows; the -1 for an out-of-range position equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE.
     */
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        Article item = this.items.get(position);
        if (item.getCategory() == null) {
            return 0;
        }
        return 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Refills the list given at construction in place before notifying the view.
     */
    public void setItems(List<Article> items2) {
        this.items.clear();
        this.items.addAll(items2);
        notifyDataSetChanged();
    }

    public View getView(int position, View row, ViewGroup parent) {
        CategoryViewHolder holder;
        Article item = getItemAt(position);
        if (row == null) {
            row = createRow(position, parent);
            holder = new CategoryViewHolder();
            if (row != null) {
                holder.title = (TextView) row.findViewById(R.id.title);
                holder.image = (ImageView) row.findViewById(R.id.mainimage);
                row.setTag(holder);
            }
        }
        if (row != null) {
            holder = (CategoryViewHolder) row.getTag();
            if (holder.title != null) {
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                // A new listener is set on every bind because a recycled row moves between items;
                // a header row's listener does nothing, since its category is null.
                row.setOnClickListener(new CategoryRowClickListener(this, item));
            }
            // Clearing the image when the URL is empty keeps a reused row from showing the last
            // item's picture.
            if (holder.image != null && !TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader2.displayImage(holder.image, item.getImageUrl(), 0);
            } else if (holder.image != null) {
                holder.image.setImageDrawable(null);
            }
        }
        return row;
    }

    /**
     * Empties only the adapter's list; unlike setItems it sends no change notification, so the
     * view refreshes on the next notify.
     */
    public void clear() {
        this.items.clear();
    }

    class CategoryViewHolder {
        View rowView;
        TextView title;
        ImageView image;

        CategoryViewHolder() {
        }
    }
}
