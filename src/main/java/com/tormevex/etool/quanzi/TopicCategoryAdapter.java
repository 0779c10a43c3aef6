/*
 * Renders TopicCategory rows from the list passed to the constructor, not from ArrayAdapter's own
 * storage, since super receives no items. getCount and getItem read that list directly. Callers
 * that change it must notify the adapter themselves. getView inflates topic_category_row only when
 * no recycled view is given, and caches its child views in a ViewHolder stored as the view's tag.
 */
package com.tormevex.etool.quanzi;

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
import com.tormevex.etool.util.ImageHelper;

import java.util.List;

public class TopicCategoryAdapter extends ArrayAdapter<TopicCategory> {
    private List<TopicCategory> items;

    public TopicCategoryAdapter(Context context, List<TopicCategory> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for any position outside 0 to getCount() minus 1 instead of throwing.
     */
    @Override
    public TopicCategory getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.topic_category_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder only when there is no recycled view.
        // Recycled views reuse the holder already in their tag.
        if (convertView == null) {
            convertView = this.createView(position, parent);
            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.numText = (TextView) convertView.findViewById(R.id.numText);
                convertView.setTag(holder);
            }
        }

        final TopicCategory mi = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            String title = mi.getTitle();
            holder.title.setText(title);

            // The image is loaded only when the row has an image view and the category has a
            // non-empty URL. The size argument is 20 dp converted to pixels.
            if (holder.mainimage != null && !TextUtils.isEmpty(mi.getImgUrl())) {
                ImageHelper.display(holder.mainimage, mi.getImgUrl(), DensityUtil.dip2px(getContext(),20.0F));
            }

            // The topic count gets the 个话题 suffix, so 5 is shown as "5个话题".
            if(holder.numText!=null)
                holder.numText.setText(mi.getTopicNum()+"个话题");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView label1, label2;
        TextView numText;
    }
}
