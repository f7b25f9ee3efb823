/*
 * Global switches that AppMonitor and EventLog read before recording or writing.
 */
package com.example.youthmedia_a12.core.tools.appmonitor;

public class MonitorControl {
	/**
	 * 激活AppMonitor
	 */
	public static boolean APP_MOMITOR = true;
	/**
	 * 
	 * 激活事件日志
	 */
	public static boolean EVENT_LOG = true;

}
