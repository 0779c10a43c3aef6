/*
 * Adapts articles into read_indexlist_row rows the same way ReadIndexListAdapter does: the index
 * typeface, a title, a subtitle, a difficulty / word count / category line and an image. It is
 * backed by the list passed to its constructor. addAll replaces that list's contents and clearAll
 * empties it, and both notify the view so the rows redraw.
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
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class ReadPlanAdapter extends ArrayAdapter<ReadActicle>
{
    /**
     * The caller's list object itself. Changes made here are seen by the caller, and the reverse.
     */
    private List<ReadActicle> items;

    public ReadPlanAdapter(Context context, List<ReadActicle> items)
    {
        super(context, 0);
        this.items = items;
    }

    @Override public int getCount()
    {
        return this.items.size();
    }

    @Override public ReadActicle getItem(int position)
    {
        // An out-of-range position gives null rather than throwing.
        if (position < 0 || position >= getCount())
        {
            return null;
        }
        return items.get(position);
    }


    /**
     * Clears before adding, so this replaces rather than appends. A null argument would throw.
     */
    public void addAll(List<ReadActicle> pullData)
    {
        this.items.clear();
        this.items.addAll(pullData);
        notifyDataSetChanged();
    }

    /**
     * Removes every row.
     */
    public void clearAll()
    {
        this.items.clear();
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent)
    {
        ReadActicle t = items.get(position);
        // attachToRoot is false, leaving attachment to the ListView.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.read_indexlist_row, parent, false);
        return mView;
    }

    /**
     * For example, level "A2", 420 words and channel "story" give "难度：A2  |  单词数：420 | 类别： story".
     */
    private String readExtraInfo(ReadActicle ra)
    {

        StringBuilder ss = new StringBuilder();
        ss.append("难度：");
        ss.append(ra.getLevelStr());

        ss.append("  |  ");

        ss.append("单词数：");
        ss.append(ra.getWordNum());

        ss.append(" | ");
        ss.append("类别： ");
        ss.append(ra.getChannelLabel());

        return ss.toString();
    }

    @Override public int getItemViewType(int position)
    {
        if (position < 0 || position >= getCount())
            return -1;
        ReadActicle t = items.get(position);


        // All in-range rows share one type, so recycled rows can be reused for any article.
        return 1;
    }


    @Override public int getViewTypeCount()
    {

        return 2;
    }

    @Override public View getView(int position, View v, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        ReadActicle item = getItem(position);

        // Views are looked up only for a newly inflated row. A recycled row reuses the ViewHolder
        // in its tag.
        if (v == null)
        {
            v = createView(position, parent);
            viewHolder = new ViewHolder();
            if (v != null)
            {
                viewHolder.subtitle = (TextView)v.findViewById(R.id.subtitle);
                viewHolder.title = (TextView)v.findViewById(R.id.title);

                viewHolder.category = (TextView)v.findViewById(R.id.category);
                // The typeface is applied once per new row. With null, the layout's font stays.
                Typeface typeface = AppContextHolder.getIndexTypeface();
                if(typeface != null){
                    if(viewHolder.subtitle != null){
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView)v.findViewById(R.id.mainimage);

                v.setTag(viewHolder);
            }
        }

        if (v != null)
        {
            viewHolder = (ViewHolder)v.getTag();

            // The null checks allow layouts that lack any of these views.
            if(viewHolder.title != null){
                viewHolder.title.setText(item.getTitle());
            }

            if(viewHolder.subtitle != null){
                viewHolder.subtitle.setText(item.getSubtitle());
            }

            if(viewHolder.category != null){
                viewHolder.category.setText(readExtraInfo(item));
            }

            if (viewHolder.mainimage != null )
            {
                // Without an image URL the previous image on a reused row is cleared.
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
     * getView fills only subtitle, title, category and mainimage. The other fields stay null.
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

        ImageView downloadBtn;

        ImageView readedIcon;

        TextView downloadProgress;
    }


}
