/*
 * Posts an order id from the constructor to the shareOrder endpoint, together with the stored
 * phone and token and the SysComfirm device fields. beforeRequest reads the login JSON and must
 * run before request. A non-null, in-date reply is cached under dataTag in MemoryCache and
 * messageWhat is sent. A reply flagged by CheckOutOfDate passes the handler to finishToLogin.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareOrderTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/trade/shareOrder";
    /**
     * These empty defaults mean a missing or unreadable login record sends blank phone and token
     * rather than null.
     */
    private String phone = "";
    private String token = "";

    private String orderId = "";

    public ShareOrderTask(String orderId) {
        this.orderId = orderId;
    }

	@Override
	public String getName() {
		return "NETTASK_ShareOrderTask";
	}

	@Override
	public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // optString returns "" for an absent key, so a record without "phone" still parses and
        // sends an empty phone.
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
        map.put("orderId", orderId);
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, map);
        
        if( result != null ){
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
        		
        		MemoryCache.getInstance().saveData(dataTag, result);
    			
        		mHandler.sendEmptyMessage(messageWhat);
			}else {
				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            // On a null reply this task sends a literal message code instead of a Final constant.
            // Handlers that expect this failure must match this exact number.
            mHandler.sendEmptyMessage(268435354);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
