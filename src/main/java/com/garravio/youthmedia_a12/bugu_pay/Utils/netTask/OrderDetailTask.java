/*
 * Fetches the detail of one trade by posting its id, the cached phone and token and the SysComfirm
 * device fields to the orderDetail endpoint. Credentials come from the CACHE_PHONE_AND_TOKEN
 * preference as JSON, so beforeRequest has to run before request. Results travel back only as a
 * Handler message code, while the reply text stays in MemoryCache under the caller's dataTag.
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
 * 订单详情
 */
public class OrderDetailTask implements NetRequestTask{

    private String URL = SysComfirm.urlBase + "/app/trade/orderDetail";

    private String id; // 交易id
    private String phone; // 电话号码
    private String token; // 令牌

    public OrderDetailTask(String id) {
        super();
        this.phone = "";
        this.token = "";
        this.id = id;
    }

    @Override
    public String getName() {
        return "NETTASK_OrderDetailTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            // A cached object holding only a phone entry sets token to "" through optString. An
            // empty preference string fails to parse, is only logged, and leaves both fields at
            // the "" set in the constructor.
            JSONObject object = new JSONObject(str);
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
        map.put("id", this.id);
        map.put("phone", this.phone);
        map.put("token", this.token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        // 开始请求操作
        HttpServiceClient mHsc = new HttpServiceClient();
        // The reply arrives as the return value, so request does not return until the post has
        // finished.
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
            // Only a null reply counts as failure here. Any non-null text, including an error body
            // from the server, is cached and reported with messageWhat unless SecrityManager flags
            // it.
            mHandler.sendEmptyMessage(Final.NET_ORDER_DETAIL_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
