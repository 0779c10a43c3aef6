/*
 * Binds each BaikeCategory to a list row holding the category name, a "more" button and a
 * horizontal strip of up to four article tiles, each with an image and a title. getView inflates a
 * row only when none is recycled, caches the row's child views in a ViewHolder kept as the view
 * tag, and rebinds the text, tiles and click handlers on every call. Tapping a tile stores the
 * article's video ad in VideoTransitionCache under its landing page, then opens the video screen
 * with that same key. Tapping "more" opens the category screen.
 */
package com.tormevex.etool.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeCategory;
import com.tormevex.etool.baike.BaikeForwardHelper;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class VideoIndexAdapter<T> extends AbstractListAdapter<BaikeCategory> {
    public VideoIndexAdapter(Context context, List<BaikeCategory> books) {
        super(context, books);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.video_index_list_row, parent, false);
    }

    /**
     * Turns off the overscroll edge effect on the tile strip; the lint suppression covers the
     * API-level check for setOverScrollMode.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view holder pattern prevents using findViewById() on each item when scrolling

        if (convertView == null) {
            convertView = createView(position, parent);
            final ViewHolder holder = new ViewHolder();
            // A recycled row already carries its holder in the tag, so the lookups and scroll-bar
            // setup happen once per inflated row.
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
                holder.moreBtn = convertView.findViewById(R.id.item);

                HorizontalScrollView sc = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
                sc.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(sc);
                convertView.setTag(holder);
            }
        }

        final BaikeCategory item = getItem(position);


        // When inflation yields null, nothing is bound and null is returned.
        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(item.showType());
            initalBook(holder.bookContainer, item);

            // The listener is replaced on each bind, so a recycled row opens the category it now
            // shows, not the one it was created for. The context must be an Activity, or the cast
            // throws ClassCastException.
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaikeForwardHelper.toBaikeCategoryActivity((Activity)getContext(),item.getType(),item.showType());
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        LinearLayout bookContainer;
        View moreBtn;
        ImageView mainimage;
        TextView label1;
        TextView label2;
    }

    /**
     * Rebuilds the strip from scratch: old tiles are removed first, or tiles from a recycled row
     * would pile up. A null category leaves the recycled tiles in place.
     */
    private void initalBook(LinearLayout bookContainer, final BaikeCategory category) {
        if (category == null) return;

        bookContainer.removeAllViews();
        List<BaikeActicle> books = category.getBaikeIds();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int i = 0;
        for (final BaikeActicle book : books) {
            View view = inflater.inflate(R.layout.video_index_list_item_row, bookContainer, false);
            ((TextView)view.findViewById(R.id.title)).setText(book.getTitle());

            // Inflating with bookContainer as the root, without attaching, gives the tile
            // LinearLayout.LayoutParams, which this cast relies on; the margins are 3 pixels on
            // the left and right.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
            params.setMargins(3,0,3,0);
            view.setLayoutParams(params);
            bookContainer.addView(view);

            ImageView mainImage = (ImageView)view.findViewById(R.id.mainimage);
            ImageLoader2.loadImage(mainImage, book.getImgUrl());

            if (view != null ) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is cached before the activity starts, keyed by the same landing
                        // page string that is passed to openVideo.
                        NativeResponse br = new NativeResponse(new VideoActicle(book.getLandpage(),book.getImgUrl(), book
                                .getTitle(), book.getId(),  book.getUserName()));
                        VideoTransitionCache.getVideoTransitionCache().put(book.getLandpage(),br.getVideoAd());
                        TTVideoActivity.openVideo(getContext(),book.getLandpage());
                    }
                });
            }

            // The check runs after the tile is added, so i = 0..3 admits four tiles: the fourth is
            // added with i = 3, and then the loop breaks.
            if (i >= 3)
                break;
            ++ i;
        }

    }
    /**
     * The list is always cleared, and the change is notified, also for a null argument.
     */
    public void addBooks(List<BaikeCategory> books) {
        items.clear();
        if (books != null) {
            items.addAll(books);
        }
        notifyDataSetChanged();
    }
}
