/*
 * Lists TataActicle drafts in rows of three kinds: category headers, baike videos and other items,
 * chosen per position by getItemViewType. A header is an item with id -1 whose title is a type key
 * translated through categoryLabelMap. Baike items drop the subtitle and allow a two-line title;
 * others show the subtitle under a one-line title. The adapter works on the list it was given
 * rather than ArrayAdapter's own storage, so getCount, getItem and addAll all use that list.
 */
package com.tormevex.etool.kouyu;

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
import com.tormevex.etool.TypefaceManager;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.MapBeanUtils;
import com.tormevex.etool.util.ImageUtils;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeiyinShareDraftAdapter extends ArrayAdapter<TataActicle> {

	 private List<TataActicle> items;


    /**
     * Maps a header's type key to its display label; getCategoryLabel falls back to the key
     * itself.
     */
    Map<String,String> categoryLabelMap = new HashMap<String, String>();
    public PeiyinShareDraftAdapter(Context context, List<TataActicle> items) {
        // Resource id 0 is passed because rows are inflated in createView, not by ArrayAdapter.
        super(context, 0);
        this.items = items;
      	categoryLabelMap.put("listen","我的听力");
        categoryLabelMap.put("baike","我的百科");
        categoryLabelMap.put("read","我的阅读");
		categoryLabelMap.put("radio","我的电台");
        categoryLabelMap.put("book","我的图书");
    }

    @Override
    public int getCount() {
    	return items.size();
    }

    @Override
    public TataActicle getItem(int position) {
    	// Returns null rather than throwing for a position outside 0..getCount()-1.
    	return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    /**
     * Replaces the contents rather than appending, and changes the caller's list too, since that
     * list is held by reference. Passing that same list clears it before the copy and leaves it
     * empty.
     */
    public void addAll(List<TataActicle> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {

    	TataActicle tataActicle = (TataActicle)items.get(position);

    	// Every view type inflates the same row layout.
    	return LayoutInflater.from(getContext()).inflate(R.layout.peiyin_draft_row, parent, false);
    }
    
    // 0: 分类标题, 1: 视频, 2: 普通条目
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get -1. Otherwise a header is 0, a baike item whose target
        // converts to a video is 1, and anything else is 2, within getViewTypeCount's 3.
        int type = -1;
        if(position >= 0 && position < getCount()) {
            TataActicle item = items.get(position);
            type = isCategoryLabel(item) ? 0 : (isVideo(item) ? 1 : 2);
        }

        return type;
    }
    
    private boolean isVideo(TataActicle tataActicle) {
        if (tataActicle.isBike()) {
            try {
                // The target must be a Map that MapBeanUtils can turn into a BaikeActicle; a
                // ClassCastException or any other failure drops into the catch, and the item
                // counts as not a video.
                BaikeActicle baikeActicle = (BaikeActicle) MapBeanUtils.toBean(BaikeActicle.class, (Map) tataActicle.getTarget());
                if (baikeActicle.isVideoType()) return true;
            } catch (Exception e) {
                // 无法转换的目标不按视频处理
            }
    	}
    	return false;
    }
    
    private boolean isCategoryLabel(TataActicle item) {
    	// A header is marked by id -1; the id must not be null.
    	if (item.getId().longValue() == -1 )
    		return true;
    	else
    		return false;
    }
    
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    private String getCategoryLabel(String type){
        // Known keys map to their label, so "listen" gives "我的听力"; a key not in the map, such as
        // "news", is shown as "news".
        String label = categoryLabelMap.get(type);
        if(label!=null)
            return label;
        else
            return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	TataActicle tataActicle = getItem(position);

    	if (convertView == null) {
    		convertView = createView(position, parent);
    		holder = new ViewHolder();

    		if (holder != null && convertView != null) {
    			// The title font is set once per inflated row; when TypefaceManager has no title
    			// typeface, the layout's font stays.
    			Typeface ito = TypefaceManager.getTitleTypeface();
    			holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
    			holder.title = (TextView)convertView.findViewById(R.id.title);
    			if (ito != null) {
    				if (holder.subtitle != null)
    					holder.subtitle.setTypeface(ito, Typeface.NORMAL);
    				holder.title.setTypeface(ito, Typeface.NORMAL);
    			}
    			holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
    			convertView.setTag(holder);
    		}
    	}

    	if (convertView != null) {
    		holder = (ViewHolder) convertView.getTag();

                if (holder.title != null) {

				        // Headers show their mapped label and other items their raw title.
				        if(isCategoryLabel(tataActicle))
                            holder.title.setText(getCategoryLabel(tataActicle.getTitle()));
                        else
                            holder.title.setText(tataActicle.getTitle());

                }

                // 按类型控制显示
                if (holder.subtitle != null) {
                    // Baike items get an empty subtitle and up to two title lines, and others get
                    // their subtitle and one title line. Both branches set the line limit, so a
                    // recycled row does not keep its previous item's limit.
                    if(!tataActicle.isBike()){
                        holder.subtitle.setText(tataActicle.getSubtitle());
                        if (holder.title != null)
                            holder.title.setMaxLines(1);
                    }else{
                        if (holder.title != null)
                            holder.title.setMaxLines(2);
                        holder.subtitle.setText("");
                    }
                }

                if (holder.mainimage != null) {

                    // With an empty URL, the image is cleared, so a recycled row does not show an
                    // earlier image.
                    if(!TextUtils.isEmpty(tataActicle.getImgUrl())){
                        // Loads with a 4 dp value converted to pixels for this device.
                        ImageUtils.loadImage(holder.mainimage, tataActicle.getImgUrl(), DensityUtil.dip2px(getContext(), 4));
                    }else{
                        holder.mainimage.setImageDrawable(null);
                    }


    			       }

    	         }

    	return convertView;
    }


    class ViewHolder {
    	TextView title;
    	TextView subtitle;
    	ImageView mainimage;
    }
}
