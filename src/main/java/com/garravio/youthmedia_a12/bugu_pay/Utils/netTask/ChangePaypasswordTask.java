/*
 * Changes the pay password by posting the current and new passwords with the cached phone and
 * token. beforeRequest fills the session fields and must run before request. The reply is cached
 * under dataTag before messageWhat is sent, so the handler can read it. A "605" reply triggers
 * logout, and a null reply sends NET_CHANGE_PAY_PASSWORD_FAILED.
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

public class ChangePaypasswordTask implements NetRequestTask {

	private String token;
	private String phone;

	private String URL = SysComfirm.urlBase + "/app/member/changePaypassword";

	private String newOne;
	private String orgin;

	/**
	 * The new password comes first and the current one second; swapping them sends each password
	 * under the other's key.
	 */
	public ChangePaypasswordTask(String newOne, String orgin) {
		this.newOne = newOne;
		this.orgin = orgin;
	}

	public String getName() {
		return "NETTASK_ChangePaypassword";
	}

	public void beforeRequest(Context context) {
		// An empty or unparsable session entry is caught, which leaves phone and token null on a
		// new task.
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
		maps.put("payPassword", orgin);
		maps.put("newPayPassword", newOne);
		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);

		HttpServiceClient client = new HttpServiceClient();
		String result = client.doPost(URL, maps);
		if (result != null) {
			if (SecrityManager.getInstance().CheckOutOfDate(result)) {
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			mHandler.sendEmptyMessage(Final.NET_CHANGE_PAY_PASSWORD_FAILED);
		}
	}

	public void afterRequest(Context context) {

	}
}
