/*
 * Asks the server to send a verification code to a phone number. No token is read, and the phone
 * comes from the constructor instead of preferences.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;

import java.util.HashMap;

public class GetVerfyCodeTask implements NetRequestTask{
	
	private String URL = SysComfirm.urlBase + "/app/login/sendVerCode";
	
	private String phone = "";
	
	public GetVerfyCodeTask(String phone){
		this.phone = phone;
	}

	@Override
	public String getName() {
		return "NETTASK_GetVerfyCodeTask";
	}

	/**
	 * There is nothing to prepare, because the request needs no stored credentials.
	 */
	@Override
	public void beforeRequest(Context context) {
		
	}
	
	@Override
	public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
		HashMap<String, String> maps = new HashMap<String, String>();
		
		maps.put("phone", phone);
		maps.put("system", SysComfirm.system);
		maps.put("version", SysComfirm.version);
		maps.put("deviceId", SysComfirm.deviceId);
		maps.put("registrationId", SysComfirm.registrationId);
		
		// Skips CheckOutOfDate, unlike the tasks that send a
		// token.
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);
		
		// Any non-null reply is cached and announced with messageWhat, whatever it contains. A
		// null reply sends the shared NET_REQUST_FAIL code.
		if(result!=null) {
			MemoryCache.getInstance().saveData(dataTag, result);
			mHandler.sendEmptyMessage(messageWhat);
		} else {
			mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
		}
	}

	@Override
	public void afterRequest(Context context) {
		
	}

}
