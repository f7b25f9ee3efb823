/*
 * Signs a user in with a phone number, verification code and pay password. beforeRequest refreshes
 * the shared SysComfirm.registrationId from the push library, and the other tasks also post that
 * value, so it must run before request. The reply is stored only after it parses as JSON. No token
 * is sent, and there is no CheckOutOfDate step.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask implements NetRequestTask {

	private String URL = SysComfirm.urlBase + "/app/login";

	private String verifyCode = "";
	private String phone = "";
	private String payPassword = "";


	public LoginTask(String verifyCode, String phone, String payPassword){
		this.verifyCode = verifyCode;
		this.phone = phone;
		this.payPassword = payPassword;
	}

	@Override
	public String getName() {
		return "NETTASK_LoginTask";
	}

	@Override
	public void beforeRequest(Context context) {
		// Writes static state: this value replaces whatever registrationId earlier tasks used.
		SysComfirm.registrationId = JPushInterface.getRegistrationID(context);
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("verCode", verifyCode);
		maps.put("phone", phone);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		maps.put("payPassword", payPassword);

		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);
		
		// put replaces any phone field the server returned, so the cached entry always carries the
		// number used to log in. A reply that is not a JSON object sends NET_REQUST_FAIL instead
		// of messageWhat.
		if(result!=null) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
				//把登录用的 phone 加入结果后再缓存
				obj.put("phone", phone);
				MemoryCache.getInstance().saveData(dataTag, obj.toString());
				mHandler.sendEmptyMessage(messageWhat);
			}catch(JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
			}
		} else {
			mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
		}
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
