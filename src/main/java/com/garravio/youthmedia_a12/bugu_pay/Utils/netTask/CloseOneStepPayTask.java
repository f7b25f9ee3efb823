/*
 * Turns off one-step pay by posting the pay password and a verification code, along with the phone
 * and token from the cached session. beforeRequest loads those two session fields and has to run
 * before request. A non-null reply is cached under dataTag and messageWhat is sent, except a "605"
 * reply, which SecrityManager turns into a logout through mHandler. A null reply sends
 * NET_CLOSE_ONE_STEP_FAILED.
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

public class CloseOneStepPayTask implements NetRequestTask {

	private String token;
	private String phone;

	private String URL = SysComfirm.urlBase + "/app/member/closeOneStepPay";

	private String payPassword;
	private String verCode;

	/**
	 * The password comes first and the code second; both are sent as given, with no format checks.
	 */
	public CloseOneStepPayTask(String payPassword, String verCode) {
		this.payPassword = payPassword;
		this.verCode = verCode;
	}

	public String getName() {
		return "NETTASK_CloseOneStepPayTask";
	}

	public void beforeRequest(Context context) {
		// Empty or unparsable session JSON is caught, so phone and token stay as they were, which
		// is null on a new task.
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
		maps.put("verCode", verCode);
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
			mHandler.sendEmptyMessage(Final.NET_CLOSE_ONE_STEP_FAILED);
		}
	}

	public void afterRequest(Context context) {

	}
}
