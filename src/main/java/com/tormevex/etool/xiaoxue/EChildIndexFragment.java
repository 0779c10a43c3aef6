/*
 * A home list of the user's favorite articles from ArticleHistoryManager, shown in a ListView with
 * a header holding an add-course button and wrapped in pull-to-refresh. loadData is the single
 * refresh path: onResume calls it on the first resume or when XgnyyDataMan.refreshNeeded is set,
 * setUserVisibleHint calls it when the page becomes visible after its views exist, and a swipe
 * calls it through onRefresh. openActicle is a static dispatcher that opens the right screen for
 * an article by its type.
 */
package com.tormevex.etool.xiaoxue;

import android.app.Activity;
import android.content.Context;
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
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.xgnyy.XgnyyDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class EChildIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
	private SwipeRefreshLayout swipeRefresh;
	private View headerView;
	private ListView listView;
	CourseRowAdapter listAdapter;
	private TextView descText;
	private View addCourseButton;
	View rootView;
	Timer refreshTimer;
	
	Handler handler = new Handler();
	private boolean firstLoad = true;
	/**
	 * Static, so one listener is shared by every instance, and setClickListener replaces it for
	 * all of them.
	 */
	static ChildIndexListener clickListener;
	
	public static void setClickListener(ChildIndexListener listener)
	{
		clickListener = listener;
	}
	
	private View createHeaderView(ViewGroup root) 
	{
		LayoutInflater inflater = LayoutInflater.from(EChildIndexFragment.this.getActivity());
		// listView is passed only for layout parameters; attachToRoot is false because
		// addHeaderView attaches the header.
		View view = inflater.inflate(R.layout.xiaoxue_echild_index_head, root, false);
		addCourseButton = view.findViewById(R.id.addCourseBtn);
		addCourseButton.setOnClickListener(new EChildIndexClickListener(this));
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
        super.setUserVisibleHint(isVisibleToUser);
        // headerView is set only in onCreateView, so a visibility hint that arrives before the
        // views exist is ignored here and onResume does the first load.
        if (isVisibleToUser && headerView != null)
        {
        	loadData();
        } 
    }

	/**
	 * Needs onCreateView to have run, since it uses listAdapter, swipeRefresh and addCourseButton;
	 * it replaces the adapter contents and stops the refresh spinner.
	 */
	final void loadData()
	{
		List<Article> courseList = ArticleHistoryManager.getInstance().getFavorites();
		updateList(courseList);
		swipeRefresh.setRefreshing(false);
		// show the add button only when there are no courses
		if (courseList.size() < 1)
		{
			addCourseButton.setVisibility(View.VISIBLE);
		}
		else 
		{
			addCourseButton.setVisibility(View.GONE);
		}
	}
	
    public void updateList(List<Article> items){
    	listAdapter.replaceCourses(items);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.echild_index, container, false);
    	descText = (TextView) rootView.findViewById(R.id.desc);
    	listView = (ListView) rootView.findViewById(R.id.xListView);
    	
    	// The adapter starts empty and is filled by loadData.
    	listAdapter = new CourseRowAdapter(EChildIndexFragment.this.getActivity(), new ArrayList<Article>());
    	headerView = createHeaderView(listView);
        
        // Older Android versions require header views to be added before setAdapter.
        listView.addHeaderView(headerView);
        listView.setAdapter(listAdapter);
        
        listView.setOnItemClickListener(new EChildIndexItemClickListener(this));
        listView.setOnItemLongClickListener(new EChildIndexItemLongClickListener(this));
    	
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        
    	return rootView;
    }
    
	@Override
    public void onResume() 
    {
        super.onResume();
        
        // Paired with onPageEnd in onPause for Umeng page analytics.
        MobclickAgent.onPageStart("indexfragment");
        // refreshNeeded is a static flag that other screens can set to request a reload; it is
        // cleared once the reload is done.
        if (firstLoad || XgnyyDataMan.refreshNeeded) 
        {
        	firstLoad = false;
        	loadData();
        	XgnyyDataMan.refreshNeeded = false;
		}
    }
    
	/**
	 * Type checks run in order (listen, book, read, baike, radio, menu) and the first match wins;
	 * a null or unmatched article opens nothing. The listen and menu branches cast context to
	 * Activity, so those need an Activity context.
	 */
	public static void openActicle(TataActicle acticle, Context context)
	{
		if (acticle != null)
		{
			if (acticle.isListen())
			{
				try
				{
					// Converts the target map to a ListenActicle; if conversion throws, the catch
					// still opens the plain listen browser.
					ListenActicle dataActicle = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map<String, Object>) acticle.getTarget());
					if(dataActicle.followRead())
					{
						FollowReadBrowserActivity.open(String.valueOf(acticle.getId()), "listen", context);
					}
					else 
					{
						ListenerBrowserActivity.openById(acticle.getId(), (Activity) context);
					}
				}
				catch (Exception e) 
				{
					ListenerBrowserActivity.openById(acticle.getId(), (Activity) context);
				}
			}
			else if(acticle.isBook())
			{
				BookDetailActivity.openBookDetail(acticle.getId(), context);
			}
			else if (acticle.isRead()) 
			{
				ReadBrowserActivity.open(acticle.getId(), context);
			}
			else if (acticle.isBike())
			{
				try
				{
					BaikeDetailActivity.open(acticle.getId(), context);
				}
				catch (Exception e)
				{
				}
			}
			else if (acticle.isRadio())
			{
				try
				{
					// A radio whose target cannot be converted throws into the empty catch, and
					// nothing opens.
					Radio myRadio = (Radio) MapConverter.convert(Radio.class, (Map<String, Object>) acticle.getTarget());
					RadioBrowserActivity.open(myRadio, context);
				}
				catch (Exception e)
				{
				}
			}
			else if(acticle.isTataMenu())
			{
				try
				{
					// For menus the target is a JSON string, saved before the menu screen opens.
					String tingshuMenuJson = (String) acticle.getTarget();
					TingshuDataMan.getDataMan().saveTingshuMenu(acticle, tingshuMenuJson);
					TataForwardHelper.toNewTataActicleMennuActivity((Activity) context, acticle);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	@Override
    public void onPause() 
    {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }
	
	
	@Override
	public void onRefresh()
	{
		loadData();
	}

	public interface ChildIndexListener
	{
		public void onAction();
	}
    
}
