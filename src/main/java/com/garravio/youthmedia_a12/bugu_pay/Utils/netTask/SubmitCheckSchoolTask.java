/*
 * Submits school verification details: name, ID card number, school id, level and enrolment date,
 * with the stored phone and token. beforeRequest takes the details from the JSONObject cached in
 * MemoryCache under "TMP_REGISTER_BASE_INFO", so an earlier step must have stored it there. It
 * takes phone and token from the saved login JSON. request posts everything, and an optional
 * OnPostFinish callback fires right after the POST returns, before the reply is checked.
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

public class SubmitCheckSchoolTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/auth/submitCheckSchool";
    private String phone = "";
    private String token = "";

    private String name = "";
    private String idCardNo = "";
    private String schoolId = "";
    private String collegeLevel = "";
    private String enrolDate = "";

    //回调
    private OnPostFinish onPostFinish = null;
    /**
     * Must be set before request to take effect. A null listener is skipped.
     */
    public void setOnPostFinish(OnPostFinish onPostFinish){
        this.onPostFinish = onPostFinish;
    }

    public interface OnPostFinish{
        void onPostFinish();
    }


	@Override
	public String getName() {
		return "NETTASK_SubmitCheckSchoolTask";
	}

	@Override
	public void beforeRequest(Context context) {
        // If getData returns null, the first optString throws NullPointerException, and a cached
        // value of another type makes the cast throw. Either way the catch logs it and the five
        // fields keep their "" defaults. The login lookup below still runs, because it has its own
        // try.
        try {
            JSONObject object = (JSONObject) MemoryCache.getInstance().getData("TMP_REGISTER_BASE_INFO");
            // optString gives "" for a missing key, so a partial record sends blanks instead of
            // failing.
            name = object.optString("name");
            idCardNo = object.optString("idCardNo");
            schoolId = object.optString("schoolId");
            collegeLevel = object.optString("collegeLevel");
            enrolDate = object.optString("enrolDate");
        }catch (Exception e){
            e.printStackTrace();
        }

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
        map.put("name", name);
        map.put("idCardNo", idCardNo);
        map.put("schoolId", schoolId);
        map.put("collegeLevel", collegeLevel);
        map.put("enrolDate", enrolDate);
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient mananger = new HttpServiceClient();
        String result = mananger.doPost(URL, map);
        
        // Runs on every outcome, including a null reply, and before any Handler message.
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
            // Reached only when doPost returns null.
            mHandler.sendEmptyMessage(Final.NET_CHECK_SCHOOL_FAIL);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

}
