/*
 * Records how long tagged code sections take and what lengths tagged network tasks report, and
 * writes each list to a text file. push stores a start time per tag in startTime. pop looks that
 * time up, appends a TimeTag holding the elapsed milliseconds and removes the start entry. putNet
 * appends a NetTaskTag. Both print methods build one string and hand it to FileUtils under the
 * given directory. Timing and printing are skipped when MonitorControl.APP_MOMITOR is false.
 */
package com.example.youthmedia_a12.core.tools.appmonitor;

import com.example.youthmedia_a12.core.tools.utils.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 用于跟踪程序时间的工具，得到的log位于sd卡根目录下的comleader文件夹下<br/>
 * 使用第一步用push(一般是函数名称)标记开始的时间，调用结束用pop(一般是函数名称)作为截至时间
 * 
 */
public class AppMonitor {

	/**
	 * Open start times keyed by tag; a second push of the same tag before pop overwrites the
	 * earlier time.
	 */
	private HashMap<String, Long> startTime;
	private List<TimeTag> tags;
	/**
	 * Entries are added whether or not monitoring is on, and clean leaves this list untouched.
	 */
	private List<NetTaskTag> nets;

	public void putNet(String tag, int length) {
		NetTaskTag netTag = new NetTaskTag();
		netTag.Tag = tag;
		netTag.length = length;
		nets.add(netTag);
	}

	private class NetTaskTag {
		public String Tag;
		public int length;
	}

	private AppMonitor() {
		startTime = new HashMap<String, Long>();
		tags = new ArrayList<TimeTag>();
		nets = new ArrayList<NetTaskTag>();
	}

	private class TimeTag {
		public String tag;
		public String description;
	}

	private static AppMonitor monitor = null;

	public static AppMonitor getInstance() {
		if (monitor == null) {
			monitor = new AppMonitor();

		}
		return monitor;
	}

	/**
	 * 开始标记
	 * 
	 * @param tag
	 *            标记名称
	 */

	public void push(String tag) {
		if (MonitorControl.APP_MOMITOR) {
			long start = System.currentTimeMillis();
			startTime.put(tag, start);
		}
	}

	/**
	 * 结束标记
	 * 
	 * @param tag
	 *            标记
	 */

	public void pop(String tag) {
		if (MonitorControl.APP_MOMITOR) {
			Long start = startTime.get(tag);
			// A pop with no matching push records the description "-1" instead of a duration.
			if (start == null) {
				TimeTag timetag = new TimeTag();
				timetag.tag = tag;
				timetag.description = "-1";
				tags.add(timetag);
			} else {
				long end = System.currentTimeMillis();
				TimeTag timetag = new TimeTag();
				timetag.tag = tag;
				// Example: a start at 1000 ms and an end at 1250 ms give the description "250".
				timetag.description = "" + (end - start);
				tags.add(timetag);
				// Removing the entry lets the tag be pushed again; a second pop without a new push
				// reports -1.
				startTime.remove(tag);
			}
		}
	}

	/**
	 * 得到标记列表
	 * 
	 * @return
	 */

	public List<TimeTag> getList() {
		// Returns the live list, so a caller's changes show up in later prints.
		return tags;
	}

	/**
	 * 清除所有标记
	 */
	public void clean() {
		// Only the timing list is cleared; open start times and network entries remain.
		tags.clear();
	}

	/**
	 * 把标记打印到sd卡
	 * 
	 * @param path
	 *            log地址(路径)
	 * @param fileName
	 *            log文件名,空为log+时间
	 */

	public void printLog(String path, String fileName) {
		if (MonitorControl.APP_MOMITOR) {
			// A null name becomes time_log_Y-M-D_h-m-s.txt with unpadded fields; MONTH gets 1
			// added because Calendar counts months from 0.
			if (fileName == null) {
				Calendar ca = Calendar.getInstance();

				fileName = "time_log_";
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
			for (int i = 0; i < tags.size(); i++) {
				log += ("tag:" + tags.get(i).tag + "\n");
				log += ("description:" + tags.get(i).description + "\n\n");
			}
			fileUtils.write2SdFromInput(path, fileName,
					fileUtils.String2InputStream(log));
		}

	}

	public void printNetLog(String path, String fileName) {
		if (MonitorControl.APP_MOMITOR) {
			if (fileName == null) {
				Calendar ca = Calendar.getInstance();

				fileName = "net_log_";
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
			// Example: two entries of 300 and 200 give the line "total length:500" after the
			// entries.
			int sum = 0;
			for (int i = 0; i < nets.size(); i++) {
				log += ("tag:" + nets.get(i).Tag + "\n");
				log += ("length:" + nets.get(i).length + "\n\n");
				sum += nets.get(i).length;
			}
			log += "-----------------------------------------------\n";
			log += "total length:" + sum + "\n";
			log += "-----------------------------------------------\n";
			fileUtils.write2SdFromInput(path, fileName,
					fileUtils.String2InputStream(log));
		}

	}

}
