package com.garravio.youthmedia_a12.bugu_pay.Utils.zhima;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * Starts the Zhima credit authorisation with the appId, params and sign the server signed. The
 * outcome reaches the listener.
 */
public class CreditAuthHelper {

    public static void creditAuth(Activity activity, String appId, String params, String sign,
                                  Map<String, String> extParams, ICreditListener listener) {
        CreditApp creditApp = CreditApp.getOrCreateInstance(activity.getApplicationContext());
        // No sub-merchant: subAppId stays null.
        creditApp.authenticate(activity, appId, null, params, sign, extParams, listener);
    }
}
