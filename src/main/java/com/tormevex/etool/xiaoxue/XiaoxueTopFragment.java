/*
 * Shows a list of top articles with native ads mixed in, plus pull-to-refresh. onCreateView builds
 * the adapter chain: MyArticleAdapter over topArticles, wrapped by a TataAdAdapter whose fixed ad
 * slots come from AdMgr, with a blank footer row. The first onResume shows any cached tops and
 * hots from TataDataMan and then starts a refresh; later refreshes come from the swipe gesture.
 * Each refresh turns on the spinner, asks TataDataMan for the list with a TopLoadListener and
 * loads ads when slots are configured, and showData puts tops into topList and hots into the
 * article adapter.
 */
package com.tormevex.etool.xiaoxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.radio.TTDensityRender;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiaoxueTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    /**
     * Makes loadCachedData act once per fragment instance, so returning to the fragment neither
     * reloads the cache nor starts another refresh.
     */
    private boolean firstLoad = true;
    private MyArticleAdapter adapter;

    private View listButtonView;
    private TataNativeAdPositioning.TataClientPositioning adPositioning;
    TataAdAdapter adAdapter;
    List<TataActicle> topArticles = new ArrayList<>();

    /**
     * Holds the latest tops; showData clears it before refilling, so repeated loads never stack
     * duplicates.
     */
    private ArrayList<TataActicle> topList = new ArrayList<>();

    private View createTailRow(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.blank_tail_row, parent, false);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.xiaoxue_top, container, false);

        listButtonView = view.findViewById(R.id.listViewBtn);

        listView = (ListView) view.findViewById(R.id.xListView);
        adapter = new MyArticleAdapter(getActivity(),topArticles);

        adPositioning = createAdPositioning();
        adAdapter = new TataAdAdapter(getActivity(), adapter, adPositioning);

        TTDensityRender render=new TTDensityRender(
                new ViewBinder.Builder(R.layout.tata_big_xiaoxue_ad_row)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());

        adAdapter.registerAdRenderer(render);
        adAdapter.setNativeEventListener(new NativeAdListener(this));
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(createTailRow(listView));
        // The ListView is bound to the ad wrapper; the plain article adapter is reached only
        // through it.
        listView.setAdapter(adAdapter);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color,android.R.color.holo_red_light,android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        listView.setOnItemClickListener(new FeedItemClickListener(this));
        return view;
    }

    /**
     * Each index from AdMgr becomes one fixed ad slot, e.g. [3, 10] asks for ads at positions 3
     * and 10; an empty list builds a positioning with no fixed slots.
     */
    private TataNativeAdPositioning.TataClientPositioning createAdPositioning() {
        List<Integer> tataIndexPos = AdMgr.getAdMgr().getTataIndexPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (tataIndexPos.size() > 0) {
            for (Integer integer : tataIndexPos) {
                builder.addFixedPosition(integer);
            }
        }
        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCachedData();
    }

    @Override
    public void onPause(){
        super.onPause();
    }


    /**
     * Cached tops and hots are shown when at least one exists; with both missing the list is left
     * as it is, and the network refresh runs in both cases.
     */
    public void loadCachedData() {
        if (firstLoad) {
            firstLoad=false;
            Map<String, Object> map = TataDataMan.getDataMan().loadListenTopCache();
            List topsList = (List) map.get("tops");
            List hotsList = (List) map.get("hots");
            if (topsList != null || hotsList != null) {
                showData(topsList, hotsList);
            }
            refreshData();
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Turning the spinner on here also covers the first load from onResume, where no swipe started
     * it.
     */
    private void refreshData(){
        swipeRefresh.setRefreshing(true);
        TataDataMan.getDataMan().listXiaoxueTop(new TopLoadListener(this));
        loadAds();
    }

    private void loadAds() {
        // Ads are requested only when AdMgr lists at least one slot, matching createAdPositioning;
        // with no slots nothing is loaded.
        if (AdMgr.getAdMgr().getTataIndexPos().size() > 0) {
            adAdapter.loadAds("YOUR_AD_PLACEMENT_ID");
        }
    }

    /**
     * A null tops leaves topList empty; the list button becomes visible as soon as any data is
     * shown.
     */
    public void showData(List<TataActicle> tops, List<TataActicle> hots) {
        listButtonView.setVisibility(View.VISIBLE);
        topList.clear();
        if (tops != null) {
            topList.addAll(tops);
        }
        adapter.replaceArticles(hots);
    }


    @Override
    public void onLoadMore() {

    }

}
