/*
 * Asks the prepareForPay endpoint to prepare a payment by posting the amount, the undiscounted
 * amount and the shop id, with the cached phone and token and the SysComfirm device fields.
 * beforeRequest must run before request so that the credentials are loaded. request then does a
 * blocking doPost whose reply is either passed to SecrityManager or cached under dataTag and
 * announced with messageWhat; if the reply is absent, NET_PREPARE_FOR_PAY_FAILED is posted
 * instead.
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
 * 支付准备接口
 */
public class PrepareForPayTask implements NetRequestTask{

    private String URL = SysComfirm.urlBase + "/app/trade/prepareForPay";

    private String money; // 支付金额
    private String withoutDiscountMomey; // 未打折之前的金额
    private String shopId;
    private String phone; // 电话号码
    private String token; // 令牌

    /**
     * Takes shopId second and withoutDiscountMomey third, whereas PayTask takes
     * withoutDiscountMomey before shopId, so a call copied between the two can silently swap them.
     */
    public PrepareForPayTask(String money, String shopId, String withoutDiscountMomey) {
        super();
        this.money = money;
        this.shopId = shopId;
        this.withoutDiscountMomey = withoutDiscountMomey;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            // phone and token have no initial value in this class, so if the cached string is
            // empty or not JSON the exception is logged and both are posted as null.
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
        map.put("withoutDiscountMomey", this.withoutDiscountMomey);
        map.put("shopId", this.shopId);
        map.put("phone", this.phone);
        map.put("token", this.token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        // 开始请求操作
        HttpServiceClient mHsc = new HttpServiceClient();
        // The reply string is used as it is: nothing is parsed here, and whatever the server
        // returns is what later readers of MemoryCache get.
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
            mHandler.sendEmptyMessage(Final.NET_PREPARE_FOR_PAY_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
