/*
 * Renders TataActicle entries in three row kinds: category labels (id -1) use a header layout,
 * baike entries whose target is a video use an image layout, and every other entry uses a plain
 * row. It reads and writes the list handed to its constructor instead of ArrayAdapter's own
 * storage, so count, item lookup and replacement all go through that shared list. getItemViewType
 * and createView pick the kind with the same tests in the same order, which lets ListView hand
 * back only matching recycled rows. getView then binds whichever child views that layout contains.
 */
package com.tormevex.etool.etata;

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
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataActicleMenuAdapter extends ArrayAdapter<TataActicle> {
    private List<TataActicle> items;
    Map<String, String> categoryLabelMap = new HashMap<String, String>();
    int corner = 4;

    public TataActicleMenuAdapter(Context context, List<TataActicle> items) {
        // Resource 0 and no objects leave ArrayAdapter's own list empty, which is why getCount and
        // getItem below read items instead.
        super(context, 0);
        this.items = items;
        // Maps type keys, used as the titles of category rows, to the labels shown for them.
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
        // Corner radius for row images: 4 dp converted to pixels for this screen.
        corner = DensityUtil.dip2px(context,4);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns null outside 0..count-1 instead of throwing.
     */
    public TataActicle getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * Replaces the contents rather than appending: it clears, then copies. Because items is the
     * caller's list, the caller sees the new contents too.
     */
    public void addAll(List<TataActicle> beanTypes) {
        items.clear();
        items.addAll(beanTypes);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        TataActicle e = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (isCategoryLabel(e)) {
            return inflater.inflate(R.layout.index_category, parent, false);
        }else if (isVideo(e)) {
            return inflater.inflate(R.layout.index_img_row, parent, false);
        } else {
            return inflater.inflate(R.layout.index_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the value ListView reads as "do not recycle this row".
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        TataActicle e = items.get(position);
        // The types 0, 1 and 2 must stay below getViewTypeCount, which returns 3.
        if (isCategoryLabel(e)) {
            return 0;
        } else if (isVideo(e)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Only baike entries can be videos; a target that fails to convert counts as not a video, so
     * that row uses the plain layout.
     */
    private boolean isVideo(TataActicle e) {
        if (e.isBike()) {
            try {
                BaikeActicle listent = (BaikeActicle) MapConverter.convert(BaikeActicle.class, (Map) e.getTarget());
                return listent.isVideoType();
            } catch (Exception ex) {
                return false;
            }
        }

        return false;
    }

    private boolean isCategoryLabel(TataActicle e) {
        return e.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Unknown keys fall back to the raw title: "listen" shows its mapped label, while an unmapped
     * "music" shows "music".
     */
    private String getCategoryLabel(String title) {
        String s = categoryLabelMap.get(title);
        if (s != null) {
            return s;
        }

        return title;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle e = getItem(position);

        // The header and plain layouts lack some of these children, so a holder field may be null,
        // and each later use checks for that.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (viewHolder.subtitle != null) {
                        viewHolder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    viewHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(viewHolder);
            }
        }

        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.title != null) {
                //分类标签
                if (isCategoryLabel(e)) {
                    viewHolder.title.setText(getCategoryLabel(e.getTitle()));
                } else {
                    viewHolder.title.setText(e.getTitle());
                }

            }
            if (viewHolder.subtitle != null) {
                // Max lines are set on every bind because recycled rows keep the previous value:
                // baike rows get two title lines and an empty subtitle, other rows get one line
                // plus their subtitle.
                if (!e.isBike()) {
                    viewHolder.subtitle.setText(e.getSubtitle());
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
                viewHolder.category.setText(e.toTypeStr());
            }
            // An empty image url clears the recycled image view.
            if (viewHolder.mainimage != null && !TextUtils.isEmpty(e.getImgUrl())) {
                ImageLoader2.load(viewHolder.mainimage,e.getImgUrl(),corner);
            } else if (viewHolder.mainimage != null) {
                viewHolder.mainimage.setImageDrawable(null);
            }
            if (viewHolder.desc != null) {
                viewHolder.desc.setText(e.toViewTimesStr());
            }
        }

        return convertView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag; only title, subtitle, category, desc
     * and mainimage are filled here.
     */
    class ViewHolder {
        View topSeparator;
        TextView dateText;
        TextView title;
        TextView category;
        TextView numText;
        TextView subtitle;
        TextView desc;
        ImageView downloadBtn;
        ImageView readedIcon;
        TextView downloadProgress;

        ImageView mainimage;
    }

}
