/*
 * Fetches the member's base profile, stores it in both MemoryCache and preferences, and reports
 * through DataMonitor rather than Handler messages. beforeRequest loads phone and token from
 * preferences for request to use. request posts them with system, version and registrationId. An
 * out-of-date result goes to SecrityManager's login path and returns. A good result is saved under
 * dataTag in both stores. In every case except the out-of-date one, DataMonitor.notifyView is then
 * called with the result.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetMemberBaseTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/member/getMemberBase";
    private String phone;
    private String token;
    public GetMemberBaseTask(){ }

    @Override
    public String getName() {
        return "NETTASK_GetMemberBaseTask";
    }

    @Override
    public void beforeRequest(Context context) {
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
            // No deviceId is put in this form, unlike most of the other tasks here.
            HashMap<String, String > maps = new HashMap<>();
            maps.put("token", token);
            maps.put("phone",phone);
            maps.put("system", SysComfirm.system);
            maps.put("version", SysComfirm.version);
            maps.put("registrationId", SysComfirm.registrationId);
            HttpServiceClient httpServiceClient = new HttpServiceClient();
            String result = httpServiceClient.doPost(URL,maps);
            // A null result falls straight through: nothing is cached or stored, no Handler
            // message is sent, and only the notifyView call below runs, with a null result.
            if(result != null){
                if(SecrityManager.getInstance().CheckOutOfDate(result)){
                    SecrityManager.getInstance().finishToLogin(mHandler);
                    // Returning here skips notifyView, so listeners are not told about an
                    // out-of-date response.
                    return ;
                }else {
                    MemoryCache.getInstance().saveData(dataTag, result);
                    // The body is also written to preferences under the same dataTag key, so
                    // PreferencesUtils can read it, not only MemoryCache.
                    PreferencesUtils.putString(context,dataTag,result);
                }
            }
        DataMonitor.getInstance().notifyView(dataTag,null,result,dataTag);
    }

    @Override
    public void afterRequest(Context context) {

    }
}
