/*
 * List adapter for spoken-practice article rows. Each row shows an image and a title with its
 * first letter upper-cased. For articles where isBike() is true, it also configures a KouyuView
 * speaking button from the article's target data. Row views are reused through a ViewHolder stored
 * as the view tag. Separately, refreshPlayStatus walks a weak map from audio keys to progress bars
 * and sets each bar from AudioMgr's playback progress.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.etool.wordbook.AudioMgr;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

public class KouYuSelectAdapter extends AbstractListAdapter<TataActicle> {

    /**
     * Keys are the strings passed to AudioMgr.getPlayProgress. Being a WeakHashMap, it drops an
     * entry once its key is no longer strongly referenced elsewhere.
     */
    private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();

    public KouYuSelectAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        KouyuView kouyuBtn;
        TextView readText;
    }

    /**
     * Inflates without attaching to the parent, as ListView requires. The index is not used, so
     * every row gets the same layout.
     */
    public View createView(int index, ViewGroup parent) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.kouyu_select_item, parent, false);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new view gets its holder once, and recycled views reuse the holder from their tag.
        if (view == null) {
            view = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (view != null) {
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                viewHolder.kouyuBtn = (KouyuView) view.findViewById(R.id.kouyuBtn);
                viewHolder.readText = (TextView) view.findViewById(R.id.readText);
                view.setTag(viewHolder);
            }
        }
        TataActicle acticle = getItem(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            String titleText = acticle.getTitle();
            // Upper-cases the first character only; an empty title is left as it is, since
            // charAt(0) needs at least one character.
            if (titleText.length() > 0) {
                titleText = String.valueOf(Character.toUpperCase(titleText.charAt(0))) + titleText.substring(1);
            }
            holder.title.setText(titleText);
            if (holder.mainimage != null) {
                ImageLoader2.display(holder.mainimage, acticle.getImgUrl());
            }
            if (acticle.isBike()) {
                try {
                    // The target is cast to a Map and converted into a BaikeActicle. Any exception
                    // from the cast, the conversion or the button setup is caught and ignored,
                    // leaving the row with just its title and image.
                    BaikeActicle bike = (BaikeActicle) MapConverter.fromMap(BaikeActicle.class, (Map) acticle.getTarget());
                    String speakUrl = bike.getLandpage();
                    if (holder.kouyuBtn != null) {
                        holder.kouyuBtn.setSpeakTime(bike.getSpeakTime());
                        holder.kouyuBtn.setSpeakUrl(speakUrl);
                        holder.kouyuBtn.setSpeakText(bike.getTitle());
                        // The content type joins the id with a suffix; for example, id 42 gives
                        // "42#baike".
                        holder.kouyuBtn.setContentType(bike.getId() + "#baike");
                        holder.kouyuBtn.setCompareTextView(holder.title);
                        // compareText runs only after all the button's inputs, including the title
                        // view to compare against, have been set.
                        holder.kouyuBtn.compareText();
                    }
                } catch (Exception e) {
                }
            }
        }
        return view;
    }

    public void refreshPlayStatus() {
        Set<Entry<String, RoundProgressBar>> entrySet = viewMap.entrySet();
        for (Entry<String, RoundProgressBar> entry : entrySet) {

            String key = entry.getKey();
            RoundProgressBar bar = entry.getValue();
            int p = AudioMgr.getPlayProgress(key);
            // Only progress strictly between 0 and 100 is shown. A value of 0, 100 or below zero
            // resets the bar to 0, so finished playback at 100 shows an empty bar.
            if (p > 0 && p < 100) {
                bar.setProgress(p);
            } else {
                bar.setProgress(0);
            }
        }
    }
}
