/*
 * Backs the detail screen's swipe list with ListenActicle rows, each showing title, type name,
 * formatted mp3 duration and an image. It reads directly from the list it was given, which is the
 * activity's downloadedListens, so changes made there show after notifyDataSetChanged. Every row
 * uses one layout, and a FollowerViewHolder cached in each inflated view's tag avoids repeated
 * lookups.
 */
package com.tormevex.etool.evaluate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.view.SwipeListView;

import java.util.List;
import java.util.WeakHashMap;

public class ListenFollowerAdapter extends ArrayAdapter {
    private List<ListenActicle> acticles;
    private int rightViewWidth;
    private WeakHashMap<View, ListenActicle> acticleByView = new WeakHashMap<View, ListenActicle>();

    public ListenFollowerAdapter(Context context, List<ListenActicle> listenacticles, SwipeListView listView) {
        super(context, 0);
        acticles = listenacticles;
        // Read once at construction and kept as a plain int.
        rightViewWidth = listView.getRightViewWidth();
    }

    @Override
    public int getCount() {
        return acticles.size();

    }

    @Override
    public Object getItem(int i) {
        // Delegates to getActicle, so out-of-range positions give null.
        return getActicle(i);
    }

    public ListenActicle getActicle(int position) {
        if (position >= 0 && position < getCount()) {
            return acticles.get(position);
        }
        return null;
    }

    /**
     * Clears and refills the same list the activity owns, so the activity's downloadedListens
     * changes too.
     */
    public void replaceActicles(List<ListenActicle> objects) {
        acticles.clear();
        acticles.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Position does not choose the layout; every row inflates the same one.
     */
    public View createView(int position, ViewGroup parent) {
        ListenActicle item = acticles.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View layout;
        layout = inflater.inflate(R.layout.evaluate_listen_follower, parent, false);
        return layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListenActicle item = getActicle(position);
        // A holder is created only when a view is inflated; recycled views reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            FollowerViewHolder holder = new FollowerViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView)convertView
                        .findViewById(R.id.mainimage);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            FollowerViewHolder holder = (FollowerViewHolder) convertView.getTag();
            TextView title = holder.title;
            title.setText(item.getTitle());
            // Subtitle and duration are written on every bind so recycled rows do not keep the
            // previous article's values.
            if (holder.subtitle != null)
                holder.subtitle.setText(item.getTypeName());
            if (holder.dateText != null)
                holder.dateText.setText(DateFormatter.formatDuration(item.getMp3TimeComsume()));

            // Without a URL the image is cleared so a recycled row does not show the previous
            // article's picture.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoader2.load(holder.mainimage, item.getImgUrl(), 100);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }
        }

        return convertView;
    }

    /**
     * Caches widget lookups for one inflated row; fields whose ids the layout lacks stay null.
     */
    class FollowerViewHolder {
        View topSeparator;
        TextView title;
        TextView subtitle;
        TextView dateText;
        ImageView mainimage;
    }

    private ItemActionListener itemClickListener = null;
    public void setItemClickListener(ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback taking the row view and its position; setItemClickListener stores one instance.
     */
    public interface ItemActionListener {
        public void  onItemAction(View view , int position);
    }
}
