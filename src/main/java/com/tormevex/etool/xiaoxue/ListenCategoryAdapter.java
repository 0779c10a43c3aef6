/*
 * Builds the listen category list. Each ListenCategoryItem becomes either a top row or a
 * four-title row, depending on whether it has a category. getView creates a row and its view
 * holder once, then binds the title, up to three child titles and the main image on every call,
 * including for reused rows. Every title gets a click listener that leads back to openCategory,
 * which parses the item code as a numeric id and opens the listen file list for it.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.listen.ListenCategoryItem;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.util.BitmapLoader;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class ListenCategoryAdapter<T> extends AbstractListAdapter<ListenCategoryItem> {

    public ListenCategoryAdapter(Context context, List<ListenCategoryItem> datas) {
        super(context, datas);
    }

    /**
     * Must match the two values getItemViewType returns, 0 and 1, because ListView keeps a
     * separate pool of recycled rows for each type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An item with a null category is type 0 and uses the top row layout. Any non-null category,
     * even an empty one, gives type 1.
     */
    @Override
    public int getItemViewType(int position) {
        ListenCategoryItem item = (ListenCategoryItem) getItem(position);
        return item.getCategory() == null ? 0 : 1;
    }

    /**
     * Inflates the layout for the row's type without attaching it to parent; getView then builds
     * and attaches the holder.
     */
    public View newView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;

        int type = getItemViewType(position);

        if (type == 0) {
            view = inflater.inflate(R.layout.listen_top_category_row, parent, false);

        } else {
            view = inflater.inflate(R.layout.listen_four_category_item, parent, false);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A reused convertView already carries a ListenCategoryViewHolder from an earlier call, so
        // the findViewById lookups run only when a row is first created.
        if (convertView == null) {
            convertView = newView(position, parent);

            ListenCategoryViewHolder holder = new ListenCategoryViewHolder();
            if (convertView != null) {
                // Views a layout lacks stay null. Both layouts must contain title. A layout that
                // has title2 must also have title3, title4 and s1 to s3, because bindChildren uses
                // those without checks once title2 is present.
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.secondTitle = (TextView) convertView.findViewById(R.id.title2);
                holder.thirdTitle = (TextView) convertView.findViewById(R.id.title3);
                holder.fourthTitle = (TextView) convertView.findViewById(R.id.title4);
                holder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.row1 = convertView.findViewById(R.id.s1);
                holder.row2 = convertView.findViewById(R.id.s2);
                holder.row3 = convertView.findViewById(R.id.s3);

                convertView.setTag(holder);
            }
        }

        ListenCategoryItem item = (ListenCategoryItem) getItem(position);
        if (convertView != null) {

            ListenCategoryViewHolder holder = (ListenCategoryViewHolder) convertView.getTag();
            bindChildren(holder, item);

            // Rows without mainimage skip the image. An empty URL falls back to the bundled
            // videohead bitmap, so a reused row shows the default rather than an earlier item's
            // picture.
            if (holder.mainImage != null) {
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoader2.load(holder.mainImage, item.getImgUrl());
                } else {
                    Bitmap bitmap = BitmapLoader.load(getContext(), R.drawable.videohead);
                    holder.mainImage.setImageBitmap(bitmap);
                }
            }

        }

        return convertView;
    }

    /**
     * Fills one row: the main title, then, when present, the three child slots from item.datas.
     */
    private void bindChildren(ListenCategoryViewHolder holder, final ListenCategoryItem item) {
        holder.title.setText(item.getTitle());
        // A new TitleClickListener replaces the previous item's listener each time a row is bound.
        holder.title.setOnClickListener(new TitleClickListener(this, item));
        if (holder.secondTitle != null && item.datas != null) {
            // All three child slots are first hidden, emptied and unhooked, because a reused row
            // may still show the children of a different item.
            holder.secondTitle.setVisibility(View.INVISIBLE);
            holder.thirdTitle.setVisibility(View.INVISIBLE);
            holder.fourthTitle.setVisibility(View.INVISIBLE);

            holder.secondTitle.setOnClickListener(null);
            holder.thirdTitle.setOnClickListener(null);
            holder.fourthTitle.setOnClickListener(null);

            holder.row1.setVisibility(View.INVISIBLE);
            holder.row2.setVisibility(View.INVISIBLE);
            holder.row3.setVisibility(View.INVISIBLE);

            holder.secondTitle.setText("");
            holder.thirdTitle.setText("");
            holder.fourthTitle.setText("");

            // Only the first three children are shown. For example, with two children, the second
            // and third titles and rows s1 and s2 become visible, while the fourth title and s3
            // stay hidden.
            if (item.datas.size() > 0) {
                final ListenCategoryItem sub = item.datas.get(0);
                holder.secondTitle.setText(sub.getTitle());
                holder.secondTitle.setVisibility(View.VISIBLE);
                holder.row1.setVisibility(View.VISIBLE);
                holder.secondTitle.setOnClickListener(new FirstChildClickListener(this, sub));
            }

            if (item.datas.size() > 1) {
                final ListenCategoryItem sub = item.datas.get(1);
                holder.thirdTitle.setText(sub.getTitle());
                holder.thirdTitle.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);

                holder.thirdTitle.setOnClickListener(new SecondChildClickListener(this, sub));
            }

            if (item.datas.size() > 2) {
                final ListenCategoryItem sub = item.datas.get(2);
                holder.fourthTitle.setText(sub.getTitle());
                holder.fourthTitle.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.fourthTitle.setOnClickListener(new ThirdChildClickListener(this, sub));
            }
        }
    }

    /**
     * Opens the listen file list, passing the item code as the parent id and the item title. The
     * adapter's context must be an Activity, or the cast fails.
     */
    public void openCategory(ListenCategoryItem item) {
        // A null or non-numeric code throws NumberFormatException, which is swallowed, so the tap
        // does nothing. For example, code "12" opens id 12, while code "a1" does nothing.
        try {
            Long pid = Long.parseLong(item.getCode());
            ListenForwardHelper.toListenListFileActivity((Activity) getContext(), pid, item.getTitle(), null);
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Holds a row's child views so a reused row binds without findViewById; fields for views the
     * layout lacks are null.
     */
    class ListenCategoryViewHolder {
        TextView title;

        TextView secondTitle;
        TextView thirdTitle;
        TextView fourthTitle;

        ImageView mainImage;

        View row1;
        View row2;
        View row3;
    }
}
