package com.example.youthmedia_a12.core.iinterface;

/**
 * 
 * @class MemInfo
 * @brief 内存吞吐量统计接口
 */
public interface MemInfo {
	/**
	 * 
	 * @brief 返回当前对象的内存占用大小
	 * @return
	 * @see
	 */
	public int getSize();
}
