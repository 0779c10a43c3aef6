/*
 * Shows a list of TataActicle items in three kinds of row: category headers with id -1, baike
 * items whose target converts to a video BaikeActicle, and plain rows. getItemViewType and newView
 * run the same checks in the same order, so a recycled row always has the layout its type needs.
 * getView creates a row and its holder once. It then binds the title, subtitle, category, rounded
 * image and the text from toViewTimesStr on every call. Header titles pass through a small label
 * map before they are shown.
 */
package com.tormevex.etool.xiaoxue;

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

public class TataActicleAdapter extends ArrayAdapter {

    /**
     * Maps header keys to the labels shown on category rows; a key missing from the map is shown
     * unchanged.
     */
    Map<String, String> labels = new HashMap<>();
    /**
     * The constructor's list is kept by reference, not copied, so replaceAll and any outside
     * change to that list act on the same items.
     */
    private List<TataActicle> acticles;

    public TataActicleAdapter(Context context, List<TataActicle> acticles) {
        // Resource id 0 is passed because getView inflates its own layouts. getCount and getItem
        // are overridden to read acticles instead of ArrayAdapter's own list, which stays empty.
        super(context, 0);
        this.acticles = acticles;

        labels.put("listen", "我的听力");
        labels.put("baike", "我的百科");
        labels.put("read", "我的阅读");
        labels.put("radio", "我的电台");
        labels.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return acticles.size();
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing.
     */
    public TataActicle getActicleAt(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return acticles.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getActicleAt(position);
    }

    /**
     * Clears the held list, copies iBooks into it and redraws. iBooks must be a different list
     * from the one held, because clearing first would also empty it.
     */
    public void replaceAll(List<TataActicle> iBooks) {
        acticles.clear();
        acticles.addAll(iBooks);
        notifyDataSetChanged();
    }

    /**
     * Inflates the header layout, the image row for video items, or the unit row for everything
     * else, without attaching it to parent.
     */
    public View newView(int position, ViewGroup parent) {
        TataActicle acticle = acticles.get(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;

        if (isCategoryHeader(acticle)) {
            view = inflater.inflate(R.layout.tata_category, parent, false);
        } else if (isVideoArticle(acticle)) {
            view = inflater.inflate(R.layout.tata_img_row, parent, false);
        } else {
            view = inflater.inflate(R.layout.xiaoxue_jiaocai_unit_row, parent, false);

        }

        return view;
    }

    /**
     * Returns -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, for out-of-range positions.
     * Otherwise it returns 0, 1 or 2, checked in the same order as newView.
     */
    @Override
    public int getItemViewType(int position) {
        int type;

        if (position < 0 || position >= getCount()) {
            return -1;
        }

        TataActicle acticle = acticles.get(position);

        // The header test comes first, so an item with id -1 counts as a header even if its target
        // is a video.
        if (isCategoryHeader(acticle)) {
            type = 0;
        } else if (isVideoArticle(acticle)) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    /**
     * Only baike items are checked. Their target is cast to a Map and converted to a BaikeActicle,
     * and any exception from the cast or the conversion counts as not video.
     */
    private boolean isVideoArticle(TataActicle acticle) {
        if (acticle.isBike()) {
            boolean isVideo = false;
            try {
                BaikeActicle baikeActicle = (BaikeActicle) MapConverter.toObject(BaikeActicle.class, (Map) acticle.getTarget());
                if (baikeActicle.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                return isVideo;
            }
        }
        return false;
    }

    // Category header rows are marked with the id -1.
    private boolean isCategoryHeader(TataActicle acticle) {
        if (acticle.getId() == -1)
            return true;
        else
            return false;
    }

    /**
     * Must stay 3 to cover types 0, 1 and 2 from getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * For example, "baike" maps to its display label, while an unmapped key such as "news" is
     * returned as is.
     */
    private String translateLabel(String label) {
        String l = labels.get(label);
        if(l != null) {
            return l;
        } else {
            return label;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle acticle = (TataActicle) getActicleAt(position);

        // The holder lookup and the typeface setup run only for new rows; reused rows keep the
        // holder they were created with.
        if (convertView == null) {
            convertView = newView(position, parent);

            TataActicleViewHolder holder = new TataActicleViewHolder();
            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);

                // The app typeface, if one is set, is applied to subtitle and title. title is set
                // without a null check, so every layout must contain R.id.title.
                Typeface typeface = AppContextHolder.getTypeface();
                if (typeface != null) {
                    if (holder.subtitle != null) {
                        holder.subtitle.setTypeface(typeface, Typeface.NORMAL);
                    }

                    holder.title.setTypeface(typeface, Typeface.NORMAL);
                }

                holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);

                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            }
        }

        if (convertView != null) {

            TataActicleViewHolder holder = (TataActicleViewHolder) convertView.getTag();

            if (holder.title != null) {
                // Only header titles go through translateLabel; all other titles are shown as they
                // are.
                if(isCategoryHeader(acticle)) {
                    holder.title.setText(translateLabel(acticle.getTitle()));
                } else {
                    holder.title.setText(acticle.getTitle());
                }
            }

            // Non-baike rows show their subtitle with a one-line title. Baike rows get an empty
            // subtitle and allow two title lines. Both branches set every value, so a reused row
            // is fully reset.
            if (holder.subtitle != null) {
                if (!acticle.isBike()) {
                    holder.subtitle.setText((acticle.getSubtitle()));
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

            // The category text changes only when the item has a type name.
            if (holder.category != null) {
                if (acticle.getTypeName() != null) {
                    holder.category.setText(acticle.getTypeName());
                }
            }

            if (holder.mainImage != null) {
                // An empty image URL clears the image, so a recycled view does not carry one from
                // an earlier row.
                if (!TextUtils.isEmpty(acticle.getImgUrl())) {
                    ImageLoader2.loadRounded(holder.mainImage, acticle.getImgUrl(), DensityUtil.dip2px(getContext(), 2f));
                } else {
                    holder.mainImage.setImageDrawable(null);
                }
            }

            if (holder.desc != null) {
                holder.desc.setText(acticle.toViewTimesStr());
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views, found by id when the row is created; fields for views a layout
     * lacks stay null.
     */
    class TataActicleViewHolder {
        TextView title;
        TextView subtitle;
        TextView category;

        ImageView mainImage;
        TextView desc;

        TextView views;
        TextView duration;
        ImageView playIcon;
        ImageView moreIcon;
        View divider;
        TextView badge;

    }
}
