/*
 * Shows the result of a finished payment and offers follow-up actions on it. onCreate parses the
 * "returnStr" intent extra into a PaySuccessInfo and copies its order number, days, amounts and
 * name into the layout. The share button opens a popup whose two choices both run shareToWeixin.
 * That method chains a share-order request, the platform share and, after a completed share, a
 * red-packet request that opens HongbaoDonghuaActivity. Tapping back or the order number fetches
 * the order detail, caches it in MemoryCache under "CALL_DETAIL_TAG" and opens
 * AccountDetailActivity. AppManager tracks this activity from creation and marks it current
 * between onResume and onPause.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PopupButtomUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.ShareUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetShareRebateRedPacketTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.OrderDetailTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ShareOrderTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.PaySuccessInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every network step here follows one pattern: build a task, wrap it in a CallBackTaskManager with
 * a tag string, register an OnRequsetCallBack, then call DoNetRequest. The callback parses the
 * result as JSON and acts only when its "code" field equals the string "200".
 */
public class PaySuccessActivity extends Activity {

    /**
     * Holds this activity itself, so the anonymous listeners below can pass it to helpers and cast
     * it back to Activity for AppManager.
     */
    private Context context;
    private TextView orderNo;
    private TextView day;
    private TextView momey;
    private TextView account;
    private TextView name;
    private TextView back;
    private View check_icon;
    /**
     * Built once in onCreate from the intent extra; its id() is the order id sent with every
     * request this screen makes.
     */
    private PaySuccessInfo successInfo;

    /**
     * Refers to the same view as orderNo, since both are looked up with
     * R.id.pay_success_order_num; this field is used only to attach the click listener.
     */
    private TextView pay_success_order_num;

    private Button button;
    /**
     * The share popup returned by PopupButtomUtil; it stays open during sharing and is dismissed
     * only after the red-packet request returns code "200".
     */
    private DialogInterface dialog;

    /**
     * Loading dialog shown while the order detail is fetched after an order-number click; a new
     * one is created on each click.
     */
    private Dialog dialogxx;
    // 设置状态栏颜色
    public void setThemeColor(){
        // The translucent status flag and the tint manager are applied only on KitKat or later, so
        // on older devices the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 创建状态栏的管理实例
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }

    /**
     * Sets or clears only the translucent-status bit and leaves every other window flag as it was;
     * for example, with on true and flags 0, flags becomes FLAG_TRANSLUCENT_STATUS, and a later
     * call with false returns them to 0.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the attributes back to the window makes it apply the changed flags.
        win.setAttributes(winParams);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        context = this;
        // May be null if the starter passed no "returnStr"; PaySuccessInfo receives it as is.
        String returnStr = getIntent().getStringExtra("returnStr");

        successInfo = new PaySuccessInfo(context, returnStr);

        orderNo = (TextView) findViewById(R.id.pay_success_order_num);
        day = (TextView) findViewById(R.id.pay_success_day);
        momey = (TextView) findViewById(R.id.pay_success_momey);
        account = (TextView) findViewById(R.id.pay_success_account);
        name = (TextView) findViewById(R.id.pay_success_name);
        orderNo.setText(successInfo.orderNo());
        // The day count gets a "天" suffix and both amounts a "¥ " prefix, so a day value of 30
        // displays as "30天" and a money value of 99.00 as "¥ 99.00".
        day.setText(successInfo.day() + "天");
        momey.setText("¥ " + successInfo.money());
        account.setText("¥ " + successInfo.amount());
        name.setText(successInfo.getName());

        // Registers this screen so AppManager can later close it through finishActivity, as the
        // back handlers below do.
        AppManager.getAppManager().addActivity((Activity) context);

        button = (Button) findViewById(R.id.login_btn_next_step);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupButtomUtil popupButtomUtil = new PopupButtomUtil(context);
                // The two listeners differ only in the flag passed to shareToWeixin: the first
                // passes true, the second false. The returned popup is kept in the dialog field so
                // the red-packet callback can close it.
                dialog = popupButtomUtil.popuShare(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareToWeixin(true);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareToWeixin(false);
                    }
                });
            }
        });
        // The button background is a bitmap loaded through ImageLoader; setBackground needs API
        // 16, which the TargetApi annotation on this method declares.
        button.setBackground(new BitmapDrawable(ImageLoader.getBitmap(
                context, R.drawable.share_btn)));

        back = (TextView) findViewById(R.id.click_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回
                final OrderDetailTask orderDetailTask = new OrderDetailTask(
                        successInfo.id());
                final CallBackTaskManager callBackTaskManager = new CallBackTaskManager(
                        context, orderDetailTask, "OrderDetailTask");
                // The back action fetches the order detail from the server rather than reusing
                // successInfo, because the detail screen is fed an AccountInfo built from the
                // reply's "order" object through MemoryCache.
                callBackTaskManager
                        .setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                            @Override
                            public void OnHasResult(String result) {
                                // 关闭交易pay页面
                                AppManager.getAppManager().finishActivity(
                                        (Activity) context);
                                // This screen is finished before the response is inspected, so it
                                // closes even when the code is not "200" or the JSON fails to
                                // parse; in those cases no detail screen opens.
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            result);
                                    if (jsonObject.optString("code").equals(
                                            "200")) {
                                        AccountInfo accountInfo = new AccountInfo(
                                                context,
                                                jsonObject.optJSONObject("order"));
                                        // The cache entry is stored before startActivity because
                                        // it is the only data handed to AccountDetailActivity; the
                                        // intent carries no extras.
                                        MemoryCache.getInstance().saveData(
                                                "CALL_DETAIL_TAG",
                                                accountInfo);
                                        // 页面跳转
                                        Intent intent = new Intent(context,
                                                AccountDetailActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                callBackTaskManager.DoNetRequest();
            }
        });

        pay_success_order_num = (TextView) findViewById(R.id.pay_success_order_num);
        pay_success_order_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading dialog is created before the request starts and dismissed after the
                // try/catch in the callback, so it closes on success, on a non-"200" code and on a
                // parse error alike.
                dialogxx = DialogUtil.createLoadingDialog(context, "请稍候");
                final OrderDetailTask orderDetailTask = new OrderDetailTask(
                        successInfo.id());
                final CallBackTaskManager callBackTaskManager = new CallBackTaskManager(
                        context, orderDetailTask, "OrderDetailTask");
                callBackTaskManager
                        .setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                            @Override
                            public void OnHasResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            result);
                                    if (jsonObject.optString("code").equals(
                                            "200")) {
                                        AccountInfo accountInfo = new AccountInfo(
                                                context,
                                                jsonObject.optJSONObject("order"));
                                        MemoryCache.getInstance().saveData(
                                                "CALL_DETAIL_TAG",
                                                accountInfo);

                                        Intent intent = new Intent(context,
                                                AccountDetailActivity.class);
                                        // Unlike the back path, this start adds
                                        // FLAG_ACTIVITY_NEW_TASK and
                                        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, and this screen is
                                        // left open.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialogxx.dismiss();
                            }
                        });
                callBackTaskManager.DoNetRequest();
            }
        });

        check_icon = findViewById(R.id.check_icon);
        // The check icon, like the share button, gets its background from a bitmap loaded by
        // ImageLoader.
        check_icon.setBackground(new BitmapDrawable(ImageLoader.getBitmap(
                context, R.drawable.pay_006)));
    }

    // 微信分享
    private void shareToWeixin(final boolean isweichart) {
        // First the server is asked for the share content of this order. isweichart is passed
        // unchanged to ShareUtil.weiXinShare and is also appended to the request tags, giving for
        // example "ShareOrderTask_isweichart:true".
        final ShareOrderTask task = new ShareOrderTask(successInfo.id());
        final CallBackTaskManager callBackTaskManager = new CallBackTaskManager(
                context, task,
                "ShareOrderTask_isweichart:" + isweichart);

        callBackTaskManager
                .setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A "200" reply supplies the title, content, image and url fields that
                            // are shared; any other code shows the reply's "msg" in an alert and
                            // nothing is shared.
                            if (jsonObject.optString("code").equals("200")) {
                                ShareSDK.initSDK(context);
                                ShareUtil shareUtil = new ShareUtil();

                                // The listener reports each outcome with a toast; only onComplete
                                // goes further, asking the server for the share rebate red packet
                                // of the same order id.
                                PlatformActionListener listener = new PlatformActionListener() {

                                    @Override
                                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                                        GetShareRebateRedPacketTask task = new GetShareRebateRedPacketTask(successInfo.id());
                                        CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, task, "GetShareRebateRedPacketTask:"+isweichart);
                                        callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                                            @Override
                                            public void OnHasResult(String result) {
                                                try {
                                                    JSONObject json = new JSONObject(result);
                                                    if (json.optString("code").equals(
                                                            "200")) {
                                                        // 跳转到相应地页面
                                                        PreferencesUtils.putString(context, "HongbaoData", result);
                                                        // The raw red-packet response is saved in
                                                        // preferences under "HongbaoData" before
                                                        // HongbaoDonghuaActivity starts, since the intent
                                                        // carries no extras; then the share popup is closed.
                                                        // A non-"200" reply leaves the popup open and shows
                                                        // nothing.
                                                        Intent it = new Intent(context, HongbaoDonghuaActivity.class);
                                                        startActivity(it);
                                                        dialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        callBackTaskManager.DoNetRequest();

                                    }

                                    @Override
                                    public void onError(Platform platform, int action, Throwable throwable) {
                                        ToastUtils.show(PaySuccessActivity.this.context, "分享失败");
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int action) {
                                        ToastUtils.show(PaySuccessActivity.this.context, "分享取消");
                                    }
                                };
                                shareUtil.setListener(listener);
                                shareUtil.weiXinShare(isweichart,
                                        handler,
                                        context,
                                        Platform.SHARE_WEBPAGE,
                                        jsonObject.optString("title"),
                                        jsonObject.optString("content"),
                                        jsonObject.optString("image"),
                                        jsonObject.optString("url"));
                            } else {
                                AlertUtil.alert(context, "提示",
                                        jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing the share-order reply or starting the
                            // share, including a null result, is reported to the user as a failed
                            // share.
                            e.printStackTrace();
                            ToastUtils.show(PaySuccessActivity.this.context, "分享失败");
                        }
                    }
                });
        callBackTaskManager.DoNetRequest();
    }

    /**
     * Passed to ShareUtil.weiXinShare; handleMessage only defers to the base class, so messages
     * sent here produce no action in this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the foreground activity in AppManager; onPause clears it to null
        // before calling the base method.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen through AppManager without fetching the order
        // detail, unlike the back text view; returning false reports every key, back included, as
        // not consumed by this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 关闭当前页面
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
