/*
 * Colours one activity's status bar. setStatusBarTintEnabled(true) has to run first, because
 * setStatusBarTintResource does nothing while the tint is disabled. Below API 21 it also needs the
 * tint view that the enable call creates.
 */
package com.example.youthmedia_a12.core.tools;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 
 * @class SystemBarTintManager
 * @brief 状态栏着色。21及以上用Window.setStatusBarColor，19、20在透明状态栏下面铺一个色块
 */
public class SystemBarTintManager {
	private Activity activity;
	private boolean statusBarTintEnabled = false;
	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		// Disabling only stops later colour changes; window flags or a view added earlier stay in
		// place.
		if (!enabled) {
			return;
		}
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= 21) {
			// A translucent status bar ignores setStatusBarColor.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		} else if (statusBarTintView == null) {
			// The view is created once and reused on later enable calls.
			int height = 0;
			int resId = activity.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the dimension is missing, which leaves a zero-height
			// view.
			if (resId > 0) {
				height = activity.getResources().getDimensionPixelSize(resId);
			}
			statusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.gravity = Gravity.TOP;
			((ViewGroup) window.getDecorView()).addView(statusBarTintView, params);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (!statusBarTintEnabled) {
			return;
		}
		int color = activity.getResources().getColor(res);
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(color);
		} else {
			// statusBarTintView exists here only because the enable call created it.
			statusBarTintView.setBackgroundColor(color);
		}
	}
}
