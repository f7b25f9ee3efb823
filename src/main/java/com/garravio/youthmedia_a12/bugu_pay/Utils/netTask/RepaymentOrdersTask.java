/*
 * Repays several orders in one call by posting the ids string, the cached phone and token and the
 * SysComfirm device fields to repaymentOrders. beforeRequest loads phone and token from the
 * CACHE_PHONE_AND_TOKEN preference and has to come before request. request waits on doPost and
 * then routes the reply: flagged replies go to SecrityManager.finishToLogin, others into
 * MemoryCache under dataTag followed by messageWhat, and a null reply to
 * NET_REPAYMENT_ORDERS_FAILED.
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
 * 批量还款
 */
public class RepaymentOrdersTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/trade/repaymentOrders";

    private String phone; // 电话号码
    private String token; // 令牌
    private String ids; // 需要批量还款的订单id

    /**
     * ids is forwarded as one string without splitting or checking, so the caller decides how
     * several order ids are joined.
     */
    public RepaymentOrdersTask(String ids) {
        super();
        this.ids = ids;
    }

    @Override
    public String getName() {
        return "NETTASK_RepaymentOrdersTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject object = new JSONObject(str);
            // If the preference holds valid JSON without a token entry, token becomes "" rather
            // than staying null. A parse failure instead leaves both fields null.
            phone = object.optString("phone");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        // 请求参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", this.phone);
        map.put("token", this.token);
        map.put("ids", this.ids);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        // 开始请求操作
        HttpServiceClient mHsc = new HttpServiceClient();
        String result = mHsc.doPost(URL, map);
        if (null != result) {
            // 检测登录是否失效
            if (SecrityManager.getInstance().CheckOutOfDate(result)) {
                // A flagged reply skips both the cache write and the messageWhat message.
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // 存入缓存
                MemoryCache.getInstance().saveData(dataTag, result);
                // 返回handler
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            mHandler.sendEmptyMessage(Final.NET_REPAYMENT_ORDERS_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
