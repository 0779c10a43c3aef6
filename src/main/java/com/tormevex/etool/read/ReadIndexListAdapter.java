/*
 * Adapts daily-index articles into list rows. It reads from the list handed to its constructor,
 * not from ArrayAdapter's own storage, so getCount and getItem reflect whatever that list holds.
 * addAll replaces the list's contents and notifies the view. getView inflates a row on first use,
 * caches its child views in a ViewHolder tag, then fills the title, subtitle, a summary line and
 * the image.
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

public class ReadIndexListAdapter extends ArrayAdapter<ReadActicle>
{
    /**
     * The caller's list object itself, not a copy. ReadIndexListFragment passes its own items
     * field, so changes on either side are seen by both.
     */
    private List<ReadActicle> items;

    public ReadIndexListAdapter(Context context, List<ReadActicle> items)
    {
        // Resource 0 is passed because rows are inflated in createView, not by ArrayAdapter.
        super(context, 0);
        this.items = items;
    }

    @Override public int getCount()
    {
        return this.items.size();
    }

    @Override public ReadActicle getItem(int position)
    {
        // An out-of-range position gives null instead of throwing. The click listeners depend on
        // this and check for null.
        if (position < 0 || position >= getCount())
        {
            return null;
        }
        return items.get(position);
    }

    /**
     * Replaces rather than appends. A null argument would throw at addAll, so callers filter out
     * null and empty lists first.
     */
    public void addAll(List<ReadActicle> pullData)
    {
        this.items.clear();
        this.items.addAll(pullData);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent)
    {
        ReadActicle t = items.get(position);
        // attachToRoot is false because the ListView attaches the row itself, while parent still
        // supplies the layout params.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.read_indexlist_row, parent, false);
        return mView;
    }

    @Override public int getItemViewType(int position)
    {
        if (position < 0 || position >= getCount())
            return -1;
        ReadActicle t = items.get(position);


        // Every in-range row reports the same type, so any recycled row can be reused for any
        // article.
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
        // Inflation and view lookups happen only when there is no recycled view. A recycled view
        // already carries its ViewHolder in its tag.
        if (v == null)
        {
            v = createView(position, parent);
            viewHolder = new ViewHolder();
            if (v != null)
            {
                viewHolder.subtitle = (TextView)v.findViewById(R.id.subtitle);
                viewHolder.title = (TextView)v.findViewById(R.id.title);

                viewHolder.category = (TextView)v.findViewById(R.id.category);
                // The typeface is set once, when the row is created. With null, the row keeps the
                // layout's font.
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

            // The null checks let this fill rows whose layout lacks some of these views.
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
                // With no image URL the ImageView is cleared, so a recycled row does not keep
                // the previous article's image.
                if(!TextUtils.isEmpty(item.getImgUrl())){
                    ImageLoader2.displayImage(viewHolder.mainimage, item.getImgUrl(),20);
                } else {
                    viewHolder.mainimage.setImageDrawable(null);
                }
            }
        }

        return v;
    }

    /**
     * Builds the summary line from level, word count and channel. For example, level "B", 350
     * words and channel "news" give "难度：B  |  单词数：350 | 类别： news".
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

    /**
     * getView fills only subtitle, title, category and mainimage. The other fields keep their
     * default null.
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
