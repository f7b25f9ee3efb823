/*
 * Opens one-step payment by posting the pay password and verification code, plus the cached phone
 * and token and the SysComfirm device fields, to the openOneStepPay endpoint. beforeRequest must
 * run before request, because only beforeRequest fills phone and token; if it is skipped, both go
 * into the map as null. The reply is stored in MemoryCache under dataTag before messageWhat is
 * posted, unless SecrityManager flags the reply or no reply arrives.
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
 * 开通一键支付
 */
public class OpenOneStepPayTask implements NetRequestTask {

    /**
     * Built once per instance, so changing SysComfirm.urlBase later does not redirect a task that
     * already exists.
     */
    private String URL = SysComfirm.urlBase + "/app/member/openOneStepPay";

    private String payPassword; // 支付密码
    private String verCode; // 验证码
    private String phone; // 手机号
    private String token; // 令牌

    public OpenOneStepPayTask(String payPassword, String verCode) {
        this.payPassword = payPassword;
        this.verCode = verCode;
    }

    @Override
    public String getName() {
        return "NETTASK_OpenOneStepPayTask";
    }

    /*
     * 进行请求前的准备工作
     */
    @Override
    public void beforeRequest(Context context) {
        // 读取缓存的电话号码和令牌信息
        String str = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        try {
            // An empty or malformed cached string throws here and is only logged, which leaves
            // phone and token null because this class never initialises them. A key missing from
            // valid JSON yields "" from optString.
            JSONObject object = new JSONObject(str);
            phone = object.optString("phone");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 执行请求操作--这里要进行数据的拼装和请求、返回信息的处理
     */
    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        // 请求参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", this.phone);
        map.put("token", this.token);
        map.put("payPassword", this.payPassword);
        map.put("verCode", this.verCode);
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
            // A null reply posts its own failure code instead of messageWhat, so the handler must
            // watch for both; nothing is cached on this path.
            mHandler.sendEmptyMessage(Final.NET_OPEN_ONE_STEP_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
