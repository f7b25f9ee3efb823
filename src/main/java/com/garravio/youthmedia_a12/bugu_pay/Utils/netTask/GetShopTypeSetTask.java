/*
 * Requests the big shop type sets for a given id. beforeRequest loads credentials from
 * preferences, request posts them with the id and the SysComfirm device fields, and the raw reply
 * is cached under dataTag. The handler gets messageWhat only after the cache write, so the data is
 * in place when the message arrives.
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

public class GetShopTypeSetTask implements NetRequestTask{
	private String URL = SysComfirm.urlBase + "/app/shopTypeSet/getBigShopTypeSets";
	
	private String phone;
	private String token;
	/**
	 * Passed through unchanged as the id parameter, and a null id goes into the map as null.
	 */
	private String id;
	
	public GetShopTypeSetTask(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return "NETTASK_GetShopTypeSet";
	}

	@Override
	public void beforeRequest(Context context) {
		// If no credentials were cached, parsing the empty default fails, the stack trace is
		// printed, and phone and token stay null.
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
	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("id", id);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);
		
		if(result!=null) {
			if(SecrityManager.getInstance().CheckOutOfDate(result)) {
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			// A null result reports NET_GET_SHOP_TYPE_FAILED. A non-null one is never parsed here:
			// it is only checked by CheckOutOfDate and cached as text.
			mHandler.sendEmptyMessage(Final.NET_GET_SHOP_TYPE_FAILED);
		}
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
