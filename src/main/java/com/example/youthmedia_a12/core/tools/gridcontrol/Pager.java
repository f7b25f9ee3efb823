package com.example.youthmedia_a12.core.tools.gridcontrol;

/**
 * Maps a page number to its first and last item, using a fixed item count per page.
 */
public interface Pager {

	/**
	 * 返回总分页数
	 * @return int 总的分页
	 */
	public abstract int getTotalpage();

	/**
	 * 返回每一页开始的条目
	 * 
	 * @param page int 第page页
	 * @return int 第page页开始条目
	 */
	public abstract int getPageItemStartCount(int page);
	/**
	 * 返回每一页结束的条目
	 * @param page int 第page页
	 * @return int 第page页结束的条目
	 */
	
	public abstract int getPageItemStopCount(int page);
	/**
	 * 得到每一页条目数量
	 * @return int 每一页条目数量
	 */

	public int getEachPageItemCount();
}
