/*
 * Renders a list of NavigationMenu entries where an entry with a null category becomes a header
 * row and any other becomes a navigation button. The view type drives both the layout in
 * createView and ListView's recycling, so each recycled view keeps the right layout. Each bind
 * sets the title text, its visibility and the selected or unselected styling, so a recycled view
 * does not keep the previous entry's look.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;

import java.util.List;

public class TypeNavigationAdapter <T> extends AbstractListAdapter<NavigationMenu>
{

    public TypeNavigationAdapter(Context context, List<NavigationMenu> acticles) {
        super(context, acticles);
    }

    @Override
    public int getItemViewType(int position) {
        // Only null counts as a header; an empty category still gets the button layout (type 1),
        // but getView hides its title.
        NavigationMenu afApiActicle = (NavigationMenu) getItem(position);
        if (afApiActicle.getCategory() == null)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Uses getItemViewType itself, so the inflated layout always matches the type ListView uses
     * when recycling.
     */
    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (getItemViewType(position) == 0)
            return layoutInflater.inflate(R.layout.listen_category_item_head, parent, false);
        else
            return layoutInflater.inflate(R.layout.tingshu_navigation_item, parent, false);
    }

    class ViewHolder {

        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            NavigationMenu navigationmenu = (NavigationMenu) getItem(position);
            String category = navigationmenu.getCategory();

            // Visibility and both style states are set on every bind, because a recycled view may
            // come from an entry with different text or selection.
            if (holder.title != null) {
                if (!TextUtils.isEmpty(category)) {
                    holder.title.setText(category);
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the row's space, so the list layout does not shift for an
                    // entry with an empty category.
                    holder.title.setVisibility(View.INVISIBLE);
                }

                if (navigationmenu.isSelected) {
                    holder.title.setBackgroundResource(R.drawable.tingshu_navigation_pressed);
                    holder.title.setTextColor(Color.WHITE);
                } else {
                    holder.title.setBackgroundResource(R.drawable.tingshu_navigation_btn);
                    // An opaque mid-gray ARGB value for entries that are not selected.
                    holder.title.setTextColor(0xff808080);
                }
            }
        }

        return convertView;
    }
}
