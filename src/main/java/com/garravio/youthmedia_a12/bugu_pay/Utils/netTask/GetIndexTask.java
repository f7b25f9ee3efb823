/*
 * Requests the home index data and delivers the raw response two ways: a Handler message and a
 * DataMonitor notification keyed by dataTag. beforeRequest fills phone and token from the saved
 * preferences JSON, and request relies on those fields being set first. After the post, an
 * out-of-date result goes to SecrityManager's login path and returns early. A good result is
 * cached with messageWhat sent, and a null result sends NET_GET_INDEX_FAILED.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetIndexTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/index";

    private String phone;
    private String token;
    public GetIndexTask(){ }

    @Override
    public String getName() {
        return "NETTASK_GetIndexTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // An empty or malformed saved value makes the JSONObject constructor throw; the exception
        // is only printed, and request still runs with whatever phone and token hold.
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
    public void request(Context context,Handler mHandler, int messageWhat , String dataTag) {
        HashMap<String, String > maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("deviceId", SysComfirm.deviceId);
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        String result = httpServiceClient.doPost(URL,maps);
        if(result != null){
            if(SecrityManager.getInstance().CheckOutOfDate(result)){
                SecrityManager.getInstance().finishToLogin(mHandler);
                // This early return is what keeps DataMonitor from being notified when the session
                // is out of date.
                return ;
            }else {
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        }else {
            mHandler.sendEmptyMessage(Final.NET_GET_INDEX_FAILED);
        }

        // Reached on both the success and the null-result paths, so listeners get result even when
        // it is null, just after the failure message was sent.
        DataMonitor.getInstance().notifyView(dataTag,null,result,dataTag);
    }

    @Override
    public void afterRequest(Context context) {

    }
}
