/*
 * Requests a verification code for resetting the pay password. The phone comes from the
 * constructor, and beforeRequest reads only the token from the stored login JSON, so the phone
 * sent is the caller's rather than the stored one. request posts both with the SysComfirm device
 * fields. An in-date reply is cached under dataTag and signalled with messageWhat, and a flagged
 * reply goes to finishToLogin. A null reply sends NET_GET_VERIFY_FAILED.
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

public class SendVerCodeByResetPaypasswordTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/member/sendVerCodeByResetPaypassword";
    private String phone;
    private String token;

    /**
     * This is the only place phone is set; beforeRequest never overwrites it.
     */
    public SendVerCodeByResetPaypasswordTask(String phone){
        this.phone = phone;
    }

	@Override
	public String getName() {
		return "NETTASK_SendVerCodeByResetPaypasswordTask";
	}

	@Override
	public void beforeRequest(Context context) {

        //登录返回的 token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // An empty or malformed stored string throws here. Only a log line follows, and token
        // stays null but is still put into the map.
        try {
            token = new JSONObject(userInfo).optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,String dataTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, map);
        
        if( result != null ){
        	// When CheckOutOfDate flags the reply, nothing is cached and messageWhat is not sent.
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
        		
        		MemoryCache.getInstance().saveData(dataTag, result);
    			
        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            mHandler.sendEmptyMessage(Final.NET_GET_VERIFY_FAILED);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
