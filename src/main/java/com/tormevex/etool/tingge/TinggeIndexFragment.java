/*
 * Shows the daily article index in a list with native ads placed at fixed positions. onCreateView
 * wraps a TinggeIndexAdapter over this fragment's acticles list in a TataAdAdapter, whose ad slots
 * come from AdMgr. The first onResume fills the list from the daily cache, then starts a refresh.
 * Pull-to-refresh repeats that refresh, which shows the spinner, requests the index with a
 * TinggeDataListener, and loads ads only when ad positions are configured.
 */
package com.tormevex.etool.tingge;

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

public class TinggeIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    SwipeRefreshLayout swipeRefresh;
    private View listViewButton;

    private ListView listView;
    /**
     * Wraps the acticles list; the ListView itself is given adAdapter, which places ads around
     * these rows.
     */
    private TinggeIndexAdapter listAdapter;
    TataAdAdapter adAdapter;
    private TataNativeAdPositioning.TataClientPositioning positioning;


    private View createFooterView(ViewGroup parent) {
        View footerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.blank_tail_row, parent, false);
        return footerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.xiaoxue_top, container, false);

        listViewButton = v.findViewById(R.id.listViewBtn);
        listView = (ListView) v.findViewById(R.id.xListView);
        listAdapter = new TinggeIndexAdapter(getActivity(), acticles);

        // The ad slots are fixed once here, from the positions AdMgr reports when the view is
        // created.
        positioning = createAdPositioning();
        adAdapter = new TataAdAdapter(getActivity(), listAdapter, positioning);

        TTDensityRender render = new TTDensityRender(new ViewBinder.Builder(R.layout.tata_big_xiaoxue_ad_row).
                titleId(R.id.title).
                textId(R.id.subtitle).build());
        adAdapter.registerAdRenderer(render);
        adAdapter.setNativeEventListener(new TinggeNativeListener(this));
        // The footer is added before setAdapter, so the blank tail row shows below the last item.
        listView.addFooterView(createFooterView(listView));
        listView.setAdapter(adAdapter);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        listView.setOnItemClickListener(new TinggeIndexItemClickListener(this));

        return v;
    }

    /**
     * Each configured position becomes a fixed ad slot. With no positions, the built positioning
     * has no fixed slots.
     */
    private TataNativeAdPositioning.TataClientPositioning createAdPositioning() {
        List<Integer> poses = AdMgr.getAdMgr().getTataIndexPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();

        if (poses.size() > 0) {
            for (Integer p : poses) {
                builder.addFixedPosition(p);
            }
        }

        return builder.build();
    }


    public TinggeIndexFragment() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loadInitialData does work only the first time.
        loadInitialData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The flag is cleared before loading, so later resumes skip this. The cache must return a
     * non-null list, because setActicles calls addAll on it. The cached rows show at once while
     * refreshIndex fetches fresh data.
     */
    public void loadInitialData() {
        if (isFirstLoad) {
            isFirstLoad = false;
            List<TataActicle> list = TataDataMan.getDataMan().loadDailyCache();
            setActicles(list);
            refreshIndex();
        }
    }


    /**
     * Stays true for a fragment instance until its first onResume.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onRefresh() {
        refreshIndex();
    }

    private void refreshIndex() {
        // The spinner is turned on here so it also shows during the automatic first load, not only
        // on a pull.
        swipeRefresh.setRefreshing(true);
        TataDataMan.getDataMan().listTinggeIndex(new TinggeDataListener(this));
        loadAds();
    }


    private void loadAds() {
        // Positions are read again here. When none are configured, no ads are requested, matching
        // a positioning with no slots.
        List<Integer> adPos = AdMgr.getAdMgr().getTataIndexPos();
        if (adPos.size() > 0) {
            adAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }


    /**
     * Shared with listAdapter, so it is only ever changed in place.
     */
    List<TataActicle> acticles = new ArrayList<TataActicle>();


    public void setActicles(List<TataActicle> acticles) {
        this.acticles.clear();
        this.acticles.addAll(acticles);
        // The notification goes to the wrapped listAdapter, not to adAdapter.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {

    }
}
