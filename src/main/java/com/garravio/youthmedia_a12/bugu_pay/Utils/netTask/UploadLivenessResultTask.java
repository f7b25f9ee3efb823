/*
 * Gathers every regular file in the liveness storage folder, Base64-encodes each one and posts
 * them as numbered image fields with the login phone, token and device fields. beforeRequest must
 * run first to fill phone and token from preferences. A reply with code "200" has its fileName
 * saved to preferences and is cached under dataTag, then messageWhat is sent. Every other outcome
 * sends NET_REQUST_FAIL, except an out-of-date session, which goes to finishToLogin.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uploads the liveness images found in Utils.storageFolder as image0, image1, ... (Base64). The
 * returned file name is stored under TMP_UPLOAD_FILE_NAME_INFO for the submits that refer to it.
 * Any failure sends -1.
 */
public class UploadLivenessResultTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/auth/uploadLivenessResult";
    private String phone = "";
    private String token = "";

	@Override
	public String getName() {
		return "NETTASK_UploadLivenessResultTask";
	}

	@Override
	public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // If the preference is missing or unparsable, phone and token stay as empty strings.
        try {
            JSONObject object = new JSONObject(userInfo);
            phone = object.optString("phone");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void request(Context context, Handler mHandler, int messageWhat,String dataTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        // listFiles returns null when the path is not a readable directory, which ends the task
        // before any post.
        File[] files = new File(Utils.storageFolder).listFiles();
        if (files == null) {
            mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
            return;
        }
        // Sorted by name, so image0, image1, ... follow the order the files were written in.
        Arrays.sort(files);
        // Only regular files advance the index, so a subdirectory leaves no gap: a, dir, b become
        // image0 and image1.
        int index = 0;
        try {
            // An empty folder still posts, just with no image fields.
            for (File file : files) {
                if (file.isFile()) {
                    // NO_WRAP keeps the Base64 value on one line for the form field. Each file is
                    // held whole in memory, and the encoding grows it by about a third.
                    map.put("image" + index, Base64.encodeToString(readFile(file), Base64.NO_WRAP));
                    index++;
                }
            }
        } catch (IOException e) {
            // One unreadable file aborts the whole upload, so nothing partial is posted.
            e.printStackTrace();
            mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
            return;
        }

        HttpServiceClient mananger = new HttpServiceClient();
        String result = mananger.doPost(URL, map);

        if( result != null ){
        	if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
                // The object stays null when the reply is not JSON, and that case falls to the
                // failure branch.
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // optString also turns a numeric 200 into "200", so both forms pass this check.
                if (object != null && object.optString("code").equals("200")) {
                    // fileName is stored even when it is absent, as an empty string. It is saved
                    // before the message so the receiver can already read it.
                    PreferencesUtils.putString(context, "TMP_UPLOAD_FILE_NAME_INFO", object.optString("fileName"));

                    MemoryCache.getInstance().saveData(dataTag, result);

                    mHandler.sendEmptyMessage(messageWhat);
                } else {
                    mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
                }
			}else {

				SecrityManager.getInstance().finishToLogin(mHandler);
			}
        }else{
            mHandler.sendEmptyMessage(Final.NET_REQUST_FAIL);
        }
	}

	@Override
	public void afterRequest(Context context) {
	}

    /**
     * Reads the file fully into memory. The stream is closed in finally even when a read fails,
     * and the IOException reaches request.
     */
    private byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

}
