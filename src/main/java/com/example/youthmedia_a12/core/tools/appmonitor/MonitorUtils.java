package com.example.youthmedia_a12.core.tools.appmonitor;

import android.util.Log;

import com.example.youthmedia_a12.core.cache.MemoryCache;

/**
 * 跟踪程序工具的实用工具，打印所有日志
 * 
 */
public class MonitorUtils {
	/**
	 * Directory passed to every writer; changing it moves all four logs.
	 */
	public static String path = "comleader";

	/**
	 * 打印所有日志
	 */

	public static void printLog() {
		AppMonitor.getInstance().printLog(path, null);
		EventLog.GetInstance().printLog(path, null);
		MemoryCache.getInstance().printMenory(path, null);
		AppMonitor.getInstance().printNetLog(path, null);
		Log.i("MonitorUtils-->", "已经打印信息");
	}

}
