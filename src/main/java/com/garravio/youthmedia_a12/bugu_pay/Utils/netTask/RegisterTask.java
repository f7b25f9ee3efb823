/*
 * Registers a phone number with a verification code by posting them, with the SysComfirm system,
 * version and registrationId values, to the register endpoint. beforeRequest does nothing, so
 * request can run on its own. The reply must be a JSON object: phone is added to it and the result
 * is cached under dataTag before messageWhat is posted. A missing or unparsable reply posts
 * NET_REQUST_FAIL.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/register";

    private String phone;
    private String verCode;
    private String token;

    public RegisterTask(String phone, String verCode) {
        super();
        this.phone = phone;
        this.verCode = verCode;
    }

    @Override
    public String getName() {
        return "NETTASK_RegisterTask";
    }

    @Override
    public void beforeRequest(Context context) {

    }

    /**
     * Unlike the other tasks, this one sends no deviceId or
     * token. It also does not check for an expired session.
     */
    @Override
    public void request(Context context, Handler mHandler, int messageWhat, String dataTag) {
        // 请求参数
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", this.phone);
        map.put("verCode", this.verCode);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("registrationId", SysComfirm.registrationId);

        // 开始请求操作
        HttpServiceClient mHsc = new HttpServiceClient();
        String result = mHsc.doPost(URL, map);
        if (null != result) {
            try {
                // Once the reply is parsed, the submitted phone is written into the object,
                // replacing any phone value in the reply, so readers of the cache always see the
                // number that was sent.
                JSONObject object = new JSONObject(result);
                // 额外加入请求的 电话号码 信息
                object.put("phone", phone);
                // 存入缓存
                MemoryCache.getInstance().saveData(dataTag, object.toString());
                // 返回handler
                mHandler.sendEmptyMessage(messageWhat);
            } catch (JSONException e) {
                e.printStackTrace();
                // The handler cannot tell a malformed reply from no reply, since both end with
                // this same code.
                mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
            }
        } else {
            mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
        }
    }

    @Override
    public void afterRequest(Context context) {

    }
}
