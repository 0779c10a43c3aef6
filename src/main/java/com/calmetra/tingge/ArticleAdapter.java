/*
 * Adapts a list of articles to a ListView and reuses rows through the view-holder pattern. getView
 * builds a row once with createRow, keeps its child views in a RowViews tag, and after that only
 * rebinds the text and image. The article list is held by reference, so clear and addArticles
 * change the caller's list as well.
 */
package com.calmetra.tingge;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

/**
 * Rows of the daily listening list: the article's picture, title and type. The rows are built in
 * code.
 */
class ArticleAdapter extends BaseAdapter {
    private final Context context;
    private final List<ListenActicle> articles;

    ArticleAdapter(Context context, List<ListenActicle> articles) {
        this.context = context;
        this.articles = articles;
    }

    void clear() {
        // This does not notify the view; the next addArticles call notifies once for both the
        // clear and the new rows.
        articles.clear();
    }

    void addArticles(List<ListenActicle> more) {
        articles.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public ListenActicle getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        // A recycled row already carries its RowViews in the tag, so only new rows are built.
        if (convertView == null) {
            row = new RowViews();
            convertView = createRow(row);
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        ListenActicle article = getItem(position);
        row.title.setText(article.getTitle());
        row.type.setText(article.getTypeName());
        // A row recycled from an article with a picture would otherwise keep that picture, so the
        // image is hidden when the URL is empty and shown again otherwise.
        if (TextUtils.isEmpty(article.getImgUrl())) {
            row.image.setVisibility(View.GONE);
        } else {
            row.image.setVisibility(View.VISIBLE);
            ImageLoader2.load(row.image, article.getImgUrl());
        }
        return convertView;
    }

    private View createRow(RowViews row) {
        int padding = dp(12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        row.image = new ImageView(context);
        row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(80), dp(60));
        imageParams.rightMargin = padding;
        layout.addView(row.image, imageParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 lets the text column take whatever width the image and padding
        // leave.
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        row.title = new TextView(context);
        row.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.title.setTextColor(0xff333333);
        row.title.setMaxLines(2);
        row.title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(row.title);

        row.type = new TextView(context);
        row.type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.type.setTextColor(0xff999999);
        texts.addView(row.type);
        return layout;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result: at density 1.5, dp(12) gives 18 and
        // dp(80) gives 120.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static class RowViews {
        ImageView image;
        TextView title;
        TextView type;
    }
}
