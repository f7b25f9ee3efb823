package com.example.youthmedia_a12.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.youthmedia_a12.core.iinterface.NetRequestTask;

/**
 * 
 * @class NetTaskManager
 * @brief 请求任务管理类
 */
public class NetTaskManager {

	/** 开始执行请求任务 */
	public static final int START_REQUEST_SUCCESS = 0;
	/** 无法开始请求，出现错误，用户处于离线状态 */
	public static final int REQUEST_OFFLINE = 1;
	private Context context = null;
	/** 消息handle */
	private Handler mHandler = null;
	/** 消息标记 */
	private int messageWhat = 0;
	/** 数据标记 */
	private String dataTag = "";
	private NetRequestTask task = null;
	private Thread thread;

	/*
	 * @param context 上下文件 @param handler 消息处理Handler @param message
	 * 消息ID @param dataTag 数据Tag
	 */
	public NetTaskManager(Context context, Handler handler, int message,
			String dataTag) {
		this.context = context;
		this.mHandler = handler;
		this.dataTag = dataTag;
		this.messageWhat = message;
	}

	/**
	 * @brief getTask
	 */
	public NetRequestTask getTask() {
		return task;
	}

	/**
	 * @brief set task
	 */
	public void setTask(NetRequestTask task) {
		this.task = task;
	}

	/**
	 * 
	 * @brief 等待请求线程执行结束
	 * @see
	 */
	public void cannel() {
		// Blocks until the request thread finishes; before DoNetRequest started one, or when it
		// returned offline, there is none to wait on.
		if (thread != null && thread.isAlive()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @brief 网络请求方法
	 * @return int 返回请求状态， NetTaskManager.REQUEST_OFFLINE
	 *         用户离线或网络不状态，请求无法开始； NetTaskManager.START_REQUEST_SUCCESS 请求开始
	 * @see
	 */
	public int DoNetRequest() {
		int result = START_REQUEST_SUCCESS;
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission, and it returns null when
		// no network is active.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			// beforeRequest, request and afterRequest run in this order on a new background
			// thread, so results must go back through mHandler.
			thread = new Thread() {
				@Override
				public void run() {
					super.run();
					task.beforeRequest(context);
					task.request(context, mHandler, messageWhat, dataTag);
					task.afterRequest(context);
					Log.i("NetTaskManager", "Thread run complete");
				}
			};
			thread.start();
		} else {
			result = REQUEST_OFFLINE;
			// Toast needs a thread with a Looper; the catch covers calls from other threads.
			try {
				Toast.makeText(context, "您的网络有问题!", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// START_REQUEST_SUCCESS only means the thread was started, not that the request succeeded.
		return result;
	}
}
