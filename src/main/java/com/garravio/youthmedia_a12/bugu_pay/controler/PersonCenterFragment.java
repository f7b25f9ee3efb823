/*
 * Shows the account centre screen as a list of UI parts built from the stored user info, with a
 * message-bell dot driven by the cached index response. onCreateView creates the list and adapter,
 * registers this fragment in the memory cache and sets the dot. refleshWhenDataReady later
 * rebuilds every part and re-reads the dot, and onDataSetChange asks each existing part to refresh
 * itself. Each row's click listener is an inner class that opens another screen or shows a
 * confirmation dialog, and onDestroy removes the cache entry and frees adapter memory.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshBase;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.PersonCenterClickLabel;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.PersonCenterDiv;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.PersonCenterYellowPad;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PersonCenterFragment  extends Fragment implements DataSetChangeInterface {
    /**
     * Message code that the handler below answers by stopping the swipe-refresh indicator.
     */
    private final static int REFRESH_COMPLETE =0X110;

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ArrayList<UIPart> parts;
    private UIPartAdapter adapter;
    private boolean mIsStart;
    private int mCurIndex = 0;
    private int mLoadDataCount = 10;
    /**
     * Pattern is month-day hour:minute with no year, used only for the pull list's last-updated
     * label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private SwipeRefreshLayout mSwipeLayout;
    private final int CANNEL_LOAD = 0X77889;
    private View left_click_area;
    private View ring_point;
    private View user_center_ring;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("personCenter_onCreateView");
        View contentView = View.inflate(getActivity(), R.layout.fragment_person_center_main,null);

        // Pull refresh, pull loading and scroll loading are all switched off, so the wrapper acts
        // as a plain list and the refresh listener below only records which direction was pulled.
        mPullListView = new PullToRefreshListView(getActivity());
        mPullListView.setPullLoadEnabled(false);
        mPullListView. setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        // Must run before the adapter is built, because getParts also assigns the parts field that
        // onDataSetChange iterates.
        parts = getParts();

        adapter = new UIPartAdapter(getActivity(), parts);
        mListView.setAdapter(adapter);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                mIsStart = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                mIsStart = false;
            }
        });

        setLastUpdateTime();

        LinearLayout.LayoutParams pullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPullListView.setLayoutParams(pullParams);
        LinearLayout mainList = (LinearLayout) contentView.findViewById(R.id.main_list_content);
        mainList.addView(mPullListView);

        // The container is forced to fill its parent in both directions so the MATCH_PARENT pull
        // list inside it gets the whole area.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainList.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mainList.setLayoutParams(lp);


        left_click_area = contentView.findViewById(R.id.left_click_area);
        left_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AccountListTotalActivity.class));
            }
        });

        ring_point = contentView.findViewById(R.id.ring_point);




        user_center_ring = contentView.findViewById(R.id.user_center_ring);
        user_center_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            }
        });

        // Registers this instance under a fixed key; onDestroy removes it only while the key still
        // points at this instance.
        MemoryCache.getInstance().saveData("PersonCenterFragment",this);
        // If the stored index value is missing or not valid JSON, the exception is only logged and
        // the dot keeps its layout visibility. The dot changes only when "code" is "200";
        // optString returns an empty string for a missing code, so the check cannot fail on null.
        String result= PreferencesUtils.getString(getContext(),"GET_INDEX");

        try {
            JSONObject jsonObject=new JSONObject(result);
            if(jsonObject.optString("code").equals("200")){
                if(jsonObject.optBoolean("hasNewMessage")){
                    ring_point.setVisibility(View.VISIBLE);
                }else {
                    ring_point.setVisibility(View.GONE);
                }
            }
        }  catch (Exception e)
        {
            e.printStackTrace();
        }

        return contentView;
    }




    /**
     * Rebuilds the full row list from a fresh UserInfo and also stores it in the parts field.
     * There are ten parts in a fixed order: header pad, divider, three account rows, divider,
     * limit row, divider, then the about row and the sign-out row.
     */
    private ArrayList<UIPart> getParts(){
        PreferencesUtils.getString(getActivity(),"GET_USER_BASE_INFO");
        String limites="";
        UserInfo userInfo=new UserInfo(getActivity());
        // If reading the limits throws, limites stays empty and the limit row shows only the "当前 "
        // prefix.
        try {
               limites=userInfo.getLimits();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        parts = new ArrayList<>();
        parts.add(new PersonCenterYellowPad(getActivity()));
        parts.add(new PersonCenterDiv());

        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickRegisterListener(userInfo,getActivity()),"布谷支付状态",userInfo.getPayStateText(),R.drawable.user_center_010));
        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickChangePasswordListener(),"修改支付密码","",R.drawable.user_center_009));
        // The subtitle is chosen from the one-step-pay flag: the text for "not opened" by default,
        // replaced by the text for "opened" when the flag is true.
        String oneStepkey="未开通";
        if(userInfo.getOpenOneStepPay()){
            oneStepkey="已开通";
        }
        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickSetNoPaymentListener(),"小额免密支付",oneStepkey,R.drawable.user_center_008));
        parts.add(new PersonCenterDiv());

        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickGetMoreLimit(),"更高额度申请","当前 "+limites,R.drawable.user_center_007));
        parts.add(new PersonCenterDiv());


        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickCukooListenr(),"关于布谷钱包","",R.drawable.user_center_005));

        parts.add(new PersonCenterClickLabel(getActivity(),new OnClickReBootListener(),"退出当前账户","",R.drawable.person_center));
        return parts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity)getActivity();
        System.out.println("A____onActivityCreated");

    }

    @Override
    public void onDataSetChange(Object object, String dataTag) {
        try {
            for(int i = 0;i < parts.size();i++){
                try {
                    parts.get(i).reflesh(getActivity());
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void setLastUpdateTime()
    {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * A zero time yields an empty label; any other millisecond value is formatted with
     * mDateFormat.
     */
    private String formatDateTime(long time)
    {
        if (0 == time)
        {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    public void reflesh() {

    }

    /**
     * Unlike onDataSetChange, this replaces every part with newly built ones, so label texts such
     * as pay state, one-step status and limits are re-read. It needs onCreateView to have run
     * first, because it uses adapter and ring_point.
     */
    public void refleshWhenDataReady()
    {
        parts = getParts();

        adapter.removeAll();
        adapter.addUIParts(parts);
        String result= PreferencesUtils.getString(getContext(),"GET_INDEX");
        try {
            JSONObject jsonObject=new JSONObject(result);
            if(jsonObject.optString("code").equals("200")){
                if(jsonObject.optBoolean("hasNewMessage")){
                    ring_point.setVisibility(View.VISIBLE);
                }else {
                    ring_point.setVisibility(View.GONE);
                }
            }
        }  catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer fragment that re-registered under the same key from
        // being removed by an older one that is being destroyed.
        if (MemoryCache.getInstance().getData("PersonCenterFragment") == this) {
            MemoryCache.getInstance().remove("PersonCenterFragment");
        }
        adapter.cleanMemory();
    }

    /**
     * Opens registration only when the state is NONACTIVATED or NOPAYPASSWORD; in any other state
     * the click does nothing. The context must be a MainActivity, because the result is sent back
     * to it with its RESULT_FROM_REGISTER request code and the current register step passed as
     * STEP_NAME.
     */
    private class OnClickRegisterListener implements View.OnClickListener{

        private UserInfo userInfo;
        private Context context;

        public OnClickRegisterListener(UserInfo userInfo, Context context)
        {
            this.userInfo = userInfo;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if(userInfo.getState().equals("NONACTIVATED") || userInfo.getState().equals("NOPAYPASSWORD")){
                Intent intent_register=new Intent(context, RegisterActivity.class);
                intent_register.putExtra("STEP_NAME",userInfo.getRegisterState());
                ((MainActivity)context).startActivityForResult(intent_register,MainActivity.RESULT_FROM_REGISTER);
            }
        }
    }

    private class OnClickChangePasswordListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(getActivity(),ChangePasswordNewActivity.class);
            startActivity(intent);
        }
    }



    private class OnClickSetNoPaymentListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent =new Intent(getActivity(),SetNoPasswordPaymentActivfity.class);
            startActivity(intent);
        }
    }

    private class OnClickCukooListenr implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getActivity(), CukooActivity.class);
            startActivity(intent);
        }
    }



    /**
     * Asks for confirmation, with no action on cancel. On confirm it clears the cached phone and
     * token and marks the app as first used. It then starts the login screen, resets the location
     * manager, finishes the activities that AppManager tracks and clears the stored user info.
     */
    private class OnClickReBootListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            AlertUtil.alertNoTitle(getActivity(),
                    "是否退出当前账户？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferencesUtils.putString(getActivity(),"CACHE_PHONE_AND_TOKEN","");
                            PreferencesUtils.putString(getActivity(),"IS_FIRST_USED","true");
                            startActivity(new Intent(getActivity().getApplicationContext(),LoginActivity.class));
                            //重新初始化GPS
                            MyLocationManager.getManager().clean();
                            MyLocationManager.getManager().init(getContext().getApplicationContext());

                            AppManager.getAppManager().finishAllActivity();
                            UserInfo userInfo =new UserInfo(getContext());
                            userInfo.clean();
                        }
                    },
                    null,
                    "退出", "取消");

        }
    }

    /**
     * The action depends on the stored user level. VIP1 asks for confirmation about face
     * recognition before opening the limit request screen; VIP2 only shows a notice that the
     * highest limit is already reached; any other level does nothing.
     */
    private class OnClickGetMoreLimit implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            UserInfo userInfo=new UserInfo(getContext());
            String userLevel=userInfo.getUserLevel();
            if(userLevel.equals("VIP1")){
                AlertUtil.alertNoTitle(getContext(),
                        "申请更高额度需要进行人脸识别，是否继续？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                startActivity(new Intent(getActivity(), GetMoreLimitActivity.class));
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        "确定", "取消");

            }else if(userLevel.equals("VIP2")){

                AlertUtil.alertNoTitle(getContext(),
                        "当前已为最高额度，更多额度敬请期待！",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }
        }
    }


    /**
     * Reacts only to REFRESH_COMPLETE; every other message is ignored.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {


                case REFRESH_COMPLETE:

                    mSwipeLayout.setRefreshing(false);

                    break;


                default:

                    break;
            }
        }

    };



}
