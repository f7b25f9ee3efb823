/*
 * Asks for the login password for the phone and verification code passed in the intent, logs in,
 * then loads the member's data before opening MainActivity. When the PasswordInputView is full,
 * InputListener shows a loading dialog and hands a LoginTask to a NetTaskManager with this handler
 * and the LOGIN code. The handler reads the reply from MemoryCache. A "200" reply is saved in
 * preferences and starts InitDataCenter on the same handler, and either of its answers opens
 * MainActivity and finishes this screen. Any other code, or an unreadable reply, clears the input
 * and relabels it so the user can retry.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.InitDataCenter;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordInputView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.LoginTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasswordActivity extends Activity {
    private PasswordInputView inputView;//输入框
    private String oneTimeWord = "";
    private String password = "";
    private Context context;
    private TextView passwordLabel;
    private TextView forgetPassword;
    private boolean finishInput = false;
    /**
     * The same handler is passed to InitDataCenter, which answers on it with 1 or
     * USER_INIT_FAILED (2); LoginTask's failure is -1. LOGIN must not take any of these values.
     */
    private final int LOGIN = 102;
    private Dialog dialog;
    /**
     * Built once in onCreate and reused for whichever InitDataCenter answer arrives.
     */
    private Intent toMain;
    private RelativeLayout password_layout;
    private TextView showing_text;

    /**
     * On API 19 and up, turns on a translucent status bar tinted main yellow; below 19 nothing
     * changes.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }
    }

    /**
     * Toggles only FLAG_TRANSLUCENT_STATUS in the window's flags and writes them back so the
     * change takes effect.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_check_password);
        inputView = (PasswordInputView) findViewById(R.id.passwordInputView);
        passwordLabel = (TextView) findViewById(R.id.check_password_label);
        Intent requst = getIntent();
        // getStringExtra returns null when an extra is absent, which replaces the field's ""
        // default.
        phone = requst.getStringExtra("phone");
        verifyCode = requst.getStringExtra("verifyCode");
        toMain = new Intent(context, MainActivity.class);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // Marks this screen current; onResume repeats this and onPause clears it to null.
        AppManager.getAppManager().setCurrentActivity(this);
        inputView.setFullListener(new InputListener());
        forgetPassword = (TextView) findViewById(R.id.btn_forget_password);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                // The flag and the phone from the incoming intent go to the forget-password
                // screen, and this screen stays open beneath it.
                intent.putExtra("NO_PHONE", "true");
                intent.putExtra("phone", CheckPasswordActivity.this.phone);
                startActivity(intent);
            }
        });
        password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        showing_text = (TextView) findViewById(R.id.showing_text);
    }

    @Override
    protected void onPause() {
        // dialog stays null until the first full entry, so a pause before then throws here. The
        // catch only logs it, and the cleanup below still runs.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().setCurrentActivity(this);
        super.onResume();
    }

    private String phone = "";
    private String verifyCode = "";

    /**
     * 密码输满后发起登录请求
     */
    private class InputListener implements PasswordInputView.OnFullInputListener {
        @Override
        public void OnFull(String input) {
            // A new loading dialog per full entry. The failure paths dismiss it in the handler;
            // the InitDataCenter answers leave it to onPause, which runs when the screen finishes.
            dialog = DialogUtil.createLoadingDialog(context, "请稍候");
            finishInput = true;
            password = input;
            // Argument order is verification code, phone, password.
            LoginTask loginTask = new LoginTask(verifyCode, phone, password);
            // LOGIN and this cache key are what the handler's LOGIN case reads back.
            NetTaskManager taskManager = new NetTaskManager(context, handler, LOGIN, "CACHE_PHONE_AND_TOKEN");
            taskManager.setTask(loginTask);
            taskManager.DoNetRequest();
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN:
                    // The "" + turns a missing entry into the text "null". JSONObject rejects that
                    // with a JSONException, so it ends in the NET_REQUST_FAIL case.
                    String returnString = "" + MemoryCache.getInstance().getData("CACHE_PHONE_AND_TOKEN");
                    MemoryCache.getInstance().remove("CACHE_PHONE_AND_TOKEN");
                    try {
                        JSONObject verifyObject = new JSONObject(returnString);

                        // Only code "200" counts as a login; any other, including a missing code,
                        // is treated as a wrong password.
                        if (verifyObject.optString("code").equals("200")) {
                            ///获得了有效彻底，拥有token
                            password_layout.setVisibility(View.GONE);
                            // With password_layout hidden just above, the status text replaces the
                            // entry while the member's data loads, so no second password can be
                            // typed.
                            showing_text.setVisibility(View.VISIBLE);
                            // The whole reply JSON is kept in preferences under the same key name,
                            // after it was removed from MemoryCache above.
                            PreferencesUtils.putString(context, "CACHE_PHONE_AND_TOKEN", returnString);
                            // Passing this handler makes InitDataCenter's answers arrive in the
                            // two InitDataCenter cases below.
                            InitDataCenter.getInitDataCenter().beginDataRequest(context, handler);//开启下一阶段登陆界面
                        } else {
                            /*
                             * 判断为密码输入错误
                             * 清空数据
                             */
                            inputView.setText("");
                            passwordLabel.setText("密码不正确，请再次输入密码");
                            AlertUtil.alert(context, "提示", verifyObject.optString("msg"));
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // After logging, the failure is reposted to this same handler, so the
                        // NET_REQUST_FAIL case runs on a later pass of the message loop.
                        e.printStackTrace();
                        // A reply that does not parse fails like the request itself.
                        sendEmptyMessage(Final.NET_REQUST_FAIL);
                    }
                    break;
                // The login failed: the loading dialog closes and the input and label are reset,
                // with no alert.
                case Final.NET_REQUST_FAIL:
                    /*
                     * 判断为密码输入错误
                     * 清空数据
                     */
                    dialog.dismiss();
                    inputView.setText("");
                    passwordLabel.setText("密码不正确，请再次输入密码");
                    break;
                // The member's data failed to load after the login: as on LoginActivity, the home
                // screen opens and loads it again.
                case InitDataCenter.USER_INIT_FAILED:
                case InitDataCenter.USER_INIT_SUCCESS:
                    context.startActivity(toMain);
                    // Finishing also runs onPause, which dismisses the loading dialog this path
                    // leaves open.
                    AppManager.getAppManager().finishActivity((Activity) context);
                    break;

                default:
                    break;
            }
        }
    };
}
