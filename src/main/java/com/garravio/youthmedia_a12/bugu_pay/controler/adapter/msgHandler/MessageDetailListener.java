/*
 * Opens the screen that a message's key points to. Exact keys open the last-month or this-month
 * account list, the bill total or the red-packet screen. Keys containing "url_", "shop_" or
 * "orderDetail_" have that prefix removed, and the rest is used as an address or an id. Shop and
 * order keys first show a loading dialog and send a network request. The callback parses the
 * result, stores it in MemoryCache and starts the detail activity. Every intent carries NEW_TASK
 * and EXCLUDE_FROM_RECENTS, which lets it start from a context that is not an activity.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetShopTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.OrderDetailTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListTotalActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MainActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.MyHongBaoActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ShopDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import org.json.JSONObject;

public class MessageDetailListener implements View.OnClickListener {
    private Context context;
    private String key;
    private String Type;

    public MessageDetailListener(Context context, String key, String type) {
        this.context = context;
        this.key = key;
        this.Type = type;
    }

    /**
     * Closes every activity that AppManager tracks and starts MainActivity before routing, so the
     * target screen opens above a fresh main screen.
     */
    public void handleForNotify() {
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        handle();
    }

    public void handle() {
        try {
            // A null key throws here and is caught by the outer catch, so nothing opens.
            switch (key) {
                case "orderOfLastMonth":
                    Intent intent = new Intent(context, AccountListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("TYPE", "LAST_MONTH");
                    context.startActivity(intent);
                    break;
                case "bill":
                    Intent intent3 = new Intent(context, AccountListTotalActivity.class);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent3);
                    break;
                case "orderOfThisMonth":
                    Intent intent2 = new Intent(context, AccountListActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("TYPE", "THIS_MONTH");
                    context.startActivity(intent2);
                    break;
                case "myRedPackets":
                    Intent intent4 = new Intent(context, MyHongBaoActivity.class);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent4);
                    break;
            }
            // These checks use contains, not startsWith, and none of them excludes the others.
            // replace removes every occurrence, so "url_a/url_b" becomes "a/b".
            if (key.contains("url_")) {
                String sub = key.replace("url_", "");
                Intent intent1 = new Intent(context, WebActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("URL_PASS", sub);
                // Sent as the string "true", not as a boolean extra.
                intent1.putExtra("needFitZoom", "true");
                context.startActivity(intent1);
            }
            if (key.contains("shop_")) {
                try {
                    // A failure to create the dialog is only logged; the request still goes out.
                    dialogxx = DialogUtil.createLoadingDialog(context, "请稍候");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sub = key.replace("shop_", "");
                GetShopTask getShopTask = new GetShopTask(sub);
                CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, getShopTask, "getShopTask");
                callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        try {
                            // The shop is handed over through MemoryCache under
                            // SHOP_DETAIL_INFO_PASS rather than as an extra, so it is saved before
                            // ShopDetailActivity starts.
                            ShopInfo shopInfo = new ShopInfo(context, new JSONObject(result).optJSONObject("shop"));
                            MemoryCache.getInstance().saveData("SHOP_DETAIL_INFO_PASS", shopInfo);
                            Intent intent1 = new Intent(context, ShopDetailActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            dialogxx.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                callBackTaskManager.DoNetRequest();
            }
            if (key.contains("orderDetail_")) {
                try {
                    dialogxx = DialogUtil.createLoadingDialog(context, "请稍候");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String sub = key.replace("orderDetail_", "");
                OrderDetailTask orderDetailTask = new OrderDetailTask(sub);
                CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, orderDetailTask, "OrderDetailTask");
                callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a code of "200" opens the detail; optString also turns a
                            // numeric 200 into "200". Any other code still dismisses the dialog
                            // but opens nothing.
                            if (jsonObject.optString("code").equals("200")) {
                                AccountInfo accountInfo = new AccountInfo(context, jsonObject.optJSONObject("order"));
                                // Saved to the cache before the activity starts, the same
                                // hand-over used for shops.
                                MemoryCache.getInstance().saveData("CALL_DETAIL_TAG", accountInfo);
                                Intent intent = new Intent(context, AccountDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            dialogxx.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                callBackTaskManager.DoNetRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One field serves both the shop and the order request and is read in their callbacks when the
     * answer arrives.
     */
    private Dialog dialogxx;

    /**
     * A direct tap routes at once, without the activity reset that handleForNotify does.
     */
    @Override
    public void onClick(View v) {
        handle();
    }
}
