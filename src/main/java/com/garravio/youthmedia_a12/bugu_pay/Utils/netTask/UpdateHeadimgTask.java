/*
 * Updates the member's head image by posting the constructor's value under the "headimg" key, with
 * the stored phone and token and the SysComfirm device fields. beforeRequest fills phone and token
 * from the saved login JSON and must run before request. An in-date reply is cached under dataTag
 * in MemoryCache and signalled with messageWhat. A reply flagged by CheckOutOfDate goes to
 * finishToLogin, and a null reply sends NET_UPDATE_HEADIMG_FAILED.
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

public class UpdateHeadimgTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/member/updateHeadimg";
    /**
     * Package-private and set only by the constructor. Its value goes out under the key "headimg",
     * not "updateHeadimg".
     */
    String updateHeadimg;
    private String phone;
    private String token;

    public UpdateHeadimgTask(String updateHeadimg){
        this.updateHeadimg = updateHeadimg;
    }

	@Override
	public String getName() {
		return "NETTASK_UpdateHeadimgTask";
	}

	@Override
	public void beforeRequest(Context context) {

        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // A parse failure here is only logged. Phone and token then stay null and are still put
        // into the map.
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
        map.put("phone", phone);
        map.put("token", token);
        map.put("headimg", updateHeadimg);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, map);
        
        if( result != null ){
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
        		
        		// The reply is cached before the message so the data is under dataTag when
        		// messageWhat is handled.
        		MemoryCache.getInstance().saveData(dataTag, result);
    			
        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            mHandler.sendEmptyMessage(Final.NET_UPDATE_HEADIMG_FAILED);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
