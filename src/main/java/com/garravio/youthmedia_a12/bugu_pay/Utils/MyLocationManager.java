/*
 * Keeps one location manager that tracks the device position through the Baidu LocationClient and
 * looks up the nearby school and the school tree. init starts location updates, reads the stored
 * school id and tree, and starts a heartbeat whose beat requests the nearby school once a usable
 * fix exists. Replies arrive in the inner handler, which updates schoolId, schoolName and
 * schoolTree, persists the replies and notifies the optional listeners. init must run first,
 * because context, mLocClient and generator are set only there.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetNearbySchoolTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetSchoolTreeLv2;
import com.garravio.youthmedia_a12.bugu_pay.controler.CheckPasswordActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.ForgetPasswordActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.LoginActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.RegisterActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationManager {
    /**
     * The single instance; clean sets it back to null so getManager builds a new one.
     */
    private static MyLocationManager manager;
    private LocationClient mLocClient;
    private Context context;
    private HeartBeatGenerator generator;
    private String schoolName;
    private OnSchoolTreeSuccess onSchoolTreeSuccess = null;
    private OnSchoolLocationSuccess onSchoolLocationSuccess = null;
    /**
     * True from init until isInZone stops the client on the first fix inside the range; it keeps
     * isInZone from stopping the client again.
     */
    private boolean locationRunning = false;
    /**
     * Set only by stopLocation and never reset on this instance; clean replaces the instance
     * instead.
     */
    private boolean isFinish = false;

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Registered with the LocationClient in init.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    public void setOnSchoolLocationSuccess(OnSchoolLocationSuccess onSchoolLocationSuccess) {
        this.onSchoolLocationSuccess = onSchoolLocationSuccess;
    }


    public OnSchoolTreeSuccess getOnSchoolTreeSuccess() {
        return onSchoolTreeSuccess;
    }

    public void setOnSchoolTreeSuccess(OnSchoolTreeSuccess onSchoolTreeSuccess) {
        this.onSchoolTreeSuccess = onSchoolTreeSuccess;
    }

    /**
     * Both start at 0, which isInZone treats as out of range, so no nearby lookup happens before
     * the first fix.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Counts the non-null fixes received.
     */
    private int listen = 0;
    private String schoolId = "";
    private String schoolTree = null;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Also stops the heartbeat, so nearby lookups end once a school is chosen. It needs init
     * first, because generator is created there.
     */
    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        generator.stopBeat();
    }

    public static MyLocationManager getManager() {
        if (manager == null) {
            manager = new MyLocationManager();
        }
        return manager;
    }

    private MyLocationManager() {

    }

    /**
     * Asks for GPS fixes every 10000 ms in bd09ll coordinates. The school id comes from the stored
     * user info and the tree from preferences, and the heartbeat is built with two 30000 ms
     * values.
     */
    public void init(Context context) {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(10000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        UserInfo userInfo = new UserInfo(context);
        schoolId = userInfo.getSchoolId();
        schoolTree = PreferencesUtils.getString(context, "schoolTree");
        this.context = context;
        GetSchoolIdBeat beat = new GetSchoolIdBeat();
        generator = new HeartBeatGenerator(beat, 30 * 1000, 30 * 1000);
        generator.startBeat();
        locationRunning = true;
    }

    /**
     * Clears both persisted caches, stops this instance's location and heartbeat and drops the
     * singleton, so the next getManager builds a fresh instance that needs init again.
     */
    public void clean() {
        PreferencesUtils.putString(context, "schoolTree", "");
        PreferencesUtils.putString(context, "NET_GET_SCHOOL_NEARBY_SUCCESS", "");
        stopLocation();
        manager = null;
    }

    /**
     * Stops the client even when isInZone has already stopped it.
     */
    public void stopLocation() {
        isFinish = true;
        if (generator != null && generator.isStillBeat()) {
            generator.stopBeat();
        }
        mLocClient.stop();
    }

    public String getSchoolTree() {
        return schoolTree;
    }

    public void setSchoolTree(String schoolTree) {
        this.schoolTree = schoolTree;
    }

    /**
     * isStillBeat always returns true, so the beat never asks to end itself; it ends only through
     * generator.stopBeat in setSchoolId or stopLocation.
     */
    private class GetSchoolIdBeat implements BeatAble {

        @Override
        public boolean isStillBeat() {
            return true;
        }

        @Override
        public void beat() {
            // No request is made until a fix is in range, and none while the login, password
            // check, register or forgot password screen is current. Any exception from the check
            // or the request is only printed.
            if (isInZone()) {
                try {

                    if (!(AppManager.getAppManager().getCurrentActivity() instanceof LoginActivity)
                            && !(AppManager.getAppManager().getCurrentActivity() instanceof CheckPasswordActivity)
                            && !(AppManager.getAppManager().getCurrentActivity() instanceof RegisterActivity)
                            && !(AppManager.getAppManager().getCurrentActivity() instanceof ForgetPasswordActivity)) {
                        getNearBy();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * The reply arrives in the handler under NET_GET_SCHOOL_TREE_SUCCESS.
     */
    public void startRequestTree() {

        try {
            GetSchoolTreeLv2 task = new GetSchoolTreeLv2();
            NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_GET_SCHOOL_TREE_SUCCESS,
                    "NET_GET_SCHOOL_TREE_SUCCESS");
            netTaskManager.setTask(task);
            netTaskManager.DoNetRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bound to the Looper of the thread that first calls getManager. It receives both network
     * replies and reads each from MemoryCache under the same string that was used as the request
     * tag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // On code 200 the school id and name are updated when the reply names a school, and
                // the response is persisted. The toast still appears for other codes.
                case Final.NET_GET_SCHOOL_NEARBY_SUCCESS:
                    String nearbyResult = (String) MemoryCache.getInstance().getData(
                            "NET_GET_SCHOOL_NEARBY_SUCCESS");
                    // A null or malformed reply falls into the catch, which also skips the toast.
                    try {
                        JSONObject jsonObject = new JSONObject(nearbyResult);
                        String code = jsonObject.optString("code");
                        if (code.equals("200")) {
                            if (jsonObject.optJSONObject("school") != null) {
                                schoolId = jsonObject.optJSONObject("school").optString("id");
                                schoolName = jsonObject.optJSONObject("school").optString("name");
                            }
                            PreferencesUtils.putString(context, "NET_GET_SCHOOL_NEARBY_SUCCESS", nearbyResult);
                            if (onSchoolLocationSuccess != null) {
                                onSchoolLocationSuccess.onSchoolLocationSuccess(nearbyResult);
                            }
                        }
                        ToastUtils.show(context, "schoolId:" + schoolId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The tree is kept and persisted only on code 200, after the listener has been
                // called.
                case Final.NET_GET_SCHOOL_TREE_SUCCESS:
                    String treeResult = (String) MemoryCache.getInstance().getData("NET_GET_SCHOOL_TREE_SUCCESS");

                    try {
                        JSONObject jsonObject = new JSONObject(treeResult);
                        String code = jsonObject.optString("code");
                        if (code.equals("200")) {
                            if (onSchoolTreeSuccess != null) {
                                onSchoolTreeSuccess.onSuccess(treeResult);
                            }
                            schoolTree = treeResult;
                            PreferencesUtils.putString(context, "schoolTree", treeResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, so the previous coordinates and count stay as they were.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                listen++;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getListen() {
        return listen;
    }

    /**
     * A value at or below 1 or above 135 in either coordinate counts as out of zone: 31.2, 121.5
     * is in zone, while 0, 0 is not. The first call that finds a position in zone also stops the
     * client, so the stored coordinates stop changing after that.
     */
    public boolean isInZone() {
        boolean isInZone = false;

        if (latitude <= 1 || longitude <= 1 || latitude > 135 || longitude > 135) {
            isInZone = false;
        } else {
            isInZone = true;
            if (locationRunning) {
                mLocClient.stop();
                locationRunning = false;
            }

        }
        return isInZone;
    }

    /**
     * The reply is handled in the handler's NET_GET_SCHOOL_NEARBY_SUCCESS case.
     */
    public void getNearBy() {

        GetNearbySchoolTask task = new GetNearbySchoolTask();
        NetTaskManager manager = new NetTaskManager(context, handler, Final.NET_GET_SCHOOL_NEARBY_SUCCESS,
                "NET_GET_SCHOOL_NEARBY_SUCCESS");
        manager.setTask(task);
        manager.DoNetRequest();

    }

    /**
     * Checks the reply saved after a nearby response with code 200, and returns false when
     * StringUtil.isNull finds none stored.
     */
    public Boolean hasNearBy() {
        String nearBy = PreferencesUtils.getString(context, "NET_GET_SCHOOL_NEARBY_SUCCESS", null);
        return !StringUtil.isNull(nearBy);
    }

    /**
     * Null if nothing was ever stored; clean stores an empty string.
     */
    public String getCacheNearBy() {
        return PreferencesUtils.getString(context, "NET_GET_SCHOOL_NEARBY_SUCCESS", null);
    }

    /**
     * Receives the raw tree reply on code 200, before it is stored.
     */
    public interface OnSchoolTreeSuccess {
        void onSuccess(String data);
    }

    /**
     * Receives the raw nearby reply on code 200, after it is persisted.
     */
    public interface OnSchoolLocationSuccess {
        void onSchoolLocationSuccess(String data);

    }

}
