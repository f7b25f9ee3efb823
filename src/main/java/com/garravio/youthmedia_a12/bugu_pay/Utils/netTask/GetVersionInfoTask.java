/*
 * Asks the server for app version information. The constructor fixes the inner version,
 * beforeRequest loads the cached phone and token and sets the device system, and request posts
 * them with the SysComfirm device fields. The reply is cached under dataTag and signalled with
 * messageWhat, unless CheckOutOfDate routes it to finishToLogin.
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

public class GetVersionInfoTask implements NetRequestTask {
	
	private String URL = SysComfirm.urlBase + "/app/info/appVersion/getVersionInfo";
	
	/**
	 * innerVersion is sent as the caller gave it. deviceSystem is set only in beforeRequest, so it
	 * is null if request runs without that step.
	 */
	private String innerVersion;
	private String deviceSystem;
	private String phone;
	private String token;
	
	public GetVersionInfoTask(String innerVersion) {
		this.innerVersion = innerVersion;
	}
	
	@Override
	public String getName() {
		return "NETTASK_GetVersionInfoTask";
	}

	@Override
	public void beforeRequest(Context context) {
		String object = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
		try {
			JSONObject obj = new JSONObject(object);
			phone = obj.optString("phone");
			token = obj.optString("token");
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Set outside the try so it holds even when the credential JSON fails to parse. It is sent
		// as deviceSystem, separately from SysComfirm.system.
		deviceSystem = "Android";
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("innerVersion", innerVersion);
		maps.put("deviceSystem", deviceSystem);
		
		maps.put("phone", phone);
		maps.put("token", token);
		
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL,maps);
		
		if(result!=null) {
			if(SecrityManager.getInstance().CheckOutOfDate(result)){
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			// A null result sends NET_GET_VERSION_INFO_FAILED.
			mHandler.sendEmptyMessage(Final.NET_GET_VERSION_INFO_FAILED);
		}
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
