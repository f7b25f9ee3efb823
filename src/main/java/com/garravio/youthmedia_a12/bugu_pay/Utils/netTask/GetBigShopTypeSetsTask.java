/*
 * Fetches the big shop type sets for the current user and hands the raw response back through
 * MemoryCache and a Handler message. beforeRequest reads the saved phone and token JSON from
 * preferences, and the school id from MyLocationManager, into fields. request only reads those
 * fields, so beforeRequest has to run first. request posts them with the SysComfirm device fields
 * and then takes one of three paths. An out-of-date result goes to SecrityManager's login path. A
 * good result is cached under dataTag and messageWhat is sent. A null body sends
 * NET_GET_BIG_SHOP_SET_FAILED.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GetBigShopTypeSetsTask implements NetRequestTask {
    /**
     * The URL is built once, when the object is constructed, so a later change to
     * SysComfirm.urlBase does not affect an existing task.
     */
    private String URL = SysComfirm.urlBase + "/app/shopTypeSet/getBigShopTypeSets";

    private String phone;
    private String token;

    private String schoolId;

    public GetBigShopTypeSetsTask(){};

    @Override
    public String getName() {
        return "NETTASK_GetBigShopTypeSetsTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // With the empty default, new JSONObject throws and the catch absorbs it, leaving phone
        // and token unchanged (null on a fresh task).
        String phoneAndToken = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(phoneAndToken);
            this.phone = jsonObject.optString("phone");
            this.token = jsonObject.optString("token");
        }catch (Exception e){
            e.printStackTrace();
        }
        schoolId = MyLocationManager.getManager().getSchoolId();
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
        // When StringUtil.isNull reports the school id missing, the schoolId key is left out of
        // the form entirely instead of being sent.
        if(!StringUtil.isNull(schoolId)){
            maps.put("schoolId",schoolId);
        }
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        String result = httpServiceClient.doPost(URL,maps);
        // A null body is the only failure path; a non-null body is checked for an expired session
        // before it is treated as data.
        if(result != null){
            if(SecrityManager.getInstance().CheckOutOfDate(result)){
                SecrityManager.getInstance().finishToLogin(mHandler);
            }else {
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        }else {
            mHandler.sendEmptyMessage(Final.NET_GET_BIG_SHOP_SET_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {
        return ;
    }
}
