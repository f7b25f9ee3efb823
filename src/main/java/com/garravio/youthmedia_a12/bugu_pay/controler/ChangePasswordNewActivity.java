/*
 * Has the user enter a six-digit pay password, checks it with the server through an
 * AuthChangePaypasswordTask, then opens ResetPassowrdActivity. The PasswordInputView reports a
 * full entry through OnFull, which stores it in password. The Next button checks the length, shows
 * a loading dialog, disables itself with dealingBtn and starts the request through a
 * CallBackTaskManager. The callback closes the dialog and restores the button with nextStepBtn. On
 * code "200" it registers this screen in MemoryCache and opens the reset screen with the password;
 * otherwise it alerts and clears the input. Leaving by the title button or the back key finishes
 * through AppManager and drops the MemoryCache entry.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordInputView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.AuthChangePaypasswordTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONObject;

public class ChangePasswordNewActivity extends SwipeBackActivity {
    private Context context;
    private PasswordInputView passwordInputView;
    private Button login_btn_next_step;
    /**
     * Set only by OnFull, so it holds the last complete entry rather than whatever the view shows
     * at click time.
     */
    private String password = "";
    private View text_forget_password;
    private View title_left_click;
    /**
     * Replaced by a new loading dialog on each Next click that passes the length check; the
     * callback dismisses whichever was created last.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_change_password_new);
        context = this;
        passwordInputView = (PasswordInputView)findViewById(R.id.passwordInputView);
        passwordInputView.setFullListener(new PasswordInputView.OnFullInputListener() {
            @Override
            public void OnFull(String input) {
                password = input;
            }
        });

        login_btn_next_step = (Button)findViewById(R.id.login_btn_next_step);
        login_btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the characters now in the view. Fewer than six, e.g. 4, shows a toast and
                // sends nothing.
                if (passwordInputView.length()!=6){
                    Toast.makeText(context,"请输入6位支付密码",Toast.LENGTH_SHORT).show();
                    return;
                }

                dialog = DialogUtil.createLoadingDialog(context, "请稍候");

                // Stays disabled until the callback runs; both a parsed reply and a parse
                // exception re-enable it.
                dealingBtn(login_btn_next_step, "处理中...");

                AuthChangePaypasswordTask authChangePaypasswordTask = new AuthChangePaypasswordTask(password);
                CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, authChangePaypasswordTask,
                        "AuthChangePaypasswordTask_" + passwordInputView);
                callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        // Dismissed before parsing, so an unreadable reply does not leave the
                        // loading dialog up.
                        dialog.dismiss();
                        try {
                            JSONObject tmp = new JSONObject(result);
                            if (tmp != null){
                                nextStepBtn(login_btn_next_step,"下一步");

                                if (tmp.optString("code").equals("200")){
                                    // Registers this activity in MemoryCache under its class name
                                    // before the next screen opens; the title button and back key
                                    // remove that key.
                                    MemoryCache.getInstance().saveData("ChangePasswordNewActivity", context);
                                    Intent intent = new Intent(context,ResetPassowrdActivity.class);
                                    intent.putExtra("from","CHANGE_PASSWORD");
                                    // The reset screen receives the entered password along with
                                    // the "CHANGE_PASSWORD" origin marker.
                                    intent.putExtra("password",password);
                                    startActivity(intent);
                                }else{
                                    AlertUtil.alert(context,"提示", tmp.optString("msg"));
                                    // Clears the entry so the user types all six digits again.
                                    passwordInputView.setText("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nextStepBtn(login_btn_next_step,"下一步");
                        }
                    }
                });
                callBackTaskManager.DoNetRequest();
            }
        });

        text_forget_password = findViewById(R.id.text_forget_password);
        text_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same MemoryCache registration as the success path, made before the
                // forget-password screen starts.
                MemoryCache.getInstance().saveData("ChangePasswordNewActivity", context);
                Intent intent = new Intent(context,ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        title_left_click = findViewById(R.id.title_left_click);
        title_left_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity)context);
                // After finishing, drops the MemoryCache entry so it no longer refers to this
                // activity.
                MemoryCache.getInstance().remove("ChangePasswordNewActivity");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same route as the title button: finish through AppManager,
            // then remove the cache entry.
            AppManager.getAppManager().finishActivity((Activity)context);
            MemoryCache.getInstance().remove("ChangePasswordNewActivity");
        }
        return false;
    }

    /**
     * The background must be a GradientDrawable or the cast throws. setColor changes that drawable
     * in place, and nextStepBtn reverses all three changes.
     */
    private void dealingBtn(Button btn, String content) {
        btn.setClickable(false);
        btn.setText(content);
        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_light_yellow));
    }


    /**
     * Restores clickability and the main yellow that dealingBtn took away, with the given label.
     */
    private void nextStepBtn(Button btn, String content) {
        btn.setClickable(true);
        btn.setText(content);
        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_yellow));
    }
}
