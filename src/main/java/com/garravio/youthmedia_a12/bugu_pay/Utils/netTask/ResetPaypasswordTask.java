/*
 * Resets the pay password by posting the id card number, new pay password, phone and verification
 * code, all given to the constructor, with the SysComfirm device fields to resetPaypassword.
 * beforeRequest is empty and no token is sent, so request needs nothing from stored preferences.
 * The reply still goes through SecrityManager's check before it is cached under dataTag and
 * announced with messageWhat; a null reply posts NET_RESET_PASSWORD_FAILED.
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

import java.util.HashMap;

/**
 * 重置支付密码
 */
public class ResetPaypasswordTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/member/resetPaypassword";

    private String phone; // 电话号码
    private String idCardNo; // 身份证号
    private String newPayPassword; // 新支付密码
    private String verCode; // 验证码

    /**
     * The argument order is idCardNo, newPayPassword, phone, verCode; all four are Strings, so a
     * call with two of them swapped still compiles.
     */
    public ResetPaypasswordTask(String idCardNo, String newPayPassword, String phone, String verCode) {

        this.idCardNo = idCardNo;
        this.newPayPassword = newPayPassword;
        this.phone = phone;
        this.verCode = verCode;
    }

    @Override
    public String getName() {
        return "NETTASK_ResetPaypasswordTask";
    }

    @Override
    public void beforeRequest(Context context) {

    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        // 请求参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", this.phone);
        map.put("idCardNo", this.idCardNo);
        map.put("newPayPassword", this.newPayPassword);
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
                // Even though the request carries no token, a reply the security manager flags
                // still goes to finishToLogin and skips both the cache and messageWhat.
                SecrityManager.getInstance().finishToLogin(mHandler);
            } else {
                // 存入缓存
                MemoryCache.getInstance().saveData(dataTag, result);
                // 返回handler
                mHandler.sendEmptyMessage(messageWhat);
            }
        } else {
            mHandler.sendEmptyMessage(Final.NET_RESET_PASSWORD_FAILED);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
