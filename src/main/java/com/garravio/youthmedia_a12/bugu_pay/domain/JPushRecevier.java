/*
 * Receives JPush broadcasts and acts only when the user opens a notification; registration,
 * custom-message and notification-received actions are only logged or printed. On open, what
 * happens depends on the notification's extra JSON and on the current activity that AppManager
 * reports. If there is a current activity, an empty extra brings up MainActivity and a non-empty
 * one goes to MessageDetailListener.handle. If there is no current activity, handleForNotify takes
 * over. Only the key field of the extra reaches the listener.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.MessageDetailListener;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushRecevier extends BroadcastReceiver {
    private String TAG = "JPushRecevier";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every incoming action is logged before it is dispatched.
        Log.d(TAG, "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration events need no handling here
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String msg = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

            try {
                if(AppManager.getAppManager().getCurrentActivity()!=null){
                    if(StringUtil.isNull(extra)){
                        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not
                        // an activity. EXCLUDE_FROM_RECENTS keeps the launched task out of the
                        // recents list.
                        final Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        context.startActivity(mainIntent);
                    }else{
                        // A malformed extra throws a JSONException, which is caught below, so the
                        // tap then does nothing beyond printing the stack trace.
                        JSONObject jsonObject = new JSONObject(extra);
                        // optString gives an empty string when the extra has no key field.
                        MessageDetailListener listener = new MessageDetailListener(context,jsonObject.optString("key"),jsonObject.optString("key"));
                        listener.handle();
                    }

                }else{
                    // When no activity is current, handleForNotify is used instead of handle. Without
                    // extra it opens only MainActivity.
                    JSONObject jsonObject = new JSONObject(StringUtil.isNull(extra) ? "{}" : extra);
                    MessageDetailListener listener = new MessageDetailListener(context,jsonObject.optString("key"),jsonObject.optString("key"));
                    listener.handleForNotify();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
}
