/*
 * Ends the user's session. finishToLogin clears the cached phone and token, location data and user
 * data, then closes the open activities and opens LoginActivity unless it is already in front.
 * Network tasks pass each server reply to CheckOutOfDate and call finishToLogin when it returns
 * true, and a heartbeat started by startLooper calls it on every beat. The Context must be set
 * through init or setContext before any of these run.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecrityManager {

	private Context context;
	private static SecrityManager secrityManager = null;
	private HeartBeatGenerator generator;

	/**
	 * Builds one shared instance on the first call; later calls return that same instance.
	 */
	public static SecrityManager getInstance() {
		if (secrityManager == null) {
			secrityManager = new SecrityManager();
		}
		return secrityManager;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void startLooper() {
		generator = new HeartBeatGenerator(new SecrityLooper(), 10000, 10000);
		generator.startBeat();
	}

	/**
	 * Only valid after startLooper, because generator is assigned only there.
	 */
	public void stopLooper() {
		generator.stopBeat();
	}

	/**
	 * optString yields "" when code is missing, so only a "605" code counts; org.json also turns a
	 * numeric 605 into "605". Text that is not JSON is caught and gives false.
	 */
	public boolean CheckOutOfDate(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optString("code").equals("605")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void finishToLogin(Handler handler){
		if (handler!=null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					finishToLogin();
				}
			});
		}else{
			finishToLogin();
		}
	}

	public void finishToLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		// The flag defaults to "true", so the expiry extra is added only when something earlier
		// stored another value.
		if (!PreferencesUtils.getString(context, "IS_FIRST_USED", "true").equals("true"))// 不是第一次使用，标记为登录过期
		{
			intent.putExtra("IS_OUT_OF_DATE", "true");

		}

		PreferencesUtils.putString(context, "CACHE_PHONE_AND_TOKEN", "");
		// Resetting the flag means a second call, such as the next beat, adds no expiry extra.
		PreferencesUtils.putString(context, "IS_FIRST_USED", "true");
		MyLocationManager.getManager().clean();
		MyLocationManager.getManager().init(context.getApplicationContext());
		//清除最后的用户数据
		UserInfo userInfo = new UserInfo(context);
		userInfo.clean();
		
		// If LoginActivity is already in front, nothing is finished or started. NEW_TASK lets
		// startActivity work from a non-Activity context.
		if (AppManager.getAppManager().getCurrentActivity() != null) {
			if (!(AppManager.getAppManager().getCurrentActivity() instanceof LoginActivity)) {
				AppManager.getAppManager().finishAllActivity();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		} else {
			AppManager.getAppManager().finishAllActivity();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		}
	}

	private class SecrityLooper implements BeatAble {

		@Override
		public void beat() {
			// 清除登录信息并返回登录界面
			finishToLogin();
			Log.d("SecrityLooper", "finish to log!");
		}

		@Override
		public boolean isStillBeat() {
			return true;
		}

	}

}
