/*
 * Loads the member record once when the screen opens and shows the credit limit from it. onCreate
 * registers a DataMonitor listener under RELOAD_TAG and then starts GetUserBaseInfoTask with that
 * tag. The listener moves to the UI thread through handler, and showLimit stores a 200 reply under
 * "GET_USER_BASE_INFO" and shows UserInfo's limits. Leaving, by the button or by back, calls
 * setToFirst on the MainActivity held in MemoryCache and then finishes; onDestroy unregisters the
 * listener.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetUserBaseInfoTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import org.json.JSONObject;

/**
 * Shown after the upgrade to VIP2. The member record is loaded again to show the raised limit;
 * leaving brings the home tab to the front through MainActivity.setToFirst.
 */
public class GetMoreLimitSuccessActivity extends Activity {

	private Context context;
	private TextView limit_text;
	private Button button_done;
	/**
	 * Created on the UI thread, so runnables posted by the listener run there and showLimit can
	 * touch the views.
	 */
	private Handler handler = new Handler();

	/**
	 * GetUserBaseInfoTask reports to DataMonitor under its dataTag. A tag of this screen's own keeps
	 * InitDataCenter's listener for GET_USER_BASE_INFO out of it.
	 */
	private static final String RELOAD_TAG = "GET_MORE_LIMIT_USER_INFO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_get_more_limit_success);
		AppManager.getAppManager().addActivity((Activity) context);

		limit_text = (TextView) findViewById(R.id.limit_text);
		// "--" stays until a usable reply arrives.
		limit_text.setText("--");
		button_done = (Button) findViewById(R.id.button_done);
		button_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});

		// Registered before the request starts, so a fast reply has a listener to reach.
		DataMonitor.getInstance().regist(RELOAD_TAG, new DataSetChangeInterface() {
			@Override
			public void onDataSetChange(final Object data, String tag) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showLimit((String) data);
					}
				});
			}
		});
		// The return value of DoNetRequest is not checked, so a request that fails to start leaves
		// "--".
		NetTaskManager manager = new NetTaskManager(context, handler, 0, RELOAD_TAG);
		manager.setTask(new GetUserBaseInfoTask());
		manager.DoNetRequest();
	}

	/**
	 * A 200 reply replaces the stored member record that UserInfo reads. Otherwise "--" stays.
	 */
	private void showLimit(String result) {
		// The cache entry under the tag is removed before parsing, so it is cleared whatever the
		// outcome.
		MemoryCache.getInstance().remove(RELOAD_TAG);
		try {
			if (new JSONObject(result).optString("code").equals("200")) {
				// Saved before UserInfo is built on the next line, so that UserInfo reads the new
				// reply.
				PreferencesUtils.putString(context, "GET_USER_BASE_INFO", result);
				String limits = new UserInfo(context).getLimits();
				// An empty limit leaves "--" in place.
				if (!StringUtil.isNull(limits)) {
					// The limit text is shown unchanged after a yuan sign, for example "5000"
					// becomes "¥5000".
					limit_text.setText("¥" + limits);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void leave() {
		try {
			// The lookup and cast are inside try, so a missing or different object is only logged
			// and the screen still finishes.
			MainActivity mainActivity = (MainActivity) MemoryCache.getInstance().getData("MainActivity");
			// A MainActivity that is already finishing is skipped.
			if (mainActivity != null && !mainActivity.isFinishing()) {
				mainActivity.setToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppManager.getAppManager().finishActivity((Activity) context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		AppManager.getAppManager().setCurrentActivity(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered so that a late reply no longer reaches a destroyed screen.
		DataMonitor.getInstance().remove(RELOAD_TAG);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
		}
		return false;
	}
}
