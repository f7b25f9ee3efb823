/*
 * Requests the small shop type sets, optionally narrowed to a school. beforeRequest gathers the
 * cached phone and token plus the school id from MyLocationManager, and request posts them with
 * the SysComfirm device fields. The school id is read during beforeRequest, so a school set after
 * that step is not seen by this request. Replies are cached under dataTag and announced with
 * messageWhat.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetSmallShopTypeSetsTask implements NetRequestTask {

	private String URL = SysComfirm.urlBase + "/app/shopTypeSet/getSmallShopTypeSets";

	private String phone;
	private String token;
	private String schoolId;

	@Override
	public String getName() {
		return "NETTASK_GetSmallShopTypeSetsTask";
	}

	@Override
	public void beforeRequest(Context context) {
		String object = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
		try{
			JSONObject obj = new JSONObject(object);
			phone = obj.optString("phone");
			token = obj.optString("token");
		}catch (Exception e){
			e.printStackTrace();
		}

		// Read after the credential parse, outside the try, so it is still set when that parse
		// throws.
		schoolId = MyLocationManager.getManager().getSchoolId();
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("phone", phone);
		maps.put("token", token);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);

		// When StringUtil.isNull is true for the id, the schoolId key is left out of the map, so
		// the server gets no schoolId parameter at all.
		if(!StringUtil.isNull(schoolId)){
			maps.put("schoolId",schoolId);
		}

		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);

		if(result!=null){
			if(SecrityManager.getInstance().CheckOutOfDate(result)){
				SecrityManager.getInstance().finishToLogin(mHandler);
			}else {
				MemoryCache.getInstance().saveData(dataTag,result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		}else {
			// A null result sends NET_GET_SMALL_SHOP_SET_FAILED. An out-of-date reply goes through
			// finishToLogin, and this task sends no messageWhat for it.
			mHandler.sendEmptyMessage(Final.NET_GET_SMALL_SHOP_SET_FAILED);
		}
	}

	@Override
	public void afterRequest(Context context) {

	}
}
