/*
 * Fetches one page of the user's bill from the trade/bill endpoint. beforeRequest loads phone and
 * token from the cached session. request posts them with the page index and device fields, then
 * caches the raw reply under dataTag and sends messageWhat, or hands a "605" reply to
 * SecrityManager for logout.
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

public class BillTask implements NetRequestTask {

	private String token;
	private String phone;
	private String URL = SysComfirm.urlBase + "/app/trade/bill";

	private String pageIndex;

	/**
	 * pageIndex is sent as given, as text, with no check of its range or format.
	 */
	public BillTask(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getName() {
		return "NETTASK_BillTask";
	}

	public void beforeRequest(Context context) {
		// If the session entry is empty or not JSON, parsing fails quietly and phone and token
		// keep their previous values, which are null on a fresh task.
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
		maps.put("pageIndex", pageIndex);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);

		HttpServiceClient client = new HttpServiceClient();
		String result = client.doPost(URL, maps);
		// Only a null reply sends NET_BILL_FAILED. An error reply with any code other than "605"
		// is still cached and reported as messageWhat.
		if (result != null) {
			if (SecrityManager.getInstance().CheckOutOfDate(result)) {
				SecrityManager.getInstance().finishToLogin(mHandler);
			} else {
				MemoryCache.getInstance().saveData(dataTag, result);
				mHandler.sendEmptyMessage(messageWhat);
			}
		} else {
			mHandler.sendEmptyMessage(Final.NET_BILL_FAILED);
		}
	}

	public void afterRequest(Context context) {

	}
}
