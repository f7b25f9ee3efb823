/*
 * Verifies a user who forgot the pay password by taking an SMS code and ID card number for a fixed
 * phone number, then opens ResetPassowrdActivity. onCreate sets phoneStr from the stored user info
 * or from the "phone" extra and shows a masked form that cannot be edited. The code button sends
 * SendVerCodeByResetPaypasswordTask through NetTaskManager, which reports back to the handler. The
 * handler reads the reply from MemoryCache and, for code 200 or 410, disables and grays the button
 * while a CountDownBeat driven by HeartBeatGenerator counts down. The next-step button validates
 * the three values, then sends AuthResetPaypasswordTask through CallBackTaskManager and forwards
 * them on success. The button's GradientDrawable background is recolored yellow when leaving, when
 * pausing and when the countdown ends.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.garravio.youthmedia_a12.bugu_pay.Utils.RexCheck;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.AuthResetPaypasswordTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SendVerCodeByResetPaypasswordTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码验证页面
 */
public class ForgetPasswordActivity extends Activity {

    private EditText creditNumber,phoneNumber,verifyCode;
    private Button nextStep;
    private Dialog dialog;
    private Context context;
    private TextView textView ;
    private String newPassword="";
    private TextView verifyCodeButton;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage and every
     * Runnable posted to it run on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Final.NET_GET_VERIFY_SUCCESS://获取验证码
                    // The "" + concatenation turns a missing cache entry into "null", which fails
                    // JSON parsing and goes to the catch, but the toast below still shows it.
                    String resVerify=""+ MemoryCache.getInstance().getData("NET_GET_VERIFY_SUCCESS");
                    Log.e("resVerify","NET_GET_VERIFY_SUCCESS="+resVerify);

                    try {
                        JSONObject verifyObject=new JSONObject(resVerify);
                        // Codes 200 and 410 both start the countdown; any other code leaves the
                        // button clickable.
                        if(verifyObject.optString("code").equals("200")||verifyObject.optString("code").equals("410")) {
                            verifyCodeButton.setClickable(false);
                            try {

                                // The cast assumes a GradientDrawable background; if it fails, the
                                // catch still lets the countdown start.
                                GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
                                myGrad.setColor(context.getResources().getColor(R.color.color_button_gray));//这里直接复写图片背景
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each accepted reply creates a new CountDownBeat that starts from 60.
                            CountDownBeat beat = new CountDownBeat(verifyCodeButton);
                            HeartBeatGenerator generator = new HeartBeatGenerator(beat, 0, 1000);
                            generator.startBeat();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw reply text is shown whatever its code.
                    ToastUtils.show(context, resVerify);


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 沉浸式
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }

    /**
     * Toggles only FLAG_TRANSLUCENT_STATUS and applies the changed params with setAttributes.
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

    /**
     * Holds the full phone number that both requests use; the field only shows a masked copy.
     */
    private String phoneStr;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_forget_password_two);
        // NO_PHONE equal to "true" only changes the hint; the text set further down replaces what
        // the field shows.
        String NO_PHONE=getIntent().getStringExtra("NO_PHONE");
        final UserInfo userInfo=new UserInfo(context);
        phoneNumber=(EditText)findViewById(R.id.login_edit_pwd_0);
        creditNumber=(EditText)findViewById(R.id.login_edit_pwd_1);
        verifyCode = (EditText) findViewById(R.id.login_edit_verify_code);
        try {
            if(!StringUtil.isNull(NO_PHONE)&&NO_PHONE.equals("true")){
                phoneNumber.setHint("请输入手机号");
            }else {
                // substring(7,11) takes the last four digits of an 11-digit number, for example
                // "12345678901" gives "8901"; a shorter or missing number throws, and the catch
                // leaves the layout's hint.
                phoneNumber.setHint("请输入手机尾号为"+userInfo.getPhone().substring(7,11)+"的手机号");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        verifyCodeButton = (TextView) findViewById(R.id.login_get_verify_code);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates phoneStr rather than the field's text, because the field holds a
                // masked number.
                if(RexCheck.checkPhoneNumber(phoneStr)){
                    Log.e("test", "verifyCodeButton.setOnClickListener:phone=" + phoneStr);
                    SendVerCodeByResetPaypasswordTask task = new SendVerCodeByResetPaypasswordTask(phoneStr);
                    // 结果通过 handler 以消息 268435444 返回
                    NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_GET_VERIFY_SUCCESS, "NET_GET_VERIFY_SUCCESS");
                    netTaskManager.setTask(task);
                    netTaskManager.DoNetRequest();

                }else{
                    ToastUtils.show(context,"手机输入有错误");
                }
            }
        });

        intent = getIntent();
        newPassword = intent.getStringExtra("NEW_PASSWORD");




        // With no stored masked phone, the "phone" extra must exist and hold at least 11
        // characters. It is masked here as characters 0 to 3, then "****", then characters 8 to
        // 10, so "12345678901" shows as "1234****901".
        if(StringUtil.isNull(userInfo.getMarkPhone())){
            phoneStr = intent.getStringExtra("phone");
            String finish = phoneStr.substring(0,4)+"****"+phoneStr.substring(8,11);
            phoneNumber.setText(finish);
            phoneNumber.setFocusable(false);
        }else{

            phoneNumber.setText(userInfo.getMarkPhone());
            phoneNumber.setFocusable(false);
            // The stored masked form is only displayed; the full number from userInfo is what gets
            // sent.
            phoneStr = userInfo.getPhone();
        }

        nextStep=(Button)findViewById(R.id.login_btn_next_step);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String  idCardNo = creditNumber.getText().toString();
                final String phone = phoneStr;
                String verCode = verifyCode.getText().toString();
                // The three empty checks short-circuit left to right, so only the first empty
                // value is reported.
                if(!AlertUtil.checkNull(context, "提示", "请输入手机号", phone)&&
                        !AlertUtil.checkNull(context, "提示", "请输入验证码", verCode)&&
                        !AlertUtil.checkNull(context, "提示", "请输入身份证号码", idCardNo)){
                    // Format checks run in the order phone, ID number, code, and only the first
                    // failure is toasted.
                    if(!RexCheck.checkPhoneNumber(phone)){
                        Toast.makeText(context,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                    }else if(!RexCheck.checkCreditNumber(idCardNo)){
                        Toast.makeText(context,"请输入正确的身份证号",Toast.LENGTH_SHORT).show();
                    }else if(!RexCheck.checkVerify(verCode)){
                        Toast.makeText(context,"请输入正确的验证码",Toast.LENGTH_SHORT).show();
                    }else{
                        // The loading dialog is created before the request and dismissed first in
                        // the callback, whatever the result.
                        dialog = DialogUtil.createLoadingDialog(context, "请稍候");

                        AuthResetPaypasswordTask resetPaypasswordTask = new AuthResetPaypasswordTask(idCardNo, verCode, phone);

                        final CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, resetPaypasswordTask,  "AuthResetPaypasswordTask"+idCardNo );
                        callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                            @Override
                            public void OnHasResult(String s) {

                                dialog.dismiss();
                                try {
                                    JSONObject tmp = new JSONObject(s);
                                    if(tmp.optString("code").equals("200")){
                                        // On success this activity's context is saved in
                                        // MemoryCache under "PRE_FORGET_CONTEXT", and the ID
                                        // number, phone and code go to the reset screen as extras.
                                        MemoryCache.getInstance().saveData("PRE_FORGET_CONTEXT", context);
                                        Intent intent = new Intent(context,ResetPassowrdActivity.class);
                                        intent.putExtra("from", "RESET_PASSWORD");
                                        intent.putExtra("idCardNo", idCardNo);//input
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("verCode", verCode);
                                        try {
                                            // The code button is turned back to the main color
                                            // before the next screen opens.
                                            GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
                                            myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));//这里直接复写图片背景
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(intent);


                                    }else{
                                        AlertUtil.alert(context, "提示", tmp.optString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        callBackTaskManager.DoNetRequest();
                    }
                }
            }
        });

        // Registered with AppManager so the title button and back key can close it through
        // finishActivity.
        AppManager.getAppManager().addActivity((Activity) context);
        textView = (TextView) findViewById(R.id.title_left_click);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity((Activity) ForgetPasswordActivity.this.context);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Resets the code button to yellow on every pause; this cast is not guarded, so the
        // background must be a GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable) verifyCodeButton.getBackground();
        myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));//这里直接复写图片背景


        AppManager.getAppManager().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //点击返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().finishActivity((Activity) context);
            return false;
        }
        return false;
    }

    /**
     * Each isStillBeat call lowers count from 60. The 61st call takes it from 0 to -1, posts the
     * restore of color, text and clickability, and returns false. beat posts the current count as
     * the button text.
     */
    public class CountDownBeat implements BeatAble {
        private TextView button;
        private int count = 60;

        public CountDownBeat(TextView button) {
            this.button = button;
        }

        @Override
        public void beat() {
            // The text change is posted to handler so it runs on the UI thread no matter which
            // thread calls beat.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    button.setText(count + "");
                }
            });
        }

        @Override
        public boolean isStillBeat() {
            count--;
            if (count < 0) {
                // The restore runs through handler as well, so the view is only touched on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            GradientDrawable myGrad = (GradientDrawable) button.getBackground();
                            myGrad.setColor(context.getResources().getColor(R.color.color_main_yellow));//这里直接复写图片背景
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        button.setText("获取验证码");
                        button.setClickable(true);
                    }
                });
                return false;
            }
            return true;
        }
    }
}
