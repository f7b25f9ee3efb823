package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.ILoadingLayout.State;

/**
 * A vertical LinearLayout of header, refreshable view and footer. Negative top and bottom padding
 * hide the header and footer; pulling scrolls this layout to show one of them. A header pulled past
 * its height and released starts onPullDownToRefresh, a footer likewise onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this, so the layout follows at a damped pace.
	 */
	private static final float OFFSET_RADIO = 2.5f;
	private static final int SCROLL_DURATION = 150;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mIsHandledTouchEvent = false;
	private float mLastMotionY;
	private int mTouchSlop;
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new RunningHeading(context);
		mFooterLayout = new FooterLoadingLayout(context);
		mRefreshableView = createRefreshableView(context, null);
		int headerHeight = mHeaderLayout.getContentSize();
		int footerHeight = mFooterLayout.getContentSize();
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		// Weight 1 gives the refreshable view exactly the visible height, since the padding
		// cancels the header and footer heights.
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerHeight));
		setPadding(0, -headerHeight, 0, -footerHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its top, so a pull down should move the header.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * True when the refreshable view shows its end, so a pull up should move the footer.
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
		mFooterLayout.setLastUpdatedLabel(label);
	}

	/**
	 * Hides the header again. Does nothing when no pull-down refresh is running.
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	/**
	 * Hides the footer again. Does nothing when no load is running.
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mFooterLayout.setState(State.RESET);
			smoothScrollTo(0);
		}
	}

	private boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	private boolean isPullLoading() {
		return mFooterLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		mHeaderLayout.setState(State.REFRESHING);
		smoothScrollTo(-mHeaderLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * Shows the footer as loading and asks the listener for more. Also used by scroll loading.
	 */
	protected void startLoading() {
		if (isPullLoading()) {
			return;
		}
		mFooterLayout.setState(State.REFRESHING);
		smoothScrollTo(mFooterLayout.getContentSize());
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * No pull starts while a refresh or load is running.
	 */
	private boolean isPullAllowed() {
		return (mPullRefreshEnabled || mPullLoadEnabled) && !isPullRefreshing() && !isPullLoading();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullAllowed()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mIsHandledTouchEvent) {
			float deltaY = event.getY() - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop) {
				mLastMotionY = event.getY();
				mIsHandledTouchEvent = (deltaY > 0 && mPullRefreshEnabled && isReadyForPullDown())
						|| (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp());
			}
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullAllowed()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			return true;

		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			int scrollY = getScrollY();
			if (mPullRefreshEnabled && (scrollY < 0 || (scrollY == 0 && deltaY > 0 && isReadyForPullDown()))) {
				mIsHandledTouchEvent = true;
				pullHeaderLayout(deltaY / OFFSET_RADIO);
			} else if (mPullLoadEnabled && (scrollY > 0 || (scrollY == 0 && deltaY < 0 && isReadyForPullUp()))) {
				mIsHandledTouchEvent = true;
				pullFooterLayout(deltaY / OFFSET_RADIO);
			}
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			if (getScrollY() < 0) {
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					mHeaderLayout.setState(State.RESET);
					smoothScrollTo(0);
				}
			} else if (getScrollY() > 0) {
				if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
					startLoading();
				} else {
					mFooterLayout.setState(State.RESET);
					smoothScrollTo(0);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Moves the header by delta (positive = down), never past its resting place.
	 */
	private void pullHeaderLayout(float delta) {
		int newScrollY = Math.min(0, getScrollY() - (int) delta);
		scrollTo(0, newScrollY);
		int headerHeight = mHeaderLayout.getContentSize();
		mHeaderLayout.onPull(-newScrollY / (float) headerHeight);
		mHeaderLayout.setState(-newScrollY > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	/**
	 * Moves the footer by delta (negative = up), never past its resting place.
	 */
	private void pullFooterLayout(float delta) {
		int newScrollY = Math.max(0, getScrollY() - (int) delta);
		scrollTo(0, newScrollY);
		int footerHeight = mFooterLayout.getContentSize();
		mFooterLayout.onPull(newScrollY / (float) footerHeight);
		mFooterLayout.setState(newScrollY > footerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void smoothScrollTo(int newScrollY) {
		if (mSmoothScrollRunnable != null) {
			mSmoothScrollRunnable.stop();
		}
		mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY);
		post(mSmoothScrollRunnable);
	}

	private class SmoothScrollRunnable implements Runnable {
		private final int mFrom;
		private final int mTo;
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private long mStartTime = -1;
		private boolean mContinue = true;

		SmoothScrollRunnable(int from, int to) {
			mFrom = from;
			mTo = to;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
			}
			float fraction = Math.min(1.0f, (SystemClock.uptimeMillis() - mStartTime) / (float) SCROLL_DURATION);
			scrollTo(0, mFrom + Math.round((mTo - mFrom) * mInterpolator.getInterpolation(fraction)));
			if (mContinue && fraction < 1.0f) {
				postDelayed(this, 16);
			}
		}

		void stop() {
			mContinue = false;
			removeCallbacks(this);
		}
	}
}
