/*
 * Adapts a category's articles into rows of read_item_row. It reads from the list passed in, which
 * ReadListActivity refills in place. getView creates a row and its ViewHolder only when there is
 * no recycled view, hides the category view at creation, and then fills the subtitle, title,
 * formatted creation date, category label and image for the current article.
 */
package com.tormevex.etool.read;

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

import java.util.List;
import java.util.WeakHashMap;

public class ReadListAdapter extends ArrayAdapter<ReadActicle>
{
    private List<ReadActicle> items;
    private WeakHashMap<View, ReadActicle> tempNewsMap =
        new WeakHashMap<View, ReadActicle>();

    public ReadListAdapter(Context context, List<ReadActicle> items)
    {
        super(context, 0);
        // Keeps the caller's list object, not a copy. getCount and getItem read it, not
        // ArrayAdapter's own storage, which stays empty because resource 0 is passed.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public ReadActicle getItem(int position)
    {
        // An out-of-range position gives null rather than throwing.
        if (position < 0 || position >= getCount())
        {
            return null;
        }
        return items.get(position);
    }

    public View createView(int position, ViewGroup parent)
    {
        // attachToRoot is false, so the ListView attaches the row itself while parent supplies the
        // layout params.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.read_item_row, parent, false);
        return mView;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < 0 || position >= getCount())
            return -1;
        ReadActicle t = items.get(position);


        // Every in-range row reports the same type, so any recycled row fits any article.
        return 1;
    }


    @Override
    public int getViewTypeCount()
    {

        return 2;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        ReadActicle item = getItem(position);

        // A recycled view already carries its ViewHolder tag, so the lookups below run once per
        // inflated row.
        if (v == null)
        {
            v = createView(position, parent);
            viewHolder = new ViewHolder();
            if (v != null)
            {

                viewHolder.subtitle = (TextView)v.findViewById(R.id.subtitle);

                viewHolder.title = (TextView)v.findViewById(R.id.title);

                // Uses the list typeface, not the index typeface the other adapters use. With
                // null, the layout's font stays.
                Typeface typeface = AppContextHolder.getListTypeface();
                if(typeface != null){
                    if(viewHolder.subtitle != null){
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.numText = (TextView) v.findViewById(R.id.numText);

                viewHolder.mainimage = (ImageView)v.findViewById(R.id.mainimage);

                viewHolder.dateText = (TextView)v.findViewById(R.id.dateText);

                viewHolder.numText = (TextView)v.findViewById(R.id.numText);

                viewHolder.downloadProgress = (TextView)v.findViewById(R.id.downloadProgress);


                viewHolder.category = (TextView)v.findViewById(R.id.category);
                // The category view is hidden once, at creation. It is still given the channel
                // label below, but stays hidden.
                if(viewHolder.category != null){
                    viewHolder.category.setVisibility(View.GONE);
                }


                v.setTag(viewHolder);
            }
        }

        if (v != null)
        {
            viewHolder = (ViewHolder)v.getTag();
            if(viewHolder.subtitle != null){
                viewHolder.subtitle.setText(item.getSubtitle());
            }

            if(viewHolder.title != null){
                viewHolder.title.setText(item.getTitle());
            }

            if(viewHolder.dateText != null){
                // Shows the article's creation time through DateFormatter.formatDate.
                viewHolder.dateText.setText(DateFormatter.formatDate(item.getCreateTime()));
            }


            if(viewHolder.category != null){
                viewHolder.category.setText(item.getChannelLabel());
            }

            if (viewHolder.mainimage != null )
            {
                // An empty URL clears the old bitmap on a recycled row.
                if(!TextUtils.isEmpty(item.getImgUrl())){
                    ImageLoader2.displayImage(viewHolder.mainimage, item.getImgUrl(),20);
                }else{
                    viewHolder.mainimage.setImageDrawable(null);
                }
            }
        }

        return v;
    }


    /**
     * getView fills subtitle, title, mainimage, dateText and category. numText and
     * downloadProgress are looked up but not filled here.
     */
    class ViewHolder
    {
        TextView subtitle;

        TextView title;

        ImageView mainimage;

        TextView numText;

        TextView category;

        TextView dateText;

        View topSeparator;

        ImageView readedIcon;

        TextView downloadProgress;
    }


}
