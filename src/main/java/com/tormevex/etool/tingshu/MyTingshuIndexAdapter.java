/*
 * Shows a list of TataActicle rows, each with a title and an image, inflated from one small-item
 * layout. The list handed to the constructor is kept by reference and drives getCount and getItem;
 * addAll replaces its contents and refreshes the view. getView inflates a row only when no
 * recycled view is given, caches the row's title and image views in a ViewHolder stored as the
 * view's tag, then binds the item at that position into them.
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

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTingshuIndexAdapter extends ArrayAdapter<TataActicle> {
	Map<String, String> categoryLabelMap = new HashMap<String, String>();
	
    private List<TataActicle> items;

    public MyTingshuIndexAdapter(Context context, List<TataActicle> items) {
        // No layout resource and no list go to ArrayAdapter, so every count, item and row comes
        // from the overrides below that read items.
        super(context, 0);
        this.items = items;
        
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TataActicle getItem(int position) {
        // Out-of-range positions give null instead of throwing: with 3 items, both 3 and -1 return
        // null.
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    public void addAll(List<TataActicle> list) {
        // Clears the very list object the constructor received, so the caller's list changes along
        // with the adapter.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
    	TataActicle data = items.get(position);
        View view;
        view = LayoutInflater.from(getContext()).inflate(R.layout.tingshu_mine_smallitem, parent, false);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= 0 && position < getCount() ? 1 : -1;
    }

    @Override
    public int getViewTypeCount() {
    	return 1;
    }
    
    class ViewHolder {
        TextView title;
        ImageView mainimage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	TataActicle data = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            // A holder is built only for a freshly inflated row; a recycled view already carries
            // its holder in the tag.
            MyTingshuIndexAdapter.ViewHolder holder = new MyTingshuIndexAdapter.ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // The font is applied once when the row is created, so recycled rows keep it
                // without setting it again on each bind.
                Typeface font = AppContextHolder.getTypeface();
                if(font != null){
                	holder.title.setTypeface(font, Typeface.NORMAL);
                }
                
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
        	// Reads back the holder stored when this view was inflated; data comes from getItem,
        	// so binding expects a position inside the list.
        	MyTingshuIndexAdapter.ViewHolder holder = (MyTingshuIndexAdapter.ViewHolder) convertView.getTag();
            if (holder.title != null) {
                holder.title.setText(data.getTitle());
            }
            
            if(holder.mainimage != null){
            	// With an empty URL no load runs and the image is cleared, so a recycled row does
            	// not keep the previous row's image.
            	if(!TextUtils.isEmpty(data.getImgUrl())){
                	ImageLoader2.loadImage(holder.mainimage, data.getImgUrl(), 20);
            	}else{
                	holder.mainimage.setImageDrawable(null);
            	}
            }
            
        }
        return convertView;
    }
}
