/*
 * Binds a list of TataActicle to a ListView with three view types: category headers, whose id is
 * -1; baike articles whose target converts to a video-type BaikeActicle; and all other articles.
 * getView inflates a layout through createView only when no view is passed in to recycle. It
 * caches the child views in a ViewHolder kept as the view's tag, then fills whichever of those
 * children the layout has. Header titles are shown through the labels map, and replaceItems
 * refills the same list object the constructor received.
 */
package com.tormevex.etool.tingge;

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
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TinggeIndexAdapter extends ArrayAdapter {

    private List<TataActicle> items;
    /**
     * Maps a header's title to the text displayed for it; translateLabel shows titles without an
     * entry unchanged.
     */
    Map<String, String> labels = new HashMap<>();
    
    @Override
    public Object getItem(int i) {
        // Reads this adapter's own list rather than the empty storage given to ArrayAdapter; an
        // out-of-range position gives null.
        return getItemAt(i);
    }

    public TinggeIndexAdapter(Context context, List<TataActicle> items) {
        // No items go to ArrayAdapter itself; getCount, getItem and getView are overridden to read
        // the items field instead.
        super(context, 0);
        this.items = items;
        
    	labels.put("listen", "我的听力");
    	labels.put("baike", "我的百科");
    	labels.put("read", "我的阅读");
    	labels.put("radio", "我的电台");
    	labels.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TataActicle getItemAt(int position) {
        return (position >= 0 && position < getCount()) ? items.get(position) : null;
    }

    /**
     * The list is cleared before adding, so the list passed in must not be this adapter's own
     * list, or the adapter ends up empty.
     */
    public void replaceItems(List<TataActicle> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle acticle = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View bubbleView;
        // View types 1 and 2 share the row layout here; they differ only in the type the ListView
        // recycler sees.
        if (isCategoryLabel(acticle)) {
            bubbleView = inflater.inflate(R.layout.tata_category, parent, false);
        } else {
            bubbleView = inflater.inflate(R.layout.tingge_index_row, parent, false);
        }
        return bubbleView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            // -1 is the Adapter constant for an ignored view type, and the ListView does not
            // recycle views of that type.
            return -1;
        } else {
            TataActicle acticle = items.get(position);
            // The header test comes first, so a row with id -1 is type 0 even if its target is a
            // video.
            return isCategoryLabel(acticle) ? 0 :
                    (isVideoActicle(acticle) ? 1 : 2);
        }
    }

    private boolean isVideoActicle(TataActicle acticle) {
        // The target map is converted to a BaikeActicle on every call. Any exception from the
        // conversion or the cast, such as a target that is not a Map, counts as not a video.
        if (acticle.isBike()) {
            BaikeActicle baike = null;
            try {
                baike = (BaikeActicle) MapConverter.convert(BaikeActicle.class, (Map) acticle.getTarget());
                if (baike.isVideoType()) {
                    return true;
                }
            } catch (Exception ea) {
            }
        }

        return false;
    }

    private boolean isCategoryLabel(TataActicle acticle) {
        return acticle.getId() == -1;
    }


    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest type from getItemViewType, which returns 0, 1 or 2 for
        // valid positions.
        return 3;
    }

    private String translateLabel(String title) {
    	String label = labels.get(title);
    	
    	if (label!=null) {
    		return label;
    	}
    	
        return title;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TataActicle acticle = getItemAt(position); //Find by position
        ViewHolder viewHolder;


        // The ListView passes back only a view of the same type, so the holder on its tag matches
        // its layout.
        if (convertView == null) {
            convertView = createView(position, parent); //create
            viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);

                // The typeface is set once, when the view is created, and a recycled view keeps
                // it.
                Typeface tf = AppContextHolder.getTypeface();
                if (tf != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(tf, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(tf, Typeface.NORMAL);
                }
                viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);

                convertView.setTag(viewHolder); //最重要的一步，在View上注册一个缓存，不然可能导致加载到其他的View中
            }
        }
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

            if (viewHolder.title != null) {
                if (isCategoryLabel(acticle)) {
                    viewHolder.title.setText(translateLabel(acticle.getTitle()));
                } else {
                    viewHolder.title.setText(acticle.getTitle());
                }
            }

            if (viewHolder.subtitle != null) {
                // Baike rows clear the subtitle and allow a two-line title; other rows show their
                // subtitle under a one-line title. Both branches set the text, so a recycled view
                // never shows the previous row's subtitle.
                if (!acticle.isBike()) {
                    viewHolder.subtitle.setText(acticle.getSubtitle());

                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(1);
                    }
                } else {
                    if (viewHolder.title != null) {
                        viewHolder.title.setMaxLines(2);
                    }

                    viewHolder.subtitle.setText("");
                }
            }

            if (viewHolder.category != null) {
                if (acticle.getTypeName() != null) {
                    viewHolder.category.setText(acticle.getTypeName());
                }
            }

            if (viewHolder.mainImage != null) {
                // With an empty URL the image view is cleared of whatever the recycled view last
                // loaded. The last argument is a 2dp value converted to pixels.
                if (!TextUtils.isEmpty(acticle.getImgUrl())) {
                    ImageLoader2.load(viewHolder.mainImage, acticle.getImgUrl(), DensityUtil.dip2px(getContext(), 2));
                } else {
                    viewHolder.mainImage.setImageDrawable(null);
                }
            }

            if (viewHolder.desc != null) {
                viewHolder.desc.setText(acticle.toViewTimesStr());
            }
        }
        return convertView;
    }

    /**
     * Child views are looked up once per created row, so rebinding a recycled row needs no
     * findViewById. A field stays null when the layout has no view with that id.
     */
    class ViewHolder {
        View container;
        TextView header;
        TextView footer;
        ImageView icon;
        ImageView mainImage;
        ImageView badge;
        TextView title;
        TextView subtitle;
        TextView timeText;
        TextView category;
        TextView desc;
    }
}
