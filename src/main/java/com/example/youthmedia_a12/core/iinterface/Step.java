package com.example.youthmedia_a12.core.iinterface;

/**
 * 
 * @class Step
 * @brief 任务抽象接口
 */
public interface Step {
	/**
	 * 
	 * @brief 任务开始
	 * @see
	 */
	public void onStepStart();

	/**
	 * 
	 * @brief 任务恢复
	 * @see
	 */
	public void onStepResume();

	/**
	 * 
	 * @brief 任务暂停
	 * @see
	 */
	public void onStepStop();

	/**
	 * 
	 * @brief 对结果进行操作
	 * @see
	 */
	public void onStepParse();
}
