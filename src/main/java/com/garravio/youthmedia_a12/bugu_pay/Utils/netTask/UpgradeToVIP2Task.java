/*
 * Posts the image id together with the stored login phone and token and the device fields to the
 * upgradeToVIP2 endpoint. beforeRequest parses phone and token from the CACHE_PHONE_AND_TOKEN
 * preference; request sends them, so without beforeRequest they go out as empty strings. A reply
 * that passes CheckOutOfDate is cached in MemoryCache under dataTag before messageWhat is sent. A
 * reply that fails that check goes to finishToLogin, and no reply at all sends
 * NET_UPGRADE_TO_VIP2_FAILED.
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

/**
 * Asks for the higher member level, referring to the uploaded liveness images by their id.
 */
public class UpgradeToVIP2Task implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/member/upgradeToVIP2";
    private String phone = "";
    private String token = "";

    private String imageId = "";

    public UpgradeToVIP2Task(String imageId){
        this.imageId = imageId;
    }

	@Override
	public String getName() {
		return "NETTASK_UpgradeToVIP2Task";
	}

	@Override
	public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // A missing or unparsable preference leaves phone and token as empty strings, and
        // optString also gives an empty string for a missing key.
        try {
            JSONObject object = new JSONObject(userInfo);
            phone = object.optString("phone");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,String dataTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imageId", imageId);
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient mananger = new HttpServiceClient();
        // A null result is treated as a network failure in the else branch below.
        String result = mananger.doPost(URL, map);

        if( result != null ){
        	// When CheckOutOfDate returns true, the reply is neither cached nor reported with
        	// messageWhat.
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){

        		// The reply is cached before the message is sent, so the handler can read it from
        		// MemoryCache by dataTag.
        		MemoryCache.getInstance().saveData(dataTag, result);

        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            mHandler.sendEmptyMessage(Final.NET_UPGRADE_TO_VIP2_FAILED);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
