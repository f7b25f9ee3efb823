package com.example.youthmedia_a12.core.iinterface;

/**
 * 
 * @class BeatAble
 * @brief 实现之，表示其可以被HeartBeat追踪
 */
public interface BeatAble {

	/**
	 *
	 * @brief 每一个beat都执行一次
	 * @see
	 */
	void beat();

	/**
	 *
	 * @brief 该对象是否还活着,不活着就不执行beat方法
	 * @return true 还活着可以执行beat false 对象死了，就不能执行beat
	 * @see
	 */
	boolean isStillBeat();
}
