/*
 * Renders each BookMallCategory as one list row holding a title and a horizontally scrolling strip
 * of book cells. getView inflates the row layout once per new view and stores the child lookups in
 * a ViewHolder kept as the view's tag. On each call it then rebinds the title, refills the strip
 * through bindBooks and reattaches the tap handlers. Tapping the row's item area opens
 * BookTopCategoryActivity with the category type; tapping a book cell opens BookIndexActivity with
 * that Book. addBooks swaps the whole data set and triggers a redraw.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookMallCategory;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class BookMallAdapter<T>
        extends AbstractListAdapter<BookMallCategory> {

    public BookMallAdapter(Context context, List<BookMallCategory> items) {
        super(context, items);
    }

    /**
     * Position is ignored because every row uses the same layout, so a view inflated for one
     * position can serve any other.
     */
    public View createView(int position, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.book_mall_row, parent, false);
        return itemView;
    }

    /**
     * Turns off the edge glow and bounce of the book strip; the lint suppression covers the
     * API-level warning on setOverScrollMode.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView hlv) {
        hlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lookups and scroll-bar setup run only when a view is freshly inflated; a recycled view
        // already carries its ViewHolder in its tag, which the binding below reads back.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
                viewHolder.item = convertView.findViewById(R.id.item);
                HorizontalScrollView hlv = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
                hlv.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(hlv);
                convertView.setTag(viewHolder);
            }
        }
        final BookMallCategory item = (BookMallCategory) getItem(position);

        // Binding runs on fresh and recycled views alike, so the title, book cells and tap target
        // left by an earlier category are all overwritten here.
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.title.setText(item.showType());

            bindBooks(viewHolder.bookContainer, item);

            // A new listener is attached on each bind because it captures this position's
            // category; reusing the old one would open the category the view showed before.
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), BookTopCategoryActivity.class);
                    intent.putExtra("category", item.getType());
                    getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private void bindBooks(LinearLayout container, BookMallCategory category ) {
        if(category == null) {
            return;
        }

        // Clears the cells left by whatever category this recycled row showed before; without
        // this, books would pile up across rebinds.
        container.removeAllViews();

        List<Book> books = category.getBookIds();

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // One cell per book, in list order, so an empty list leaves the strip empty. The margins
        // are 3 pixels on the left and right, which spaces the cells apart.
        for (final Book book : books) {
            View view = inflater.inflate(R.layout.book_mall_item_row, container, false);


            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setText(book.getTitle());

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(3, 0, 3, 0);
            view.setLayoutParams(lp);
            container.addView(view);

            ImageView headpic = (ImageView) view.findViewById(R.id.mainimage);
            ImageLoader2.loadImage(headpic, book.getMainImage());
            if(view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BookIndexActivity.class);
                        intent.putExtra("book", book);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Replaces the contents rather than appending. A null list leaves the adapter empty; the
     * change is notified in either case.
     */
    public void addBooks(List<BookMallCategory> boos) {
        this.items.clear();

        if (boos != null) {
            this.items.addAll(boos);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView subtitle2;
        LinearLayout bookContainer;
        View item;
        ImageView mainImage;
    }
}
