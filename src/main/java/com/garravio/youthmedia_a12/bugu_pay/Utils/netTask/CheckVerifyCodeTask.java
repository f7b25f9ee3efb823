/*
 * Checks a verification code for a phone at the login checkVerCode endpoint. It needs no stored
 * session, so beforeRequest does nothing.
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

public class CheckVerifyCodeTask implements NetRequestTask {

	/**
	 * The constructor replaces these "" defaults, so null arguments reach the request map as null.
	 */
	private String verifyCode = "";
	private String phone = "";
	private String URL = SysComfirm.urlBase + "/app/login/checkVerCode";

	public CheckVerifyCodeTask(String verifyCode, String phone) {
		super();
		this.verifyCode = verifyCode;
		this.phone = phone;
	}

	@Override
	public String getName() {
		return "NETTASK_CheckVerifyCodeTask";
	}

	@Override
	public void beforeRequest(Context context) {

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
		HttpServiceClient manager = new HttpServiceClient();
		String result = manager.doPost(URL, maps);
		// Unlike the session tasks, this reply is not checked for code "605". Any non-null reply,
		// including a rejection, is cached under dataTag and reported as messageWhat, and only a
		// null reply sends NET_REQUST_FAIL.
		if (result != null) {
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
