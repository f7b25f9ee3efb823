/*
 * Fetches the schools for one city, given as cityId at construction. beforeRequest loads the saved
 * phone and token. request posts them together with cityId and the SysComfirm device values. The
 * reply is checked for an expired session, which leads to the login flow. Otherwise it is placed
 * in the memory cache under dataTag and messageWhat is sent. When doPost returns null, the
 * city-request failure code is sent.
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

/**
 * /app/auth/getSchool
 */
public class GetSchoolTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/auth/getSchool";
    /**
     * The empty default is always overwritten by the constructor, so cityId holds whatever the
     * caller passed, including null.
     */
    private String cityId = "";//(String,N):城市编号
    private String phone;
    private String token;

    public GetSchoolTask(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getName() {
        return "NETTASK_GetSchoolTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // If parsing the stored credentials fails, the catch leaves phone and token null for the
        // post.
        String data = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            phone = jsonObject.optString("phone");
            token = jsonObject.optString("token");
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        HashMap<String, String> maps = new HashMap<>();
        // cityId is put as given, with no check for empty or null.
        maps.put("cityId", cityId);
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("registrationId", SysComfirm.registrationId);
        // A null result is taken as a network failure.
        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, maps);
        if (result != null) {
            // An expired session hands the Handler to finishToLogin, skipping the cache write.
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // Only the memory cache is updated. The receiver of messageWhat has to read the
                // reply from MemoryCache by dataTag.
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // 请求失败
            mHandler.sendEmptyMessage(Final.NET_REQUST_CITY_FAIL);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }

}
