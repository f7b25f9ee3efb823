package com.example.youthmedia_a12.core.iinterface;

/**
 * 
 * @class StepManager
 * @brief Step对象管理接口
 */
public interface StepManager {

	/**
	 * @brief 执行下一个Step
	 * @return false无下一个step了
	 */
	public boolean nextStep();

	/**
	 * @brief 执行前一个Step
	 * @return false无前一个step了
	 */
	public boolean preStep();

	/**
	 * @brief 继续执行当前的步骤
	 */
	public void resumeCurrent();

	/**
	 * @brief 复位
	 */
	public void reSet();

	/**
	 * @brief 保存当前模型
	 */
	public void saveCurrentStep();
}
