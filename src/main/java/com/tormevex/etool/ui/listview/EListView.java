/*
 * Grows and shrinks a zero-height header row by hand from touch moves, and animates it back with a
 * Scroller driven from computeScroll. A release past refreshHeight sets refreshing and calls
 * onRefresh, and the header then stays open until stopRefresh. Load-more is guarded by the loading
 * flag. startLoadMore is reached by a tap on the footer hint or by the list coming to rest with
 * its last row visible, and it calls onLoadMore once until stopLoadMore or one of its aliases
 * clears the flag. Scroll events go to the view itself and are passed on to any listener set from
 * outside.
 */
package com.tormevex.etool.ui.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Its own refresh header is always list position 0
 * (callers subtract it from item positions); the load-more footer shows while pull-load is
 * enabled, and loads the next page when it is tapped or scrolled into view.
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Told when the user pulls the list down to refresh, or reaches the footer to load more.
	 */
	public interface OnLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private OnLoadMoreListener listener;
	private OnScrollListener outerScrollListener;
	private Scroller scroller;
	/**
	 * -1 means no touch seen yet; onTouchEvent sets it back to -1 at the end of each gesture.
	 */
	private float lastY = -1;

	private LinearLayout headerView;
	private TextView headerHint;
	private int refreshHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;

	private LinearLayout footerView;
	private TextView footerHint;
	private boolean footerAdded = false;
	private boolean pullLoadEnabled = false;
	private boolean loading = false;

	public EListView(Context context) {
		super(context);
		init(context);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// Calls the base method directly. The override below only stores an outside listener, so
		// going through it would leave the list with no scroll listener.
		super.setOnScrollListener(this);
		refreshHeight = dp(50);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		// Height 0 keeps the header hidden at rest; pulling only ever changes this height.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		headerHint = createHint(context, "下拉刷新");
		headerHint.setVisibility(View.GONE);
		headerView.addView(headerHint);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHint = createHint(context, "查看更多");
		footerHint.setVisibility(View.GONE);
		footerView.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private TextView createHint(Context context, String text) {
		TextView hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(Color.GRAY);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hint.setText(text);
		return hint;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so that it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	public void setXListViewListener(OnLoadMoreListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Shows the load-more footer while there are more pages to load.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			loading = false;
		}
		// Disabling also clears a pending load, so a later enable shows the idle text and lets
		// startLoadMore run again.
		footerHint.setText(loading ? "正在加载..." : "查看更多");
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	public void stopLoading() {
		stopLoadMore();
	}

	public void onLoadComplete() {
		stopLoadMore();
	}

	public void finishLoadMore() {
		stopLoadMore();
	}

	private void startLoadMore() {
		// The loading flag keeps a second tap or scroll stop from calling onLoadMore again before
		// stopLoadMore is called.
		if (!pullLoadEnabled || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams() != null ? headerView.getLayoutParams().height : 0;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		// A list measures a row of height 0 as wrap-content: at rest the hint goes, so the header takes no room.
		headerHint.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		headerView.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// While refreshing, the header settles at refreshHeight; otherwise it closes. For example,
		// a release at 120 px with refreshHeight 50 calls startScroll from 120 by -70 over 400 ms.
		int target = refreshing ? refreshHeight : 0;
		if (height != target) {
			scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current height and asks for another frame, until
		// computeScrollOffset reports the animation done.
		if (scroller.computeScrollOffset()) {
			setHeaderHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top of the list, and only a downward pull, opens the header. Once it is
			// open, an upward move shrinks it again.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger travel is divided by PULL_RATIO, so a single 90 px move grows the header
				// by 50 px. The hint switches to its release text only once the height passes
				// refreshHeight.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				// Consumes the move so the list itself does not scroll while the header is being
				// pulled.
				return true;
			}
			break;
		// Every other action, up and cancel among them, ends the gesture.
		default:
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A release past refreshHeight starts a refresh; a release short of it just
				// animates the header closed.
				if (getHeaderHeight() > refreshHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the footer loads the next page, as a tap on it does.
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
				&& getLastVisiblePosition() >= getAdapter().getCount() - 1) {
			startLoadMore();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
