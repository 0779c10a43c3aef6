/*
 * Shows a flat list of articles gathered from category menus, with pull-to-refresh and
 * tap-to-open. onCreateView binds the adapter to this fragment's own acticles list and shows the
 * cached course index. It then requests a fresh index, whose listener calls setMenus and stops the
 * spinner. openActicle sends a tapped article to a screen chosen by its type flags, checked in a
 * fixed order.
 */
package com.tormevex.etool.tingge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TinggeCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Package-visible so TinggeCategoryDataListener can stop the spinner.
	 */
	SwipeRefreshLayout swipeRefresh;

	/**
	 * Package-visible so TinggeItemClickListener can map a position to an article.
	 */
	TinggeArticleAdapter adapter;

	/**
	 * Backs the adapter. It is refilled in place and never reassigned, so the adapter keeps seeing
	 * it.
	 */
	private ArrayList<TataActicle> acticles = new ArrayList<TataActicle>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tingge_category_index, container, false);

		ListView listView = (ListView) v.findViewById(R.id.topicList);
		adapter = new TinggeArticleAdapter(getActivity(), acticles);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new TinggeItemClickListener(this));
		setOverScroll(listView);

		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		// The cache is shown before the network request starts, so rows appear while the request
		// runs; both paths go through setMenus.
		loadCachedCourses();
		loadCategoryIndex();
		return v;
	}

	private void loadCachedCourses() {

		List<TataActicleMenu> acticleMenuList = TataDataMan.getDataMan().loadTingliListenCourseIndex();

		if (acticleMenuList != null) {
			setMenus(acticleMenuList);
		}

	}

	public void loadCategoryIndex() {
		TataDataMan.getDataMan().listTinggeCategoryIndex(new TinggeCategoryDataListener(this));

	}


	/**
	 * Flattens the menus in order. For example, menus with 3 and 2 articles give 5 rows, with the
	 * first menu's articles first. A null list gives an empty one, which clears the rows.
	 */
	final void setMenus(List<TataActicleMenu> acticleMenuList) {
		List<TataActicle> acticleList = new ArrayList<TataActicle>();
		if (acticleMenuList != null) {
			for (TataActicleMenu am : acticleMenuList) {

				acticleList.addAll(am.getActicles());
			}
		}

		setActicles(acticleList);
	}


	/**
	 * Uses clear and addAll on the shared list, because the adapter holds this same list object.
	 */
	public void setActicles(List<TataActicle> acticles) {
		this.acticles.clear();
		this.acticles.addAll(acticles);
		adapter.notifyDataSetChanged();
	}


	@SuppressLint("NewApi")
	public void setOverScroll(ListView listView) {
		// OVER_SCROLL_NEVER turns off the overscroll glow and bounce at the list ends.
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onRefresh() {
		loadCategoryIndex();
	}

	/**
	 * The first matching flag wins, in this order: listen, book, read, bike, radio, tata menu,
	 * listen menu. An article matching none of them, or a null one, does nothing.
	 */
	void openActicle(TataActicle acticle) {
		if (acticle != null) {
			if (acticle.isListen()) {
				try {
					// On an exception the same call is tried once more; a second failure
					// propagates.
					ListenerBrowserActivity.openById(acticle.getId(), getActivity());
				} catch (Exception ex) {
					ListenerBrowserActivity.openById(acticle.getId(), getActivity());
				}

			} else if (acticle.isBook()) {
				com.tormevex.etool.book.BookDetailActivity.openBookDetail(acticle.getId(), getActivity());
			} else if (acticle.isRead()) {
				ReadBrowserActivity.open(acticle.getId(), getActivity());
			} else if (acticle.isBike()) {
				try {
					BaikeDetailActivity.open(acticle.getId(), getActivity());
				} catch (Exception ex) {

				}
			} else if (acticle.isRadio()) {
				try {
					// The target is converted to a Radio; a failure is printed to standard output
					// and nothing opens.
					RadioBrowserActivity.open(MapConverter.toObject(Radio.class, acticle.getTarget()), getActivity());
				} catch (Exception ex) {
					System.out.println(ex);
				}

			} else if (acticle.isTataMenu()) {

				try {

					String title = String.valueOf(acticle.getId());

					TataForwardHelper.toNewTataActicleMennuActivity(getActivity(), acticle);
				} catch (Exception ex) {

				}

			} else if (acticle.isListenMenu()) {
				try {
					// The target must be a Map for this cast; any failure here is swallowed.
					ListenMenu listenMenu = (ListenMenu) MapConverter.fromMap(ListenMenu.class, (Map) acticle.getTarget());
					ListenForwardHelper.toListenListFileActivity(getActivity(), listenMenu.getId(), listenMenu.getMenuName(), listenMenu);
				} catch (Exception ex) {

				}
			}
		}
	}

}
