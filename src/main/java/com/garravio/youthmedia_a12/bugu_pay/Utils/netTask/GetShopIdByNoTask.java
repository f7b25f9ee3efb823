/*
 * Fetches a shop id for the signed-in user: beforeRequest reads the cached phone and token from
 * preferences, and request posts them with the device fields from SysComfirm. The reply is cached
 * in MemoryCache under dataTag before the handler is told. request depends on beforeRequest
 * running first, because it only reads the fields that step fills.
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

public class GetShopIdByNoTask implements NetRequestTask {

	private String URL = SysComfirm.urlBase + "/app/shop/getShopIdByNo";
	
	private String phone;
	private String token;
	
	@Override
	public String getName() {
		return "NETTASK_getShopIdByNo";
	}

	@Override
	public void beforeRequest(Context context) {
		// The stored value is a JSON object with phone and token keys. The empty default makes the
		// JSONObject constructor throw, so phone and token stay null and go into the map as null.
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

		maps.put("phone",phone);
		maps.put("token",token);

		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId",SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		
		HttpServiceClient manager =new HttpServiceClient();
		String result = manager.doPost(URL,maps);
		
		// A null result is reported with its own failure code instead of messageWhat. An
		// out-of-date reply sends nothing to messageWhat and leaves the cache untouched.
		if(result!=null) {
			if(SecrityManager.getInstance().CheckOutOfDate(result)){
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		}else{
			mHandler.sendEmptyMessage(Final.NET_GET_SHOP_ID_FAILED);
		}
	}

	@Override
	public void afterRequest(Context context) {

	}


}
