/*
 * ListView version of PullToRefreshBase, created in code only. It supplies the ListView and
 * decides when the list sits at its top or its end, which gates the pull-down and pull-up
 * gestures. It also watches its own scroll state: when scroll loading is on and scrolling ends at
 * the last item, it starts a load without any pull.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，只在代码里创建
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The list reports to this object, so onScrollStateChanged below sees its scroll states.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// An empty or unlaid list counts as being at the top, so pull-down can start on it.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// A top of 0 or more means the first row is not scrolled under the upper edge.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// An empty list also counts as being at the end, so pull-up works on it as well.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		// For example, with 20 items the last visible position must be 19, and that row's bottom
		// must fit inside the list's height.
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1
				&& lastChild.getBottom() <= listView.getHeight();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With scroll loading on, stopping at the last item loads more without a pull.
		if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			// startLoading returns early while a load is already running, so repeated scroll stops
			// do not stack requests.
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
