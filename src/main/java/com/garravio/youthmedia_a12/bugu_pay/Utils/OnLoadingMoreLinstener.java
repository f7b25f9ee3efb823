package com.garravio.youthmedia_a12.bugu_pay.Utils;

/**
 * OnLoadingMoreLinstener 回调接口
 */
public interface OnLoadingMoreLinstener {
	/**
	 * 正在加载更多
	 */
	public void OnLoadingMore();

}
