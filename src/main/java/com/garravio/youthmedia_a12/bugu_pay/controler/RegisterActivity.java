/*
 * Drives a four-step sign-up flow: real name and ID number, then school, education level and
 * enrolment year, then a camera liveness check, then a six-digit pay password with an optional
 * referrer. Each step is an inner Step object whose onStepStart swaps its own view into viewGroup
 * and repaints the progress labels through changeProcessStatuc. An IStepManager holds the step
 * order and the current position. Each step's button starts a network task whose outcome comes
 * back as a message to the shared handler. Only a reply with code "200" (or a completed credit
 * authorisation) advances the manager, and only after a slide-out animation ends. Step data is
 * passed forward through MemoryCache keys, and the final step either opens MainActivity or just
 * closes, depending on how the activity was started.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.FillColorView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.InitDataCenter;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PasswordInputView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PoupSelectUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.RexCheck;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetReferrerTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetSchoolTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SetPayPasswordTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SubmitCheckSchoolTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SubmitFaceVerificationTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.UploadLivenessResultTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.ZmxyAuthTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.zhima.CreditAuthHelper;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.Step;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.step.IStepManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ScreenUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that hosts every registration step; the step objects are inner classes because
 * they read context, viewGroup, manager and the button fields directly.
 */
public class RegisterActivity extends Activity {
    private IStepManager manager;
    /**
     * Tags paired by position with the step list built in onCreate, so the order here must match
     * the order of steps.add calls there.
     */
    private String[] stepsTag = {"INPUT_BASE", "INPUT_STATUS", "LIVENESS_CHECK", "INPUT_PASSWORD"};
    private InputBaseInfoStep inputBaseInfoStep;
    private InputStatusInfoStep inputStatusInfoStep;
    private LivenessStep livenessStep;

    private TextView baseLabel;
    private TextView statusLabel;
    private TextView statueFaceLabel;
    private TextView pwdLacel;
    private FillColorView fillColorView;

    private RelativeLayout viewGroup;
    private RelativeLayout resultLayout;

    private Context context;

    private boolean soundNotice;
    /**
     * Motion sequence read from resources and passed to the liveness activity on each start.
     */
    private String sequence;
    private int SET_DETECT_LIST_REQUEST_CODE = 0;
    private int START_DETECT_REQUEST_CODE = 1;

    private int OUTPUT_TYPE_CONFIG_SINGLE_IMAGE = 0;
    private int OUTPUT_TYPE_CONFIG_MULTI_IMAGE = 1;
    /**
     * Folder the liveness activity writes its output into; reset from Utils.storageFolder on every
     * start and emptied before each run.
     */
    public static String storageFolder;
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult to
     * start the check once access is granted.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 99;

    /**
     * Message id the upload task reports to the handler; reaching it chains the face verification
     * submit.
     */
    private final int UPLOAD_LIVECHECK_FILE = 0xffffff;
    private final int GET_CITY_LIST = 0xfffffe;
    /**
     * MemoryCache key holding the school list response, read by the school picker when it builds
     * its popup.
     */
    private final String GET_CITY_LIST_TAG = "GET_CITY_LIST_TAG";

    /**
     * STEP_NAME extra from the starting intent; when it is non-empty the activity opened on one
     * chosen step and, at the end, closes without starting MainActivity.
     */
    private String NeedStepname;

    /**
     * Repaints the four step labels and the fill bar for the given step index: labels up to and
     * including the index get the dark colour, later ones the light colour. For index 2 the first
     * three labels turn dark and only the password label stays light. Each case sets a larger
     * current value on the bar before requestLayout redraws it, and any index outside 0 to 3
     * changes nothing.
     */
    public void changeProcessStatuc(int index) {
        switch (index) {
            case 0:
                baseLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                statueFaceLabel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                pwdLacel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                fillColorView.current = 28;
                fillColorView.requestLayout();
                break;
            case 1:
                baseLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statueFaceLabel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                pwdLacel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                fillColorView.current = 43;
                fillColorView.requestLayout();
                break;
            case 2:
                baseLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statueFaceLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                pwdLacel.setTextColor(context.getResources().getColor(R.color.color_lie_yellow_text));
                fillColorView.current = 76;
                fillColorView.requestLayout();
                break;
            case 3:
                baseLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statusLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                statueFaceLabel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                pwdLacel.setTextColor(context.getResources().getColor(R.color.color_dark_yellow_text));
                fillColorView.current = 100;
                fillColorView.requestLayout();
                break;
            default:
        }
    }

    /**
     * On API 19 and above, makes the status bar translucent and tints it with the main theme
     * colour.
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
     * Sets or clears only the translucent-status bit in the window flags and leaves all other
     * flags as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Binds the views, assigns context before any step is built (the steps' field initialisers
     * inflate layouts with it), registers with AppManager, and creates the steps in the same order
     * as stepsTag. It then jumps to the requested step or resumes or starts the flow, requests the
     * school list, and gets the credit SDK instance used by onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        baseLabel = (TextView) findViewById(R.id.base_info_label);
        statusLabel = (TextView) findViewById(R.id.status_info_label);
        statueFaceLabel = (TextView) findViewById(R.id.face_info_label);
        pwdLacel = (TextView) findViewById(R.id.password_info_label);

        fillColorView = (FillColorView) findViewById(R.id.register_fill_process);

        viewGroup = (RelativeLayout) findViewById(R.id.main_action_layout);
        context = this;

        AppManager.getAppManager().addActivity(this);
        AppManager.getAppManager().setCurrentActivity(this);

        List<Step> steps = new ArrayList<>();
        inputBaseInfoStep = new InputBaseInfoStep();
        steps.add(inputBaseInfoStep);
        inputStatusInfoStep = new InputStatusInfoStep();
        steps.add(inputStatusInfoStep);
        livenessStep = new LivenessStep();
        steps.add(livenessStep);
        steps.add(new InputPasswordInfoStep());
        // The manager receives the tags, the steps and a key for the whole flow; the current
        // position is read back from it right below.
        manager = new IStepManager(context, stepsTag, steps, "REGISTER_STEPS");
        // A recognised step name moves the manager to that index before the resume check;
        // getStepUseName gives -1 for any other name.
        NeedStepname = getIntent().getStringExtra("STEP_NAME");
        if (!StringUtil.isNull(NeedStepname)) {
            manager.setCurrent(getStepUseName(NeedStepname));
        }
        // With a stored or requested position the current step is resumed, which re-runs its
        // onStepStart; otherwise nextStep starts the flow.
        if (manager.getCurrent() != -1) {
            manager.resumeCurrent();
        } else {
            manager.nextStep();
        }
        // Fetched once at startup so the list is usually cached before the user opens the school
        // popup; the handler only shows the raw reply when it arrives.
        GetSchoolTask getSchoolTask = new GetSchoolTask("");
        NetTaskManager netTaskManager = new NetTaskManager(context, handler, GET_CITY_LIST, GET_CITY_LIST_TAG);
        netTaskManager.setTask(getSchoolTask);
        netTaskManager.DoNetRequest();
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
    }

    /**
     * Maps an entry name from the intent to a step index: CHECK_SCHOOL to 0 (the name and ID
     * step), FACE_VERIFICATION to 2, SET_PAYPASSWORD to 3. Any other name, index 1 included, gives
     * -1.
     */
    public int getStepUseName(String name) {
        int cu = -1;
        switch (name) {
            case "CHECK_SCHOOL":
                cu = 0;
                break;
            case "FACE_VERIFICATION":
                cu = 2;
                break;
            case "SET_PAYPASSWORD":
                cu = 3;
                break;
            default:
        }
        return cu;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every result goes to the credit SDK first so it can finish its own authorisation flow. After
     * that only request code 1, the value of START_DETECT_REQUEST_CODE used by startLiveness, is
     * handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        creditApp.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        // On success the waiting view is replaced by the upload view, which is
                        // also stored as livenessStep.contentView so the slide-out animation after
                        // a successful submit runs on the visible view.
                        viewGroup.removeAllViews();
                        livenessStep.contentView = View.inflate(context, R.layout.view_liveness_upload, null);
                        viewGroup.addView(livenessStep.contentView);
                        //验证人脸
                        NetTaskManager Nmanager = new NetTaskManager(context, handler, UPLOAD_LIVECHECK_FILE, "LIVE_CHECK");
                        UploadLivenessResultTask task = new UploadLivenessResultTask();
                        Nmanager.setTask(task);
                        Nmanager.DoNetRequest();
                        break;
                    case RESULT_CANCELED:
                        ToastUtils.show(context, "人脸识别失败，请重新检查");
                        break;
                    default:
                }
                break;
            default:
        }
    }

    /**
     * Starts the liveness check only when the camera prompt returns at least one result and the
     * first one is a grant; a denial leaves the waiting view unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                //用户授权
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    livenessStep.startLiveness();
                }
                break;
            default:
        }
    }

    /**
     * Deletes only the plain files directly inside the folder; subfolders stay, and a path that is
     * missing or is not a directory does nothing.
     */
    public static void deleteFiles(String folderPath) {
        File folder = new File(folderPath);
        if (folder != null && folder.exists() && folder.isDirectory()) {
            File rects[] = folder.listFiles();
            if (rects != null) {
                for (File delFile : rects) {
                    if (delFile.isFile()) {
                        delFile.delete();
                    }
                }
            }
        }
    }

    /**
     * True on API 23 and above, where the camera permission has to be requested at run time.
     */
    private static boolean isMarshmallow() {
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
    }

    /**
     * First step: reads name and ID number, checks them locally, caches them, and asks the server
     * to verify them; the reply arrives as NET_ZMXY_AUTH_SUCCESS in the handler.
     */
    private class InputBaseInfoStep implements Step {
        public View contentView = View.inflate(context, R.layout.view_register_input_base, null);
        public EditText nameEdit = (EditText) contentView.findViewById(R.id.name_edit_text);
        public EditText creditEdit = (EditText) contentView.findViewById(R.id.credit_edit_text);
        public View click_for_access = contentView.findViewById(R.id.click_for_access);

        @Override
        public void onStepStart() {
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));

            viewGroup.removeAllViews();
            viewGroup.addView(contentView);

            // The button is stored on the activity so the handler can restore it after the reply.
            nextStep1 = (Button) contentView.findViewById(R.id.next_step_button);
            nextStep1.setOnClickListener(new View.OnClickListener() {
                long preTime = 0;
                long preLog = 0;

                @Override
                public void onClick(View v) {
                    // Taps less than 2000 ms after the previous tap are dropped, and a dropped tap
                    // also resets the timer. With taps at 0, 1500 and 3000 ms only the first goes
                    // through, because each later tap is measured from the one just before it.
                    if (System.currentTimeMillis() - preTime < 2000) {
                        preTime = System.currentTimeMillis();
                        return;
                    } else {
                        preTime = System.currentTimeMillis();
                    }
                    if (StringUtil.isNull(nameEdit.getText().toString())) {
                        Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isNull(creditEdit.getText().toString())) {
                        Toast.makeText(context, "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    } else if (!RexCheck.checkCreditNumber(creditEdit.getText().toString())) {
                        Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // Checks run in order: empty name, empty ID number, then RexCheck's ID
                        // format; only the first failure is shown.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("name", nameEdit.getText().toString());
                            object.put("idCardNo", creditEdit.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The status step reads this cached object back and adds its own fields to
                        // it, so this step has to complete first.
                        MemoryCache.getInstance().saveData("TMP_REGISTER_BASE_INFO", object);
                        manager.stickToStart();
                        // Disables the button and shows the busy label; the handler compares
                        // against this exact label before restoring the button on failure.
                        dealingBtn(nextStep1, "处理中...");

                        ZmxyAuthTask zmxyAuthTask = new ZmxyAuthTask(creditEdit.getText().toString(), nameEdit.getText().toString());
                        zmxyAuthTask.setOnPostFinish(new ZmxyAuthTask.OnPostFinish() {
                            @Override
                            public void onPostFinish() {
                                preLog = 0;
                            }
                        });
                        NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_ZMXY_AUTH_SUCCESS, "NET_ZMXY_AUTH_SUCCESS");
                        netTaskManager.setTask(zmxyAuthTask);
                        netTaskManager.DoNetRequest();
                    }
                }
            });

            changeProcessStatuc(0);

            // Opens the in-app web page for the link shown on this view.
            click_for_access.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("URL_PASS", "http://www.payapp.example:8080/app/info/article/read?id=f8988e205515b6a5015515d523ce000b");
                    startActivity(intent);
                }
            });
        }

        /**
         * Clears focus from both inputs when the step is left.
         */
        @Override
        public void onStepStop() {
            try {
                nameEdit.clearFocus();
                creditEdit.clearFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStepParse() {

        }

        /**
         * Resuming fully rebuilds the step: the view is re-added, a new click listener replaces
         * the old one and the progress labels are repainted.
         */
        @Override
        public void onStepResume() {
            onStepStart();
        }
    }

    /**
     * Second step: school, education level and enrolment year are picked from popups, added to the
     * cached base info and submitted; the reply arrives as NET_CHECK_SCHOOL_SUCCESS.
     */
    private class InputStatusInfoStep implements Step {
        public View contentView = View.inflate(context, R.layout.view_register_input_status, null);
        public EditText inputSchool = (EditText) contentView.findViewById(R.id.school_select_editText);
        public EditText inputStatus = (EditText) contentView.findViewById(R.id.status_select_editText);
        public EditText inputYear = (EditText) contentView.findViewById(R.id.year_select_editText);
        public ImageView imageView_down_0;
        public ImageView imageView_down_1;
        public ImageView imageView_down_2;

        /**
         * The three inputs are not focusable, so a tap reaches the click listener and opens the
         * picker instead of a keyboard. The field and its arrow icon share the same listener type.
         */
        public InputStatusInfoStep() {
            inputSchool.setFocusable(false);
            inputStatus.setFocusable(false);
            inputYear.setFocusable(false);
            imageView_down_0 = (ImageView) contentView.findViewById(R.id.imageView_down_0);
            imageView_down_0.setOnClickListener(new OnclickSchool());
            inputSchool.setOnClickListener(new OnclickSchool());
            imageView_down_1 = (ImageView) contentView.findViewById(R.id.imageView_down_1);
            imageView_down_1.setOnClickListener(new OnclickStatus());
            inputStatus.setOnClickListener(new OnclickStatus());
            imageView_down_2 = (ImageView) contentView.findViewById(R.id.imageView_down_2);
            imageView_down_2.setOnClickListener(new OnclickYear());
            inputYear.setOnClickListener(new OnclickYear());
        }

        private PoupSelectUtil schoolSelectUtil;
        private PoupSelectUtil statusSelectUtil;
        private PoupSelectUtil yearSelectUtil;

        @Override
        public void onStepStart() {
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            viewGroup.removeAllViews();
            viewGroup.removeAllViews();
            viewGroup.addView(contentView);
            nextStep2 = (Button) contentView.findViewById(R.id.next_step_button);
            nextStep2.setOnClickListener(new View.OnClickListener() {
                long preTime = 0;
                long preLog = 0;

                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - preTime < 2000) {
                        preTime = System.currentTimeMillis();
                        return;
                    } else {
                        preTime = System.currentTimeMillis();
                    }
                    // A picker that was never opened is still null, and the resulting exception is
                    // caught and reported with the same missing-information toast as an unselected
                    // picker.
                    try {
                        if (schoolSelectUtil.getCurrentSelect() == -1 ||
                                statusSelectUtil.getCurrentSelect() == -1 ||
                                yearSelectUtil.getCurrentSelect() == -1) {
                            Toast.makeText(context, "尚有信息没有输入！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "尚有信息没有输入！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }
                    JSONObject object = (JSONObject) MemoryCache.getInstance().getData("TMP_REGISTER_BASE_INFO");
                    // The preferences entry is written before the school fields are added, so it
                    // holds the JSON exactly as it was read at this point.
                    PreferencesUtils.putString(context, "TMP_REGISTER_BASE_INFO", object.toString());
                    try {
                        // Each value stored is the id of the selected popup entry, not the text
                        // the user saw.
                        object.put("schoolId", schoolSelectUtil.getId(schoolSelectUtil.getCurrentSelect()));
                        object.put("collegeLevel", statusSelectUtil.getId(statusSelectUtil.getCurrentSelect()));
                        object.put("enrolDate", yearSelectUtil.getId(yearSelectUtil.getCurrentSelect()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dealingBtn(nextStep2, "处理中...");
                    SubmitCheckSchoolTask submitCheckSchoolTask = new SubmitCheckSchoolTask();
                    submitCheckSchoolTask.setOnPostFinish(new SubmitCheckSchoolTask.OnPostFinish() {
                        @Override
                        public void onPostFinish() {
                            preLog = 0;
                        }
                    });
                    NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_CHECK_SCHOOL_SUCCESS, "NET_CHECK_SCHOOL_SUCCESS");
                    netTaskManager.setTask(submitCheckSchoolTask);
                    netTaskManager.DoNetRequest();
                }
            });
            changeProcessStatuc(1);
        }

        @Override
        public void onStepStop() {

        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {
            onStepStart();
        }

        private class OnclickSchool implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                List<String> shows = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                try {
                    // If the list has not arrived yet the cache gives null, the concatenation
                    // makes it the text "null", JSON parsing throws, and the popup opens with
                    // empty lists.
                    String schoolList = "" + MemoryCache.getInstance().getData("GET_CITY_LIST_TAG");
                    JSONObject object = new JSONObject(schoolList);
                    JSONArray array = new JSONArray(object.optString("list"));

                    for (int i = 0; i < array.length(); i++) {
                        // Only entries whose isShow is the string "true" are offered; names and
                        // ids are added together so their positions match.
                        if (array.optJSONObject(i).optString("isShow").equals("true")) {
                            shows.add(array.optJSONObject(i).optString("name"));
                            ids.add(array.optJSONObject(i).optString("id"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The popup is built again on each tap until a school is picked, so a list that
                // arrives after the first tap is offered.
                if (schoolSelectUtil == null || schoolSelectUtil.getCurrentSelect() == -1) {
                    schoolSelectUtil = new PoupSelectUtil(context, inputSchool, ids.toArray(new String[ids.size()])
                            , shows.toArray(new String[shows.size()]));
                }
                schoolSelectUtil.showPopupWindow(v);
            }
        }

        private class OnclickStatus implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // The labels and the codes sent as collegeLevel are paired by position.
                String[] shows = {"专科", "本科", "硕士研究生", "博士研究生", "成人教育"};
                String[] ids = {"ZK", "BK", "SS", "BS", "CR"};
                if (statusSelectUtil == null) {
                    statusSelectUtil = new PoupSelectUtil(context, inputStatus, ids, shows);
                }
                statusSelectUtil.showPopupWindow(v);
            }
        }

        private class OnclickYear implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                // Lists the current year and the three before it, newest first; if the current
                // year is Y, the entries are Y, Y-1, Y-2 and Y-3.
                String[] shows = new String[4];
                int year = Calendar.getInstance().get(Calendar.YEAR);
                for (int i = 0; i < shows.length; i++) {
                    shows[i] = "" + (year--);
                }
                if (yearSelectUtil == null) {
                    // The same array serves as ids and labels, so enrolDate is sent as the year
                    // text.
                    yearSelectUtil = new PoupSelectUtil(context, inputYear, shows, shows);
                }
                yearSelectUtil.showPopupWindow(v);
            }
        }
    }

    /**
     * Third step: shows a waiting view whose button checks camera access and launches the liveness
     * activity; the result comes back through onActivityResult.
     */
    private class LivenessStep implements Step {
        private View contentView;
        private Button buttonStart;

        private LivenessStep() {
            init();
        }

        /**
         * Inflates a new waiting view and wires its button; the handler calls it again after a
         * rejected check, because onActivityResult had replaced this step's view with the upload
         * view.
         */
        public void init() {
            contentView = View.inflate(context, R.layout.view_layout_liveness_check_watting, null);
            buttonStart = (Button) contentView.findViewById(R.id.liveness_start_button);
            buttonStart.setOnClickListener(new View.OnClickListener() {
                long preTime = 0;

                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - preTime < 2000) {
                        preTime = System.currentTimeMillis();
                        return;
                    } else {
                        preTime = System.currentTimeMillis();
                    }
                    // On API 23 and above without camera access, a prompt is shown and the check
                    // starts later from onRequestPermissionsResult; otherwise it starts at once.
                    if (isMarshmallow()) {
                        //先判断有没有权限 ，没有就在这里进行权限的申请
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                            }
                            requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    PERMISSION_REQUEST_CAMERA);
                        } else {
                            //说明已经获取到摄像头权限了 想干嘛干嘛
                            startLiveness();
                        }
                    } else {
                        //这个说明系统版本在6.0之下，不需要动态获取权限。
                        startLiveness();
                    }
                }
            });
        }

        @Override
        public void onStepStart() {
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            viewGroup.removeAllViews();
            viewGroup.removeAllViews();
            viewGroup.addView(contentView);
            changeProcessStatuc(2);
        }

        @Override
        public void onStepStop() {

        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {
            onStepStart();
        }

        /**
         * Configures the liveness activity with the motion sequence, sound prompts, multi-image
         * output and an emptied output folder, then starts it for a result.
         */
        public void startLiveness() {

            Intent intent = new Intent();
            intent.setClass(context, LivenessActivity.class);
            storageFolder = Utils.storageFolder;

            sequence = context.getString(R.string.default_detect_list);
            intent.putExtra("com.sensetime.liveness.motionSequence", sequence);

            soundNotice = true;
            intent.putExtra("soundNotice", soundNotice);

            //设置返回图片配置
            intent.putExtra("output_type_config", OUTPUT_TYPE_CONFIG_MULTI_IMAGE);
            // The folder is created if missing and then emptied, so only files from this run are
            // in it when the upload task runs.
            File storeDir = new File(storageFolder);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }
            deleteFiles(storageFolder);
            intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, storageFolder);
            // Uses request code 1, the only code onActivityResult reacts to.
            startActivityForResult(intent, START_DETECT_REQUEST_CODE);


        }
    }

    /**
     * Last step: the pay password is typed twice and must match, an optional referrer is offered,
     * and the finish button submits both; the reply arrives as NET_SET_PAY_PASSWORD_SUCCESS.
     */
    private class InputPasswordInfoStep implements Step {
        private PasswordInputView inputView;
        private InputListener listener = new InputListener();
        private TextView passwordLabel;
        /**
         * First entry kept while the second is awaited; an empty value means the next full input
         * is treated as a first entry.
         */
        private String oneTimeWord = "";
        private String password = "";
        private boolean finishInput = false;

        /**
         * useReferr picks the referrer from the server reply over the promoter id typed by the
         * user when the password is submitted.
         */
        private boolean hasReferr = false;
        public JSONObject referrObject;
        private boolean useReferr = false;

        private EditText promoterId;
        private View promoterIdLayout;
        private TextView promoterIdUp;

        public InputPasswordInfoStep() {
            listener = new InputListener();
            // The contentView field initialiser runs before this constructor body, so the layout
            // is already inflated when these lookups run.
            passwordLabel = (TextView) contentView.findViewById(R.id.password_label);
            promoterId = (EditText) contentView.findViewById(R.id.phone_id_edit_text);
            promoterIdUp = (TextView) contentView.findViewById(R.id.phone_id_edit_text_up);
            promoterIdUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    promoterId.setVisibility(View.VISIBLE);
                    promoterId.setFocusable(true);
                    promoterId.requestFocus();
                }
            });
            finishBtn = (Button) contentView.findViewById(R.id.passowrd_click_ok_button);
            finishBtn.setOnClickListener(new View.OnClickListener() {
                long preTime = 0;
                long preLog = 0;

                @Override
                public void onClick(View view) {
                    if (System.currentTimeMillis() - preTime < 2000) {
                        preTime = System.currentTimeMillis();
                        return;
                    } else {
                        preTime = System.currentTimeMillis();
                    }
                    // Submission is refused until two matching entries have set finishInput.
                    if (!finishInput) {
                        Toast.makeText(context, "请输入密码后再尝试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dealingBtn(finishBtn, "处理中...");
                    SetPayPasswordTask setPayPasswordTask;
                    // With useReferr the referrer comes from the last server reply; otherwise the
                    // promoter field's text is sent, which may be empty.
                    if (useReferr)
                        setPayPasswordTask = new SetPayPasswordTask(password, referrObject.optString("referrer"));
                    else
                        setPayPasswordTask = new SetPayPasswordTask(password, promoterId.getText().toString());
                    setPayPasswordTask.setOnPostFinish(new SetPayPasswordTask.OnPostFinish() {
                        @Override
                        public void onPostFinish() {
                            preLog = 0;
                        }
                    });
                    NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_SET_PAY_PASSWORD_SUCCESS, "NET_SET_PAY_PASSWORD_SUCCESS");
                    netTaskManager.setTask(setPayPasswordTask);
                    netTaskManager.DoNetRequest();
                }
            });
            promoterId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promoterId.setFocusable(true);
                    promoterId.requestFocus();
                }
            });
            redoButton = (TextView) contentView.findViewById(R.id.register_password_redo);
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    oneTimeWord = "";
                    inputView.setText("");
                    passwordLabel.setText("请输入六位支付密码");
                }
            });
            promoterIdLayout = contentView.findViewById(R.id.relativeLayout);
        }

        private TextView redoButton;

        /**
         * Inflated during field initialisation, before the constructor body that looks views up in
         * it.
         */
        public View contentView = View.inflate(context, R.layout.view_register_input_password, null);

        @Override
        public void onStepStart() {
            // Each start asks the server for a referrer. A reply with code "200" and a referrer
            // that passes the phone-number check shows a two-button dialog.
            GetReferrerTask getReferrerTask = new GetReferrerTask();
            CallBackTaskManager manager1 = new CallBackTaskManager(context, getReferrerTask, "GetReferrerTask_FIRST");
            manager1.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                @Override
                public void OnHasResult(String result) {
                    try {
                        referrObject = new JSONObject(result);
                        // Any parsing error is caught below, so no dialog appears and useReferr
                        // stays unchanged.
                        if (referrObject.optString("code").equals("200")) {
                            String referr = referrObject.optString("referrer");
                            if (RexCheck.checkPhoneNumber(referr)) {
                                hasReferr = true;
                                if (hasReferr) {
                                    AlertUtil.alert(context
                                            , "提示"
                                            , "检测到您的推荐人是: " + referrObject.optString("referrerName")
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    useReferr = false;
                                                }
                                            }
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Keeping the referrer hides the promoter input and
                                                    // moves the finish button down to 54.6 dp from the
                                                    // top of its layout to fill the gap.
                                                    useReferr = true;
                                                    promoterIdLayout.setVisibility(View.GONE);
                                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finishBtn.getLayoutParams();
                                                    layoutParams.topMargin = (int) ScreenUtils.dpToPx(context, 54.6f);
                                                    finishBtn.setLayoutParams(layoutParams);
                                                }
                                            }, "更换", "保留");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            manager1.DoNetRequest();
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            viewGroup.removeAllViews();
            viewGroup.addView(contentView);
            // The full-input listener is attached on each start; the same listener instance is
            // reused, so the entry state survives a resume.
            inputView = (PasswordInputView) contentView.findViewById(R.id.passwordInputView);
            inputView.requestFocus();
            inputView.setFullListener(listener);
            changeProcessStatuc(3);
        }

        @Override
        public void onStepStop() {

        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {
            onStepStart();
        }


        /**
         * Two-pass confirmation: the first full entry is stored and cleared, and a matching second
         * entry stores the password and enables submission. A mismatch clears the first entry so
         * the user starts again from the first pass.
         */
        private class InputListener implements PasswordInputView.OnFullInputListener {
            @Override
            public void OnFull(String input) {
                if (oneTimeWord.length() == 0) {
                    passwordLabel.setText("请再次输入支付密码");
                    inputView.setText("");
                    oneTimeWord = input;
                    redoButton.setVisibility(View.VISIBLE);
                } else {
                    if (oneTimeWord.equals(input)) {
                        passwordLabel.setText("支付密码设置成功");
                        inputView.setFocusable(false);
                        // The step manager is reset once the password is confirmed, before the
                        // server is asked to save it.
                        manager.reSet();
                        password = input;
                        finishInput = true;
                        redoButton.setVisibility(View.GONE);
                    } else {
                        oneTimeWord = "";
                        passwordLabel.setText("输入不一致，请再次输入");
                        inputView.setText("");
                    }
                }
            }
        }
    }

    /**
     * Busy state: the button is disabled, relabelled and its background tinted light. The
     * background must be a GradientDrawable or the cast throws.
     */
    private void dealingBtn(Button btn, String content) {
        btn.setClickable(false);
        btn.setText(content);
        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_light_yellow));
    }

    /**
     * Reverses dealingBtn: the button is clickable again, relabelled and given the main colour.
     */
    private void nextStepBtn(Button btn, String content) {
        btn.setClickable(true);
        btn.setText(content);
        GradientDrawable gd = (GradientDrawable) btn.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_main_yellow));
    }

    private Button nextStep1;
    private Button nextStep2;
    private Button finishBtn;

    /**
     * Receives every network outcome on the main thread, keyed by the message id given to each
     * task manager, and reads the reply body from MemoryCache under the matching tag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code "200" slides the base view out and moves on only when the animation ends.
                // Code "3204" hands the server's appId, params and sign to the credit helper,
                // whose result comes to iCreditListener. Any other code shows the server message.
                case Final.NET_ZMXY_AUTH_SUCCESS:
                    String strZM = (String) MemoryCache.getInstance().getData("NET_ZMXY_AUTH_SUCCESS");
                    try {
                        JSONObject jsonObject = new JSONObject(strZM);
                        if (jsonObject != null) {
                            String code = jsonObject.optString("code");
                            if (code.equals("200")) {
                                Animation annotation = AnimationUtils.loadAnimation(context, R.anim.pad_out);
                                inputBaseInfoStep.contentView.startAnimation(annotation);
                                annotation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        manager.nextStep();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                            } else if (code.equals("3204")) {
                                //需要授权，使用全局的回调
                                Map<String, String> extParams = new HashMap<String, String>();
                                CreditAuthHelper.creditAuth(
                                        (Activity) context,
                                        jsonObject.optString("appId"),
                                        jsonObject.optString("params"),
                                        jsonObject.optString("sign"),
                                        extParams,
                                        iCreditListener
                                );
                            } else {
                                AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                            }
                            // Runs for every parsed reply, so the button is usable again even when
                            // the flow moves on or waits for the credit authorisation.
                            nextStepBtn(nextStep1, "下一步");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure cases restore the busy button only if it still shows the busy label,
                // which avoids relabelling a button that was already restored.
                case Final.NET_ZMXY_AUTH_FAILED:
                    AlertUtil.alert(context, "提示", "网络异常");
                    if (nextStep1.getText().toString().trim().equals("处理中...")) {
                        nextStepBtn(nextStep1, "下一步");
                    }
                    break;
                case Final.NET_CHECK_SCHOOL_FAIL:
                    AlertUtil.alert(context, "提示", "网络异常");
                    if (nextStep2.getText().toString().trim().equals("处理中...")) {
                        nextStepBtn(nextStep2, "下一步");
                    }
                    break;
                case Final.NET_SET_PAY_PASSWORD_FAIL:
                    AlertUtil.alert(context, "提示", "网络异常");
                    if (finishBtn.getText().toString().trim().equals("处理中...")) {
                        nextStepBtn(finishBtn, "完成");
                    }
                    break;
                // Same pattern as the first step: only code "200" advances, after the slide-out
                // animation; the button is re-enabled either way.
                case Final.NET_CHECK_SCHOOL_SUCCESS:
                    String resultCheck = "" + MemoryCache.getInstance().getData("NET_CHECK_SCHOOL_SUCCESS");
                    ToastUtils.show(context, "NET_CHECK_SCHOOL_SUCCESS:" + resultCheck);
                    try {
                        JSONObject object = new JSONObject(resultCheck);
                        if (object != null) {
                            if (object.optString("code").equals("200")) {
                                Animation annotation = AnimationUtils.loadAnimation(context, R.anim.pad_out);
                                inputStatusInfoStep.contentView.startAnimation(annotation);
                                annotation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        manager.nextStep();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            } else {
                                AlertUtil.alert(context, "提示", object.optString("msg"));
                            }
                            nextStepBtn(nextStep2, "下一步");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code "200" slides out the upload view and moves on. Any other code shows the
                // message and rebuilds the waiting view so the user can run the check again.
                case Final.NET_SUBMIT_FACE_SUCCESS:
                    String netSubmit = (String) MemoryCache.getInstance().getData("NET_SUBMIT_FACE_SUCCESS");
                    ToastUtils.show(context, "" + netSubmit);
                    try {
                        JSONObject jsonObject = new JSONObject(netSubmit);
                        if (jsonObject.optString("code").equals("200")) {
                            Animation annotation = AnimationUtils.loadAnimation(context, R.anim.pad_out);
                            livenessStep.contentView.startAnimation(annotation);
                            annotation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    manager.nextStep();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                            livenessStep.init();
                            livenessStep.onStepStart();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Final.NET_SET_PAY_PASSWORD_SUCCESS:
                    String payPassword = (String) MemoryCache.getInstance().getData("NET_SET_PAY_PASSWORD_SUCCESS");
                    ToastUtils.show(context, "" + payPassword);
                    try {
                        JSONObject jsonObject = new JSONObject(payPassword);
                        if (jsonObject != null) {
                            if (jsonObject.optString("code").equals("200")) {
                                // A saved password triggers the user data load, which reports back
                                // with USER_INIT_SUCCESS or USER_INIT_FAILED.
                                InitDataCenter.getInitDataCenter().beginDataRequest(context, handler);
                            } else {
                                AlertUtil.alert(context, "提示", jsonObject.optString("msg"));
                                nextStepBtn(finishBtn, "完成");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Both outcomes of the user data load end this activity; MainActivity is started
                // only when the flow did not open on a named step.
                case InitDataCenter.USER_INIT_FAILED:
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("FOR_REGISTER", "true");
                    if (!StringUtil.isNull(NeedStepname)) {
                        AppManager.getAppManager().finishActivity((Activity) context);
                    } else {
                        context.startActivity(mainIntent);
                        AppManager.getAppManager().finishActivity((Activity) context);
                    }
                    break;
                case InitDataCenter.USER_INIT_SUCCESS:
                    nextStepBtn(finishBtn, "完成");
                    // Clears the IS_FIRST flag only when the user data load succeeds.
                    PreferencesUtils.putBoolean(context, "IS_FIRST", false);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("FOR_REGISTER", "true");
                    if (!StringUtil.isNull(NeedStepname)) {
                        AppManager.getAppManager().finishActivity((Activity) context);
                    } else {
                        context.startActivity(intent);
                        AppManager.getAppManager().finishActivity((Activity) context);
                    }
                    break;
                // Upload done: the face verification result is submitted, and its reply comes back
                // as NET_SUBMIT_FACE_SUCCESS or NET_SUBMIT_FACE_FAIL.
                case UPLOAD_LIVECHECK_FILE:
                    SubmitFaceVerificationTask submitFaceVerificationTask = new SubmitFaceVerificationTask();
                    NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_SUBMIT_FACE_SUCCESS, "NET_SUBMIT_FACE_SUCCESS");
                    netTaskManager.setTask(submitFaceVerificationTask);
                    netTaskManager.DoNetRequest();
                    break;
                // Retries while retryTime is at most 5, so from 0 there are six retries. The
                // seventh failure finds retryTime at 6 and only shows the network toast.
                case Final.NET_SUBMIT_FACE_FAIL:
                    /***
                     * 重试计数未超过五则再次提交，否则停止
                     */
                    if (retryTime > 5) {
                        ToastUtils.show(context, "请检查网络状态后再重试");
                    } else {
                        ToastUtils.show(context, "检查结果上传失败,正在尝试续传,尝试次数" + retryTime + "次");
                        SubmitFaceVerificationTask submitFaceVerificationTask1 = new SubmitFaceVerificationTask();
                        NetTaskManager netTaskManager1 = new NetTaskManager(context, handler, Final.NET_SUBMIT_FACE_SUCCESS, "NET_SUBMIT_FACE_SUCCESS");
                        netTaskManager1.setTask(submitFaceVerificationTask1);
                        netTaskManager1.DoNetRequest();
                        retryTime++;
                    }
                    break;
                // Treated as an upload failure: the upload task is run again, and its success
                // chains into the submit above. It uses the same counter as the submit retries.
                case Final.NET_REQUST_FAIL:
                    /***
                     * 重试计数未超过五则再次提交，否则停止
                     */
                    if (retryTime > 5) {
                        ToastUtils.show(context, "请检查网络状态后再重试");
                    } else {
                        ToastUtils.show(context, "检查结果上传失败,正在尝试续传,尝试次数" + retryTime + "次");
                        NetTaskManager Nmanager = new NetTaskManager(context, handler, UPLOAD_LIVECHECK_FILE, "LIVE_CHECK");
                        UploadLivenessResultTask task = new UploadLivenessResultTask();
                        Nmanager.setTask(task);
                        Nmanager.DoNetRequest();
                        retryTime++;
                    }

                    break;
                // Only shows the cached school list; the picker reads it from the cache on its
                // own.
                case GET_CITY_LIST:
                    ToastUtils.show(context, "GET_CITY_LIST:" + MemoryCache.getInstance().getData(GET_CITY_LIST_TAG));
                    break;
                default:
            }
        }
    };

    /**
     * Shared by both retry paths and not reset anywhere in this activity, so failures from both
     * paths add to the same limit.
     */
    private int retryTime = 0;


    /**
     * The back key opens an exit confirmation instead of leaving directly; every key, back
     * included, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();

            isExit.setTitle("系统提示");

            isExit.setMessage("确定要退出吗");

            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);

            isExit.show();
        }
        return false;
    }

    /**
     * The positive button finishes the activity and the negative one only closes the dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
            }
        }

    };
    /**
     * Created in onCreate and needed by onActivityResult, which passes every result to it.
     */
    private CreditApp creditApp;
    /**
     * Receives the outcome of the credit authorisation started for code "3204".
     */
    ICreditListener iCreditListener = new ICreditListener() {

        @Override
        public void onComplete(Bundle bundle) {
            Toast.makeText(context, "complete", Toast.LENGTH_SHORT).show();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Log.d("creditApp", key + " = " + bundle.getString(key));
                }
            }
            // A completed authorisation advances exactly as a "200" reply does: the base view
            // slides out and the next step starts when the animation ends.
            Animation annotation = AnimationUtils.loadAnimation(context, R.anim.pad_out);
            inputBaseInfoStep.contentView.startAnimation(annotation);
            annotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    manager.nextStep();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Only shows a toast and logs the returned keys; the user stays on the first step, whose
        // button the handler already re-enabled.
        @Override
        public void onError(Bundle bundle) {
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Log.d("creditApp", key + " = " + bundle.getString(key));
                }
            }
        }

        // Cancelling only shows a toast; the user can submit the first step again.
        @Override
        public void onCancel() {
            Toast.makeText(context, "cancel", Toast.LENGTH_LONG).show();
        }
    };
}
