/*
 * Loads the member's base info and publishes it through MemoryCache and preferences under dataTag,
 * and through DataMonitor observers rather than the handler's messageWhat. The phone and token
 * come from the cached credentials read in beforeRequest. Unlike the other tasks beside it, this
 * one posts no deviceId.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserBaseInfoTask implements NetRequestTask {
	
	private String URL = SysComfirm.urlBase + "/app/member/getMember";
	
	private String phone;
	private String token;
	
	@Override
	public String getName() {
		return "NETTASK_GetSchoolTask";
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
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,
			String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("token", token);
		maps.put("phone", phone);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("registrationId", SysComfirm.registrationId);
		
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL,maps);
		if(result!=null) {
			if(SecrityManager.getInstance().CheckOutOfDate(result)){
				SecrityManager.getInstance().finishToLogin(mHandler);
				// Returning here skips the DataMonitor notification, so observers hear nothing
				// from this task about an out-of-date reply.
				return;
			} else {
				MemoryCache.getInstance().saveData(dataTag,result);
				// Writing the raw reply to preferences under dataTag keeps it beyond the in-memory
				// cache, and a later successful call overwrites it.
				PreferencesUtils.putString(context, dataTag, result);
			}
		}
		// notify observers even when the request failed (result is null then)
		DataMonitor.getInstance().notifyView(dataTag, null, result, dataTag);
		
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
