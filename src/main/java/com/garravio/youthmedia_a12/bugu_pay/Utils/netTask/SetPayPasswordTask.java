/*
 * Sends a new pay password and a promoter id, both from the constructor, to the setPayPassword
 * endpoint. beforeRequest fills phone and token from the stored login JSON, and request posts
 * everything with the SysComfirm device fields. An optional OnPostFinish callback runs as soon as
 * the POST returns, before the reply is examined. The outcome then goes out through MemoryCache
 * and the Handler.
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

public class SetPayPasswordTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/auth/setPayPassword";
    /**
     * These "" defaults mean that if the login JSON cannot be parsed, empty strings are sent
     * rather than null.
     */
    private String phone = "";
    private String token = "";

    private String payPassword = "";
    private String promoterId = "";

    //回调
    private OnPostFinish onPostFinish = null;
    /**
     * Must be set before request runs to take effect. A null listener is skipped.
     */
    public void setOnPostFinish(OnPostFinish onPostFinish){
        this.onPostFinish = onPostFinish;
    }

    /**
     * Takes no arguments, so the listener learns only that the POST returned, not whether it
     * succeeded. It runs on whichever thread calls request.
     */
    public interface OnPostFinish{
        void onPostFinish();
    }

    public SetPayPasswordTask(String payPassword,String promoterId){
        this.payPassword = payPassword;
        this.promoterId = promoterId;
    }

	@Override
	public String getName() {
		return "NETTASK_SetPayPasswordTask";
	}

	@Override
	public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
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
        map.put("payPassword", payPassword);
        map.put("promoterId", promoterId);
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient mananger = new HttpServiceClient();
        String result = mananger.doPost(URL, map);
        
        // Fires on every outcome, including a null or out-of-date reply, and always before any
        // Handler message is sent.
        if( onPostFinish!=null  ){
    		onPostFinish.onPostFinish();
        }
        
        if( result != null ){
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
        		
        		MemoryCache.getInstance().saveData(dataTag, result);
    			
        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            // Sent only when doPost returns null. The callback above has already run by this
            // point.
            mHandler.sendEmptyMessage(Final.NET_SET_PAY_PASSWORD_FAIL);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
