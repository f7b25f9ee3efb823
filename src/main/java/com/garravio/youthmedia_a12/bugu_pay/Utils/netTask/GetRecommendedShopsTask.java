/*
 * Asks for recommended shops near the user. beforeRequest gathers the credentials and a location
 * snapshot from MyLocationManager into fields. request builds the post from those fields, and
 * putMap drops the optional ones that StringUtil.isNull rejects. The reply flows as in the sibling
 * tasks: expired session to login, good reply to the memory cache and messageWhat, null reply to
 * the recommended-shop failure code. Because the location is read in beforeRequest, each run sends
 * the position current at that moment.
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

/**
 * /app/shop/getRecommendedShops 获取附近的推荐商家
 */
public class GetRecommendedShopsTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/shop/getRecommendedShops";
    private String schoolId;//(String,N):学校Id
    private String latMe;//(String,N):纬度
    private String lngMe;//(String,N):经度
    private String lngLatType;//(String,Y):经纬度类型
    /**
     * Not read by getName, beforeRequest, request or afterRequest, so no range is posted.
     */
    private String meter = "";//(String,N):范围(米)


    private String phone;
    private String token;

    @Override
    public String getName() {
        return "NETTASK_GetRecommendedShopsTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // If this parse fails, only phone and token stay null. The location lines below still run,
        // because they sit after the try/catch.
        String data = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            phone = jsonObject.optString("phone");
            token = jsonObject.optString("token");
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        // This value is set in code rather than taken from the location manager, so it is never
        // left out by putMap.
        lngLatType = "2";
        // Concatenating with an empty string always yields non-null text, so longitude and
        // latitude reach putMap as text.
        lngMe = MyLocationManager.getManager().getLongitude() + "";
        latMe = MyLocationManager.getManager().getLatitude() + "";
        // The school id is passed through as is. When StringUtil.isNull rejects it, the schoolId
        // key is omitted from the request.
        schoolId = MyLocationManager.getManager().getSchoolId();
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        HashMap<String, String> maps = new HashMap<>();
        // Phone and token bypass putMap, so they are sent even when empty or null.
        maps.put("phone", phone);
        maps.put("token", token);
        putMap(maps, "schoolId", schoolId);
        putMap(maps, "lngMe", lngMe);
        putMap(maps, "latMe", latMe);
        putMap(maps, "lngLatType", lngLatType);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("deviceId", SysComfirm.deviceId);
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        // doPost is called directly inside request. A null return is handled as the failure path
        // below.
        String result = httpServiceClient.doPost(URL, maps);
        if (result != null) {
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // 请求失败
            mHandler.sendEmptyMessage(Final.NET_GET_RECOMMAD_SHOP_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }

    /**
     * Adds the pair only when StringUtil.isNull does not flag the value. Optional parameters are
     * therefore left out instead of being sent with null-like values.
     */
    public void putMap(HashMap<String, String> maps, String key, String value) {
        if (!StringUtil.isNull(value)) {
            maps.put(key, value);
        }
    }

}
