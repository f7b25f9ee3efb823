/*
 * Posts the ID card number and real name with the stored login phone, token and device fields to
 * the zmxyAuth endpoint. beforeRequest must fill phone and token from preferences first. Right
 * after doPost returns, the optional OnPostFinish callback fires whatever the result. After that,
 * a reply that passes CheckOutOfDate is cached under dataTag and messageWhat is sent; an
 * out-of-date reply goes to finishToLogin, and a null reply sends NET_ZMXY_AUTH_FAILED.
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
 * Posts the real name and ID card number for the Zhima credit check. A "3204" reply carries the
 * appId, params and sign for the credit authorisation.
 */
public class ZmxyAuthTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/auth/zmxyAuth";
    private String phone = "";
    private String token = "";

    private String idCardNo = "";
    private String name = "";

    //回调
    private OnPostFinish onPostFinish = null;
    /**
     * This must be set before request runs; otherwise the callback is skipped.
     */
    public void setOnPostFinish(OnPostFinish onPostFinish){
        this.onPostFinish = onPostFinish;
    }

    public interface OnPostFinish{
        void onPostFinish();
    }

    public ZmxyAuthTask(String idCardNo,String name){
        this.idCardNo = idCardNo;
        this.name = name;
    }

	@Override
	public String getName() {
		return "NETTASK_ZmxyAuthTask";
	}

	@Override
	public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // If the preference is missing or unparsable, phone and token are sent as empty strings.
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
        map.put("idCardNo", idCardNo);
        map.put("name", name);
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient mananger = new HttpServiceClient();
        String result = mananger.doPost(URL, map);

        // The callback runs on whatever thread calls request, before any caching or handler
        // message, and it runs even when the result is null.
        if( onPostFinish!=null  ){
    		onPostFinish.onPostFinish();
        }

        if( result != null ){
        	// When CheckOutOfDate returns true, the reply is not cached and messageWhat is not
        	// sent.
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){

        		// The reply is cached before the message so the handler can read it by dataTag.
        		MemoryCache.getInstance().saveData(dataTag, result);

        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            mHandler.sendEmptyMessage(Final.NET_ZMXY_AUTH_FAILED);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
