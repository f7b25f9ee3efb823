/*
 * Fetches this month's orders in the same three steps as the last-month task. beforeRequest parses
 * the cached credential JSON into phone and token. request posts them with the system, version and
 * registrationId values from SysComfirm. A good reply is cached in memory and preferences under
 * dataTag before messageWhat is sent. Listeners on dataTag are then notified.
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

/**
 * /app/trade/orderOfThisMonth
 */
public class GetOrderOfThisMonthTask implements NetRequestTask {
    /**
     * Fixed at construction from the base URL that SysComfirm.urlBase holds at that moment.
     */
    private String URL = SysComfirm.urlBase + "/app/trade/orderOfThisMonth";
    private String phone;
    private String token;

    @Override
    public String getName() {
        return "NETTASK_GetOrderOfThisMonthTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // Missing or malformed credentials throw inside the try. The catch only prints, so the
        // request still goes out with phone and token left null.
        String data = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Absent keys come back as empty strings from optString.
            phone = jsonObject.optString("phone");
            token = jsonObject.optString("token");
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("token", token);
        maps.put("phone", phone);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, maps);
        if (result != null) {
            // An expired session hands the Handler to the login flow. The return means neither
            // cache is written and notifyView is not reached.
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                SecrityManager.getInstance().finishToLogin(mHandler);
                return;
            } else {
                MemoryCache.getInstance().saveData(dataTag, result);
                // The reply is written to preferences under dataTag in addition to the in-memory
                // copy.
                PreferencesUtils.putString(context, dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // 请求失败
            mHandler.sendEmptyMessage(Final.NET_ORDER_OF_THIS_MONTH_FAILED);
        }
        // This is reached on both success and network failure. On failure the listeners receive a
        // null result.
        DataMonitor.getInstance().notifyView(dataTag, null, result, dataTag);
    }

    @Override
    public void afterRequest(Context context) {

    }
}
