package com.example.youthmedia_a12.core.tools.gridcontrol;

/**
 * Rows can be read in sequence with HasNext and getNextRow, or by index with getRow.
 */
public interface GridAdapter {


	/**
	 * 返回表格头
	 * @return
	 */

	public	String[] getTitle();
	
	/**
	 * 获取下一行
	 * @return Object[] 下一行
	 */

	public Object[] getNextRow();
	
	/**
	 * 判断数据是否具有下一行
	 * @return
	 */
	public boolean HasNext();
	
	
	/**
	 * 获取所有行数
	 * @return int 所有行数
	 */
	public int getCount() ;
	
	/**
	 * 得到第row行
	 * @param row 查询第几行
	 * @return Object[] 第row行
	 */
	public Object[] getRow(int row) ;
	
	/**
	 * 返回表格列宽
	 * @return int[] 列的宽度
	 */
	public int[] getColumnWidths();
	
}
