/*
 * Mutable static values that each network task sends with its request or uses to build its URL.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

public class SysComfirm {
	// 线上或者测试环境配置
	public static String version = "2.2.1";
	public static String system = "ANDROID";
	public static String registrationId = "";
	public static String deviceId = "";
	
	/**
	 * The bugu.urlBase system property overrides this default when the class loads.
	 */
	public static String urlBase = System.getProperty("bugu.urlBase", "https://www.service-host.example/");

}
