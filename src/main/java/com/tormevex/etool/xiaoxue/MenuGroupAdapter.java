/*
 * Builds the rows of a list of menu groups, each row showing the group's display name above a
 * horizontal strip of at most three item covers. getView inflates a row only when it gets no
 * recycled view and keeps the child views in a ViewHolder set as the view's tag. On every call it
 * rebuilds the strip through fillBooks and rebinds the clicks. A tap on the row's item view goes
 * to BookCategoryClickListener for the whole group; a tap on one cover goes to
 * BookItemClickListener for that item.
 */
package com.tormevex.etool.xiaoxue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class MenuGroupAdapter<T>  extends AbstractListAdapter<MenuGroup> {
    public MenuGroupAdapter(Context context, List<MenuGroup> data) {
        super(context, data);
    }

    /**
     * Inflated without attaching to parent, so the row takes the parent's layout params and
     * ListView adds it itself.
     */
    public View createRowView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.xiaoxue_jiaocai_mall_row, parent, false);
        return view;

    }


    @SuppressLint({"NewApi"})
    public void setupScrollView(HorizontalScrollView scrollView) {
        // 2 is View.OVER_SCROLL_NEVER: no over-scroll effect appears at the ends of the strip.
        scrollView.setOverScrollMode(2);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder creation and scroll setup happen once per inflated row; recycled views already
        // hold their ViewHolder in the tag.
        if (convertView == null) {
            convertView = createRowView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
                holder.item = convertView.findViewById(R.id.item);

                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                setupScrollView(horizontalScrollView);
                convertView.setTag(holder);
            }
        }
        // Binding happens for every call, new or recycled, so the row's title, covers and listener
        // always belong to this position's group.
        MenuGroup item = getItem(position);
        if (convertView != null){
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(item.getDisplayName());

            fillBooks(holder.bookContainer, item);
            holder.item.setOnClickListener(new BookCategoryClickListener(this,item));
        }
        return convertView;
    }

    // shows at most the first three books of the group
    private void fillBooks(LinearLayout bookContainer, MenuGroup item) {
        if (item != null) {
            // Recycled rows still hold the covers of the group they showed before, so the strip is
            // emptied before refilling.
            bookContainer.removeAllViews();
            List<XiaoxueMenuItem> books = item.getBooks();
            int count = 0;
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            for (XiaoxueMenuItem book:books){
                    View bookView = layoutInflater.inflate(R.layout.book_mall_item_row, bookContainer, false);
                    TextView title = (TextView)bookView.findViewById(R.id.title);
                    title.setText(book.getTitle());

                // bookView was inflated against bookContainer, so its params are LinearLayout
                // params; 3 on each side keeps the covers apart.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bookView.getLayoutParams();
                layoutParams.setMargins(3,0,3,0);
                bookView.setLayoutParams(layoutParams);
                bookContainer.addView(bookView);
                ImageView imageView = (ImageView)bookView.findViewById(R.id.mainimage);
                // Each cover image comes from the item's image URL through ImageLoader2.
                ImageLoader2.display(imageView, book.getImgUrl());
                if (bookView!=null){
                    bookView.setOnClickListener(new BookItemClickListener(this, book));
                }
                // The test follows addView: with four items the tests see 0, 1 and 2, the third
                // fails and the loop ends with three covers shown; shorter lists are shown in
                // full.
                if (count++ < 2) {
                    continue;
                } else {
                    break;
                }
            }
        }
    }


    class ViewHolder {
        TextView title;
        ImageView image;
        TextView subtitle;
        TextView detail;
        LinearLayout bookContainer;
        View item;
    }

    /**
     * Replaces the content. A null argument empties the list; notifyDataSetChanged runs either way.
     */
    public void setItems(List<MenuGroup> items) {
        this.items.clear();
        if (items != null){
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }
}
