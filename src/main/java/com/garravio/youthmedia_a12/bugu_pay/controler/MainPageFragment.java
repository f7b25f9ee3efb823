/*
 * Builds the main page as a list of three UI parts (MainPad, MainBarAdapte, MainClickPad), shown
 * through a UIPartAdapter inside a PullToRefreshListView whose pull modes are all switched off.
 * Content comes from a JSON string stored in preferences under "GET_INDEX". init parses it to show
 * or hide the message dot, rebind the bar with the order list and member type, and rebind the pad
 * with the red-packet list. onCreateView must run before anything else because it creates the
 * parts that init, the lifecycle callbacks and refleshWhenDataReady use. onResume refreshes the
 * pad and onPause frees its memory, so the two calls come in pairs.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshBase;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.vpager.DirectionalViewPager;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MainBarAdapte;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MainClickPad;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MainPad;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPageFragment extends Fragment implements DataSetChangeInterface
{
    private static final int[] pics = { R.color.bd_wallet_blue,
            R.color.refurbish_button_color, R.color.color_main_yellow,
            R.color.cmbkb_limit_buy_green, R.color.red };
    /**
     * Pager position that handler advances by one for each REFLESH message before paging to it, so
     * the first message moves it from 2000 to 2001.
     */
    private int currIndex = 2000;
    /**
     * Message code that handler matches to advance currIndex.
     */
    private final int REFLESH = 3000;
    private MainBarAdapte mainBar;
    private View contentView;
    private UIPartAdapter adapter;
    private ArrayList<UIPart> parts;
    private RelativeLayout main_this_month;
    private RelativeLayout main_last_month; 
    private TextView main_money_text; 
    private View user_center_ring;
    private View left_click_area;
    private View ring_point;
    private MainPad mainPad;
    private DirectionalViewPager viewPager;
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        System.out.println("B____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.out.println("B____onCreate");
    }
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        System.out.println("B____onCreateView");
        contentView = View.inflate(getActivity(), R.layout.fragment_main_list, null);
        ring_point = contentView.findViewById(R.id.ring_point);
        left_click_area = contentView.findViewById(R.id.left_click_area);
        user_center_ring = contentView.findViewById(R.id.user_center_ring);
        // Tapping the left area opens AccountListTotalActivity.
        left_click_area.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(),AccountListTotalActivity.class));
            }
        });
        user_center_ring.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), MessageCenterActivity.class));
                // Hides the new-message dot once the message center is opened; the next init shows
                // it again if the stored JSON still reports hasNewMessage.
                ring_point.setVisibility(View.GONE);
            }
        });
        // Pull-load, scroll-load and pull-refresh are all disabled, so the widget acts as a plain
        // list holder and the refresh listener below only records the pull direction.
        mPullListView = new PullToRefreshListView(getActivity());
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
        mListView = mPullListView.getRefreshableView();
        // A null divider removes the separators, so the parts sit directly against each other.
        mListView.setDivider(null);
        // getParts must run before init, because it creates mainPad and mainBar, which init
        // rebinds.
        parts = getParts();
        adapter = new UIPartAdapter(getActivity(), parts); 
        mListView.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                mIsStart = true;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                mIsStart = false;
            }
        });
        // Sets the widget's last-updated label to the moment the view was built.
        setLastUpdateTime();
        LinearLayout.LayoutParams pullParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPullListView.setLayoutParams(pullParams);
        LinearLayout mainList = (LinearLayout) contentView
                .findViewById(R.id.content_list);
        mainList.addView(mPullListView);
        // The cast assumes content_list sits in a LinearLayout, since its params are read as
        // LinearLayout.LayoutParams; both it and the added list are then stretched to fill their
        // parents.
        LinearLayout.LayoutParams mainListParams = (LinearLayout.LayoutParams) mainList
                .getLayoutParams();
        mainListParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mainListParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mainList.setLayoutParams(mainListParams);
        init();
        //需要提供一个缓存提供给外面使用
        MemoryCache.getInstance().saveData("MainPageFragment", this);
        return contentView;
    }

    /**
     * The order in which parts are added is the display order: pad, then bar, then click pad. The
     * bar is first bound with an empty AccountInfos list and no userType, so it already has data
     * before init parses the stored response.
     */
    private ArrayList<UIPart> getParts()
    {
        parts = new ArrayList<UIPart>();
        //上面大界面
        mainPad =  new MainPad(getContext());
        parts.add(mainPad);
        mainBar = new MainBarAdapte(getContext());
        List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
        HashMap<String, Object> map = new HashMap<String,Object>();
        map.put("AccountInfos", accountInfos);
        mainBar.reBind(getContext(), map);
        parts.add(mainBar);
        MainClickPad mainClick = new MainClickPad(getContext());
        parts.add(mainClick);
        return parts;
    }

    private void init()
    {
        // If the stored string is not valid JSON, the exception is caught below and the parts keep
        // their earlier bindings.
        String result = PreferencesUtils.getString(getContext(), "GET_INDEX");
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            // Only code "200" changes the page; any other code leaves the dot, bar and pad as they
            // were.
            if (jsonObject.optString("code").equals("200"))
            {
                //更新消息通知tab情况
                if(jsonObject.optBoolean("hasNewMessage"))
                {
                    ring_point.setVisibility(View.VISIBLE);
                }
                else
                {
                    ring_point.setVisibility(View.GONE);
                }
                // If orderList is absent, array is null and the loop throws, so the catch skips
                // rebinding both bar and pad while the dot has already been updated.
                JSONArray array = jsonObject.optJSONArray("orderList");
                List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
                for (int i = 0; i < array.length(); i++)
                {
                    AccountInfo info = new AccountInfo(getActivity(),
                            array.optJSONObject(i));
                    accountInfos.add(info);
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                // isNewMember true maps to userType "first"; false or missing maps to "nofirst".
                if(jsonObject.optBoolean("isNewMember"))
                {
                    map.put("userType", "first");
                }
                else
                {
                    map.put("userType", "nofirst");
                }
                map.put("AccountInfos", accountInfos);
                mainBar.reBind(getContext(), map);
                // The red-packet array goes to the pad as-is, and is null when the field is
                // absent.
                JSONArray jongBaoArray = jsonObject.optJSONArray("redPacketList");
                HashMap<String, Object> pageMap = new HashMap<String, Object>();
                pageMap.put("hongbaoArray", jongBaoArray);
                mainPad.reBind(getContext(), pageMap);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        System.out.println("B____onActivityCreated");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        System.out.println("B____onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        System.out.println("B____onResume");
        try
        {
            // Failures inside the pad refresh are logged and swallowed, so resuming never fails
            // because of them.
            mainPad.reflesh(getContext());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        System.out.println("B____onPause");
        try
        {
            // Frees the pad's memory while the page is hidden; onResume rebuilds it through
            // reflesh.
            mainPad.cleanMemory();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        System.out.println("B____onStop");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        System.out.println("B____onDestroyView");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.out.println("B____onDestroy");
        // Releases the memory held by every part through the adapter when the fragment is
        // destroyed.
        adapter.cleanMemory();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        System.out.println("B____onDetach");
    }

    /**
     * Takes no action on data-set notifications.
     */
    @Override
    public void onDataSetChange(Object object, String dataTag)
    {
    }

    /**
     * Formats in the default locale and time zone, so 14:05 on 7 March becomes "03-07 14:05".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private boolean mIsStart;

    private void setLastUpdateTime()
    {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time)
    {
        // A zero timestamp gives an empty label instead of a 1970 date.
        if (0 == time)
        {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
    
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case REFLESH:
                    currIndex++;
                    viewPager.setCurrentItem(currIndex);
                    break;
               
            }
        }
    };


    /**
     * Refreshes the pad, redraws the list and parses the stored response again; it needs
     * onCreateView to have run, since mainPad and adapter are set there.
     */
    public void refleshWhenDataReady()
    {
        mainPad.reflesh(getContext());
        adapter.notifyDataSetChanged();
        init();
    }
}
