/*
 * Feeds the Baike list views from an items list handed in by the owning screen, which keeps and
 * changes that same list object. Each row uses one of three layouts, chosen per article as video,
 * image or text. getItemViewType makes the same split, so a recycled view always matches its row's
 * layout. getView builds or reuses a row and keeps its child views in a ViewHolder tag. It fills
 * whichever of them the layout has, binds video rows through the VideoAdRenderer, sends a tap to
 * the detail screen and passes a long press to the list's own long-click listener.
 */
package com.tormevex.etool.baike;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.video.NativeResponse;
import com.tormevex.etool.video.VideoActicle;
import com.tormevex.etool.video.VideoAdRenderer;

import java.util.List;

public class BaikeIndexAdapter extends ArrayAdapter<BaikeActicle> {
    private List<BaikeActicle> items;
    VideoAdRenderer videoAdRender;

    public BaikeIndexAdapter(Context context, List<BaikeActicle> items) {
        // The base class gets no rows; getCount and getItem are overridden to read items, so the
        // list shown is whatever items holds.
        super(context, 0);
        this.items = items;

    }

    public void setVideoAdRender(VideoAdRenderer videoAdRender) {
        this.videoAdRender = videoAdRender;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaikeActicle getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position < 0 || position >= getCount() ? null : items.get(position);
    }


    /**
     * Replaces all rows with acticles and redraws. acticles must be a different list object from
     * items, because items is emptied before the copy.
     */
    public void addAll(List<BaikeActicle> acticles) {
        items.clear();
        items.addAll(acticles);
        notifyDataSetChanged();
    }

    /**
     * items is emptied first, so inserting at index 0 leaves exactly the given rows, the same
     * result as addAll; the same rule on list identity holds.
     */
    public void addAllAtHead(List<BaikeActicle> acticles) {
        items.clear();
        items.addAll(0, acticles);
        notifyDataSetChanged();
    }


    /**
     * Video is tested before image, so an article that reports both gets the renderer's video
     * layout.
     */
    public View createView(int position, ViewGroup parent) {
        BaikeActicle acticle = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (acticle.isVideoType()) {
            return videoAdRender.createAdView(getContext(), parent);
        } else if (acticle.isImageType()) {
            return inflater.inflate(R.layout.baike_row, parent, false);
        } else {
            return inflater.inflate(R.layout.baike_row_text, parent, false);
        }
    }

    /**
     * Types 0, 1 and 2 follow the same order of tests as createView, so a recycled convertView was
     * built for this row's type. -1, Android's ignore value, is returned only for positions
     * outside the list.
     */
    @Override
    public int getItemViewType(int position) {
        int v = -1;
        if (position >= 0 && position < getCount()) {
            BaikeActicle acticle = items.get(position);
            if (acticle.isVideoType()) {
                v = 0;
            } else if (acticle.isImageType()) {
                v = 1;
            } else {
                v = 2;
            }

        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types getItemViewType returns for valid positions,
        // here 0 to 2.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaikeActicle item = getItem(position);


        // New row views only: the child lookups run once per view and are stored as its tag, which
        // the branch below reads back.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder vHolder = new ViewHolder();
            if (convertView != null) {
                // Some layouts lack some of these ids, which leaves the field null; the binding
                // below skips null fields.
                vHolder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                vHolder.title = (TextView) convertView.findViewById(R.id.title);
                vHolder.category = (TextView) convertView.findViewById(R.id.category);
                vHolder.userName = (TextView) convertView.findViewById(R.id.userName);



                // The shared typeface, when set, is applied only while a row view is first built;
                // recycled views keep the one they already have.
                Typeface typeface = AppContextHolder.getTypeface();

                if(typeface!=null) {
                    vHolder.title.setTypeface(typeface, Typeface.NORMAL);
                }
                vHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(vHolder);


            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.title != null) {
                holder.title.setText(item.getTitle());
            }
            if (holder.mainimage != null) {
                // An empty URL skips loading and clears the image, so a recycled view does not keep
                // showing the image from its earlier row.
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    ImageLoader2.load(holder.mainimage, item.getImgUrl(), 0);
                } else {
                    holder.mainimage.setImageDrawable(null);
                }
            }
            if(holder.userIcon!=null){
                if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                    ImageLoader2.load(holder.userIcon, item.getPhotoUrl(), 100);
                } else {
                    holder.userIcon.setImageDrawable(null);
                }
            }

            if (holder.userName != null) {
                holder.userName.setText(item.getUserName());
            }

            // Video rows also get a NativeResponse wrapping a VideoActicle, built from this
            // article's landing page, image, title, id and user name, which the renderer draws
            // into the row.
            if (item.isVideoType()) {
                VideoActicle videoActicle = new VideoActicle(item.getLandpage(), item.getImgUrl(), item.getTitle(), item.getId(), item.getUserName());
                NativeResponse nativeResponse = new NativeResponse(videoActicle);
                videoAdRender.renderAdView(convertView, nativeResponse);
            }

            final View finalConvertView = convertView;
            // Listeners are set again on every bind, so they capture this position's item and not
            // the item of the row the view was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops video in this row before opening the detail screen for the article id.
                    // The context is cast to Activity, so the adapter must be built with one.
                    videoAdRender.stop(finalConvertView);
                    BaikeDetailActivity.open(item.getId(), (Activity) getContext());
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The row consumes its own touches, so the long press is handed on to the
                    // list's item long-click listener, with the list position of the row.
                    AdapterView list = (AdapterView) parent;
                    return list.getOnItemLongClickListener() != null && list.getOnItemLongClickListener().onItemLongClick(list, v, list.getPositionForView(v), 0);
                }
            });


        }

        return convertView;
    }

    class ViewHolder {
        View topSeparator;
        ImageView mainimage;
        ImageView readedIcon;
        ImageView downloadBtn;
        ImageView userIcon;
        TextView dateText;
        TextView title;
        TextView numText;
        TextView userName;
        TextView category;

    }

}
