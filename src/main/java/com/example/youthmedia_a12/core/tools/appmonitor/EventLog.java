/*
 * Keeps an ordered in-memory list of tagged events with their wall-clock times, echoes each one to
 * Android's log, and can dump the list to a text file. PushEvent records only while
 * MonitorControl.EVENT_LOG is true, and printLog writes only while MonitorControl.APP_MOMITOR is
 * true. clean empties the list. One instance is shared through GetInstance.
 */
package com.example.youthmedia_a12.core.tools.appmonitor;

import android.util.Log;

import com.example.youthmedia_a12.core.tools.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 事件日志
 * 
 */
public class EventLog {

	private class Event {
		public String tag;
		public String event;
		/**
		 * Formatted by getTime when the event is pushed, not when it is printed.
		 */
		public String time;
	}

	private static EventLog eventLog = null;
	private List<Event> eventList;

	private EventLog() {
		eventList = new ArrayList<Event>();
	}

	public static EventLog GetInstance() {
		if (eventLog == null) {
			eventLog = new EventLog();
		}
		return eventLog;
	}

	/**
	 * 压入事件
	 * 
	 * @param tag
	 * @param event
	 */
	public void PushEvent(String tag, String event) {
		if (MonitorControl.EVENT_LOG) {
			Event eventx = new Event();
			eventx.event = event;
			eventx.time = getTime();
			eventx.tag = tag;
			eventList.add(eventx);
			// The event text goes to logcat at info level under the caller's tag.
			Log.i(tag, event);
		}

	}

	/**
	 * 删除所有事件
	 */
	public void clean() {
		eventList.clear();
	}

	/**
	 * 把log打印到sd
	 * 
	 * @param path
	 * @param fileName
	 */
	public void printLog(String path, String fileName) {
		if (MonitorControl.APP_MOMITOR) {
			if (fileName == null) {
				Calendar ca = Calendar.getInstance();

				fileName = "event_log_";
				fileName += (ca.get(Calendar.YEAR) + "-");
				fileName += ((ca.get(Calendar.MONTH) + 1) + "-");
				fileName += (ca.get(Calendar.DAY_OF_MONTH) + "_");
				fileName += (ca.get(Calendar.HOUR_OF_DAY) + "-");
				fileName += (ca.get(Calendar.MINUTE) + "-");
				fileName += (ca.get(Calendar.SECOND) + ".");
				fileName += "txt";

			}
			FileUtils fileUtils = new FileUtils();
			fileUtils.createSdDir(path);
			String log = "";
			for (int i = 0; i < eventList.size(); i++) {
				// Each entry is headed by its list index, starting at [0].
				log += "[" + i + "]:\n";
				log += ("tag:" + eventList.get(i).tag + "\n");
				log += ("time:" + eventList.get(i).time + "\n");
				log += ("event:" + eventList.get(i).event + "\n\n");
			}
			fileUtils.write2SdFromInput(path, fileName,
					fileUtils.String2InputStream(log));
		}
	}

	/**
	 * Builds Y-M-D_h:m:s from the current Calendar with no zero padding, so 9:05:03 appears as
	 * 9:5:3; MONTH gets 1 added because Calendar months start at 0.
	 */
	private String getTime() {
		String time = "";
		Calendar calendar = Calendar.getInstance();
		time += calendar.get(Calendar.YEAR) + "-";
		time += (calendar.get(Calendar.MONTH) + 1) + "-";
		time += calendar.get(Calendar.DAY_OF_MONTH) + "_";
		time += calendar.get(Calendar.HOUR_OF_DAY) + ":";
		time += calendar.get(Calendar.MINUTE) + ":";
		time += calendar.get(Calendar.SECOND);

		return time;
	}
}
