/*
 * Lists the articles of one category, given by the "code" extra, in a ListView with native ads
 * placed at fixed rows taken from AdMgr. Articles load on the first onResume and again on each
 * swipe refresh. A load shows any cached list at once, then asks XiaoxueDataMan for fresh data
 * through ArticleLoadCallback and requests ads. Tapping a row leads to openArticle, which opens
 * the screen that matches the article's kind.
 */
package com.tormevex.etool.xiaoxue;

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
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.TTDensityRender;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class XiaoxueCategoryActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener{
    private ListView listView;
    SwipeRefreshLayout swipeRefresh;
    View emptyView;
    private String category;
    String code;
    private TextView titleText;
    TextView descText;
    TataActicleAdapter adapter;
    TataAdAdapter adAdapter;
    Timer refreshTimer;
    Handler handler = new Handler();
    private TataNativeAdPositioning.TataClientPositioning adPositioning;
    /**
     * Keeps onResume from reloading each time the screen returns; only the first resume loads, and
     * later loads come from swipe refresh.
     */
    private boolean firstLoad = true;
    View refreshHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_categoryacticle);

        emptyView = findViewById(R.id.noListViewBtn);
        descText = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.xListView);
        adapter = new TataActicleAdapter(this, new ArrayList<TataActicle>());
        titleText = (TextView)findViewById(R.id.titleText);

        // Built before the ad adapter because TataAdAdapter takes the positioning in its
        // constructor.
        adPositioning = buildAdPositioning();

        adAdapter = new TataAdAdapter(this, adapter, adPositioning);

        // Ad rows use the xiaoxue ad row layout, with the ad title and text bound to its title and
        // subtitle views.
        TTDensityRender r = new TTDensityRender(new ViewBinder.Builder(R.layout.tata_big_xiaoxue_ad_row)
                .titleId(R.id.title)
                .textId(R.id.subtitle)
                .build());

        adAdapter.registerAdRenderer(r);
        adAdapter.setNativeEventListener(new NativeEventListener(this));
        // The list shows the ad-wrapping adapter; the article adapter is reached only through it.
        listView.setAdapter(adAdapter);

        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");
        TextView titleText = (TextView) findViewById(R.id.titleText);
        // With no "category" extra, the title keeps the layout's default text.
        if(category != null) titleText.setText(category);

        listView.setOnItemClickListener(new ArticleClickListener(this));

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * Adds each configured row index as a fixed ad slot; for example, [3, 10] asks for ads at rows
     * 3 and 10. An empty list builds a positioning with no slots.
     */
    private TataNativeAdPositioning.TataClientPositioning buildAdPositioning(){
        List<Integer> pos = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (pos.size() > 0){
            for(Integer aPos : pos){
                builder.addFixedPosition(aPos);
            }

        }
        TataNativeAdPositioning.TataClientPositioning adPositon = builder.build();

        return adPositon;
    }

    /**
     * Cache first, then network. Each call, including every swipe refresh, sends a new category
     * request and a new ad request.
     */
    private void loadArticles(){
        List<TataActicle> list = XiaoxueDataMan.getInstance().getCategoryArticles(code);
        // A null or empty cache leaves the current list as it is until the callback delivers data.
        if(list != null && list.size() > 0){
            showArticles(list);
        }
        XiaoxueDataMan.getInstance().loadArticlesByCategory(code, new ArticleLoadCallback(this));
        loadAds();
    }

    private void loadAds(){
        // No ad request is made when no ad positions are configured, matching the empty
        // positioning built above.
        if(AdMgr.getAdMgr().getRadioListPos().size() > 0) {
            adAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }

    /**
     * Checks kinds in order: listen, book, read, bike, radio; the first match wins. A null
     * article, or one of none of these kinds, opens nothing.
     */
    void openArticle(TataActicle article){
        if(article != null){
            if(article.isListen()){
                try{
                    // The article's target map is converted into a ListenActicle. If conversion or
                    // the cast throws, it falls back to the plain listen browser.
                    ListenActicle listen = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map)article.getTarget());
                    if(listen.followRead()){
                        FollowReadBrowserActivity.open(String.valueOf(article.getId()), "listen", this);
                    }else{
                        ListenerBrowserActivity.openById(article.getId(), this);
                    }
                }catch (Exception e){
                    ListenerBrowserActivity.openById(article.getId(), this);
                }
            }else if(article.isBook()){
                BookDetailActivity.openBookDetail(article.getId(), this);
            }else if(article.isRead()){
                ReadBrowserActivity.open(article.getId(), this);
            }else if(article.isBike()){
                try {
                    // Any exception from opening the detail screen is swallowed, so the tap does
                    // nothing.
                    BaikeDetailActivity.open(article.getId(), this);
                }catch (Exception e){}
            }else if(article.isRadio()){
                try {
                    // The radio is rebuilt from the article's target map; if that fails, nothing
                    // opens.
                    Radio radio = (Radio) MapConverter.fromMap(Radio.class, (Map)article.getTarget());
                    RadioBrowserActivity.open(radio, this);
                }catch (Exception e){}
            }
        }
    }

    public void clearList() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list only when more than two articles arrive; a null list or one of two or
     * fewer leaves the list unchanged.
     */
    public void showArticles(List<TataActicle> articles) {
        if(articles != null && articles.size() > 2){
            emptyView.setVisibility(View.VISIBLE);
            adapter.replaceAll(articles);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstLoad){
            firstLoad = false;
            loadArticles();
        }
    }

    @Override
    public void onRefresh() {
        loadArticles();
    }
}
