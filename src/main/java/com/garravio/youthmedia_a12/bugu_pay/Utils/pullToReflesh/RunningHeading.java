/*
 * Pull-to-refresh header that shows an animated GIF from a raw resource inside an inflated layout.
 * createLoadingView inflates the layout and loads the GIF. The state and pull hooks only write log
 * lines, so nothing here reacts to the pull scale or to state changes.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;

public class RunningHeading extends LoadingLayout{
	
	private View containView;
	private MyGifView head_gif;
	
	
	public RunningHeading(Context context) {
		super(context);
	}

	@Override
	public int getContentSize() {
		// A constant 200 is returned rather than a measured size, so changing the inflated
		// layout's height does not change this value.
		return 200;
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		// The layout is inflated with no parent, so it gets no layout params from a root here.
		containView = View.inflate(context, R.layout.view_running_head,null);
		head_gif=(MyGifView)containView.findViewById(R.id.head_gif);
		head_gif.setMovieResource(R.raw.running);
		return containView;
	}

	@Override
	protected void onReleaseToRefresh() {
		Log.d("RunningHeading", "running--onReleaseToRefresh");
	}
	
	@Override
	protected void onStateChanged(State curState, State oldState) {
		// Super runs first, so the base class still handles the change; only a log line is added.
		super.onStateChanged(curState, oldState);
		Log.d("RunningHeading", "running--onStateChanged");
	}
	
	@Override
	protected void onPullToRefresh() {
		Log.d("RunningHeading", "running--onStateChanged");
	}

	@Override
	protected void onRefreshing() {
		Log.d("RunningHeading", "running--onRefreshing");
	}

	@Override
	public void onPull(float scale) {
		Log.i("RunningHeading", "running--onPull");
	}

}
