/*
 * Renders TataActicle search and type results on top of AbstractListAdapter, which holds the items
 * list. Each row shows a title, a type name, a subtitle and an image from one row layout, through
 * a ViewHolder cached in the view's tag. updateTailNews appends and addNews prepends; clear only
 * empties the list, so callers follow it with notifyDataSetChanged, as both activities do.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

public class QueryTataMenuAdapter extends AbstractListAdapter<TataActicle> {

    public QueryTataMenuAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.tata_menu_query_row, parent, false);

        return view;
    }

    public void updateTailNews(List<TataActicle> alist) {
        if (alist != null) {
            // New rows go after the existing ones; notifyDataSetChanged runs even when the list is
            // null.
            items.addAll(alist);
        }

        notifyDataSetChanged();
    }

    public void addNews(List<TataActicle> alist) {
        if (alist != null) {
            // Inserting at index 0 puts the whole batch ahead of the existing rows while keeping
            // the batch's own order; a null list changes nothing and triggers no refresh.
            items.addAll(0, alist);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView author;
        ImageView mainimage;
        ImageView saveBtn;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row, so the layout is inflated and its views are
        // looked up once here.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.author = (TextView) convertView.findViewById(R.id.author);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.saveBtn = (ImageView) convertView.findViewById(R.id.saveBtn);

                convertView.setTag(holder);
            }
        }

        TataActicle data = getItem(position);

        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            String t = data.getTitle();
            if (holder.author != null) {
                // Starts from empty text so a recycled row does not keep the previous row's type
                // name when this item has none.
                String ts ="";
                if(!TextUtils.isEmpty(data.getTypeName())){
                    ts =data.getTypeName();
                }
                holder.author.setText(ts);
            }

            if (holder.title != null) {
                holder.title.setText(t);
            }

            if (holder.subtitle != null) {
                if (!TextUtils.isEmpty(data.getSubtitle())) {
                    holder.subtitle.setText(data.getSubtitle());
                }else{
                    // Cleared explicitly for the same reason: a recycled row would otherwise show
                    // the earlier item's subtitle.
                    holder.subtitle.setText("");
                }
            }

            if(holder.mainimage != null){
                    ImageLoader2.loadImage(holder.mainimage, data.getImgUrl());
            }

        }

        return convertView;
    }


    public String keyword;

    @Override
    public void clear() {
        items.clear();
    }
}
