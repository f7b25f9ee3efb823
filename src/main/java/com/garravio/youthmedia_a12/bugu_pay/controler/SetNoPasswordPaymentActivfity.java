/*
 * Turns one-step payment on or off. The phone from UserInfo is shown read-only, the code button
 * requests a verification code, and the main button sends the password and code in an open task or
 * a close task, depending on UserInfo's current state. After a code is sent, a CutDownTick driven
 * by a HeartBeatGenerator disables the code button and counts down until the button is restored.
 * The generator is kept in a field so the open and close callbacks can stop it. On success the
 * screen closes and the PersonCenterFragment cached in MemoryCache is refreshed.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.CloseOneStepPayTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.OpenOneStepPayTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SendVerCodeByOpenOneStepPayTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNoPasswordPaymentActivfity extends SwipeBackActivity {
    private TextView getVerifyCode;//获取验证码
    private Context context;
    private UserInfo userInfo;
    private EditText phoneNumber;
    private EditText passwordEdit;
    private EditText verifyEdit;
    private Button nextButton;
    private TextView textView;
    /**
     * Countdown driver of the latest successful code request; null until the first one and
     * replaced on each later one.
     */
    private HeartBeatGenerator generator;

    /**
     * Created along with the activity, so it is bound to the looper of the thread that built it;
     * CutDownTick posts its view updates through it. handleMessage reads msg.what and does nothing
     * further.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;

        }
    };

    /**
     * On KitKat and later, makes the status bar translucent and tints it with the main yellow; on
     * earlier versions it changes nothing.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }

    }

    /**
     * Changes only the translucent-status bit: on ORs the bit in, off ANDs with its complement, so
     * every other window flag keeps its value. The params take effect only once written back with
     * setAttributes.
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
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passeord_payment);
        context = this;
        userInfo = new UserInfo(context);
        phoneNumber = (EditText) findViewById(R.id.login_edit_pwd_0);
        // The phone comes from UserInfo and the field is made unfocusable, so it is shown but
        // cannot be typed into.
        phoneNumber.setText(userInfo.getMarkPhone());
        phoneNumber.setFocusable(false);
        passwordEdit = (EditText) findViewById(R.id.login_edit_pwd_1);
        verifyEdit = (EditText) findViewById(R.id.login_edit_verify_code);
        nextButton = (Button) findViewById(R.id.login_btn_next_step);
        // The label follows the state at creation: already open shows the cancel label, otherwise
        // the open label.
        if (userInfo.getOpenOneStepPay()) {
            nextButton.setText("注销");
        } else {
            nextButton.setText("开通");
        }


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String very = verifyEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                // Both the password and the code must be non-empty before any request is sent;
                // otherwise an alert is shown and nothing else happens.
                if (StringUtil.isNull(very) || StringUtil.isNull(pwd)) {
                    AlertUtil.alert(context, "提示", "请输入密码验证码");
                    return;
                }


                // The state is read again on every click, so the task sent matches UserInfo at
                // click time rather than the label set in onCreate.
                if (!userInfo.getOpenOneStepPay()) {
                    OpenOneStepPayTask task = new OpenOneStepPayTask(pwd,very);
                    CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context,task,"OpenOneStepPayTask");
                    callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                        @Override
                        public void OnHasResult(String result) {
                            //初始化获取验证码的
                            // A running countdown stops, so it cannot relabel the restored button.
                            if (generator != null) generator.stopBeat();
                            // The code button gets its yellow background, label and click listener
                            // back whatever the result, so a new code can be requested after a
                            // failed attempt.
                            GradientDrawable myGrad = (GradientDrawable) getVerifyCode.getBackground();
                            myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                            getVerifyCode.setText("获取验证码");
                            getVerifyCode.setOnClickListener(new StepListener());
                            //显示结果
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // On "200", toast the server's msg, close this screen and refresh
                                // the PersonCenterFragment cached in MemoryCache. Any other code
                                // shows msg in an alert and keeps the screen open for another try.
                                if(jsonObject.optString("code").equals("200")){
                                    Toast.makeText(context,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                                    AppManager.getAppManager().finishActivity((Activity) context);
                                    PersonCenterFragment
                                            fragment = (PersonCenterFragment)
                                            MemoryCache.getInstance().getData("PersonCenterFragment");
                                    fragment.reflesh();
                                } else {
                                    AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    callBackTaskManager.DoNetRequest();
                } else {
                    // Close branch: the same callback handling as the open branch, with
                    // CloseOneStepPayTask carrying the password and code.
                    CloseOneStepPayTask task = new CloseOneStepPayTask(pwd,very);
                    CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context,task,"OpenOneStepPayTask");
                    callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                        @Override
                        public void OnHasResult(String result) {
                            //初始化获取验证码的
                            // A running countdown stops, so it cannot relabel the restored button.
                            if (generator != null) generator.stopBeat();
                            GradientDrawable myGrad = (GradientDrawable) getVerifyCode.getBackground();
                            myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                            getVerifyCode.setText("获取验证码");
                            getVerifyCode.setOnClickListener(new StepListener());
                            //显示结果
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.optString("code").equals("200")){
                                    Toast.makeText(context,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                                    AppManager.getAppManager().finishActivity((Activity) context);
                                    PersonCenterFragment
                                            fragment = (PersonCenterFragment)
                                            MemoryCache.getInstance().getData("PersonCenterFragment");
                                    fragment.reflesh();
                                } else {
                                    AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    callBackTaskManager.DoNetRequest();
                }
            }
        });


        // The title-bar back view closes the screen through AppManager, like the back key.
        textView = (TextView) findViewById(R.id.title_left_click);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });

        // Bound last in onCreate, before any click can reach the callbacks or the countdown that
        // use it.
        getVerifyCode = (TextView) findViewById(R.id.login_get_verify_code);
        getVerifyCode.setOnClickListener(new StepListener());
    }

    /**
     * One countdown run. isStillBeat moves the count down and reports when to stop; beat posts a
     * view update showing the count, or restores the button once isfinish is set.
     */
    private class CutDownTick implements BeatAble {
        public int index = 60;
        public boolean isfinish = false;

        @Override
        public void beat() {
            // View changes are posted to handler, so they run on the thread that owns it rather
            // than on whichever thread calls beat.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Finished: restore the yellow background, the label, the large text color and
                    // the click listener, so a code can be requested again.
                    if (isfinish) {
                        GradientDrawable myGrad = (GradientDrawable) getVerifyCode.getBackground();
                        myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                        getVerifyCode.setText("获取验证码");
                        getVerifyCode.setOnClickListener(new StepListener());
                        getVerifyCode.setTextColor(context.getResources().getColor(R.color.color_big_text_color));
                    } else {
                        // Still running: show the remaining count in the small-text color.
                        getVerifyCode.setText("" + index);
                        getVerifyCode.setTextColor(getResources().getColor(R.color.color_little_text_color));
                    }
                }
            });
        }

        /**
         * Decrements before testing. index starts at 60: after 59 calls it is 1 and beats
         * continue; the 60th call makes it 0, sets isfinish and returns false.
         */
        @Override
        public boolean isStillBeat() {
            index--;
            if (index <= 0) {
                isfinish = true;
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as AppManager's current one while visible; onPause clears it
        // before the superclass call.
        AppManager.getAppManager().setCurrentActivity(this);
    }


    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
        // Only the code button's background goes back to yellow here; its label, listener and any
        // running countdown are left as they are.
        GradientDrawable myGrad = (GradientDrawable) getVerifyCode.getBackground();

        myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen through AppManager. false is returned for every key, so
        // each event is also reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }

    /**
     * Requests a verification code. On "200" or "410", the button is grayed, its listener is
     * removed so it cannot resend during the countdown, and a new countdown starts; any other code
     * shows the server's msg in an alert.
     */
    private class StepListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SendVerCodeByOpenOneStepPayTask sendVerCodeByOpenOneStepPayTask = new SendVerCodeByOpenOneStepPayTask() ;
            CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context,sendVerCodeByOpenOneStepPayTask,"SendVerCodeByOpenOneStepPayTask");
            callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                @Override
                public void OnHasResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (code.equals("200") || code.equals("410")) {
                            // The color changes sit in their own try, so a failing background cast
                            // still lets the listener removal and the countdown go ahead.
                            try {
                                GradientDrawable myGrad = (GradientDrawable) getVerifyCode.getBackground();
                                myGrad.setColor(context.getResources().getColor(R.color.color_button_gray));
                                getVerifyCode.setTextColor(context.getResources().getColor(R.color.color_big_text_color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getVerifyCode.setOnClickListener(null);
                            CutDownTick tick = new CutDownTick();
                            // Kept in the generator field, so the open and close callbacks can
                            // call stopBeat on it.
                            generator = new HeartBeatGenerator(tick, 500, 1000);
                            generator.startBeat();
                        } else {
                            AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            callBackTaskManager.DoNetRequest();
        }
    }

}
