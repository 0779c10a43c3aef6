package com.tormevex.etool.localbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.localbook.store.BookPage;

import java.util.List;

/**
 * Backed by its own list rather than ArrayAdapter storage, which is why getCount and getItem are
 * overridden.
 */
public class NavigationAdapter<T> extends ArrayAdapter {
    private List<BookPage> navItems;

    public NavigationAdapter(Context context, List<BookPage> navItems) {
        super(context, 0);
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavItem(position);
    }

    /**
     * Returns null for out-of-range positions, so callers can pass shifted list positions without
     * bounds checks.
     */
    public BookPage getNavItem(int position) {
        if (position >= 0 && position < getCount()) {
            return navItems.get(position);
        }

        return null;
    }

    public View createItemView(int position, ViewGroup parent) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.book_navigation_item, parent, false);
        return view;
    }

    /**
     * Views are inflated only when none is offered for reuse; the holder is always read back from
     * the tag in bindView.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls to findViewById() on each row.
        ViewHolder holder = null;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = createItemView(position, parent);
            // Creates a ViewHolder and store a reference to the title view
            // we want to bind data to.
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        }

        final BookPage item = getNavItem(position);
        bindView(position, parent, convertView, holder, item);

        return convertView;
    }

    protected void bindView(int position, ViewGroup parent, View view,
                            ViewHolder holder, BookPage item) {

        if (view != null) {
            // Here view may be passed in for re-use, or we make a new one.
            holder = (ViewHolder) view.getTag();

            // item must not be null here; getView only passes positions below getCount.
            String title = item.getContent();

            if (holder.titleView != null) {
                holder.titleView.setText(title);
            }

            int dayNight = SystemDataMan.getSystemDataMan().getDayNight();

            holder.titleView.setTextColor(0xFF666666);

            // Night mode uses a dark background. In both modes the current chapter is shown in the
            // accent colour.
            if (dayNight == 1) {
                view.setBackgroundColor(0xFF28282A);

                if (item.isCurrent()) {
                    holder.titleView.setTextColor(Color.parseColor("#ff757a"));
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#FF8F969B"));
                }
            } else {
                view.setBackgroundColor(0xFFFFFFFF);

                if (item.isCurrent()) {
                    holder.titleView.setTextColor(Color.parseColor("#ff757a"));
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#ff333333"));
                }
            }
        }
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView statusView;
        TextView priceView;
        TextView countView;
        TextView dateView;
        ImageView iconView;
        TextView unusedView;
    }

}
