/*
 * Posts a repayment for the given order ids with the chosen paySort, plus the cached phone and
 * token and the SysComfirm device fields, to the trade repayment endpoint. phone and token exist
 * only after beforeRequest has parsed the CACHE_PHONE_AND_TOKEN preference, so beforeRequest must
 * be called first. request then waits for doPost and reports through the handler: messageWhat
 * after caching the reply, NET_REPAYMENT_FAILED when there is no reply.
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
 * 还款接口
 */
public class RepaymentTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/trade/repayment";

    private String phone; // 电话号码
    private String token; // 令牌
    private String ids; // 订单ID
    private String paySort; // 支付方式

    /**
     * Both arguments go into the request unchanged; paySort is not checked against any set of
     * allowed values here.
     */
    public RepaymentTask(String ids, String paySort) {
        super();
        this.ids = ids;
        this.paySort = paySort;
    }

    @Override
    public String getName() {
        return "NETTASK_RepaymentTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            JSONObject object = new JSONObject(str);
            // Reading fails quietly: an empty preference string throws, the exception is printed,
            // and phone and token stay null.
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
        map.put("paySort", this.paySort);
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
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // 存入缓存
                MemoryCache.getInstance().saveData(dataTag, result);
                // 返回handler
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            // This code differs from the one RepaymentOrdersTask posts, so a handler receiving
            // both can tell which repayment got no reply.
            mHandler.sendEmptyMessage(Final.NET_REPAYMENT_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
