/*
 * Runs a NetRequestTask on a background thread through NetTaskManager and turns its completion
 * message into a String callback. The task receives this object's Handler, message code and tag.
 * It must store its response in MemoryCache under that tag before sending the message.
 * handleMessage then reads that String, passes it to OnRequsetCallBack and removes it from the
 * cache.
 */
package com.example.youthmedia_a12.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;

/**
 * 
 * @class CallBackTaskManager
 * @brief 异步网络请求，获取处理结果
 */
public class CallBackTaskManager {

	private Context context = null;
	/** 消息handle */
	private Handler mHandler = null;
	/** 消息标记 */
	private int messageWhat = 0;
	/** 数据标记 */
	private String dataTag = "";
	private NetRequestTask netRequestTask = null;
	private String tag;
	/**
	 * The same code is handed to the task and matched in handleMessage to recognise completion.
	 */
	private final int CallBackTaskManager_request = 305690659;

	public CallBackTaskManager(Context context, NetRequestTask task, String tag) {
		this.context = context;
		this.netRequestTask = task;
		this.tag = tag;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this
	 * object, which is where the callback runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case CallBackTaskManager_request: {
					// With no callback set, the cached response is neither read nor removed and
					// stays in MemoryCache.
					if (onRequsetCallBack != null) {
						onRequsetCallBack.OnHasResult((String) MemoryCache
								.getInstance().getData(CallBackTaskManager.this.tag));
						MemoryCache.getInstance()
								.remove(CallBackTaskManager.this.tag);
					}
				}
					break;
			}
		}
	};

	public OnRequsetCallBack getOnRequsetCallBack() {
		return onRequsetCallBack;
	}

	private OnRequsetCallBack onRequsetCallBack = null;

	public void setOnRequsetCallBack(OnRequsetCallBack onRequsetCallBack) {
		this.onRequsetCallBack = onRequsetCallBack;
	}

	public interface OnRequsetCallBack {
		/**
		 * @brief
		 * @param response
		 *            TaskManager返回一个网络请求响应的字符串
		 * @see
		 */
		public void OnHasResult(String response);
	}

	/**
	 * The start status from NetTaskManager is not returned; when it finds no connection nothing
	 * runs, so no message arrives and the callback is not called.
	 */
	public void DoNetRequest() {
		NetTaskManager ntask = new NetTaskManager(this.context, handler,
				CallBackTaskManager_request, tag);
		ntask.setTask(netRequestTask);
		ntask.DoNetRequest();
	}
}
