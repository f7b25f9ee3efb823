/*
 * Asks the server for schools near the device's current position and returns the raw response
 * through MemoryCache and a Handler message. beforeRequest reads phone and token from saved
 * preferences and snapshots longitude and latitude from MyLocationManager into string fields.
 * request sends those snapshots, so the position sent is the one at beforeRequest time, not at
 * posting time. Out-of-date results go to SecrityManager's login path. Good ones are cached under
 * dataTag with messageWhat sent, and a null body sends NET_GET_SCHOOL_NEARBY_FAILED.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetNearbySchoolTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/infoSchool/getNearbySchool";
    private String phone;
    private String token;


    private String lngMe;
    private String latMe;
    private String lngLatType;
    public GetNearbySchoolTask(){ }

    @Override
    public String getName() {
        return "NETTASK_GetNearbySchoolTask";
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
        // lngLatType is the fixed string "2" on every call and is sent alongside the coordinates.
        lngLatType = "2";
        // Concatenating with an empty string turns the coordinate into its string form; for
        // example a double 116.4 becomes "116.4".
        lngMe = "" +MyLocationManager.getManager().getLongitude();
        latMe = "" + MyLocationManager.getManager().getLatitude();
    }

    @Override
    public void request(Context context,Handler mHandler, int messageWhat , String dataTag) {
        HashMap<String, String > maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("lngMe", lngMe);
        maps.put("latMe", latMe);
        maps.put("lngLatType", lngLatType);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        // No deviceId is sent in this form, unlike most of the other tasks here.
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        String result = httpServiceClient.doPost(URL,maps);
        if(result != null){
            if(SecrityManager.getInstance().CheckOutOfDate(result)){
                SecrityManager.getInstance().finishToLogin(mHandler);
            }else {
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        }else {
            mHandler.sendEmptyMessage(Final.NET_GET_SCHOOL_NEARBY_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {
        return ;
    }
}
