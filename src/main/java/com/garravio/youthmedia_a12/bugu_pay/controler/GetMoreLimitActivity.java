/*
 * Runs a face liveness check and, if it passes, uploads the result and asks the server to upgrade
 * the account, opening a success screen on code "200". The start button creates a loading dialog,
 * ensures camera permission on API 23 and above, and launches LivenessActivity with request code 1
 * and an emptied output folder. On RESULT_OK, onActivityResult uploads through NetTaskManager,
 * whose reply reaches the handler as UPLOAD_LIVECHECK_FILE. The handler then reads a file name
 * from preferences and sends the upgrade request through CallBackTaskManager, whose callback
 * handles the reply. The loading dialog field is shared by these steps: it is dismissed after a
 * permission request, on cancel, or once the upgrade reply parses.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.UpgradeToVIP2Task;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.UploadLivenessResultTask;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;

import java.io.File;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoreLimitActivity extends SwipeBackActivity {

    private int OUTPUT_TYPE_CONFIG_SINGLE_IMAGE = 0;
    /**
     * Sent as output_type_config, so the liveness screen is asked for multiple images.
     */
    private int OUTPUT_TYPE_CONFIG_MULTI_IMAGE = 1;
    /**
     * onActivityResult matches the literal case 1, so this value must stay 1.
     */
    private int START_DETECT_REQUEST_CODE = 1;
    /**
     * Request code sent with the camera permission request.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 99;
    private Context context;
    private TextView liveness_start_button;
    /**
     * Replaced on every tap of the start button, so each later dismiss acts on the newest loading
     * dialog.
     */
    private Dialog dialog;
    /**
     * Message code for the upload reply; the handler's case uses this same field.
     */
    private final int UPLOAD_LIVECHECK_FILE = 0x00FFFFFF;

    /**
     * On API 19 and above, makes the status bar translucent and draws a main-yellow tint behind
     * it; below 19 nothing changes.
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
     * Sets or clears only the translucent-status bit, keeping all other window flags as they were.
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
        setContentView(R.layout.activity_get_more_limit);
        liveness_start_button = (TextView) findViewById(R.id.liveness_start_button);
        liveness_start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtil.createLoadingDialog(context, "请稍候");
                // Runtime camera permission exists only from API 23. Below that, liveness starts
                // at once. Without the permission, this tap only requests it, closes the loading
                // dialog and does not call startLiveness.
                if (isMarshmallow()) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        }
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                PERMISSION_REQUEST_CAMERA);
                        dialog.dismiss();
                    } else {
                        startLiveness();
                    }
                } else {
                    startLiveness();
                }
            }
        });

    }

    /**
     * True from API 23, the level at which checkSelfPermission and requestPermissions exist.
     */
    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Back closes this screen through AppManager, and every key returns false without reaching the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity((Activity)context);// 关闭当前界面
        }
        return false;
    }

    /**
     * These three fields are set again on each startLiveness call.
     */
    private String storageFolder;
    private boolean soundNotice;
    private String sequence;

    /**
     * Builds the liveness intent with the motion sequence from a string resource, sound notices
     * on, multi-image output and the result folder. It creates the folder if needed, then empties
     * it of files so only this run's output is there when the result comes back.
     */
    public void startLiveness() {
        Intent intent = new Intent();
        intent.setClass(context, LivenessActivity.class);

        storageFolder = Utils.storageFolder;
        sequence = context.getString(R.string.default_detect_list);
        intent.putExtra("com.sensetime.liveness.motionSequence", sequence);
        soundNotice = true;
        intent.putExtra("soundNotice", soundNotice);
        intent.putExtra("output_type_config",
                OUTPUT_TYPE_CONFIG_MULTI_IMAGE);
        File livenessFolder = new File(storageFolder);
        if (!livenessFolder.exists()) {
            livenessFolder.mkdirs();
        }
        deleteFiles(storageFolder);
        intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, storageFolder);
        this.startActivityForResult(intent, START_DETECT_REQUEST_CODE);

    }

    /**
     * Returns at once if the path is missing, not a directory, or cannot be listed. Otherwise it
     * deletes only the plain files directly inside, leaving subfolders and their contents; each
     * delete's result is not checked.
     */
    public static void deleteFiles(String folderPath) {
        File dir = new File(folderPath);
        if (null == dir || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        if (null == dir.listFiles()) {
            return;
        }

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the liveness launch, is handled; other codes pass through
        // untouched.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // Only a successful liveness run uploads its results, and the response arrives
                    // in the handler as UPLOAD_LIVECHECK_FILE. A cancel closes the loading dialog
                    // and shows a retry toast, and other result codes are ignored.
                    case Activity.RESULT_OK:
                        NetTaskManager Nmanager = new NetTaskManager(context, handler, UPLOAD_LIVECHECK_FILE,
                                "LIVE_CHECK");
                        UploadLivenessResultTask task = new UploadLivenessResultTask();
                        Nmanager.setTask(task);
                        Nmanager.DoNetRequest();
                        break;
                    case Activity.RESULT_CANCELED:
                        dialog.dismiss();
                        ToastUtils.show(context, "人脸识别失败，请重新检查");
                        break;
                }
                break;
        }

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_LIVECHECK_FILE:
                    // The file name comes from preferences under "TMP_UPLOAD_FILE_NAME_INFO",
                    // empty if absent, and is handed to the upgrade task.
                    String
                            fileName = PreferencesUtils.getString(context, "TMP_UPLOAD_FILE_NAME_INFO", "");
                    UpgradeToVIP2Task upgradeToVIP2Task = new UpgradeToVIP2Task(fileName);
                    CallBackTaskManager backTaskManager = new CallBackTaskManager(context, upgradeToVIP2Task, "UpgradeToVIP2Task");
                    backTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                        @Override
                        public void OnHasResult(String result) {
                            Intent intent;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.optString("code");
                                // The loading dialog closes only after the reply parses; on a
                                // JSONException the trace is printed and the dialog stays open.
                                dialog.dismiss();
                                if (code.equals("200")) {
                                    intent = new Intent( context, GetMoreLimitSuccessActivity.class);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity((Activity) context);
                                } else {
                                    // Any code other than "200" shows the server's msg with a "继续"
                                    // button, and the user stays on this screen to try again.
                                    AlertUtil.alert(context, "提示", jsonObject.optString("msg"), "继续", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This dialog is the callback parameter, which hides
                                            // the field, so only the alert closes here.
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // The request starts only after the callback is attached, so the reply always
                    // has a handler.
                    backTaskManager.DoNetRequest();
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        // AppManager sees this as the current activity only while it is resumed.
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppManager.getAppManager().setCurrentActivity(this);
        super.onResume();
    }
}
