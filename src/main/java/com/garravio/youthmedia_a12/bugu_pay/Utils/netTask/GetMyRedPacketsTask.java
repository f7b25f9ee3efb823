/*
 * Fetches the current member's red packets and hands the raw response back through MemoryCache and
 * a Handler message. beforeRequest parses the saved phone-and-token JSON from preferences into
 * fields, and request only reads those fields, so the two must be called in that order. request
 * posts the credentials and SysComfirm device fields. It then routes an out-of-date result to
 * SecrityManager's login path, caches a good result under dataTag with messageWhat sent, or sends
 * NET_GET_PACKET_FAILED when no body comes back.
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

public class GetMyRedPacketsTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/marketing/redPacket/getMyRedPackets";
    private String phone;
    private String token;

    public GetMyRedPacketsTask(){ }

    @Override
    public String getName() {
        return "NETTASK_GetMyRedPacketsTask";
    }

    @Override
    public void beforeRequest(Context context) {
        String phoneAndToken = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(phoneAndToken);
            this.phone = jsonObject.optString("phone");
            // optString gives an empty string when the key is missing, so a parsed JSON without a
            // token still sends an empty token rather than null.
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
        // A non-null body may still be an expired-session reply; only SecrityManager's check
        // decides whether it is cached as data.
        if(result != null){
            if(SecrityManager.getInstance().CheckOutOfDate(result)){
                SecrityManager.getInstance().finishToLogin(mHandler);
            }else {
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        }else {
            // The caller receives this fixed failure code instead of its own messageWhat, so its
            // handler must listen for both.
            mHandler.sendEmptyMessage(Final.NET_GET_PACKET_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {
        return ;
    }
}
