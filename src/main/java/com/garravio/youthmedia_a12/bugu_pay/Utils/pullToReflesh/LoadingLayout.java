/*
 * Base for a header or footer that keeps its current State. setState passes only real changes to
 * onStateChanged, which dispatches RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING to
 * their hooks and ignores any other state. The constructor adds the subclass's view, filling the
 * frame.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Header or footer of a PullToRefreshBase. Subclasses give the view and the height, and answer the
 * state hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * Starting at NONE means the first setState to any other state triggers its hook.
	 */
	private State mCurState = State.NONE;

	public LoadingLayout(Context context) {
		super(context);
		// attrs is always null here, because only the Context constructor exists.
		View container = createLoadingView(context, null);
		addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called from the constructor, before the subclass's field initializers run.
	 */
	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	@Override
	public void setState(State state) {
		// A repeated state is ignored, so a pull that calls setState on every move runs each hook
		// once per change.
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void onPull(float scale) {
	}

	/**
	 * Does nothing by default, so a layout without a label line can ignore it.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		// NONE and any other state run no hook.
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}
}
