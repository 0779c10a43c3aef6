/*
 * Adapts a list of TataActicle items into three kinds of ListView row: category headers, video
 * baike entries and other articles, each with its own layout. createRowView and getItemViewType
 * apply the same tests in the same order, so a recycled view always has the layout for its type.
 * Child views are cached in an ArticleViewHolder set as the row's tag. Each bind fills the title,
 * subtitle, category name, image and the article's toViewTimesStr() text. Header titles are looked
 * up in a fixed key-to-label map and fall back to the raw title.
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
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyArticleAdapter extends ArrayAdapter {
    private List<TataActicle> articles;
    /**
     * Maps the category keys listen, baike, read, radio and book to the fixed Chinese labels shown
     * on header rows.
     */
    Map<String,String> titles = new HashMap<String,String>();

    /**
     * Overridden because the data lives in articles and not in the superclass's item storage,
     * which the constructor leaves empty; out-of-range positions give null.
     */
    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    /**
     * Keeps the caller's list by reference and fills the label map once.
     */
    public MyArticleAdapter(Context context, List<TataActicle> articles) {
        super(context,0);

        this.articles = articles;
        titles.put("listen", "我的听力");
        titles.put("baike", "我的百科");
        titles.put("read", "我的阅读");
        titles.put("radio", "我的电台");
        titles.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    /**
     * Bounds-checked lookup: a negative position, or one at or past getCount(), returns null.
     */
    public TataActicle getArticle(int position){
        if(position>=0 && position<getCount()) {
            return articles.get(position);
        }
        return null;
    }

    /**
     * Clears and refills the held list in place, so the argument must be a different list; if it
     * were the same one, clear() would empty both and nothing would be added back.
     */
    public void replaceArticles(List<TataActicle> articles){
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Checks for a category first, then for a video entry, in the same order as getItemViewType,
     * so a header is never given an article layout.
     */
    public View createRowView(int position, ViewGroup parent){
        TataActicle article = articles.get(position);
        LayoutInflater inflater=LayoutInflater.from(this.getContext());

        if(isCategory(article)) {
            View view = inflater.inflate(R.layout.tata_category, parent, false);
            return view;
        }else if(this.isVideoArticle(article)){
            View view = inflater.inflate(R.layout.tata_img_row, parent, false);
            return view;
        }else {
            View view = inflater.inflate(R.layout.tata_big_nrow, parent, false);
            return view;
        }
    }

    /**
     * Returns 0 for a category header, 1 for a video baike entry, 2 for any other article and -1
     * outside the list. The three real types must stay within 0 to getViewTypeCount()-1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if(position>=0 && position<getCount()) {
            TataActicle article = articles.get(position);
            if(isCategory(article)){
                type = 0;
            }else if(this.isVideoArticle(article)){
                type = 1;
            }else{
                type = 2;
            }
        }
        return type;
    }

    /**
     * Only baike items are checked. Their target map is converted to a BaikeActicle and its video
     * flag is returned. If the target is not a Map or the conversion throws, the exception is
     * caught and the row counts as non-video, as does any non-baike item.
     */
    private boolean isVideoArticle(TataActicle taArticle){
        if(taArticle.isBike()){
            try {
                BaikeActicle ba = (BaikeActicle) MapConverter.toObject(BaikeActicle.class, (Map) taArticle.getTarget());
                return ba.isVideoType();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * A header row is marked by an id of -1 rather than by a separate flag.
     */
    private boolean isCategory(TataActicle taArticle){
        return taArticle.getId().longValue() == -1L;
    }

    /**
     * Three row kinds, matching the types 0, 1 and 2 from getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returns the mapped label for a known key and the key itself otherwise; for example, listen
     * gives its label, while an unmapped key such as news stays news.
     */
    private String translateLabel(String name){
        String s = titles.get(name);
        if(s != null){
            return s;
        }
        return name;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TataActicle article = getArticle(position);

        // Only a new row looks up its child views and applies the article typeface; recycled rows
        // reuse the holder in their tag.
        if(view==null){
            view = createRowView(position, parent);
            ArticleViewHolder holder=new ArticleViewHolder();
            if(view != null){
                holder.subtitleView = (TextView)view.findViewById(R.id.subtitle);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.categoryView = (TextView)view.findViewById(R.id.category);
                Typeface tf = AppContextHolder.getArticleTypeface();
                if(tf != null) {
                    if(holder.subtitleView != null) {
                        holder.subtitleView.setTypeface(tf, Typeface.NORMAL);
                    }
                    holder.titleView.setTypeface(tf, Typeface.NORMAL);
                }

                holder.imageView = (ImageView)view.findViewById(R.id.mainimage);
                holder.descView = (TextView)view.findViewById(R.id.desc);
                view.setTag(holder);
            }
        }

        if(view != null) {
            ArticleViewHolder holder = (ArticleViewHolder)view.getTag();

            if(holder.titleView != null) {
                // Header rows show the translated label for their key; article rows show their own
                // title.
                if(isCategory(article)) {
                    holder.titleView.setText(translateLabel(article.getTitle()));
                } else {
                    holder.titleView.setText(article.getTitle());
                }
            }

            if(holder.subtitleView != null) {
                // Non-baike rows show the subtitle with a one-line title, while baike rows clear
                // the subtitle and allow two title lines. Both branches set maxLines and the
                // subtitle text, so a recycled row does not keep the previous item's settings.
                if(!article.isBike()){
                    holder.subtitleView.setText(article.getSubtitle());
                    if (holder.titleView != null) {
                        holder.titleView.setMaxLines(1);
                    }
                }else{
                    if (holder.titleView != null) {
                        holder.titleView.setMaxLines(2);
                    }
                    holder.subtitleView.setText("");
                }
            }

            if(holder.categoryView != null && article.getTypeName() != null){
                holder.categoryView.setText(article.getTypeName());
            }

            if(holder.imageView != null){
                // With no image URL the recycled image is cleared.
                if(!TextUtils.isEmpty(article.getImgUrl())) {
                    // Passes 2dp converted to pixels through to ImageLoader2 along with the URL.
                    ImageLoader2.loadImage(holder.imageView, article.getImgUrl(), DensityUtil.dip2px(this.getContext(), 2));
                } else {
                    holder.imageView.setImageDrawable(null);
                }
            }

            if(holder.descView != null){
                holder.descView.setText(article.toViewTimesStr());
            }

        }
        return view;
    }

    /**
     * Per-row cache of child views, kept in the row's tag by getView.
     */
    class ArticleViewHolder {
        View rootView;
        TextView categoryView;
        TextView subtitleView;
        TextView footerView;
        TextView titleView;
        ImageView imageView;
        ImageView logoView;
        ImageView playIcon;
        TextView timeView;
        TextView descView;
        TextView badgeView;
    }
}
