package com.example.youthmedia_a12.core.cache;

/**
 * @class CacheDataHolderAbstract
 * @brief 数据提供虚类
 */
public abstract class CacheDataHolderAbstract {
	/** 保存成功，直接添加*/
	public static final int SAVE_SUCCESS = 0;
	/** 保存成功，替换原值*/
	public static final int SAVE_SUCCESS_BY_REPLACE = 1;
	/** 保存失败 */
	public static final int SAVE_FAILE_OBJECT_NULL = 2;

	/**
	 * 
	 * @brief 存储数据，以tag为标记
	 * @param tag
	 *            数据标记
	 * @param data
	 *            数据
	 * @return int 返回状态
	 * @see
	 */
	public abstract int saveData(String tag, Object data);

	/**
	 * 
	 * @brief 根据tag标记删除数据
	 * @param tag
	 *            数据标记
	 * @return int 返回删除状态
	 * @see
	 */
	public abstract int remove(String tag);

	/**
	 * 
	 * @brief 取得对应tag的数据
	 * @param tag
	 * @return
	 * @see
	 */
	public abstract Object getData(String tag);

	/**
	 * 
	 * @brief 取得对应tag的数据，如果不存在对应的tag数据则返回defaultValue值；
	 * @param tag
	 * @param defaultValue
	 * @return
	 * @see
	 */
	public abstract Object getData(String tag, Object defaultValue);

	/**
	 * 
	 * @brief 清除缓存数据
	 * @see
	 */
	public abstract void cleanCache();
}
