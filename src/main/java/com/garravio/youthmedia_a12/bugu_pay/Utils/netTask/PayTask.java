/*
 * Posts a payment to the trade pay endpoint. It sends the amount, the undiscounted amount, the
 * shop, the red packet id and the pay password, together with the cached phone and token and the
 * SysComfirm device fields. beforeRequest reads the credentials and must come first. request then
 * waits on doPost: it hands a flagged reply to SecrityManager.finishToLogin, caches any other
 * reply under dataTag before posting messageWhat, and posts NET_PAY_FAILED when nothing came back.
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
 * 正式支付接口
 */
public class PayTask implements NetRequestTask{

    private String URL = SysComfirm.urlBase + "/app/trade/pay";

    private String money; // 支付金额
    private String withoutDiscountMomey;
    private String shopId;
    private String phone; // 电话号码
    private String token; // 令牌
    private String redPacketId;
    private String payPassword;


    /**
     * The parameter order is money, withoutDiscountMomey, payPassword, shopId, redPacketId, unlike
     * PrepareForPayTask, which takes money, shopId, withoutDiscountMomey. Swapping two String
     * arguments still compiles but sends the values under the wrong keys.
     */
    public PayTask(String money, String withoutDiscountMomey, String payPassword, String shopId, String redPacketId) {
        super();
        this.money = money;
        this.withoutDiscountMomey = withoutDiscountMomey;
        this.payPassword = payPassword;
        this.shopId = shopId;
        this.redPacketId = redPacketId;
    }

    @Override
    public String getName() {
        return "NETTASK_PayTask";
    }

    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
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
        map.put("money", this.money);
        // The key is spelled withoutDiscountMomey, the same as in PrepareForPayTask. The server
        // receives exactly this spelling, so changing it here alone would change the request.
        map.put("withoutDiscountMomey", this.withoutDiscountMomey);
        map.put("shopId", this.shopId);
        map.put("phone", this.phone);
        map.put("token", this.token);
        map.put("redPacketId", this.redPacketId);
        map.put("payPassword", this.payPassword);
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
            // Only a missing reply leads here. The handler tells a payment that got no answer from
            // one that got an answer by this code versus messageWhat.
            mHandler.sendEmptyMessage(Final.NET_PAY_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
