// Stand-in for the Zhima credit authorisation SDK (com.android.moblie.zmxy.antgroup.creditsdk), which
// no registry here serves. There is no credit service here: an authorisation can't start, so it ends
// as cancelled, and no authorisation screen ever returns a result of its own.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CreditApp {

    private static CreditApp instance;

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Activity activity, String appId, String subAppId, String params, String sign,
            Map<String, String> extParams, final ICreditListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** Starts no screen, so every result (any request code, a null intent) belongs to the app. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
