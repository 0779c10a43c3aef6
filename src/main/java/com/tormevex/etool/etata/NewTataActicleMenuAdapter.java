/*
 * Supplies the rows for the collection list from a list owned by the caller instead of
 * ArrayAdapter's own storage: getCount, getItem and addAll all work on that list, and addAll
 * replaces its contents. Each entry maps to one of three row layouts: a category heading for id
 * -1, an image row for baike entries of video type, and a standard row for the rest. getView fills
 * whichever child views a layout has, checking each for null, so one binding routine serves all
 * three layouts.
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

import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewTataActicleMenuAdapter extends ArrayAdapter<TataActicle> {

    private List<TataActicle> items;
    /**
     * Maps raw category keys to the display labels used on heading rows.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();

    public NewTataActicleMenuAdapter(Context context, List<TataActicle> items) {
        // Resource id 0 is passed because createView inflates every row itself; the given list is
        // kept by reference, so the owner's changes show after notifyDataSetChanged.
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
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Clears before adding, so loading the same data twice still leaves one copy of each entry.
     */
    public void addAll(List<TataActicle> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The layout chosen here must match getItemViewType for the same position, because the
     * ListView only hands back recycled views of the same type.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle item = items.get(position);
        LayoutInflater li = LayoutInflater.from(getContext());
        View view = null;
        if (isCategoryLabel(item)) {
            view = li.inflate(R.layout.index_category, parent, false);
        } else if (isVideo(item)) {
            view = li.inflate(R.layout.index_img_row, parent, false);
        } else {
            view = li.inflate(R.layout.tatamenu_item_row, parent, false);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getCount()) {
            // -1 is the value AdapterView treats as an ignored type, so such positions never
            // receive a recycled view.
            return -1;
        }
        TataActicle item = items.get(position);
        if (isCategoryLabel(item)) {
            return 0;
        } else if (isVideo(item)) {
            return 1;
        } else {
            return 2;
        }
    }

    private boolean isVideo(TataActicle item) {
        if (item.isBike()) {
            try {
                // Baike targets are maps converted to BaikeActicle; any conversion failure counts
                // as not video, giving the standard row.
                BaikeActicle acticle = (BaikeActicle) MapConverter.convert(BaikeActicle.class, (Map) item.getTarget());
                return acticle.isVideoType();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle item) {
        return item.getId() == -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three types 0, 1 and 2 returned by getItemViewType.
        return 3;
    }

    /**
     * Keys missing from categoryLabelMap are shown unchanged.
     */
    private String getCategoryLabel(String orgLabel) {
        String newLabel = categoryLabelMap.get(orgLabel);
        if (newLabel != null) {
            return newLabel;
        } else {
            return orgLabel;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TataActicle t = this.getItem(position);
        View view = convertView;
        ViewHolder holder = null;
        // Views are inflated and their child lookups cached in a ViewHolder only for fresh rows;
        // recycled rows reuse the holder stored in their tag.
        if (view == null) {
            view = createView(position, parent);
            holder = new ViewHolder();
            if (view != null) {
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.category = (TextView) view.findViewById(R.id.category);
                Typeface typeface = AppContextHolder.getTypeface();
                if (null != typeface) {
                    if (null != holder.subtitle) {
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }
                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                holder.lockIcon = (ImageView) view.findViewById(R.id.lockIcon);
                view.setTag(holder);
            }

        }
        if (view != null) {
            holder = (ViewHolder) view.getTag();
            if (holder.title != null) {
                if (isCategoryLabel(t)) {
                    holder.title.setText(getCategoryLabel(t.getTitle()));
                } else {
                    holder.title.setText(t.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // Baike rows give the title two lines and blank the subtitle, other rows show the
                // subtitle and keep the title to one line; both branches set max lines so a
                // recycled row never keeps the previous setting.
                if (!t.isBike()) {
                    holder.subtitle.setText(t.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }

            if (holder.category != null) {
                holder.category.setText(t.toTypeStr());
                // The type text is set but the view stays hidden.
                holder.category.setVisibility(View.GONE);
            }
            // With no image URL the image view is cleared, so a recycled row does not show an
            // earlier image.
            if (holder.mainimage != null && !TextUtils.isEmpty(t.getImgUrl())) {
                ImageLoader2.display(holder.mainimage, t.getImgUrl(), 20);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }
            if (holder.desc != null) {
                holder.desc.setText(t.toViewTimesStr());
            }

            // The lock icon shows until XgnyyDataMan reports the entry id as read; the check runs
            // on every bind, so a redraw picks up new reads.
            if (holder.lockIcon != null) {
                String id = String.valueOf(t.getId());
                if(XgnyyDataMan.getInstance().isRead(id)){
                    holder.lockIcon.setVisibility(View.GONE);
                }else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Caches child lookups for one row; findViewById leaves a field null when the layout lacks
     * that id, which is why getView checks the fields it uses before touching them.
     */
    class ViewHolder {
        ImageView readedIcon;
        ImageView mainimage;
        TextView subtitle;
        TextView desc;
        TextView downloadProgress;
        ImageView downloadBtn;
        View topSeparator;
        TextView title;
        TextView category;
        TextView dateText;
        TextView numText;
        ImageView lockIcon;
    }

}
