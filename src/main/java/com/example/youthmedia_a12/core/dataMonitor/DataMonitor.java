/*
 * A single shared registry that maps tags to DataSetChangeInterface listeners and delivers data
 * changes to them. The keys list keeps the registration order used when broadcasting.
 * notifyAllView sends null data with ALL_CHANGE to every listener. notifyView sends data to one
 * tag, either on a given Handler's thread or directly. Listener exceptions are printed, not passed
 * on.
 */
package com.example.youthmedia_a12.core.dataMonitor;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataMonitor {
	private static DataMonitor monitor = null;
	private HashMap<String, DataSetChangeInterface> views = null;
	List<String> keys;
	public static final String ALL_CHANGE = "ALL_CHANGE";

	private DataMonitor() {
		views = new HashMap<String, DataSetChangeInterface>();
		keys = new ArrayList<String>();
	}

	public static DataMonitor getInstance() {
		if (monitor == null) {
			monitor = new DataMonitor();
		}
		return monitor;
	}

	public void regist(String tag, DataSetChangeInterface view) {
		// Registering a tag again replaces its listener; keys holds each tag once, so
		// notifyAllView calls that listener once.
		views.put(tag, view);
		if (!keys.contains(tag)) {
			keys.add(tag);
		}
	}

	public void notifyAllView() {
		for (int i = 0; i < keys.size(); i++) {
			// The null check is needed because remove drops the listener from views but leaves its
			// tag in keys.
			final DataSetChangeInterface ui = views.get(keys.get(i));
			if (ui != null) {
				try {
					ui.onDataSetChange(null, ALL_CHANGE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void remove(String tag) {
		try {
			views.remove(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cleanUnUse() {

		int index = 0;
		while (views.size() > 0 && index < views.size()) {
			if (views.get(index) == null) {
				views.remove(index);
			} else {
				index++;
			}
		}
	}

	public void notifyView(String tag, Handler handler, final Object data,
			final String dataTAG) {
		final DataSetChangeInterface ui = views.get(tag);
		Log.i("notifyView", "tag:" + tag + "  handler:" + handler
				+ " onDataSetChange");
		if (ui != null) {
			try {
				// With a handler, the call runs later on that handler's thread, outside this try,
				// so exceptions there are not caught; without one, it runs now on the caller's
				// thread.
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ui.onDataSetChange(data, dataTAG);
						}
					});
				} else {
					ui.onDataSetChange(data, dataTAG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
