/*
 * Shows a payment failure message taken from the "msg" intent extra, and closes itself through
 * AppManager when its button or the back key is pressed. It registers with AppManager on creation
 * and is marked as the current activity between onResume and onPause.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

public class PayFailedActivity extends Activity {
	
	private Context context;
	private TextView failed_msg_show;
	
	/**
	 * Only from API 19 upward: makes the status bar translucent and tints it with the main yellow
	 * colour.
	 */
	public void setThemeColor() {
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);    
			tintManager.setStatusBarTintResource(R.color.color_main_yellow);
		}
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.avtivity_pay_failed);
		
		// Registered with AppManager, which the button and back key below also use to close the
		// screen.
		AppManager.getAppManager().addActivity((Activity) context);
		
		View button = findViewById(R.id.login_btn_next_step);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});
		
		// A missing extra gives null, which the TextView shows as empty text.
		String msg = getIntent().getStringExtra("msg");
		
		failed_msg_show = (TextView) findViewById(R.id.failed_msg_show);
		failed_msg_show.setText(msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setCurrentActivity(this);
	}
	
	@Override
	protected void onPause() {
		// The current activity is cleared before the pause completes and set again in onResume.
		AppManager.getAppManager().setCurrentActivity(null);
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through AppManager; false is returned for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppManager.getAppManager().finishActivity((Activity) context);
		}

		return false;
	}
	
}
