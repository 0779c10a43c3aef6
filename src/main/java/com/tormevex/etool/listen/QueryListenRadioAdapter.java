/*
 * Backs a list of listen articles with a caller-supplied List and inflates a query_listen_row for
 * each position. Each row shows the item's title, formatted duration, category and image. Rows are
 * recycled through a ViewHolder kept in the view tag, so child lookups and typeface setup happen
 * once per inflated row, and only text and image are rebound on reuse. The list is held by
 * reference, so the adapter's count, its items and addAll all work on that same List object.
 */
package com.tormevex.etool.listen;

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
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class QueryListenRadioAdapter extends ArrayAdapter<ListenActicle> {

	/**
	 * Shared with the caller, not copied, so clearing it in addAll also empties the list the
	 * caller passed to the constructor.
	 */
	private List<ListenActicle> items;

	public QueryListenRadioAdapter(Context context, List<ListenActicle> funs) {
		// Resource id 0 because rows are inflated by createView; the superclass's own list stays
		// empty, since getCount and getItem read items instead.
		super(context, 0);
		  this.items = funs;
	}

	@Override
	public int getCount() {
	    return items.size();
	}

	@Override
	public ListenActicle getItem(int position) {
	    // Out-of-range positions such as -1 or getCount() give null instead of throwing.
	    if (position<0||position >=getCount()){
	        return null;
	    }
	    return items.get(position);
	}

    /**
     * Replaces the contents rather than appending: with 3 rows shown and a list of 2 passed, the
     * adapter ends with those 2 rows, then tells the list view to redraw.
     */
    public void addAll(List<ListenActicle> list){
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

	public View createView(int position, ViewGroup parent) {
	    return LayoutInflater.from(getContext()).inflate(R.layout.query_listen_row, parent, false);
	}

	@Override
	public int getItemViewType(int position) {

	    if (position<0||position >=getCount()){
	        return -1;
	    }
	    return 1;
	}

	@Override
	public int getViewTypeCount() {
	    return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ListenActicle listenActicle = getItem(position);
	    // A holder is built only for a freshly inflated row; a recycled convertView already
	    // carries one in its tag.
	    if (convertView == null) {
	        convertView = createView(position, parent);
	        ViewHolder viewHolder = new ViewHolder();
	        if (convertView != null) {
	            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
	            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
	            viewHolder.category = (TextView) convertView.findViewById(R.id.category);

                // The typeface is applied once at inflation and recycled rows keep it, so the bind
                // step below does not set it again.
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (viewHolder.subtitle != null)
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
	            convertView.setTag(viewHolder);
	        }
	    }

	    if (convertView != null) {
	        // Reads back the tag set at inflation, for new and recycled rows alike.
	        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
	        if (viewHolder.title != null) {
	            viewHolder.title.setText(listenActicle.getTitle());
	        }

            if (viewHolder.subtitle != null) {
                // The subtitle shows the item's duration, formatted by DateFormatter from
                // getMp3TimeComsume.
                viewHolder.subtitle.setText(DateFormatter.formatDuration(listenActicle.getMp3TimeComsume()));
            }

            if (viewHolder.category != null){
                viewHolder.category.setText(listenActicle.getTypeName());
            }

            // An empty image URL clears the recycled image, so a reused row does not show the
            // previous item's picture.
            if (viewHolder.mainimage != null && !TextUtils.isEmpty(listenActicle.getImgUrl())){
                ImageLoader2.load(viewHolder.mainimage, listenActicle.getImgUrl(), DensityUtil.normalPicPx());
            } else if (viewHolder.mainimage != null) {
                viewHolder.mainimage.setImageDrawable(null);
            }
	    }
	    return convertView;
	}

	/**
	 * Holds the looked-up child views of one row; getView fills only title, subtitle, category and
	 * mainimage.
	 */
	class ViewHolder {
	    TextView title;
	    TextView downloadProgress;
	    TextView subtitle;
	    ImageView downloadBtn;
	    ImageView readedIcon;
	    TextView numText;
	    TextView dateText;
	    TextView category;
	    ImageView mainimage;
	    View topSeparator;
	}

}
