/*
 * Fetches the referrer of the logged-in member. beforeRequest parses the phone and token stored
 * together in preferences. request posts them with the system, version and registrationId values.
 * The reply is screened for an expired session, which triggers the login flow. Otherwise it is
 * cached in memory under dataTag before messageWhat is sent. A null reply sends the referrer
 * failure code instead.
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
 * /app/member/getReferrer 获取推荐人信息
 */
public class GetReferrerTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/member/getReferrer";
    private String token;
    private String phone;

    @Override
    public String getName() {
        return "NETTASK_GetReferrerTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // With no stored credentials the empty default fails to parse. After the logged exception,
        // phone and token stay null.
        String data = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            phone = jsonObject.optString("phone");
            // optString returns "" for a missing token, so the post then carries an empty token
            // rather than null.
            token = jsonObject.optString("token");
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        // deviceId is not part of this request.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient httpServiceClient = new HttpServiceClient();
        String result = httpServiceClient.doPost(URL, maps);
        if (result != null) {
            // On an expired session, finishToLogin gets the Handler and nothing is cached.
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // The reply is kept only in memory. It is not written to preferences and no view
                // is notified here.
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // 请求失败
            mHandler.sendEmptyMessage(Final.NET_GET_REFERR_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
