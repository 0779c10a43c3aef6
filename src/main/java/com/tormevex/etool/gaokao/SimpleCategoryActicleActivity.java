/*
 * Shows the articles of one category, named by the category and code intent extras, and opens the
 * matching detail screen for a tapped article. On the first resume, and on each swipe-to-refresh,
 * it shows any cached articles for the code and then asks GaokaoDataMan to fetch them, with
 * CategoryListLoadListener receiving the reply. openArticle picks a screen by the article's kind,
 * checking listen, book, read, baike and radio in that order.
 */
package com.tormevex.etool.gaokao;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.view.BaseVisualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SimpleCategoryActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    ArticleListAdapter articleAdapter;
    TextView descText;
    private TextView titleText;
    View emptyView;

    private ListView listView;

    private boolean firstResume = true;

    Handler handler = new Handler();

    View rootView;
    Timer refreshTimer;
    BaseVisualizerView visualizer;

    SwipeRefreshLayout refreshLayout;

    private String category;
    /**
     * Key for both the cache and the fetch. It comes from the code extra and is null when that
     * extra is absent.
     */
    String categoryCode;

    public SimpleCategoryActicleActivity() {
    }

    private void loadArticles() {
        List<TataActicle> old = GaokaoDataMan.getInstance().loadCategoryArticles(categoryCode);
        // Cached articles are shown first so the list fills before the network answers.
        if (old != null && old.size() > 0)
            showArticles(old);
        GaokaoDataMan.getInstance().fetchCategoryArticles(this.categoryCode, new CategoryListLoadListener(this));
    }

    public void clearArticles() {
        articleAdapter.clear();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Only lists with more than two articles are applied; null, empty or shorter lists keep the
     * current rows. When a list is applied, the view with id noListViewBtn is made visible.
     */
    public void showArticles(List<TataActicle> articles) {
        if (articles != null && articles.size() > 2) {
            emptyView.setVisibility(View.VISIBLE);
            articleAdapter.setArticles(articles);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_categoryacticle);

        emptyView = findViewById(R.id.noListViewBtn);
        descText = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.xListView);
        articleAdapter = new ArticleListAdapter(this, new ArrayList());
        titleText = (TextView) findViewById(R.id.titleText);
        listView.setAdapter(articleAdapter);

        category = getIntent().getStringExtra("category");
        // Read here, before the first load in onResume, which needs categoryCode.
        categoryCode = getIntent().getStringExtra("code");

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }

        listView.setOnItemClickListener(new CategoryItemClickListener(this));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
    }

    /**
     * Null does nothing, and an article that matches none of the kinds opens nothing.
     */
    void openArticle(TataActicle acticle) {
        if (acticle != null) {
            if (acticle.isListen()) {
                try {
                    // The target is expected to be a map. If the cast or the conversion throws,
                    // the catch opens the plain listen browser instead.
                    ListenActicle listenActicle = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map<String, Object>) acticle.getTarget());
                    if (listenActicle.followRead()) {
                        // Follow-read items pass the id as a string together with the listen type.
                        FollowReadBrowserActivity.open(String.valueOf(acticle.getId()), "listen", this);
                    } else {
                        ListenerBrowserActivity.openById(acticle.getId(), this);
                    }
                } catch (Exception e) {
                    ListenerBrowserActivity.openById(acticle.getId(), this);
                }
            } else if (acticle.isBook()) {
                BookDetailActivity.openBookDetail(acticle.getId(), this);
            } else if (acticle.isRead()) {
                ReadBrowserActivity.open(acticle.getId(), this);
            } else if (acticle.isBike()) {
                // Failures in the baike and radio branches are swallowed, and the tap then opens
                // nothing.
                try {
                    BaikeDetailActivity.open(acticle.getId(), this);
                } catch (Exception e) {
                }
            } else if (acticle.isRadio()) {
                try {
                    Radio radio = (Radio) MapConverter.convert(Radio.class, (Map<String, Object>) acticle.getTarget());
                    RadioBrowserActivity.open(radio, this);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume. Returning to the activity doesn't refetch; only
        // swipe-to-refresh does.
        if (firstResume) {
            firstResume = false;
            loadArticles();
        }

    }

    @Override
    public void onRefresh() {
        loadArticles();
    }

}
