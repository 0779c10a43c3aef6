/*
 * Feeds a ListView from a list of CategoryItem, drawing items whose group is null with a header
 * layout and all others with a row layout. Counting, item lookup and view types all read the
 * adapter's own items list rather than ArrayAdapter's storage, so replaceItems and clear are the
 * ways its contents change. Each bound row gets its title, an optional image and a click listener
 * tied to that item.
 */
package com.tormevex.etool.gaokao;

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

public class CategoryAdapter<T> extends ArrayAdapter {

    /**
     * Used as the caller passed it and changed in place by replaceItems and clear.
     */
    private List<CategoryItem> items;

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public CategoryAdapter(Context context, List<CategoryItem> menus) {
        super(context, 0);
        this.items = menus;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for any position outside 0 to count-1 instead of throwing.
     */
    public CategoryItem itemAt(int pos) {
        if (pos >= 0 && pos < getCount()) {
            return items.get(pos);
        } else {
            return null;
        }
    }

    public View createItemView(int pos, ViewGroup vg) {
        if (items.get(pos).getGroup() == null) {
            return LayoutInflater.from(getContext()).inflate(R.layout.gaokao_category_head__row, vg, false);
        } else
            return LayoutInflater.from(getContext()).inflate(R.layout.gaokao_category_row, vg, false);
    }

    /**
     * 0 marks a header (null group), 1 a normal row and -1 an out-of-range position. ListView
     * recycles views only within one type, so a header view is never rebound as a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position).getGroup() == null ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Must match the two types returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Copies into the existing list instead of keeping menus. Passing the adapter's own list would
     * empty it at the clear, before anything is copied.
     */
    public void replaceItems(List<CategoryItem> menus) {
        items.clear();
        items.addAll(menus);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryItem cate = itemAt(position);
        View rootView = convertView;
        ViewHolder v = null;
        // A new view gets its holder once here, and recycled views reuse the holder stored in
        // their tag.
        if (rootView == null) {
            rootView = createItemView(position, parent);
            v = new ViewHolder();
            if (rootView != null) {
                v.title = (TextView) rootView.findViewById(R.id.title);
                v.mainImage = (ImageView) rootView.findViewById(R.id.mainimage);
                rootView.setTag(v);
            }
        }
        if (rootView != null) {
            v = (ViewHolder) rootView.getTag();
            // Either layout may lack a title or an image view, so each one is checked before use.
            if (v.title != null) {
                v.title.setText(cate.getTitle());
                v.title.setVisibility(View.VISIBLE);
                rootView.setOnClickListener(new ArticleClickListener(this, cate));
            }
            if (v.mainImage != null && !TextUtils.isEmpty(cate.getImageUrl())) {
                ImageLoader2.load(v.mainImage, cate.getImageUrl(), 0);
            } else if (v.mainImage != null) {
                v.mainImage.setImageDrawable(null);
            }
        }
        return rootView;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        View rootView;
        TextView title;
        ImageView mainImage;
    }
}
