/*
 * Lists the articles of one type, named by the intent's "type" extra, with native ads placed among
 * the rows. Articles go into items, which feeds QueryTataMenuAdapter; that adapter is wrapped by
 * TataAdAdapter, and the wrapper is what the list view shows, so click positions must be mapped
 * back through it. onCreate wires the adapter chain, ad renderer and listeners, sets the banner
 * title and starts the first load, while ads are requested once on the first onResume. Each
 * successful load replaces the whole list with the server's result instead of appending a page.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class QueryTataMenuActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    EListView mListView;
    QueryTataMenuAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    String query;
    String showQuery;
    /**
     * Ad slot positions, built once in onCreate from AdMgr's configured radio list positions and
     * handed to the ad adapter.
     */
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_query_category_list);

        mListView = (EListView) findViewById(R.id.xListView);

        // items is set by a field initializer, so it is already an empty, non-null list when
        // onCreate runs, even though it is declared further down.
        mAdapter = new QueryTataMenuAdapter(this, items);
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter , ttNativeAdPositioning);

        // Ad rows use their own layout; the binder tells the renderer which view ids receive the
        // ad's image, title and text.
        TataNativeAdRenderer renderer = new TataNativeAdRenderer(
                new ViewBinder.Builder(R.layout.tata_menu_query_row_ad)
                        .mainImageId(R.id.mainimage)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());
        mAdAdapter.registerAdRenderer(renderer);

        // Impression and click callbacks both report the creative id, turned into a string, to
        // MonitorDataMan with a tag naming the event.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String ad = nativeResponse.getCreativeId()+"";
                MonitorDataMan.getDataMan().transfer(ad, "tingshu-booklist-impress");
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String ad = nativeResponse.getCreativeId()+"";
                MonitorDataMan.getDataMan().transfer(ad, "tingshu-booklist-click");
            }
        });

        mListView.setAdapter(mAdAdapter);
        // Pull-to-load and pull-to-refresh both start off; rows arrive from the loadQueryMore call
        // at the end of onCreate.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        query = this.getIntent().getStringExtra("type");
        showQuery = this.getIntent().getStringExtra("showType");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position is reduced by one for the list's leading row, then
                // getOriginalPosition maps it past any ad slots to an index in mAdapter; when no
                // book comes back, the click does nothing.
                TataActicle book = mAdapter.getItem(mAdAdapter.getOriginalPosition(position-1));
                if(book != null){
                    LinkRouter.openArticle(book, QueryTataMenuActivity.this);
                }
            }
        });

        TextView titleTV = (TextView)findViewById(R.id.bannerTitle);

        // The display name takes priority over the raw type; if both are empty, the banner keeps
        // the text from its layout.
        if(!TextUtils.isEmpty(showQuery)){
            titleTV.setText(showQuery);
        }
        else if(!TextUtils.isEmpty(query)){
            titleTV.setText(query);
        }

        loadQueryMore();
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> radioPos = AdMgr.getAdMgr().getRadioListPos();;
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();

        // Each configured value becomes a fixed ad slot, so a list of 2 and 8 places ads at
        // positions 2 and 8; an empty list builds a positioning with no fixed slots.
        if(radioPos.size() > 0){
            for(int i : radioPos){
                builder.addFixedPosition(i);
            }
        }

        return builder.build();
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    private boolean isFirst = true;
    @Override
    public void onResume() {
        super.onResume();

        // Ads are requested only on the first resume, so coming back to this screen does not
        // request them again.
        if(isFirst){
            isFirst = false;
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
        }

    }

    List<TataActicle> items = new ArrayList<TataActicle>();

    public void loadQueryMore() {
        // A missing or blank type such as "  " never reaches the server; stopLoadMore still runs
        // so the list's loading state ends.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }

        TingshuDataMan.getDataMan().listTataActicleByTypes(query, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object playLog, String desc) {
                    mListView.stopLoadMore();
            }

            @Override
            public void onComplete(Object request, Object respose) {
                List<TataActicle> list = (List<TataActicle>) respose;
                // An empty result leaves the rows already shown and turns pull-to-load off; a
                // non-empty one replaces everything in items, the list given to mAdapter, and
                // notifies mAdapter, which the ad adapter wraps.
                if (list == null || list.size() == 0) {
                    mListView.setPullLoadEnable(false);
                } else {
                    items.clear();
                    items.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                // Runs after both branches, so the loading indicator stops whether or not rows
                // came back.
                mListView.stopLoadMore();
            }
        });



    }

    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called, and the key is still passed on to the superclass handler
            // afterwards.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adapter for plain string rows, each shown as the title of a keyword row layout and cached
     * through its own ViewHolder.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> items;

        public TipAdapter(Context context, List<String> items) {
            super(context, 0);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // Null for positions outside the list, which setText then shows as empty text.
            return position >= 0 && position < getCount() ? items.get(position) : null;
        }

        public View createView(int position, ViewGroup parent) {
            View view;
            view = LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, parent, false);

            return view;
        }

        class ViewHolder {
            TextView title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String data = getItem(position);
            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
            }

            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.title != null) {
                    holder.title.setText(data);
                }
            }
            return convertView;
        }
    }

}
