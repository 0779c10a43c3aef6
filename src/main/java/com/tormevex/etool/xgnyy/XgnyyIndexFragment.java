/*
 * Builds the index screen: a header with the daily line and shortcut buttons, above a list of the
 * user's favorite articles. loadData shows the stored daily line and requests fresh ones, lists
 * the stored favorites, and shows or hides the add-course prompt and the history controls
 * depending on whether any favorites exist. It runs on the first resume, on a resume after
 * XgnyyDataMan.refreshNeeded is set, on swipe refresh, and when the fragment becomes visible after
 * its view exists. The static openActicle picks the screen for an article's kind, starting it from
 * a given context.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.FontUtil;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class XgnyyIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Timer refreshTimer;
    private ListView indexList;
    CourseListAdapter adapter;
    /**
     * Static, so one callback is shared by every instance of this fragment and is replaced by each
     * setIndexCallback call.
     */
    static IndexCallback indexCallback;
    private SwipeRefreshLayout swipeContainer;
    private View deleteHistoryView;
    private View historyLabel;
    private boolean firstLoad = true;

    public static interface IndexCallback {
        public void onIndexChanged();
    }

    public static void setIndexCallback(IndexCallback cb) {
        indexCallback = cb;
    }

    Handler handler = new Handler();

    private View addCourseView;
    View placeholderView;

    private TextView descText;

    private Long selectedId;
    private String title;

    private View headerView;

    private TextView dailyLineText;
    private TextView detailBtn;
    private TextView moreBtn;
    /**
     * Set by showDailyLine to the article whose title the header shows.
     */
    TataActicle dailyLine;

    /**
     * Inflated with the list as parent but not attached, since onCreateView adds it with
     * addHeaderView. It stores views in fields that showDailyLine and loadData use, so it must run
     * before loadData, including addCourseView.
     */
    private View buildHeader(ViewGroup container) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xgnyy_index_head, container, false);

        dailyLineText = (TextView) headerView.findViewById(R.id.dailyLineText);
        detailBtn = (TextView) headerView.findViewById(R.id.detailBtn);
        moreBtn = (TextView) headerView.findViewById(R.id.moreBtn);

        FontUtil.applyFont(dailyLineText);
        detailBtn.setOnClickListener(new BaikeClickListener(this));
        moreBtn.setOnClickListener(new DailySentenceClickListener(this));

        addCourseView = headerView.findViewById(R.id.addCourseBtn);
        addCourseView.setOnClickListener(new ReloadClickListener(this));

        View statusView = headerView.findViewById(R.id.statusContainer);
        statusView.setOnClickListener(new BaikeShortcutClickListener(this));

        return headerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads only once onCreateView has set headerView, because loadData touches views and
        // the adapter created there.
        if (isVisibleToUser) {
            if(headerView != null) {
                loadData();
            }
        }
    }

    /**
     * The spinner is stopped here and not in a reply because the favorites come from local
     * storage; the daily-line request's reply goes to IndexDataLoadListener. The add-course prompt
     * shows for 0 favorites and hides for any other count, for example 3.
     */
    final void loadData() {
        loadDailyLine();
        List<TataActicle> actilist = TingshuDataMan.getDataMan().listFavors();
        showFavors(actilist);

        swipeContainer.setRefreshing(false);;

        if(actilist.size() < 1) {
            addCourseView.setVisibility(View.VISIBLE);
        }else {
            addCourseView.setVisibility(View.GONE);
        }
    }

    public void showFavors(List<TataActicle> actis) {
        // Null and empty lists both hide the history label and delete-all button; the adapter
        // receives the list in every case.
        if(actis == null || actis.size() < 1) {
            deleteHistoryView.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        }else{
            deleteHistoryView.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }
        adapter.setArticles(actis);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xgnyy_index, container, false);

        descText = (TextView) view.findViewById(R.id.desc);
        indexList = (ListView) view.findViewById(R.id.xListView);
        // The adapter starts empty, and favorites arrive through loadData on the first resume.
        adapter = new CourseListAdapter(getActivity(), new ArrayList<TataActicle>());
        headerView = buildHeader(indexList);
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        indexList.addHeaderView(headerView);
        indexList.setAdapter(adapter);

        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        if (title != null) {
            titleText.setText(title);
        }

        indexList.setOnItemClickListener(new ArticleItemClickListener(this));
        indexList.setOnItemLongClickListener(new ArticleItemLongClickListener(this));

        historyLabel = view.findViewById(R.id.historyLabel);
        deleteHistoryView = view.findViewById(R.id.deleteHistoryBtn);
        deleteHistoryView.setOnClickListener(new DeleteAllClickListener(this));

        View searchBtn = view.findViewById(R.id.indexRightBtn);
        searchBtn.setOnClickListener(new ListenQueryClickListener(this));

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);

        swipeContainer.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics tracking for this page; onPause ends it under the same page name, so
        // the two names must match.
        MobclickAgent.onPageStart("indexfragment");

        // firstLoad covers the first resume, and XgnyyDataMan.refreshNeeded lets other code ask
        // for a reload on the next resume. Clearing the flag afterwards makes that reload happen
        // once.
        if (firstLoad || XgnyyDataMan.refreshNeeded) {
            firstLoad = false;
            loadData();
            XgnyyDataMan.refreshNeeded = false;
        }
    }

    private void loadDailyLine() {
        // The first stored line, if any, is shown at once; fresh lines are then requested and the
        // reply goes to IndexDataLoadListener.
        List<TataActicle> lines = TataDataMan.getDataMan().getDailyLines();
        if (lines != null && lines.size() > 0) {
            showDailyLine(lines.get(0));
        }

        TataDataMan.getDataMan().listDailyLines(new IndexDataLoadListener(this));
    }

    /**
     * Tests the kinds in the order listen, book, read, isBike, radio, then menu or tingshu.
     * Follow-read listen targets open the follow-read browser, while others, and conversion
     * failures, open the listener browser. For menu or tingshu the target must be a String, which
     * is saved with the article before the menu screen opens, and any exception is printed. The
     * listener-browser and menu branches cast context to Activity.
     */
    public static void openActicle(TataActicle tataActicle, Context context) {
        if (tataActicle != null) {
            if (tataActicle.isListen()) {
                try {
                    ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map)tataActicle.getTarget());
                    if (la.followRead()) {
                        FollowReadBrowserActivity.open(String.valueOf(tataActicle.getId()), "listen", context);
                    }else {
                        ListenerBrowserActivity.openById(tataActicle.getId(), (Activity) context);    //显示
                    }
                } catch (Exception e) {
                    ListenerBrowserActivity.openById(tataActicle.getId(), (Activity) context);    //显示
                }
            } else if (tataActicle.isBook()) {
                BookDetailActivity.openBookDetail(tataActicle.getId(), context);
            } else if (tataActicle.isRead()) {
                ReadBrowserActivity.open(tataActicle.getId(), context);
            }else if(tataActicle.isBike()){
                try {
                    BaikeDetailActivity.open(tataActicle.getId(), context);
                }catch(Exception e){}
            }else if(tataActicle.isRadio()){
                try {
                    RadioBrowserActivity.open((Radio) MapConverter.fromMap(Radio.class, (Map) tataActicle.getTarget()), context);
                }catch(Exception e){}
            }else if(tataActicle.isTataMenu() || tataActicle.isTingshu()){
                try {
                    String json = (String) tataActicle.getTarget();
                    TingshuDataMan.getDataMan().saveTingshuMenu(tataActicle, json);
                    TataForwardHelper.toNewTataActicleMennuActivity((Activity)context, tataActicle);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    void showDailyLine(TataActicle acticle) {
        dailyLine = acticle;
        // The article is kept even when its title is empty, but the header text changes only for a
        // non-empty title, so an empty one leaves the previous line showing.
        if(!TextUtils.isEmpty(acticle.getTitle())){
            dailyLineText.setText(acticle.getTitle());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reruns the whole loadData, which stops the spinner itself.
        loadData();
    }
}
