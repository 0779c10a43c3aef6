/*
 * Shows read categories as rows with a capitalized title and an image. The adapter keeps the
 * caller's list in its own field instead of giving it to ArrayAdapter, so getCount and getItem
 * read that list. The caller changes the list in place and then calls notifyDataSetChanged so the
 * rows are rebuilt.
 */
package com.tormevex.etool.read;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class ReadCategoryAdapter extends ArrayAdapter<ReadCategory> {
    /**
     * This is the same list object the owner passed in, so changes the owner makes appear once it
     * calls notifyDataSetChanged.
     */
    List<ReadCategory> items;

    public ReadCategoryAdapter(Context context, List<ReadCategory> items) {
        // Resource id 0 and no list leave ArrayAdapter's own storage empty, which is why count and
        // item lookup are overridden below.
        super(context, 0);
        this.items = items;
    }

    public View createView(int position,ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is false because the AdapterView adds the row to the parent itself.
        View view = layoutInflater.inflate(R.layout.read_category_row, parent, false);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadCategory getItem(int position) {
        ReadCategory post = null;
        // Positions out of range, including negative ones, return null instead of throwing.
        if(position>=0 && position<getCount()){
            post = items.get(position);
        }
        return post;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only for newly inflated rows.
        if (view == null) {
            view = createView(position,parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.bgPanel = view.findViewById(R.id.bgpanel);
                view.setTag(holder);
            }
        }
        final ReadCategory item = getItem(position);
        if (view != null) {
            ViewHolder views = (ViewHolder) view.getTag();
            String cName = item.getCategory();
            String cc = "";
            // Capitalize the first letter of the category name
            if(cName.length()>1){
                char c = cName.charAt(0);
                c = Character.toUpperCase(c);
                cc = cName.substring(1);
                cc = c + cc;
            }else{
                cc =cName;
            }
            views.title.setText(cc);
            // The image is loaded only when the inflated layout has a mainimage view.
            if(views.mainimage!=null) {
                ImageLoader2.load(views.mainimage, item.getImgUrl());
            }
        }
        return view;
    }

    class ViewHolder {
        TextView label1, label2, title;
        ImageView mainimage;
        View bgPanel;
    }
}
