/*
 * Fetches marketing activities for a given school and position and returns the raw response
 * through MemoryCache and a Handler message. schoolId and position are fixed by the constructor.
 * Phone and token come from preferences in beforeRequest, which has to run before request for them
 * to be sent. request posts all four values plus the SysComfirm device fields. It sends the user
 * to login via SecrityManager on an out-of-date result, caches under dataTag and sends messageWhat
 * on success, or sends NET_GET_MARKETING_ACTIVITY_FAILED when no body returns.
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

public class GetMarketingActivitiesTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/marketing/marketingActivity/getMarketingActivities";
    private String schoolId;
    private String position;
    private String phone;
    private String token;
    /**
     * Here schoolId comes from the caller, not from MyLocationManager. It is put into the form
     * with no emptiness check.
     */
    public GetMarketingActivitiesTask(String schoolId,String position) {
        this.schoolId = schoolId;
        this.position = position;
    }

    @Override
    public String getName() {
        return "NETTASK_GetMarketingActivitiesTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // Session data is read again on each beforeRequest call, so a reused task picks up
        // whatever phone and token are saved at that moment.
        String phoneAndToken = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(phoneAndToken);
            this.phone = jsonObject.optString("phone");
            this.token = jsonObject.optString("token");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void request(Context context,Handler mHandler, int messageWhat,String dataTag) {

        HashMap<String, String > maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("position", position);
        maps.put("schoolId", schoolId);
        maps.put("system",  SysComfirm.system);
        maps.put("version",  SysComfirm.version);
        maps.put("deviceId",  SysComfirm.deviceId);
        maps.put("registrationId",  SysComfirm.registrationId);
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        String result = httpServiceClient.doPost(URL,maps);
        if(result != null){
            if(SecrityManager.getInstance().CheckOutOfDate(result)){
                SecrityManager.getInstance().finishToLogin(mHandler);
            }else {
                // The body is cached before sendEmptyMessage, so when the handler processes
                // messageWhat the data is already in MemoryCache under dataTag.
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        }else {
            mHandler.sendEmptyMessage(Final.NET_GET_MARKETING_ACTIVITY_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {
        return ;
    }
}
