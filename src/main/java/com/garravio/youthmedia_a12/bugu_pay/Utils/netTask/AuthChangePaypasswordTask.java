/*
 * Sends a new pay password to the authChangePaypassword endpoint, using the session stored under
 * CACHE_PHONE_AND_TOKEN. beforeRequest must run first, because request reads phone and token from
 * the fields it fills. On success the raw reply goes into MemoryCache under dataTag before
 * messageWhat is sent, so the handler can read it there.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthChangePaypasswordTask implements NetRequestTask {

	private String token;
	private String phone;

	private String URL = SysComfirm.urlBase + "/app/member/authChangePaypassword";

	// 重置身份验证密码
	private String payPassword;

	public AuthChangePaypasswordTask(String payPassword) {
		this.payPassword = payPassword;
	}

	public String getName() {
		return "NETTASK_AuthChangePaypasswordTask";
	}

	public void beforeRequest(Context context) {
		// With nothing cached, the default "" is not valid JSON; the exception is caught and phone
		// and token stay null.
		String json = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
		try {
			JSONObject jsonObject = new JSONObject(json);
			phone = jsonObject.optString("phone");
			token = jsonObject.optString("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("payPassword", payPassword);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);

		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);
		// A null reply is the only case sent as a failed code. A "605" reply caches nothing, sends
		// no messageWhat and posts the logout through mHandler.
		if (result != null) {
			if (SecrityManager.getInstance().CheckOutOfDate(result)) {
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			mHandler.sendEmptyMessage(Final.NET_AUTH_AHANGE_PASSWORD_FAILED);
		}
	}

	public void afterRequest(Context context) {

	}
}
