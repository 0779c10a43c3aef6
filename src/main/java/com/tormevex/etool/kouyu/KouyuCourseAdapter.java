/*
 * Adapter for the flattened course list. Entries with id -1 are section headers; every other entry
 * is a row showing itself on the left and its right field on the right. It declares two view types
 * so header and pair layouts are recycled only into their own kind, and createView picks the
 * layout by the same test. getView fills each row, hides the right half when there is no partner,
 * and binds click listeners. openTarget then opens the screen that fits the tapped article's type,
 * checking the types in a fixed order.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.List;

public class KouyuCourseAdapter<T> extends AbstractListAdapter<TataActicle> {

    public KouyuCourseAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        View p1;
        TextView title2;
        ImageView mainimage2;
        View p2;
        View item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TataActicle book = items.get(position);
        // Headers are type 0 and pair rows type 1; returned values must stay within 0 to
        // getViewTypeCount() - 1.
        return isHead(book) ? 0 : 1;
    }

    /**
     * The layout depends on the item at index, so this test must agree with getItemViewType for
     * recycled views to fit their rows.
     */
    public View createView(int index, ViewGroup parent) {
        TataActicle book = items.get(index);
        View v;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isHead(book)) {
            v = inflater.inflate(R.layout.book_top_category_row, parent,
                    false);
        } else {
            v = inflater.inflate(R.layout.kouyu_course_smallitem, parent, false);
        }
        return v;
    }

    private boolean isHead(TataActicle book) {
        // -1 is the id that KouyuCourseActivity.refreshPullMenuData gives each header it builds.
        return book.getId() == -1L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (view != null) {
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                viewHolder.title2 = (TextView) view.findViewById(R.id.title2);
                viewHolder.mainimage2 = (ImageView) view.findViewById(R.id.mainimage2);
                viewHolder.p1 = view.findViewById(R.id.p1);
                viewHolder.p2 = view.findViewById(R.id.p2);
                viewHolder.item = view.findViewById(R.id.item);
                view.setTag(viewHolder);
            }
        }
        final TataActicle book = (TataActicle) getItem(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            TataActicle starImage = null;
            // The partner is the article attached as right during flattening. It is null for the
            // last article of a menu with an odd count.
            if (book.right != null) {
                starImage = book.right;
            }
            if (isHead(book)) {

                if (holder.item != null) {
                    // The listener is set anew on each bind, so a recycled header opens the menu
                    // of the entry now shown rather than an earlier one.
                    holder.item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (book != null) {
                                TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(), book);
                            }
                        }
                    });
                }
                if (holder.title != null && book.getTitle() != null) {
                    holder.title.setText(book.getTitle());
                }
            } else {
                if (holder.title != null && book != null) {
                    holder.title.setText(book.getTitle());
                }
                if (holder.mainimage != null) {
                    // The left half is shown only when the article has a title; otherwise p1
                    // becomes invisible but keeps its space in the row.
                    if (book != null && book.getTitle() != null) {
                        ImageLoader2.display(holder.mainimage, book.getImgUrl());
                        holder.p1.setVisibility(View.VISIBLE);
                    } else {
                        holder.p1.setVisibility(View.INVISIBLE);
                    }
                }

                if (holder.title2 != null && starImage != null) {
                    holder.title2.setText(starImage.getTitle());
                }
                if (holder.mainimage2 != null) {
                    // With no partner the right half is made invisible, so an odd last article
                    // sits alone on the left.
                    if (starImage != null && starImage.getTitle() != null) {
                        ImageLoader2.display(holder.mainimage2, starImage.getImgUrl());
                        holder.p2.setVisibility(View.VISIBLE);
                    } else {
                        holder.p2.setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.p1 != null && book != null) {
                    // Rebinding on every call keeps a recycled row's left click pointed at the
                    // article now at this position.
                    holder.p1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openTarget(book);
                        }

                    });
                }
                if (holder.p2 != null && starImage != null) {
                    // The partner is copied to a final local so the inner listener can capture it.
                    // A listener is bound only when a partner exists.
                    final TataActicle rightActicle = starImage;
                    holder.p2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openTarget(rightActicle);
                        }
                    });
                }
            }
        }
        return view;
    }

    /**
     * Clears first; with null input the rows are emptied. The change is notified either way.
     */
    public void addBooks(List<TataActicle> referrers) {
        // Clears the current rows before copying the new ones in.
        items.clear();
        if (referrers != null) {
            items.addAll(referrers);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks run in the order listen, book, read, bike, radio, tataMenu, and the first true one
     * wins. A null article, or one matching none of these, opens nothing.
     */
    final void openTarget(TataActicle acticle){
        if (acticle == null) return;
        if (acticle.isListen()) {
            try {
                ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
            } catch (Exception e) {
                // If the first attempt throws, the same call is made once more outside any try, so
                // a second exception reaches the click handler.
                ListenerBrowserActivity.openById(acticle.getId(), (Activity) getContext());
            }
        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(acticle.getId(), (Activity) getContext());
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(acticle.getId(), (Context) getContext());
        } else if (acticle.isBike()) {
            try {
                // An exception here is ignored, so the tap does nothing.
                BaikeDetailActivity.open(acticle.getId(), (Context) getContext());
            } catch (Exception e) {
            }
        } else if (acticle.isRadio()) {
            try {
                // The target is converted to a Radio. On failure, the exception is printed to
                // standard output and no screen opens.
                RadioBrowserActivity.open(MapConverter.toObject(Radio.class, acticle.getTarget()), (Context) getContext());
            } catch (Exception e) {
                System.out.println(e);
            }
        } else if (acticle.isTataMenu()) {
            try {
                String url = String.valueOf(acticle.getId());
                // Opens the menu screen with the whole article, the same call that header rows use
                // on click.
                TataForwardHelper.toNewTataActicleMennuActivity((Activity) getContext(), acticle);
            } catch (Exception e) {
            }
        }
    }

}
