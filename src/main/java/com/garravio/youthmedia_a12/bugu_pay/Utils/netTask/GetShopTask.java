/*
 * Loads one shop's data by id. The id is fixed at construction, beforeRequest adds the cached
 * phone and token, and request posts all of them with the SysComfirm device fields. A usable reply
 * goes into MemoryCache under dataTag before messageWhat is sent, so the receiver can read it back
 * by the same tag.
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

public class GetShopTask implements NetRequestTask {
	
	private String URL = SysComfirm.urlBase + "/app/shop/getShop";
	
	/**
	 * Because these default to empty strings, a failed preference parse still posts empty phone
	 * and token values rather than null.
	 */
	private String id = "";
	private String phone = "";
	private String token = "";
	
	public GetShopTask(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return "NETTASK_GetShopTask";
	}

	@Override
	public void beforeRequest(Context context) {
		String object = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
		try{
			JSONObject obj = new JSONObject(object);
			phone = obj.optString("phone");
			token = obj.optString("token");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,
			String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("id", id);
		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL,maps);
		
		if(result!=null) {
			// An out-of-date reply goes to finishToLogin instead of the cache, and a null reply
			// sends NET_GET_SHOP_FAILED.
			if(SecrityManager.getInstance().CheckOutOfDate(result)){
				SecrityManager.getInstance().finishToLogin(mHandler);
			}else{
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		}else{
			mHandler.sendEmptyMessage(Final.NET_GET_SHOP_FAILED);
		}
		
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
