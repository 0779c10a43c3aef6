/*
 * Shows, in a grid, the cached articles whose category matches the category currently selected in
 * XiaoxueDataMan, with that category as the screen title. On the first resume, loadOnce reads the
 * cached index from preferences, builds the option list of distinct categories and filters the
 * articles. A fresh index is fetched only on pull-to-refresh, through a DianDuListener bound to
 * this activity. The options list is shared by reference with the CategoryOptionAdapter used in
 * the category dialog, so rebuilding it changes what the dialog lists.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XiaoxueJiaoCaiDianDuByCategoryActivity extends EToolActivity
		implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener {

	private boolean needLoad = true;

	/**
	 * One choice in the category dialog. selected is set false when the option is built; the row's
	 * check mark follows the current category instead.
	 */
	class CategoryOption {
		public String name;
		public boolean selected;

		public CategoryOption(String name, boolean selected) {
			this.name = name;
			this.selected = selected;
		}
	}

	private List<CategoryOption> options = new ArrayList<CategoryOption>();

	/**
	 * Serves rows from its own options list rather than from ArrayAdapter's storage, which is why
	 * getCount, getItem and clear are overridden.
	 */
	class CategoryOptionAdapter extends ArrayAdapter {

		private List<CategoryOption> options;

		@Override
		public Object getItem(int position) {
			return getOption(position);
		}

		public CategoryOptionAdapter(Context context,
				List<CategoryOption> options) {
			super(context, 0);
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		public CategoryOption getOption(int position) {
			// Out-of-range positions give null instead of throwing.
			if (position < 0 || position >= getCount()) {
				return null;
			}
			return options.get(position);
		}

		public View createRow(int position, ViewGroup parent) {
			CategoryOption menuItem = options.get(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View rowView = inflater.inflate(R.layout.option_check_row, parent,
					false);
			return rowView;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Clears the held list first, so the argument must be a different list from the one this
		 * adapter holds.
		 */
		public void replaceOptions(List<CategoryOption> options) {
			this.options.clear();
			this.options.addAll(options);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryOption option = getOption(position);
			// Read on each row bind, so a change of selection shows once notifyDataSetChanged
			// redraws the rows.
			String curCategory = XiaoxueDataMan.getInstance()
					.getJiaocaiCategory();

			if (convertView == null) {
				convertView = createRow(position, parent);

				RowHolder holder = new RowHolder();
				if (convertView != null) {
					holder.titleText = (TextView) convertView
							.findViewById(R.id.title);
					holder.checkIcon = (ImageView) convertView
							.findViewById(R.id.checkBtn);
					convertView.setTag(holder);
				}
			}

			if (convertView != null) {
				RowHolder holder = (RowHolder) convertView.getTag();
				if (holder.titleText != null) {
					holder.titleText.setText(option.name);
				}

				// The match ignores case, so an option "a" is checked when the current category is
				// "A"; a null current category throws here.
				if (curCategory.equalsIgnoreCase(option.name)) {
					holder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					holder.checkIcon.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class RowHolder {
			TextView titleText;
			ImageView checkIcon;
			View rowView;
		}

		@Override
		public void clear() {
			options.clear();
		}

	}

	private GridView gridView;
	private XiaoxueCategoryAdapter<Article> adapter;

	private TextView titleView;
	private View listHintView;
	SwipeRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxue_bycategory_index);

		listHintView = findViewById(R.id.listViewBtn);
		gridView = (GridView) findViewById(R.id.list);
		adapter = new XiaoxueCategoryAdapter<Article>(this,
				new ArrayList<Article>());
		gridView.setAdapter(adapter);

		titleView = (TextView) findViewById(R.id.titleText);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		TextView switchBtn = (TextView) findViewById(R.id.switchBtn);
		// The switch button in this layout is hidden on this screen.
		switchBtn.setVisibility(View.GONE);
	}

	private void showCategoryDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.xiaoxue_jiaocai_dialog, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setView(view);
		// show() both builds and displays the dialog; the returned dialog is handed to each click
		// listener so each one can dismiss it.
		final AlertDialog dialog = dialogBuilder.show();

		RadioGroup sexRg = (RadioGroup) findViewById(R.id.radioGroup);
		view.findViewById(R.id.textView_sex_cancle).setOnClickListener(
				new DismissDialogClickListener(this, dialog));

		ListView listView = (ListView) view.findViewById(R.id.xListView);
		// Passes the activity's options list itself, so the dialog lists whatever buildOptions
		// last produced.
		CategoryOptionAdapter listAdapter = new CategoryOptionAdapter(this,
				options);
		listView.setAdapter(listAdapter);

		view.findViewById(R.id.textView_sex_sure).setOnClickListener(
				new ActivityDismissClickListener(this, dialog));

		listView.setOnItemClickListener(new DianDuCategoryItemClickListener(
				this, listAdapter, dialog));
	}

	public void showTitle() {
		String key = XiaoxueDataMan.getInstance().getJiaocaiCategory();
		titleView.setText(key);
	}

	@Override
	public void onResume() {
		super.onResume();

		loadOnce();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * needLoad is cleared first, so later resumes keep the current grid; only onRefresh loads
	 * again.
	 */
	public void loadOnce() {
		if (needLoad) {
			needLoad = false;
			loadCachedIndex();
			showTitle();
		}
	}

	public void loadCachedIndex() {
		try {
			String json = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
			if (!TextUtils.isEmpty(json)) {
				showItems(MapConverter.toBeanList(Article.class, GsonHolder
						.getInstance().getGson().fromJson(json, HashMap.class)));
			}
		} catch (Exception e) {
			Log.w("cache", e);
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	private void refreshData() {
		// The spinner is turned on here and is not turned off anywhere in this class.
		refreshLayout.setRefreshing(true);
		XiaoxueDataMan.getInstance().loadDianduIndex(new DianDuListener(this));
	}

	public void showItems(final List<Article> items) {
		if (items != null) {
			if (items.size() > 0) {
				listHintView.setVisibility(View.VISIBLE);
			}

			// buildOptions must run before filterToSelected, because the filter removes the other
			// categories from this same list. In the other order the dialog would offer only the
			// selected category. Example: [A1, B1, A2] with current category "a" gives options [A,
			// B] and leaves [A1, A2] for the grid.
			buildOptions(items);
			filterToSelected(items);
			adapter.setItems(items);
		}
	}

	/**
	 * Filters in place: the caller's list ends up holding only the matching articles, in their
	 * original order. Articles with a null category never match, and a null current category
	 * throws.
	 */
	private void filterToSelected(List<Article> items) {
		String category = XiaoxueDataMan.getInstance().getJiaocaiCategory();
		List<Article> sitems = new ArrayList<Article>();
		for (int i = 0; i < items.size(); i++) {
			String cselect = items.get(i).getCategory();
			if (category.equalsIgnoreCase(cselect)) {
				sitems.add(items.get(i));
			}
		}
		items.clear();
		items.addAll(sitems);
	}

	/**
	 * Collects distinct categories in first-appearance order. Matching is exact, so "A" and "a"
	 * become two options even though selection ignores case.
	 */
	private void buildOptions(List<Article> items) {
		options.clear();
		Set<String> sets = new HashSet<String>();
		for (Article item : items) {
			String gname = item.getCategory();
			if (!sets.contains(gname)) {
				sets.add(gname);
				options.add(new CategoryOption(gname, false));
			}
		}
	}

	/**
	 * Inserts, in place, a header item titled with the category before each run of items sharing a
	 * category, ignoring case. Example: [A, A, B] gets a header at 0, giving [hA, A, A, B]. The
	 * scan then starts at 2, finds B at 3, inserts hB there and steps past it, ending as [hA, A,
	 * A, hB, B]. A category that reappears after another one starts a new run and gets a second
	 * header. An empty list is left unchanged.
	 */
	public void insertCategoryHeaders(List<XiaoxueMenuItem> items) {
		if (items.size() < 1) {
			return;
		}
		String preCategory = items.get(0).getCategory();
		XiaoxueMenuItem header = new XiaoxueMenuItem();
		header.setTitle(preCategory);
		items.add(0, header);

		// Starts at 2 because index 0 is the new header and index 1 is the first item, which that
		// header already covers.
		for (int i = 2; i < items.size(); i++) {
			String category = items.get(i).getCategory();
			if (!category.equalsIgnoreCase(preCategory)) {
				preCategory = category;

				XiaoxueMenuItem group = new XiaoxueMenuItem();
				group.setTitle(category);
				items.add(i, group);
				// Steps over the inserted header so the item it precedes is not compared again.
				i++;
			}
		}

		List<XiaoxueMenuItem> titems = new ArrayList<XiaoxueMenuItem>();
		for (XiaoxueMenuItem item : items) {
			if (item.getCategory() == null) {
				titems.add(item);
			} else {
				titems.add(item);
			}
		}
		items.clear();
		items.addAll(titems);

		return;
	}

}
