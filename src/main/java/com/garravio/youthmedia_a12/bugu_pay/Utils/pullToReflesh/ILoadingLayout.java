/*
 * Contract for a pull-to-refresh header that takes a pull scale, holds a State and reports its
 * content size.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh;

public interface ILoadingLayout {

	public enum State {
		NONE,
		RESET,
		PULL_TO_REFRESH,
		RELEASE_TO_REFRESH,
		REFRESHING,
		@Deprecated
		LOADING,
		NO_MORE_DATA,
		State,
	}
	
	 void onPull(float scale);
	 void setState(State state) ;
	 int getContentSize();
	 State getState();
}
