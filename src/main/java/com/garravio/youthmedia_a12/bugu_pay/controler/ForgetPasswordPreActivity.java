/*
 * Lets a user set a new payment password, using the ID card number, phone and verification code
 * that arrive as intent extras. The next-step button checks the two entries, then sends a reset
 * request through NetTaskManager. That manager reports back to the handler with
 * Final.NET_RESET_PASSWORD_SUCCESS, and the handler reads the response text from MemoryCache under
 * the same key name. On code "200", the alert's button closes this screen and the screens held in
 * MemoryCache under "PRE_FORGET_CONTEXT" and "ChangePasswordActivity".
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.RexCheck;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ResetPaypasswordTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import org.json.JSONObject;

public class ForgetPasswordPreActivity extends Activity {
    private Button nextStep;
    private EditText newOne, newOneRepeat;
    private Context context;
    private String newPayPassword;
    private String idCardNo;
    private String verCode;
    private String phone;
    /**
     * Title-bar view whose tap closes this screen through AppManager.
     */
    private TextView textView;

    /**
     * On API 19 and above, makes the status bar translucent and paints a main-yellow tint view
     * behind it; below 19 the window is left as it is.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }
    }

    /**
     * Sets or clears only the translucent-status bit: on=true ORs it in, on=false ANDs with its
     * complement, so every other window flag keeps its value.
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
        this.setContentView(R.layout.activity_forget_password);
        nextStep = (Button) findViewById(R.id.login_btn_next_step);
        newOne = (EditText) findViewById(R.id.login_edit_pwd_2);
        newOneRepeat = (EditText) findViewById(R.id.login_edit_pwd_3);
        // Extras are read once here; a missing extra stays null and goes into the reset task as
        // null.
        Intent intent = getIntent();
        idCardNo = intent.getStringExtra("idCardNo");
        phone = intent.getStringExtra("phone");
        verCode = intent.getStringExtra("verCode");
        nextStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String one = newOne.getText().toString();
                String onere = newOneRepeat.getText().toString();
                // The format check runs first, so input that is both invalid and mismatched shows
                // only the format message, and no request is sent in either error case.
                if (!RexCheck.checkVerify(one)) {
                    Toast.makeText(context, "请输入正确的密码", Toast.LENGTH_SHORT).show();
                } else if (!one.equals(onere)) {
                    Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    ResetPaypasswordTask resetPaypasswordTask = new ResetPaypasswordTask(idCardNo, one, phone, verCode);
                    // The message code and cache key given here must match the handler's case and
                    // its MemoryCache key, or the reply is never handled.
                    NetTaskManager manager = new NetTaskManager(context, handler,
                            Final.NET_RESET_PASSWORD_SUCCESS, "NET_RESET_PASSWORD_SUCCESS");
                    manager.setTask(resetPaypasswordTask);
                    manager.DoNetRequest();
                }
            }
        });

        // Registering with AppManager lets its finishActivity calls, here and in the handler,
        // close this screen.
        AppManager.getAppManager().addActivity((Activity) context);

        textView = (TextView) findViewById(R.id.title_left_click);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Final.NET_RESET_PASSWORD_SUCCESS:
                    // Appending "" turns a null cache entry into the text "null", which JSONObject
                    // rejects, so the catch below swallows it and nothing is shown.
                    String restr = MemoryCache.getInstance().getData(
                            "NET_RESET_PASSWORD_SUCCESS") + "";
                    Log.e("resVerify","NET_RESET_PASSWORD_SUCCESS="+restr);
                    try {
                        JSONObject verifyObject = new JSONObject(restr);
                        // optString gives an empty string for a missing "code", so a reply without
                        // it counts as a failure.
                        if (!verifyObject.optString("code").equals("200")) {
                            AlertUtil.alert(context, "提示",verifyObject.optString("msg"));
                            // The throw skips the success alert and toast; the catch only prints
                            // the trace, leaving the failure alert on screen.
                            throw new Exception();
                        }
                        AlertUtil.alert(context, "提示",
                                 verifyObject.optString("msg"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppManager.getAppManager().finishActivity((Activity)context);// 关闭当前界面
                                        AppManager.getAppManager().finishActivity((Activity) MemoryCache.getInstance().getData("PRE_FORGET_CONTEXT"));
                                        Context changePasswordActivity = (Context) MemoryCache.getInstance().getData("ChangePasswordActivity");
                                        AppManager.getAppManager().finishActivity((Activity) changePasswordActivity);// 关闭输入原密码界面
                                    }
                                }, null);
                        // The success toast shows at once, before the user taps the alert's
                        // button.
                        ToastUtils.show(context, "修改密码成功");

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        // AppManager sees this as the current activity only between onResume and onPause.
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().setCurrentActivity(this);
        super.onResume();
    }
}
