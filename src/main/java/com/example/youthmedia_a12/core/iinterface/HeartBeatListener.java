package com.example.youthmedia_a12.core.iinterface;

import java.util.Timer;

/**
 * 
 * @class HeartBeatListener
 * @brief 心跳监听
 */
public interface HeartBeatListener {

	/**
	 * 
	 * @brief 心跳方法
	 * @see
	 */
	public void OnBeat(BeatAble beatAble, Timer timer);
}
