/*
 * Asks the authResetPaypassword endpoint to reset the pay password, proving identity with an ID
 * card number, a verification code and the phone. The phone comes from the caller, while the token
 * is read from the stored session in beforeRequest, which must run before request. A reply is
 * cached under dataTag and messageWhat is sent, unless it is a "605" reply, which logs the user
 * out instead.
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

public class AuthResetPaypasswordTask implements NetRequestTask {

	private String token;
	private String URL = SysComfirm.urlBase + "/app/member/authResetPaypassword";

	private String idCardNo;
	private String verCode;
	private String phone;

	public AuthResetPaypasswordTask(String idCardNo, String verCode, String phone) {
		this.idCardNo = idCardNo;
		this.verCode = verCode;
		this.phone = phone;
	}

	public String getName() {
		return "NETTASK_AuthResetPaypasswordTask";
	}

	public void beforeRequest(Context context) {
		// Only the token is taken from the cache. If the entry is missing or unparsable, the token
		// stays null and is still put in the map.
		String json = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
		try {
			JSONObject jsonObject = new JSONObject(json);
			token = jsonObject.optString("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<>();
		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("verCode", verCode);
		maps.put("idCardNo", idCardNo);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);

		HttpServiceClient client = new HttpServiceClient();
		String result = client.doPost(URL, maps);
		// A null reply means there was no response, and it is reported as
		// NET_AUTH_RESET_PASSWORD_FAILED rather than messageWhat.
		if (result != null) {
			if (SecrityManager.getInstance().CheckOutOfDate(result)) {
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			mHandler.sendEmptyMessage(Final.NET_AUTH_RESET_PASSWORD_FAILED);
		}
	}

	public void afterRequest(Context context) {

	}
}
