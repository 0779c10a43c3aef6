/*
 * Builds the exam home tab: a sign-in header with a countdown, a header of shortcut buttons, and
 * an article list wrapped by TataAdAdapter so ads appear at positions AdMgr supplies. On the first
 * resume it shows cached daily menus, asks TataDataMan for a fresh index through
 * GaokaoIndexDataListener and starts loading ads. Swipe-to-refresh repeats only the data request.
 * Click and data listener classes are given this fragment, and setMenuArticles, appendArticles and
 * clearArticles are the entry points that change articleAdapter's contents.
 */
package com.tormevex.etool.gaokao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.radio.TTRender;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GaokaoIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    GaokaoArticleAdapter articleAdapter;
    View headerView;
    TextView descText;

    SwipeRefreshLayout refreshLayout;

    private Long lastId;
    private String title;

    private ListView listView;

    private boolean firstResume = true;

    Handler handler = new Handler();

    TextView signInBtn;
    private TextView dayText;

    /**
     * Initial backing list handed to GaokaoArticleAdapter.
     */
    private ArrayList<TataActicle> articles = new ArrayList();

    public GaokaoIndexFragment() {
    }

    private View createSignInHead(ViewGroup container) {
        View beansView = LayoutInflater.from(getActivity()).inflate(R.layout.gaokao_index_head, container, false);
        dayText = (TextView) beansView.findViewById(R.id.dayText);
        signInBtn = (TextView) beansView.findViewById(R.id.signInBtn);
        signInBtn.setOnClickListener(new IndexSignInClickListener(this));
        // If the user signed in today, the button shows the streak count followed by 天; otherwise
        // it shows the sign-in prompt.
        if (GaokaoDataMan.getInstance().isSignedInToday()) {
            int day = GaokaoDataMan.getInstance().getSigninCount();
            signInBtn.setText(day + "天");
        } else {
            signInBtn.setText("今日签到");
        }

        String text = "距离高考 " + GaokaoCountdown.daysUntilNextExam() + " 天";
        // Characters 4 up to length-2 enclose the day count with its leading space. For 100 days
        // the text is 10 characters long and the range is 4 to 8, which leaves the prefix and the
        // trailing 天 unstyled.
        SpanUtils.styleSpan(dayText, text, 4, text.length() - 2, 30, Color.WHITE);
        return beansView;
    }

    private View createShortcutHead(ViewGroup container) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.gaokao_index_head2, container, false);
        root.findViewById(R.id.wordBtn).setOnClickListener(new WordBookMenuClickListener(this));
        root.findViewById(R.id.listenBtn).setOnClickListener(new ListenCategoryClickListener(this));
        root.findViewById(R.id.translateBtn).setOnClickListener(new TranslateClickListener(this));
        root.findViewById(R.id.readBtn).setOnClickListener(new GaokaoIndexReadClickListener(this));
        root.findViewById(R.id.yufaBtn).setOnClickListener(new GaokaoIndexGrammarClickListener(this));
        root.findViewById(R.id.writeBtn).setOnClickListener(new GaokaoIndexWritingClickListener(this));
        return root;
    }

    private void loadData() {
        // Cached menus are drawn first so the list isn't empty while the request runs. A null or
        // empty cache leaves the list as it was.
        List<TataActicleMenu> old = TataDataMan.getDataMan().loadNewDailyCache();

        if (old != null && old.size() > 0) {
            setMenuArticles(old);
        }
        TataDataMan.getDataMan().listGaokaoDailyIndex(new GaokaoIndexDataListener(this));
    }


    /**
     * Flattens the articles of every menu, in menu order, into one list that replaces the
     * adapter's contents. Null or empty input changes nothing.
     */
    void setMenuArticles(List<TataActicleMenu> menus) {
        if (menus != null && menus.size() >= 1) {
            List<TataActicle> newList = new ArrayList<>();
            for (TataActicleMenu m : menus) {
                newList.addAll(m.getActicles());
            }

            articleAdapter.replaceArticles(newList);
        }
    }

    public void clearArticles() {
        articleAdapter.clear();
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the adapter's articles with the given ones rather than adding to them. Null or
     * empty input is ignored.
     */
    public void appendArticles(List<TataActicle> articles) {
        if (articles != null && articles.size() >= 1) {
            articleAdapter.replaceArticles(articles);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gaokao_list_index, container, false);

        descText = (TextView) root.findViewById(R.id.desc);
        listView = (ListView) root.findViewById(R.id.xListView);
        articleAdapter = new GaokaoArticleAdapter(getActivity(), articles);

        // Both headers are added before the adapter is set, so ListView positions, including those
        // passed to the item click listener, count these two header views first.
        View head = createSignInHead(listView);
        View head2 = createShortcutHead(listView);
        listView.addHeaderView(head);
        listView.addHeaderView(head2);

        adPositioning = buildAdPositioning();

        // Wraps articleAdapter, so the list's positions mix ads with articles at the fixed
        // positions built above.
        adAdapter = new TataAdAdapter(getActivity(), articleAdapter, adPositioning);

        final TTRender adRender = new TTRender(new ViewBinder.Builder(R.layout.ad_row)
                .titleId(R.id.title)
                .textId(R.id.subtitle)
                .build());
        adAdapter.registerAdRenderer(adRender);

        adAdapter.setNativeEventListener(new GaokaoIndexNativeAdListener(this));

        listView.setAdapter(adAdapter);
        TextView titleText = (TextView) root.findViewById(R.id.titleText);
        if (title != null) {
            titleText.setText(title);
        }

        listView.setOnItemClickListener(new GaokaoItemClickListener(this));


        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return root;
    }

    TataAdAdapter adAdapter;
    private TataNativeAdPositioning.TataClientPositioning adPositioning;

    private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
        // Each index from AdMgr becomes a fixed ad position. An empty list gives a positioning
        // with none.
        List<Integer> posi = AdMgr.getAdMgr().getTataIndexPos();

        TataNativeAdPositioning.Builder b = TataNativeAdPositioning.newBuilder();
        if (posi.size() > 0) {
            for (Integer p : posi) {
                b.addFixedPosition(p);
            }
        }

        return b.build();
    }

    private void loadAds() {

        // Ads are requested only when at least one position is configured.
        if (AdMgr.getAdMgr().getTataIndexPos().size() > 0) {
            adAdapter.loadAds("YOUR_TATA_AD_UNIT_ID");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        // Data and ads load on the first resume only. Later resumes only record the page start.
        if (firstResume) {
            firstResume = false;
            loadData();
            loadAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // Repeats the cache-then-network load; ads are not reloaded.
        loadData();
    }

    Timer refreshTimer;
}
