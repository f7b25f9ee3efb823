/*
 * Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px.
 */
package com.example.youthmedia_a12.core.tools.utils;

import android.content.Context;

/**
 * 
 * @class ScreenUtils
 * @brief 屏幕尺寸换算
 */
public class ScreenUtils {

	public static float dpToPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
