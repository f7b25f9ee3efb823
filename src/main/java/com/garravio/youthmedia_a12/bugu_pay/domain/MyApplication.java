/*
 * Runs once at each process start to set up shared services before any activity starts. In order,
 * it initialises the TestinAgent SDK, JPush, the security and location managers and the image
 * loader. Results are published in two ways: through static fields on SysComfirm (the JPush
 * registration id and the version code) and through MemoryCache entries that other code reads by
 * key.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoaderManger;
import com.testin.agent.TestinAgent;

public class MyApplication extends Application {
    private static final String TAG = "bugupay";

    private static final int PERMISSION_REQUEST_CAMERA = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    public void onCreate() {
        Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
        // super.onCreate runs before any SDK or manager is initialised.
        TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "yingyongbao");
        // 开启DEBUG模式.
        JPushInterface.setDebugMode(true);
        // 初始化SDK.
        JPushInterface.init(this);
        // 获取注册ID.

        SysComfirm.registrationId = JPushInterface.getRegistrationID(getApplicationContext());
        // Both managers receive the application context, so they hold no reference to any
        // activity.
        SecrityManager.getInstance().init(getApplicationContext());
        MyLocationManager.getManager().init(getApplicationContext());
        ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        // Stored under the key ImageLoader; readers must use exactly the same string to get this
        // instance back.
        MemoryCache.getInstance().saveData("ImageLoader",imageLoader);
        // init is called before startManager, and both calls go through getManger with the same
        // application context.
        ImageLoaderManger.getManger(getApplicationContext()).init();
        ImageLoaderManger.getManger(getApplicationContext()).startManager();
        // The application context is published last, under the key ApplicationContext.
        MemoryCache.getInstance().saveData("ApplicationContext",getApplicationContext());



        try {
            PackageManager Pmanager = getApplicationContext().getPackageManager();
            PackageInfo info = Pmanager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            // versionCode is stored as decimal text, so 12 becomes "12". If the lookup throws, the
            // exception is printed and SysComfirm.version keeps its previous value.
            SysComfirm.version = ""+info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
