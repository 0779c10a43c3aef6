/*
 * Shows a list of BookMark objects as rows, each with the bookmark's label in a title view,
 * coloured by the value from SystemDataMan's getDayNight and by the bookmark's selected flag. The
 * base ArrayAdapter is built with layout id 0 and its own empty storage, so getCount, getItem and
 * getView all read the bookmarks list held here instead. Each row is inflated once and then
 * reused, with its child views cached in a ViewHolder stored as the view's tag.
 */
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
import com.tormevex.etool.book.nbook.BookMark;

import java.util.List;

public class BookNavigationAdapter<T> extends ArrayAdapter {
    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * getCount or getView call.
     */
    private List<BookMark> bookMarks;

    public BookNavigationAdapter(Context context, List<BookMark> bookMarks) {
        super(context, 0);
        this.bookMarks = bookMarks;
    }

    @Override
    public int getCount() {
        return this.bookMarks.size();
    }

    /**
     * Out-of-range positions give null instead of throwing; for example, -1 or getCount() both
     * return null.
     */
    public BookMark getBookMark(int position) {
        if ((position < 0) || (position >= getCount()))
            return null;
        return (BookMark)bookMarks.get(position);
    }

    /**
     * attachToRoot is false so that the list view can attach the row itself.
     */
    public View createItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.book_navigation_item, parent, false);
    }

    /**
     * Goes through getBookMark, so items come from the bookmarks list and never from the base
     * adapter's own empty storage.
     */
    @Override
    public Object getItem(int position)
    {
        return getBookMark(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only newly inflated rows get a holder; recycled rows keep the tag set here, which the
        // getTag cast below relies on.
        if (view == null) {
            view = createItemView(position, parent);
            ViewHolder newHolder = new ViewHolder();
            newHolder.title = ((TextView)view.findViewById(R.id.title));
            view.setTag(newHolder);
        }
        BookMark bookMark = getBookMark(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder)view.getTag();
            String label = bookMark.getLabel();
            if (holder.title != null)
                holder.title.setText(label);
            // getDayNight() equal to 1 gives both selected and unselected rows the same
            // background; any other value gives white (-1 is 0xFFFFFFFF). In both cases a selected
            // row's title is #ff757a.
            int dayNight = SystemDataMan.getSystemDataMan().getDayNight();
            holder.title.setTextColor(-10066330);
            if (dayNight == 1) {
                if (bookMark.isSelected()) {
                    holder.title.setTextColor(Color.parseColor("#ff757a"));
                    view.setBackgroundColor(-14145494);
                } else {
                    holder.title.setTextColor(Color.parseColor("#FF8F969B"));
                    view.setBackgroundColor(-14145494);
                }
            } else if (bookMark.isSelected()) {
                holder.title.setTextColor(Color.parseColor("#ff757a"));
                view.setBackgroundColor(-1);
            } else {
                holder.title.setTextColor(Color.parseColor("#ff333333"));
                view.setBackgroundColor(-1);
            }
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; getView fills only
     * title.
     */
    class ViewHolder {
        TextView extraText;
        TextView title;
        TextView detailText;
        TextView timeText;
        ImageView icon;
        TextView countText;
        TextView leftText;
        TextView rightText;


    }
}
