package com.example.youthmedia_a12.core.iinterface;

import android.content.Context;
import android.os.Handler;

/**
 * 
 * @class NetRequestTask
 * @brief接口任务，由外部根据自己的需要来实现逻辑
 */
public interface NetRequestTask {

	/**
	 * 
	 * @brief 网路请求前执行
	 * @see
	 */
	public void beforeRequest(Context context);

	/**
	 * 
	 * @brief 任务开始
	 * @param handler
	 *            Handle
	 * @param message
	 *            要发送的消息
	 * @param dataTag
	 *            数据标签
	 * @see
	 */
	public void request(Context context, Handler handler, int message, String dataTag);

	/**
	 * 
	 * @brief 任务执行完后
	 * @see
	 */
	public void afterRequest(Context context);

	/**
	 * 
	 * @brief 取得任务名称
	 * @return
	 * @see
	 */
	public String getName();
}
