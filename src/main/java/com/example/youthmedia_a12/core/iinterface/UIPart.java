/*
 * Contract for a pluggable component whose getView supplies the View a host adds, with hooks to
 * initialise, rebind from a value map, refresh and destroy it.
 */
package com.example.youthmedia_a12.core.iinterface;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * 
 * @class UIPart
 * @brief 系统框架扩展可以使用该接口返回一个逻辑
 */
public interface UIPart{
	void init(Context appContext);

	void reBind(Context context, HashMap<String, Object> map);

	void reflesh(Context appContext);

	void destroy(Context destoryContext);

	/**
	 * @brief 获取当前的view对象以此向系统主框架添加该部件
	 * @return
	 * @see
	 */
	View getView(Context context);
}
