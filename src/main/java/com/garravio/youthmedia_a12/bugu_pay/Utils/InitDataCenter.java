/*
 * Runs three network requests in a fixed order and reports the outcome to a Handler supplied by
 * the caller. beginDataRequest builds the steps, registers each with DataMonitor under its tag and
 * starts the first one through IStepManager. Each step's onStepStart sends a NetTaskManager
 * request under the same tag, and its onDataSetChange passes that tag to handlerData. handlerData
 * reads the cached reply, moves to the next step on code 200 and persists the reply under the tag,
 * which is what isAllDataReady checks. Context, handler and stepManager are set only by
 * beginDataRequest, so it must run before the other instance methods.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetIndexTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetMemberBaseTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetUserBaseInfoTask;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataMonitor;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;
import com.example.youthmedia_a12.core.iinterface.Step;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.step.IStepManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class InitDataCenter {

    /**
     * Message codes that each step passes to NetTaskManager along with the caller's Handler.
     */
    private final int GET_USER_INFO = 0x00FFFFFF;
    private final int GET_ORDER_OF_THIS_MONTH = 0x00FFFFFE;
    private final int GET_ORDER_OF_LAST_MONTH = 0x00FFFFFD;
    private final int GET_USER_BASE_INFO = 0x00FFFFFC;
    private final int GET_INDEX = 0x00FFFFFB;



    /**
     * Index i is the DataMonitor key for steps.get(i), the tag of that step's request and the
     * preference key its reply is saved under. isAllDataReady reads the same three keys, so a
     * rename must change both places.
     */
    private String[] tags = {"GET_USER_BASE_INFO", "GET_USER_STATUS_INFO", "GET_INDEX"};

    /**
     * Values of msg.what sent to the caller's Handler. Code 605 gives EXPIRE, code 200 on the last
     * step gives SUCCESS, and any other code or an exception gives FAILED.
     */
    public static final int USER_INIT_EXPIRE = 0;
    public static final int USER_INIT_SUCCESS = 1;
    public static final int USER_INIT_FAILED = 2;
    private Context context;
    private IStepManager stepManager;
    private ArrayList<Step> steps;
    private Handler handler;

    private static InitDataCenter initDataCenter = null;

    private InitDataCenter() {

    }

    /**
     * True only when all three tags have a stored reply according to StringUtil.isNull, for
     * example after a run in which every step returned code 200. It reads through the context set
     * by beginDataRequest.
     */
    public boolean isAllDataReady() {
        String GET_USER_BASE_INFO = PreferencesUtils.getString(context, "GET_USER_BASE_INFO", "");
        String GET_USER_STATUS_INFO = PreferencesUtils.getString(context, "GET_USER_STATUS_INFO", "");
        String GET_INDEX = PreferencesUtils.getString(context, "GET_INDEX", "");
        boolean ready = true;
        if ((StringUtil.isNull(GET_USER_BASE_INFO) || StringUtil.isNull(GET_USER_STATUS_INFO) || StringUtil.isNull(GET_INDEX))) {
            ready = false;
        }

        return ready;
    }

    /**
     * Created on the first call; later calls return the same instance, whose context and handler
     * are whatever the last beginDataRequest set.
     */
    public static InitDataCenter getInitDataCenter() {
        if (initDataCenter == null) {
            initDataCenter = new InitDataCenter();
        }
        return initDataCenter;
    }

    public void beginDataRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // A new list is built on each call, and its order is the run order: user info, member
        // base, index.
        steps = new ArrayList<Step>();
        steps.add(new getUserInfoStep());
        steps.add(new GetUserBaseInfo());
        steps.add(new GetMainIndex());
        // These casts hold because each step class implements DataSetChangeInterface as well as
        // Step.
        DataMonitor.getInstance().regist(tags[0], (DataSetChangeInterface) steps.get(0));
        DataMonitor.getInstance().regist(tags[1], (DataSetChangeInterface) steps.get(1));
        DataMonitor.getInstance().regist(tags[2], (DataSetChangeInterface) steps.get(2));
        stepManager = new IStepManager(context, tags, steps, "INIT_STEPS");
        // Starts only the first step; handlerData starts each later step after the previous reply
        // succeeds.
        stepManager.nextStep();
    }

    public void clean() {
    }

    public void handlerData(Object object, String dataTag) {
        try {
            // The reply is removed from the cache so the same entry is not handled twice. A
            // missing or malformed reply throws and is reported as FAILED by the catch.
            String resultString = (String) MemoryCache.getInstance().getData(dataTag);
            MemoryCache.getInstance().remove(dataTag);
            Log.i("handlerData", "dataTag:" + dataTag + "  data:" + resultString);
            JSONObject root = new JSONObject(resultString);
            String code = root.optString("code");
            if (code.equals("200")) {

                // A false return from nextStep means no step is left, so the whole run is reported
                // as a success; with three steps this happens on the third reply with code 200.
                boolean startedNext = stepManager.nextStep();
                if (!startedNext) {
                    handler.sendEmptyMessage(USER_INIT_SUCCESS);
                }
                // Saved only after nextStep returns, so an exception thrown from nextStep skips
                // the save and reports FAILED instead.
                PreferencesUtils.putString(context,dataTag,resultString);
            } else if (code.equals("605")) {
                handler.sendEmptyMessage(USER_INIT_EXPIRE);
            } else {
                handler.sendEmptyMessage(USER_INIT_FAILED);
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(USER_INIT_FAILED);
        }
    }

    /**
     * Each step class starts its request in onStepStart and sends the matching reply back through
     * handlerData; the other Step callbacks do nothing.
     */
    private class getUserInfoStep implements Step, DataSetChangeInterface {

        @Override
        public void onStepStart() {

            NetTaskManager manager = new NetTaskManager(context, handler, GET_USER_INFO, tags[0]);
            GetUserBaseInfoTask task = new GetUserBaseInfoTask();
            manager.setTask(task);
            manager.DoNetRequest();
        }

        @Override
        public void onStepStop() {
        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {

        }

        @Override
        public void onDataSetChange(Object object, String dataTag) {
            handlerData(object, dataTag);
        }

    }

    /**
     * Second step: member base request, tagged tags[1] with code GET_USER_BASE_INFO.
     */
    private class GetUserBaseInfo implements Step, DataSetChangeInterface {

        @Override
        public void onDataSetChange(Object object, String dataTag) {
            handlerData(object, dataTag);
        }

        @Override
        public void onStepStart() {

            GetMemberBaseTask getMemberBaseTask = new GetMemberBaseTask();
            NetTaskManager netTaskManager = new NetTaskManager(context, handler, GET_USER_BASE_INFO, tags[1]);
            netTaskManager.setTask(getMemberBaseTask);
            netTaskManager.DoNetRequest();
        }

        @Override
        public void onStepStop() {

        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {

        }

    }

    /**
     * Third and last step: index request, tagged tags[2].
     */
    private class GetMainIndex implements Step, DataSetChangeInterface {

        @Override
        public void onDataSetChange(Object object, String dataTag) {
            handlerData(object, dataTag);
        }

        @Override
        public void onStepStart() {

            GetIndexTask getIndexTask = new GetIndexTask();
            NetTaskManager netTaskManager = new NetTaskManager(context, handler, GET_INDEX, tags[2]);
            netTaskManager.setTask(getIndexTask);
            netTaskManager.DoNetRequest();
        }

        @Override
        public void onStepStop() {

        }

        @Override
        public void onStepParse() {

        }

        @Override
        public void onStepResume() {

        }

    }


}
