/*
 * Footer shown during pull-up loading. It builds a centred vertical column of two TextViews, a
 * hint line and a last-updated line. The LoadingLayout state hooks swap the hint text, and
 * setLastUpdatedLabel fills the second line. Both views are created from the super constructor, so
 * they exist before any hook can run.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上拉加载的底部提示：一行状态文字和一行最后更新时间
 */
public class FooterLoadingLayout extends LoadingLayout {

	// No initializers: both are set in createLoadingView, which the super constructor calls.
	private TextView mHintView;
	private TextView mLabelView;

	public FooterLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setText("上拉加载更多");
		mLabelView = new TextView(context);
		mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mLabelView.setTextColor(Color.parseColor("#999999"));
		layout.addView(mHintView);
		layout.addView(mLabelView);
		return layout;
	}

	@Override
	public int getContentSize() {
		// Converts 50 dp to pixels; for example, at density 2 this gives 100. PullToRefreshBase
		// uses it both as the footer height and as the pull distance needed for release.
		return (int) (50 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// String concatenation turns a null label into the text "null" after the prefix.
		mLabelView.setText("最后更新：" + label);
	}

	@Override
	protected void onReset() {
		// Reset and pull show the same hint, so returning from a pull leaves no trace.
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onPullToRefresh() {
		mHintView.setText("上拉加载更多");
	}

	@Override
	protected void onReleaseToRefresh() {
		mHintView.setText("松开加载更多");
	}

	@Override
	protected void onRefreshing() {
		mHintView.setText("正在加载...");
	}
}
