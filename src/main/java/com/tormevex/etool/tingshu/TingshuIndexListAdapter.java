/*
 * Lists mixed index entries in three row kinds, each with its own layout: category headers (id
 * -1), baike items whose target converts to a video-type BaikeActicle, and ordinary rows. The
 * adapter keeps its own reference to the caller's list; getCount, getItem and addAll work on that
 * list instead of ArrayAdapter's storage. getItemViewType and createView make the same three-way
 * choice, so a recycled view always has the layout its position needs. getView creates a
 * ViewHolder once per new view and then binds title, subtitle, type, image and view count,
 * skipping fields the layout lacks.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingshuIndexListAdapter extends ArrayAdapter<TataActicle>
{
    /**
     * Maps category keys to header labels; getCategoryLabel shows a key that is not in the map as
     * it stands.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    private List<TataActicle> items = null;

    public TingshuIndexListAdapter(Context context, List<TataActicle> rssItems)
    {
        // ArrayAdapter is given no list here; the rows live in items, the same list object the
        // caller passed, which is why the count and item methods are overridden.
        super(context, 0);
        this.items = rssItems;

        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public TataActicle getItem(int position)
    {
        // An out-of-range position yields null instead of throwing, which getView and
        // getItemViewType rely on staying in range.
        if (position >= 0 && position < getCount())
            return items.get(position);
        else
            return null;
    }

    /**
     * Clears and refills the stored list in place, so the caller's list changes too, then redraws.
     */
    public void addAll(List<TataActicle> items)
    {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * The layout choice mirrors getItemViewType: header 0 uses index_category, video 1 uses
     * index_img_row, and everything else (2) uses index_row.
     */
    public View createView(int position, ViewGroup parent)
    {
        TataActicle tataActicle = items.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (isCategoryLabel(tataActicle))
            return layoutInflater.inflate(R.layout.index_category, parent, false);
        else if (isVideo(tataActicle))
            return layoutInflater.inflate(R.layout.index_img_row, parent, false);
        else
            return layoutInflater.inflate(R.layout.index_row, parent, false);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position >= 0 && position < getCount())
        {
            TataActicle tataActicle = items.get(position);

            if (isCategoryLabel(tataActicle))
                return 0;
            else if (isVideo(tataActicle))
                return 1;
            else
                return 2;
        }
        // Only reached for positions outside the list.
        return -1;
    }

    /**
     * Only bike items can be video; their target map is converted to a BaikeActicle, and a failed
     * conversion counts as not video, so the item gets the plain row layout.
     */
    private boolean isVideo(TataActicle tataActicle)
    {
        if (tataActicle.isBike())
        {
            try
            {
                BaikeActicle ba = (BaikeActicle) MapConverter.convert(BaikeActicle.class, (Map) tataActicle.getTarget());
                if (ba.isVideoType())
                    return true;
            } catch (Exception e)
            {
            }
        }

        return false;
    }

    // category header rows carry the id -1
    private boolean isCategoryLabel(TataActicle tataActicle)
    {
        return tataActicle.getId() == -1L;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    private String getCategoryLabel(String category)
    {
        String categoryLabel = categoryLabelMap.get(category);
        if (categoryLabel != null)
            return categoryLabel;
        else
            return category;
    }

    /**
     * The views looked up in the holder differ by layout, so any holder field may be null and each
     * binding step checks first. For headers the title is a category key mapped through
     * getCategoryLabel.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TataActicle item = getItem(position);
        if (convertView == null)
        {
            convertView = createView(position, parent);

            TingshuIndexListAdapter.ViewHolder holder = new TingshuIndexListAdapter.ViewHolder();

            if (convertView != null)
            {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);

                Typeface tf = AppContextHolder.getTypeface();
                if (tf != null)
                {
                    if (holder.subtitle != null)
                        holder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    holder.title.setTypeface(tf, Typeface.NORMAL);
                }

                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(holder);
            }
        }

        if (convertView != null)
        {
            TingshuIndexListAdapter.ViewHolder holder = (TingshuIndexListAdapter.ViewHolder) convertView.getTag();

            if (holder.title != null)
            {
                if (isCategoryLabel(item))
                {
                    holder.title.setText(getCategoryLabel(item.getTitle()));
                } else
                {
                    holder.title.setText(item.getTitle());
                }
            }

            if (holder.subtitle != null)
            {
                if (!item.isBike())
                {
                    holder.subtitle.setText(item.getSubtitle());
                    // The line limit is set in both branches because bike and non-bike items share
                    // view type 2, so a recycled row may still carry the other kind's limit; bike
                    // items get two title lines and a blank subtitle.
                    if (holder.title != null)
                        holder.title.setMaxLines(1);
                } else
                {
                    if (holder.title != null)
                        holder.title.setMaxLines(2);

                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null)
                holder.category.setText(item.toTypeStr());

            if (holder.mainimage != null)
            {
                // When there is no image URL, a recycled view's previous image is cleared.
                if (!TextUtils.isEmpty(item.getImgUrl()))
                    ImageLoader2.load(holder.mainimage, item.getImgUrl(), 20);
                else
                    holder.mainimage.setImageDrawable(null);
            }

            if (holder.desc != null)
            {
                holder.desc.setText(item.toViewTimesStr());
            }
        }

        return convertView;
    }

    /**
     * Holds the view lookups made once when the row view is created; a field stays null when the
     * row's layout has no view with that id.
     */
    class ViewHolder
    {
        TextView subtitle;
        TextView title;
        ImageView mainimage;
        TextView desc;
        TextView category;

        ImageView readedIcon;
        TextView dateText;
        TextView downloadProgress;
        TextView numText;
        ImageView downloadBtn;
        View topSeparator;
    }
}
