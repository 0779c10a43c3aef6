/*
 * Adapts a list of Article courses for a ListView. Each row is inflated from one layout, and its
 * child views are cached once in a CourseRowHolder stored as the row's tag. On every bind, getView
 * fills in the title, category and cover image, then bindProgress adds a progress text and bar.
 * Progress comes from ArticleHistoryManager's menu progress for the course id as a two-value
 * array. The adapter keeps the list it was given, and replaceCourses changes that same list in
 * place, so the caller and the adapter share it.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.book.DensityUtil;

import java.util.List;

public class CourseRowAdapter extends ArrayAdapter {
    private List<Article> courses;

    /**
     * Overridden because the data lives in courses and not in the superclass's own item storage,
     * which the constructor leaves empty; out-of-range positions give null.
     */
    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    /**
     * Passes no items to ArrayAdapter and keeps the caller's list by reference; getCount and every
     * lookup read from it.
     */
    public CourseRowAdapter(Context context, List<Article> courses) {
        super(context, 0);

        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    /**
     * Bounds-checked lookup: a negative position, or one at or past getCount(), returns null; for
     * example, position 3 of a 3-item list gives null.
     */
    public Article getCourse(int position) {
        if (position >= 0 && position < getCount()) {
            return courses.get(position);
        }
        return null;
    }

    /**
     * Clears and refills the held list in place, so the argument must be a different list; if it
     * were the same one, clear() would empty both and addAll would add nothing back.
     */
    public void replaceCourses(List<Article> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    /**
     * Inflates the course row layout with attachToRoot false, so the ListView can add the row
     * itself.
     */
    public View createRowView(int position, ViewGroup parent) {
        Article course = courses.get(position);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        View view = inflater.inflate(R.layout.echild_course_row, parent, false);
        return view;
    }

    /**
     * Every in-range position is type 1. Any other position gets -1, which Android treats as a
     * view type to leave out of recycling.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (position >= 0 && position < getCount()) {
            Article article = courses.get(position);
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Article course = getCourse(position);

        // Only a brand-new row looks up its child views; recycled rows reuse the holder from their
        // tag and skip findViewById.
        if (view == null) {
            view = createRowView(position, parent);
            CourseRowHolder holder = new CourseRowHolder();
            if (view != null) {
                holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.categoryView = (TextView) view.findViewById(R.id.category);
                // The shared course typeface, when present, is applied once at creation, because
                // recycled rows keep it.
                Typeface tf = AppContextHolder.getCourseTypeface();
                if (tf != null) {
                    if (holder.subtitleView != null) {
                        holder.subtitleView.setTypeface(tf, Typeface.NORMAL);
                    }
                    holder.titleView.setTypeface(tf, Typeface.NORMAL);
                }

                holder.coverImage = (ImageView) view.findViewById(R.id.mainimage);
                holder.progressBar = (SeekBar) view.findViewById(R.id.studyProgress);
                view.setTag(holder);
            }
        }

        if (view != null) {
            // New or recycled, the row's holder comes from the tag set when the row was created.
            CourseRowHolder holder = (CourseRowHolder) view.getTag();
            if (holder.titleView != null) {
                holder.titleView.setText(course.getTitle());
            }

            TextView subtitleView = holder.subtitleView;

            if (holder.categoryView != null) {
                if (!TextUtils.isEmpty(course.getCategory())) {
                    holder.categoryView.setText(course.getCategory());
                }
            }
            if (holder.coverImage != null) {
                // Passes 4dp converted to pixels and the constant 5 through to ImageLoader2. An
                // empty URL clears the drawable, so a recycled row does not keep the previous
                // cover.
                if (!TextUtils.isEmpty(course.getImageUrl())) {
                    ImageLoader2.loadImageWithOption(holder.coverImage, course.getImageUrl(), DensityUtil.dip2px(this.getContext(), 4), 5);
                } else {
                    holder.coverImage.setImageDrawable(null);
                }
            }

            // Disabled so the SeekBar only displays progress and cannot be dragged.
            if (holder.progressBar != null){
                holder.progressBar.setEnabled(false);
            }
            bindProgress(holder, course);
        }
        return view;
    }

    /**
     * Reads [n, total] for the course id and shows it as text such as 3/10. The bar gets the
     * integer percentage, for example 3*100/10 = 30, and is skipped when total is 0 to avoid
     * dividing by zero.
     */
    private void bindProgress(CourseRowHolder holder, Article article) {
        String articleId = String.valueOf(article.getId());
        int[] progress = ArticleHistoryManager.getInstance().getMenuProgress(articleId);

        if (holder.subtitleView != null) {
            holder.subtitleView.setText(new StringBuilder(String.valueOf(progress[0])).append("/").append(progress[1]).toString());
        }
        if (progress[1] != 0) {
            int p = progress[0] * 100 / progress[1];
            holder.progressBar.setProgress(p);
        }
    }

    /**
     * Per-row cache of child views, kept in the row's tag by getView.
     */
    class CourseRowHolder {
        View rowView;
        TextView categoryView;
        TextView subtitleView;
        TextView countView;
        SeekBar progressBar;
        TextView titleView;
        ImageView coverImage;
        ImageView playIcon;
        ImageView lockIcon;
        TextView timeView;
        TextView durationView;
    }
}
