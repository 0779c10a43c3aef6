/*
 * Binds a list of TataActicle to rows, each showing a title and a rounded image. The list is
 * supplied by the caller and read directly; the super constructor gets no items. getCount and
 * getItem are overridden to use that list, so the owner changes it in place and then calls
 * notifyDataSetChanged. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.tormevex.etool.tingge;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

public class TinggeArticleAdapter extends ArrayAdapter {

    class ViewHolder {
        TextView subtitle;
        TextView title;
        TextView detail;
        ImageView image;
    }

    /**
     * The constructor stores the caller's reference, so changes the owner makes to that list are
     * what this adapter shows.
     */
    private List<TataActicle> acticles;

    @Override
    public Object getItem(int position) {
        return getActicle(position);
    }

    public TinggeArticleAdapter(Context context, List<TataActicle> acticles) {
        super(context, 0);
        this.acticles = acticles;
    }

    @Override
    public int getCount() {
        return acticles.size();
    }

    /**
     * Returns null for any position outside 0 to count minus 1; click handlers rely on this.
     */
    public TataActicle getActicle(int position) {
        if (position >= 0 && position < getCount()) {
            return acticles.get(position);
        } else {

            return null;
        }
    }


    /**
     * There is a single row type, so every recycled convertView has the tingge_category_row
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }


    public View createRowView(int position, ViewGroup parent) {
        View convertView = (View) LayoutInflater.from(this.getContext()).inflate(R.layout.tingge_category_row, parent, false);
        return convertView;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a row is inflated; recycled rows already carry one as their
        // tag. Only title and image are looked up, so subtitle and detail stay null.
        if (convertView == null) {
            convertView = createRowView(position, parent);

            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(holder);
            }

        }


        TataActicle menu = getActicle(position);

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The position comes from the list within getCount, so menu is expected to be non-null
            // here.
            String title = menu.getTitle();
            holder.title.setText(title);

            if (holder.image != null) {
                // When the URL is empty the old image is cleared, so a recycled row does not show
                // the previous article's picture.
                if (!TextUtils.isEmpty(menu.getImgUrl())) {
                    // The 20dp corner radius is converted to pixels for the current screen
                    // density.
                    ImageLoader2.loadRoundImage(holder.image, menu.getImgUrl(), DensityUtil.dip2px(getContext(), 20.0F));
                } else {
                    holder.image.setImageDrawable(null);
                }
            }

        }

        return convertView;
    }

}
