package com.example.youthmedia_a12.core.tools.appmonitor;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * @class AppManager
 * @brief 应用内Activity栈管理，另记前台Activity
 */
public class AppManager {
	private static AppManager appManager = null;
	/** The list is read from timer threads while screens add and finish on the main thread. */
	private List<Activity> activityStack = new CopyOnWriteArrayList<Activity>();
	/** Set in onResume and cleared in onPause, apart from the stack. */
	private volatile Activity currentActivity = null;

	private AppManager() {

	}

	public static synchronized AppManager getAppManager() {
		if (appManager == null) {
			appManager = new AppManager();
		}
		return appManager;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes the activity even when it was never added; null is ignored.
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		if (currentActivity == activity) {
			currentActivity = null;
		}
		activity.finish();
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (currentActivity == activity) {
				currentActivity = null;
			}
			activity.finish();
		}
		activityStack.clear();
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
