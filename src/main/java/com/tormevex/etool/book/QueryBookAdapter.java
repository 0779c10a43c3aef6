/*
 * Adapts Book items into rows showing author, title, subtitle, cover image and a save button.
 * Activities append pages with updateTailNews, and can prepend with addNews or empty the list with
 * clear. Each bind reads the local book database to show whether the book is already saved, and
 * the save button writes the book there.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class QueryBookAdapter extends AbstractListAdapter<Book> {
    public QueryBookAdapter(Context context, List<Book> items) {
        super(context, items);
    }

    /**
     * Every row uses the same layout, so there is one view type, numbered 0.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * 列表适配器通用视图创建
     *
     * @param pos    位置
     * @param parent 上级视图
     * @return 通用视图
     */
    public View createView(int pos, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.book_query_row, parent, false);
    }

    /**
     * Appends to the end and always notifies, even when the list is null and nothing changed.
     */
    public void updateTailNews(List<Book> activities) {
        if (activities != null)
            items.addAll(activities);
        notifyDataSetChanged();
    }

    /**
     * Inserts the books before existing items, keeping their order. It notifies only when a list
     * was given.
     */
    public void addNews(List<Book> activities) {
        if (activities != null) {
            items.addAll(0, activities);
            notifyDataSetChanged();
        }
    }

    /**
     * The activities set this to the current search term or category; getView here does not read
     * it.
     */
    public String keyword;

    /**
     * 填充指定位置的列表项视图
     *
     * @param position    位置
     * @param convertView 填充的视图
     * @param parent      上级布局
     * @return 最终填充的视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and kept in the tag for later binds.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder vh = new ViewHolder();
            if (convertView != null) {
                vh.authorView = (TextView) convertView.findViewById(R.id.author);
                vh.titleView = (TextView) convertView.findViewById(R.id.title);
                vh.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                vh.mainImageView = (ImageView) convertView.findViewById(R.id.mainimage);
                vh.saveButton = (ImageView) convertView.findViewById(R.id.saveBtn);
                convertView.setTag(vh);
            }

        }
        final Book u = getItem(position);

        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            String name = u.getTitle();
            if (vh.authorView != null) {
                // Empty text is written explicitly so a recycled row does not keep the previous
                // book's author.
                if (!TextUtils.isEmpty(u.getAuthor())) {
                    vh.authorView.setText((u.getAuthor()));
                } else {
                    vh.authorView.setText("");
                }
            }


            if (vh.titleView != null) {
                vh.titleView.setText(name);
            }

            if (vh.subtitleView != null) {
                if (!TextUtils.isEmpty(u.getSubtitle())) {
                    vh.subtitleView.setText((u.getSubtitle()));
                } else {
                    vh.subtitleView.setText("");
                }
            }

            if (vh.mainImageView != null) {
                ImageLoader2.loadImage(vh.mainImageView, u.getMainImage());
            }

            if (vh.saveButton != null) {
                // The listener is replaced on every bind and captures the current book, so a
                // recycled row saves the book it now shows. It also switches the icon at once.
                vh.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookHSQLDataMan.getDbDataManager().addBook(u);
                        vh.saveButton.setImageResource(R.drawable.save);
                    }
                });

                // The icon is recomputed on each bind from the database, so reused rows reflect
                // the stored state of their new book.
                if (BookHSQLDataMan.getDbDataManager().isExistBook(u.getId())) {
                    vh.saveButton.setImageResource(R.drawable.save);
                } else {
                    vh.saveButton.setImageResource(R.drawable.save_no);
                }
            }

        }
        return convertView;
    }

    @Override
    public void clear() {
        // Only empties the backing list. Callers call notifyDataSetChanged themselves where the
        // view must update.
        items.clear();
    }

    class ViewHolder {
        TextView authorView;
        TextView titleView;
        TextView subtitleView;
        ImageView mainImageView;
        ImageView saveButton;
    }
}
