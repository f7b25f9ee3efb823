/*
 * Submits a face verification by sending the stored upload file name as imageId, along with the
 * stored phone and token. beforeRequest reads the login JSON and the "TMP_UPLOAD_FILE_NAME_INFO"
 * preference, so an earlier step must have saved that name. request posts them with an extra 5000
 * argument to doPost. An in-date reply is cached under dataTag and messageWhat is sent, and a
 * flagged reply goes to finishToLogin.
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

public class SubmitFaceVerificationTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/auth/submitFaceVerification";
    private String phone = "";
    private String token = "";

    private String fileName = "";

	@Override
	public String getName() {
		return "NETTASK_SubmitFaceVerificationTask";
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

        // Uses the two-argument getString. Whatever it returns for an absent key replaces the ""
        // default and is sent unchanged as imageId.
        fileName = PreferencesUtils.getString(context,"TMP_UPLOAD_FILE_NAME_INFO");
		
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,String dataTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("imageId", fileName);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient client = new HttpServiceClient();
        // This is the only task here that passes 5000 to doPost; the others call the two-argument
        // form.
        String result = client.doPost(URL, map,5000);
        
        if( result != null ){
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
        		
        		MemoryCache.getInstance().saveData(dataTag, result);
    			
        		mHandler.sendEmptyMessage(messageWhat);
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            // Sent only when doPost returns null.
            mHandler.sendEmptyMessage(Final.NET_SUBMIT_FACE_FAIL);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
