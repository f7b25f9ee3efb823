/*
 * Requests the share-rebate red packet tied to one order, given as orderId at construction.
 * beforeRequest loads the saved phone and token, and request posts them with orderId and the
 * device fields, including deviceId. An expired session goes to the login flow. A good reply is
 * cached in memory under dataTag and then messageWhat is sent. A null reply sends the share-rebate
 * failure code.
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
 * /app/marketing/redPacket/getShareRebateRedPacket
 */
public class GetShareRebateRedPacketTask implements NetRequestTask {
    private String URL = SysComfirm.urlBase + "/app/marketing/redPacket/getShareRebateRedPacket";
    /**
     * The constructor always replaces this default, so orderId holds whatever the caller passed,
     * including null.
     */
    private String orderId = "";//订单编号
    /**
     * These start as empty strings, unlike in the other tasks. If the credential JSON cannot be
     * parsed, phone and token are posted as "" rather than null.
     */
    private String phone = "";
    private String token = "";

    public GetShareRebateRedPacketTask(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getName() {
        return "NETTASK_GetShareRebateRedPacketTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // An empty stored value fails to parse. The catch logs it and keeps the empty-string
        // defaults.
        String data = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            phone = jsonObject.optString("phone");
            // A missing key also gives an empty string through optString, so token is never null
            // after a successful parse.
            token = jsonObject.optString("token");
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        HashMap<String, String> maps = new HashMap<>();
        // orderId is sent unchecked.
        maps.put("orderId", orderId);
        maps.put("phone", phone);
        maps.put("token", token);
        maps.put("system", SysComfirm.system);
        maps.put("version", SysComfirm.version);
        maps.put("deviceId", SysComfirm.deviceId);
        maps.put("registrationId", SysComfirm.registrationId);
        HttpServiceClient netLink = new HttpServiceClient();
        String result = netLink.doPost(URL, maps);
        if (result != null) {
            // An expired session hands the Handler to finishToLogin, and nothing is cached.
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // The reply is stored only in the memory cache. The messageWhat receiver reads it
                // there by dataTag.
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // 请求失败
            mHandler.sendEmptyMessage(Final.NET_SHARE_REBATE_RED_PACKET_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
