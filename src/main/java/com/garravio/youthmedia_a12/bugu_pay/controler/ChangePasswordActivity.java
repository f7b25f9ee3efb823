/*
 * Lets the user change a password by typing the old one and the new one twice, then sending them
 * to the server. The Next button checks the three fields on the device. If they pass, it hands a
 * ChangePaypasswordTask to a NetTaskManager together with this screen's handler. The result
 * arrives as a handler message, and its body is read from MemoryCache. On a "200" reply the
 * server's message is shown and a HeartBeatGenerator is started whose beat posts CUT_DOWN_FINISH
 * to close the screen. AppManager is told which activity is current on create, resume and pause.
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
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ChangePaypasswordTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 修改密码的主界面
 */
public class ChangePasswordActivity extends Activity {
    private EditText orginPass, newPass, newPassRepeat;
    private TextView back, forget;
    private Button nextStep;
    private Context context;
    /**
     * Message code posted by CountDownTask. It shares one switch with the two Final codes, so it
     * must differ from both or the class will not compile.
     */
    private final int CUT_DOWN_FINISH = 30566;
    /**
     * Created with the no-argument constructor during field setup, so it runs on the activity's
     * thread and each case may touch views and dialogs directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Final.NET_CHANGE_PAY_PASSWORD_SUCCESS:
                    // The body is read under the same key that was given to NetTaskManager and
                    // removed at once, so it is not left behind for a later request.
                    String strReturn = (String) MemoryCache.getInstance().getData("NET_CHANGE_PAY_PASSWORD_SUCCESS");
                    MemoryCache.getInstance().remove("NET_CHANGE_PAY_PASSWORD_SUCCESS");
                    try {
                        JSONObject jsonObject = new JSONObject(strReturn);
                        // Only the string code "200" counts as success. A reply without a code
                        // gives "" from optString and takes the else branch.
                        if (jsonObject.optString("code").equals("200")) {
                            ///服务器回写成功
                            //系统修改成功，返回到上一个界面去
                            AlertUtil.alertNoTitle(context, "" + jsonObject.optString("msg"), "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppManager.getAppManager().finishActivity((Activity) context);
                                }
                            });
                            // Either the dialog's button or a beat of this generator finishes the
                            // screen. The generator is kept in a field so onPause can stop it.
                            CountDownTask task = new CountDownTask();
                            generator = new HeartBeatGenerator(task, 2000, 2000);
                            generator.startBeat();
                        } else {
                            //服务器回写失败
                            AlertUtil.alert(context, "提示", "" + jsonObject.optString("msg"));
                            // The thrown exception is caught just below and only logged, so this
                            // path ends with the alert alone.
                            throw new Exception();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Shows a fixed message; no reply body is read from MemoryCache on this path.
                case Final.NET_CHANGE_PAY_PASSWORD_FAILED:
                    AlertUtil.alert(context, "提示", "修改密码失败");
                    break;
                // Posted only by CountDownTask.beat in this class.
                case CUT_DOWN_FINISH:
                    AppManager.getAppManager().finishActivity((Activity) context);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * On API 19 and up, makes the status bar translucent and tints it main yellow through
     * SystemBarTintManager; below 19 the window is left as it is.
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
     * Sets or clears only the translucent-status bit with a mask, keeping the window's other
     * flags, then writes the params back with setAttributes so the window applies them.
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
        setContentView(R.layout.activity_change_password);
        // Kept for the anonymous listeners and the handler, which cast it back to Activity when
        // finishing the screen.
        context = this;
        orginPass = (EditText) findViewById(R.id.login_edit_pwd_0);
        newPass = (EditText) findViewById(R.id.login_edit_pwd_1);
        newPassRepeat = (EditText) findViewById(R.id.login_edit_pwd_2);
        nextStep = (Button) findViewById(R.id.login_btn_next_step);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        // Marks this screen current at creation; onResume sets it again and onPause clears it to
        // null.
        AppManager.getAppManager().setCurrentActivity(this);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orgin = orginPass.getText().toString();
                String newpass = newPass.getText().toString();
                String newpassrepeat = newPassRepeat.getText().toString();
                //先确认参数输入的没有问题
                if (StringUtil.isNull(orgin) ||
                        StringUtil.isNull(newpass)
                        || StringUtil.isNull(newpassrepeat)) {
                    Toast.makeText(context, "请完成输入", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks run in this order: all three fields filled, repeat equals new, new
                    // differs from old. For example, old "111111" with new and repeat "222222"
                    // passes all three, while new "111111" stops at the third check with the
                    // same-password toast.
                    if (newpassrepeat.equals(newpass)) {


                        if (orgin.equals(newpass)) {
                            Toast.makeText(context, "新旧密码相同", Toast.LENGTH_SHORT).show();
                        } else {

                            ///开始新旧密码修改
                            ChangePaypasswordTask changePaypasswordTask = new ChangePaypasswordTask(newpass, orgin);
                            // The task above takes the new password first and the old one second.
                            // The success code and cache key passed here are the ones the
                            // handler's first case reads back.
                            NetTaskManager taskManager = new NetTaskManager(context, handler, Final.NET_CHANGE_PAY_PASSWORD_SUCCESS
                                    , "NET_CHANGE_PAY_PASSWORD_SUCCESS");
                            taskManager.setTask(changePaypasswordTask);
                            taskManager.DoNetRequest();
                            ToastUtils.show(context, "正在请求服务器");
                        }
                    } else {
                        Toast.makeText(context, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        back = (TextView) findViewById(R.id.title_left_click);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through AppManager, the same way the handler's cases do.
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });
        forget = (TextView) findViewById(R.id.forget_password);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                // Puts this activity into MemoryCache under the key "ChangePasswordActivity" just
                // before ForgetPasswordActivity starts.
                MemoryCache.getInstance().saveData("ChangePasswordActivity", context);
                startActivity(intent);
            }
        });

    }

    /**
     * Null until a "200" reply starts the countdown.
     */
    private HeartBeatGenerator generator;

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        // Stops a running countdown when the screen pauses; onResume does not restart it.
        if (generator != null && generator.isStillBeat()) {
            generator.stopBeat();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().setCurrentActivity(this);
        super.onResume();
    }

    /**
     * Turns each beat into a CUT_DOWN_FINISH message, so the finish itself runs in the handler.
     */
    private class CountDownTask implements BeatAble {
        @Override
        public void beat() {
            handler.sendEmptyMessage(CUT_DOWN_FINISH);
        }

        @Override
        public boolean isStillBeat() {
            // Reports false to the generator on every call.
            return false;
        }
    }
}
