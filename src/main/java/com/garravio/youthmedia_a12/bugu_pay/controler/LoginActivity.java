/*
 * Drives a sign-in screen where the user enters a phone number, asks for a verification code and
 * then presses next step. Every network request goes through a NetTaskManager that reports back to
 * the single handler with a what code, and each handler case reads the reply JSON from MemoryCache
 * under the same key string that request was given. The type field of the code reply is kept in
 * verifyType and decides whether next step sends a login, a registration or a code check. A passed
 * check can in turn send a login or a registration, or open the pay-password screen, while a
 * successful login hands the handler to InitDataCenter, whose result codes arrive in the same
 * switch and open the main screen. The busy state of each button is marked by its label text,
 * which later cases compare against before restoring it, and a HeartBeatGenerator driving
 * CountDownBeat locks the code button during a countdown.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.InitDataCenter;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PopupButtomUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.RexCheck;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.CheckVerifyCodeTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetVerfyCodeTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.LoginTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.RegisterTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself with AppManager, and each place where this class finishes itself
 * goes through AppManager.finishActivity rather than calling finish directly.
 */
public class LoginActivity extends Activity {
    private Context context;
    private EditText phoneNumber;
    private EditText verifyCode;
    private TextView verifyCodeButton;
    private Button buttonNextStep;
    /**
     * What codes for the handler. They share one switch with the InitDataCenter and Final
     * constants, so a clash in value would fail compilation as a duplicate case label. LOGIN and
     * REGISTER are declared out of numeric order, but only their distinctness matters.
     */
    private final int GET_VERIFYCODE = 100;
    private final int CHECK_VERIFYCODE = 101;
    private final int REGISTER = 103;
    /**
     * Empty until the first code reply arrives. While it is empty, or holds any value other than
     * login or register, next step sends a code check instead of a login or a registration.
     */
    private String verifyType = "";
    private final int LOGIN = 102;
    private Intent toMain;
    private Intent toRegister;
    private Intent toCheckPassword;
    /**
     * Null until the first accepted code request starts a countdown. Each new countdown replaces
     * it, and onPause checks it for null before use.
     */
    private HeartBeatGenerator generator;
    private TextView login_has_problem;
    /**
     * On API 19 and above, makes the status bar translucent and then has SystemBarTintManager
     * paint a tint behind it in the main yellow color. On older releases it does nothing.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // The layout params are read, changed and written back with setAttributes. Editing the
        // flags alone would not reach the window.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // With on set to false, the else branch masks out only this bit and leaves every other
            // window flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners, the handler and the countdown all reach resources and start activities
        // through this field, so it must be set before any of them can fire.
        context = this;
        AppManager.getAppManager().addActivity(this);
        AppManager.getAppManager().setCurrentActivity(this);
        setContentView(R.layout.activity_login);
        phoneNumber = (EditText) findViewById(R.id.login_edit_phone);
        verifyCode = (EditText) findViewById(R.id.login_edit_verify_code);
        buttonNextStep = (Button) findViewById(R.id.login_btn_next_step);
        // Next step validates the input, marks itself busy and then sends one of three requests
        // chosen by verifyType. The reply comes back to the handler under LOGIN, REGISTER or
        // CHECK_VERIFYCODE.
        buttonNextStep.setOnClickListener(new View.OnClickListener() {
            private long pre = 0;
            @Override
            public void onClick(View v) {
                // Clicks within 2000 ms of the last accepted one are dropped, and pre moves only
                // on accepted clicks. For example, a click accepted at 0 ms is followed by a tap
                // at 1500 ms that does nothing, while a tap at 2100 ms is accepted.
                if (System.currentTimeMillis() - pre < 2000) {
                } else {
                    pre = System.currentTimeMillis();
                    phoneNumber.requestLayout();
                    verifyCode.requestLayout();
                    String phone = "" + phoneNumber.getText().toString();
                    String vetify = "" + verifyCode.getText().toString();
                    // The phone is checked before the code, so when both are invalid only the
                    // phone alert shows.
                    if (!RexCheck.checkPhoneNumber(phone)) {
                        AlertUtil.alert(LoginActivity.this.context, "提示", "请输入正确的手机号");
                    } else if (!RexCheck.checkVerify(vetify)) {
                        AlertUtil.alert(LoginActivity.this.context, "提示", "请输入验证码");
                    } else {
                        if (verifyType.equals("login")) {
                            dealingBtn(buttonNextStep);
                            LoginTask loginTask = new LoginTask("" + vetify, "" + phone, "");
                            // Login and registration write to the same cache key. The what code,
                            // LOGIN here and REGISTER below, decides which handler case reads it.
                            NetTaskManager manager = new NetTaskManager(context, handler, LOGIN, "CACHE_PHONE_AND_TOKEN");
                            manager.setTask(loginTask);
                            manager.DoNetRequest();
                        } else if (verifyType.equals("register")) {
                            dealingBtn(buttonNextStep);
                            RegisterTask registerTask = new RegisterTask("" + phone, "" + vetify);
                            NetTaskManager netTaskManager = new NetTaskManager(context, handler, REGISTER, "CACHE_PHONE_AND_TOKEN");
                            netTaskManager.setTask(registerTask);
                            netTaskManager.DoNetRequest();
                        } else {
                            // Reached when verifyType is empty or holds any other value. The check
                            // reply then decides in the handler whether to log in, register or
                            // open the pay-password screen.
                            dealingBtn(buttonNextStep);
                            CheckVerifyCodeTask task = new CheckVerifyCodeTask(vetify, phone);
                            NetTaskManager manager = new NetTaskManager(context, handler, CHECK_VERIFYCODE, "CHECK_VERIFYCODE");
                            manager.setTask(task);
                            manager.DoNetRequest();
                        }
                    }
                }
            }
        });
        verifyCodeButton = (TextView) findViewById(R.id.login_get_verify_code);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            private long pre = 0;
            @Override
            public void onClick(View v) {
                // Only a number that passes RexCheck reaches the network. Otherwise a toast is
                // shown and the button state is left unchanged.
                if (!RexCheck.checkPhoneNumber("" + phoneNumber.getText().toString())) {
                    Toast.makeText(LoginActivity.this.context, "手机输入有错误", Toast.LENGTH_SHORT).show();
                } else {
                    GetVerfyCodeTask task = new GetVerfyCodeTask(phoneNumber.getText().toString());
                    NetTaskManager manager = new NetTaskManager(LoginActivity.this.context, handler, GET_VERIFYCODE, "GET_VERIFYCODE");
                    manager.setTask(task);
                    // The button enters the sending state unless DoNetRequest returns REQUEST_OFFLINE.
                    int result = manager.DoNetRequest();
                    if (result != NetTaskManager.REQUEST_OFFLINE) {
                        dealingVerifyCode(verifyCodeButton);
                    }
                }
            }
        });
        // These intents are built once. toCheckPassword gets its phone and code extras just before
        // it is started, so a repeated start overwrites them with the current field contents.
        toMain = new Intent(context, MainActivity.class);
        toRegister = new Intent(context, RegisterActivity.class);
        toCheckPassword = new Intent(context, CheckPasswordActivity.class);

        // Only the exact string true shows the expired-user dialog. A missing extra gives null,
        // which the check before equals skips.
        String isOutOfDate = getIntent().getStringExtra("IS_OUT_OF_DATE");
        if (isOutOfDate != null && isOutOfDate.equals("true")) {
            // The dialog's single button has no listener, so pressing it only dismisses the
            // dialog.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("该用户信息已经过期")
                    .setPositiveButton("确认", null)
                    .show();
        }

        //遇到其他问题
        login_has_problem = (TextView) findViewById(R.id.login_has_problem);
                // The problem link opens a bottom popup with three actions. The first two open
                // WebActivity with an article address in the URL_PASS extra, and the third opens
                // the dialer.
                login_has_problem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupButtomUtil popupButtomUtil = new PopupButtomUtil(context);
                        popupButtomUtil.popuWhenProblem(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(LoginActivity.this.context, WebActivity.class);
                                        intent.putExtra("URL_PASS", "https://www.mobilewallet.example/app/info/article/read?id=402881f2544cb28401544cb5ccb20005");
                                        startActivity(intent);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(LoginActivity.this.context, WebActivity.class);
                                        intent.putExtra("URL_PASS", "https://www.mobilewallet.example/app/info/article/read?id=f8988e205515b6a5015515d523ce000b");
                                        LoginActivity.this.startActivity(intent);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialer takes the number; it needs no permission.
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                                        startActivity(intent);
                                    }
                                }
                        );

                    }
                });

    }

    /**
     * Locks the code button, shows the sending label and lightens its background. The background
     * must be a GradientDrawable, or the cast throws, since this method catches nothing.
     */
    private void dealingVerifyCode(TextView textView) {
        textView.setClickable(false);
        textView.setText("发送中");

        GradientDrawable gd = (GradientDrawable) textView.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_light_yellow));
    }

    /**
     * Reverses dealingVerifyCode, so after a failed or rejected code request the user can ask
     * again.
     */
    private void nextVerifyCode(TextView textView) {
        textView.setClickable(true);
        textView.setText("获取验证码");

        GradientDrawable gd = (GradientDrawable) textView.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_yellow));
    }

    /**
     * The busy label set here is the marker that the LOGIN, REGISTER and NET_REQUST_FAIL cases
     * compare against before restoring the button. Changing it here means changing those
     * comparisons too.
     */
    private void dealingBtn(Button btn) {
        btn.setClickable(false);
        btn.setText("处理中...");

        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_light_yellow));
    }

    /**
     * Restores the next-step button to clickable, with its normal label and the main yellow color.
     */
    private void nextStepBtn(Button btn) {
        btn.setClickable(true);
        btn.setText("下一步");

        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_yellow));
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper. Every case below, and every Runnable posted to it, therefore runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_VERIFYCODE:
                    // A missing cache entry becomes the string null, which JSONObject cannot
                    // parse, so the catch below restores the code button.
                    String resVerify = "" + MemoryCache.getInstance().getData("GET_VERIFYCODE");
                    try {
                        JSONObject verifyObject = new JSONObject(resVerify);
                        // Codes 200 and 410 both start the countdown. Any other code shows the
                        // message and restores the code button so the user can retry.
                        if (verifyObject.optString("code").equals("200") || verifyObject.optString("code").equals("410")) {
                            setVerifyCodeButton();
                        } else {
                            Toast.makeText(context, "" + verifyObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            nextVerifyCode(verifyCodeButton);
                        }
                        // Stored whatever the code was. A reply with no type field sets it to
                        // empty, which sends the next press of next step down the code-check path.
                        verifyType = verifyObject.optString("type");
                        Toast.makeText(context, verifyObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nextVerifyCode(verifyCodeButton);
                    }
                    ToastUtils.show(context, "" + resVerify);
                    break;
                case CHECK_VERIFYCODE:
                    //手机号码和验证码都过了验证，到达此处
                    PreferencesUtils.putString(context,"IS_FIRST_USED","false");
                    String resVerifyCheck = "" + MemoryCache.getInstance().getData("CHECK_VERIFYCODE");
                    ToastUtils.show(context, "CHECK_VERIFYCODE:" + resVerifyCheck);
                    try {
                        JSONObject jsonObject = new JSONObject(resVerifyCheck);
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            // On code 200 the stored verifyType picks the follow-up. For login or
                            // register, a new request is sent whose reply comes back under LOGIN
                            // or REGISTER. For verifyPayPassword, the phone and code are passed to
                            // the pay-password screen and this one is finished. Any other type
                            // only leads to the code button being recolored.
                            if (code.equals("200")) {
                                switch (verifyType) {
                                    case "login":
                                        LoginTask loginTask = new LoginTask("" + verifyCode.getText().toString(), "" + phoneNumber.getText().toString(), "");
                                        NetTaskManager manager = new NetTaskManager(context, handler, LOGIN, "CACHE_PHONE_AND_TOKEN");
                                        manager.setTask(loginTask);
                                        manager.DoNetRequest();
                                        break;
                                    case "register":
                                        RegisterTask registerTask = new RegisterTask("" + phoneNumber.getText().toString(), "" + verifyCode.getText().toString());
                                        NetTaskManager netTaskManager = new NetTaskManager(context, handler, REGISTER, "CACHE_PHONE_AND_TOKEN");
                                        netTaskManager.setTask(registerTask);
                                        netTaskManager.DoNetRequest();
                                        break;
                                    case "verifyPayPassword":
                                        toCheckPassword.putExtra("phone", "" + phoneNumber.getText().toString());
                                        toCheckPassword.putExtra("verifyCode", "" + verifyCode.getText().toString());
                                        context.startActivity(toCheckPassword);
                                        AppManager.getAppManager().finishActivity((Activity) context);
                                        break;
                                }
                                try {
                                    GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
                                    myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AlertUtil.alert(LoginActivity.this.context, "提示", jsonObject.optString("msg"));
                            }
                            // Runs after both the success and the failure branch, so the next-step
                            // button is clickable again even while a follow-up login or
                            // registration is in flight.
                            nextStepBtn(buttonNextStep);
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context,"验证码校验！");
                        e.printStackTrace();
                    }

                    break;
                case LOGIN:
                    // The raw reply is saved to preferences before it is parsed, whatever its
                    // code.
                    String returnString = "" + MemoryCache.getInstance().getData("CACHE_PHONE_AND_TOKEN");
                    ToastUtils.show(context, "CACHE_PHONE_AND_TOKEN:" + returnString);
                    PreferencesUtils.putString(context, "CACHE_PHONE_AND_TOKEN", returnString);
                    try {
                        JSONObject verifyObject = new JSONObject(returnString);
                        if (verifyObject != null) {
                            if (verifyObject.optString("code").equals("200")) {
                                // On success the next-step button stays in its busy state. The
                                // handler is passed on, and in this class the button is restored
                                // by its USER_INIT_SUCCESS or NET_REQUST_FAIL case.
                                InitDataCenter.getInitDataCenter().beginDataRequest(context, handler);
                            } else {
                                AlertUtil.alert(LoginActivity.this.context, "提示", verifyObject.optString("msg"));
                                // Restores the button only while it still shows the busy label, so
                                // a button already restored elsewhere is left alone.
                                if (buttonNextStep.getText().toString().trim().equals("处理中...")) {
                                    nextStepBtn(buttonNextStep);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case REGISTER:
                    String returnRegister = "" + MemoryCache.getInstance().getData("CACHE_PHONE_AND_TOKEN");

                    try {
                        JSONObject verifyObject = new JSONObject(returnRegister);
                        if (verifyObject != null) {
                            if (verifyObject.optString("code").equals("200")) {
                                // On success the code button is recolored, the register screen is
                                // opened and this activity is finished through AppManager.
                                GradientDrawable gd = (GradientDrawable) verifyCodeButton.getBackground();
                                gd.setColor(context.getResources().getColor(R.color.color_main_yellow));

                                context.startActivity(toRegister);
                                AppManager.getAppManager().finishActivity((Activity) context);
                            } else {
                                AlertUtil.alert(LoginActivity.this.context, "提示", verifyObject.optString("msg"));
                                if (buttonNextStep.getText().toString().trim().equals("处理中...")) {
                                    nextStepBtn(buttonNextStep);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // In this case the raw reply is saved after parsing, regardless of its code
                    // and even when parsing fails.
                    ToastUtils.show(context, "CACHE_PHONE_AND_TOKEN:" + returnRegister);
                    PreferencesUtils.putString(context, "CACHE_PHONE_AND_TOKEN", returnRegister);
                    break;

                // Sent by InitDataCenter after the data request started in the LOGIN case. Both
                // success and failure open MainActivity and finish this screen, but only success
                // resets the next-step button.
                case InitDataCenter.USER_INIT_SUCCESS:
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    AppManager.getAppManager().finishActivity((Activity) context);
                    nextStepBtn(buttonNextStep);
                    break;
                case InitDataCenter.USER_INIT_FAILED:
                    Intent interfereteIntent = new Intent(context, MainActivity.class);
                    context.startActivity(interfereteIntent);
                    AppManager.getAppManager().finishActivity((Activity) context);
                    break;
                // Each button is restored only if it shows its busy label. A code button showing
                // countdown digits keeps counting.
                case Final.NET_REQUST_FAIL:
                    ToastUtils.show(context, "网络异常");
                    AlertUtil.alert(LoginActivity.this.context, "提示", "网络异常");
                    if (buttonNextStep.getText().toString().trim().equals("处理中...")) {
                        nextStepBtn(buttonNextStep);
                    }
                    if(verifyCodeButton.getText().toString().trim().equals("发送中")){
                        nextVerifyCode(verifyCodeButton);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, which clears the current activity, so AppManager points at this
        // screen only while it is in the foreground.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops a running countdown, restores the code button and clears the
        // current-activity registration that onResume sets again.
        GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
        // Recolored on every pause, whether or not a countdown is running.
        myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
        AppManager.getAppManager().setCurrentActivity(null);
        if (generator != null && generator.isStillBeat()) {
            generator.stopBeat();
            // A countdown stopped here is reset at once, so on return the code button is clickable
            // with its normal label.
            resetVerityCodeButton();
        }
        super.onPause();
    }

    /**
     * Called when a code reply is accepted. It locks the button, grays it, and then starts a new
     * HeartBeatGenerator driving a fresh CountDownBeat that begins again at 60. Color failures are
     * caught, so the countdown still starts.
     */
    private void setVerifyCodeButton() {
        verifyCodeButton.setClickable(false);

        try {
            GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
            myGrad.setColor(context.getResources().getColor(R.color.color_button_gray));
            verifyCodeButton.setTextColor(context.getResources().getColor(R.color.color_big_text_color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CountDownBeat beat = new CountDownBeat(verifyCodeButton);
        generator = new HeartBeatGenerator(beat, 0, 1000);
        generator.startBeat();
    }

    private void autoGetVerify() {
        GetVerfyCodeTask task = new GetVerfyCodeTask("13800000001");
        NetTaskManager manager = new NetTaskManager(context, handler, GET_VERIFYCODE, "GET_VERIFYCODE");
        manager.setTask(task);
        manager.DoNetRequest();
    }

    public void autoLogin() {
        GetVerfyCodeTask task = new GetVerfyCodeTask("13800000002");
        CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context,task,"GetVerfyCodeTask");
        callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
            @Override
            public void OnHasResult(String result) {
                try {
                    LoginTask loginTask = new LoginTask("123456", "13800000002", "258025");
                    NetTaskManager manager = new NetTaskManager(context, handler, LOGIN, "CACHE_PHONE_AND_TOKEN");
                    manager.setTask(loginTask);
                    manager.DoNetRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        callBackTaskManager.DoNetRequest();
    }

    /**
     * Posts the reset to the handler so it runs on the UI thread, whichever thread calls this. The
     * label and clickability are restored even if recoloring throws.
     */
    private void resetVerityCodeButton() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
                        myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    verifyCodeButton.setText("获取验证码");
                    verifyCodeButton.setClickable(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown for the code button. Only isStillBeat changes count, so each call to it
     * consumes one step, while beat only shows the current value.
     */
    public class CountDownBeat implements BeatAble {
        private int count = 60;
        private TextView button;

        public CountDownBeat(TextView button) {
            this.button = button;
        }

        @Override
        public void beat() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the handler so the view is changed on the main thread, whichever
                    // thread calls beat.
                    button.setText("" + count);
                    button.setTextColor(getResources().getColor(R.color.color_little_text_color));
                }
            });
        }

        @Override
        public boolean isStillBeat() {
            // For example, calls 1 to 60 take count from 59 down to 0 and return true. Call 61
            // makes it -1, posts the reset of the button and returns false.
            count--;
            if (count < 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GradientDrawable myGrad = (GradientDrawable) button.getBackground();
                            myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        button.setText("获取验证码");
                        button.setTextColor(context.getResources().getColor(R.color.color_big_text_color));
                        button.setClickable(true);
                    }
                });
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The back key finishes this activity through AppManager. Every key, back included, returns
     * false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
