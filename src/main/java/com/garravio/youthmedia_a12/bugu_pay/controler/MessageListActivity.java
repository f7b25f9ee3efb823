/*
 * Shows a paged list of either system messages or favour messages, picked by the "TYPE" intent
 * extra. onCreate sets the title and the adapter mode, then requests page currentPage, which
 * starts at 0. The adapter's bottom-reached listener asks for the next page while isLast is false.
 * NetTaskManager signals the handler with a message code, and the handler reads the response
 * string from MemoryCache under the matching key. It appends a page to the adapter only when the
 * returned page number equals currentPage, then advances currentPage, so the handler and the
 * listener share currentPage, isLast, Type and adapter.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetFavorableMessageTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetSystemMessageTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.MessageListAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.FavorMessageHandler;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.SystemMessageHandler;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息展示
 */
public class MessageListActivity extends Activity {

    private ListView contentList;
    private MessageListAdapter adapter;
    private Context context;
    private TextView user_center_title;
    private View title_left_click;

    /**
     * Number of the next page to request. Only the handler advances it, and only after a response
     * for exactly this page has been appended.
     */
    private int currentPage = 0;
    /**
     * Taken from the server's "last" flag on every response with code "200". Once it is true, the
     * listener stops sending requests.
     */
    private boolean isLast = false;
    /**
     * Read from the intent extra and compared against the two handler keys in onCreate and in the
     * listener.
     */
    private String Type;
    /**
     * 设置主题昂
     */
    public void setThemeColor() {
        // Below KitKat nothing changes. From KitKat on, the status bar is made translucent and
        // tinted through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }

    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes. The change
     * applies only once setAttributes is called at the end.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR adds the one bit and leaves the other window flags as they are.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears only that bit.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        context = this;
        user_center_title = (TextView)findViewById(R.id.uaer_center_title);
        // If Type matches neither key, adapterType stays empty, no request is sent and the title
        // is left unchanged.
        String adapterType="";
        // The caller must pass the "TYPE" extra, because calling equals on a null value throws.
        Type =  getIntent().getStringExtra("TYPE");
        if(Type.equals(SystemMessageHandler.key)){
            GetSystemMessageTask task = new GetSystemMessageTask(""+currentPage);
            // The handler later reads the result from MemoryCache under this same key string, so
            // the key and the message code must be kept paired.
            NetTaskManager manager = new NetTaskManager(context,handler,Final.NET_GET_SYSTEM_MESSAGE_SUCCESS,"NET_GET_SYSTEM_MESSAGE_SUCCESS");
            manager.setTask(task);
            manager.DoNetRequest();
            user_center_title.setText("系统消息");
            adapterType = MessageListAdapter.account;
        }
        if(Type.equals(FavorMessageHandler.key)){
            GetFavorableMessageTask task = new GetFavorableMessageTask(""+currentPage);
            NetTaskManager manager = new NetTaskManager(context,handler,Final.NET_GET_FAVOUR_MESSAGE_SUCCESS,"NET_GET_FAVOUR_MESSAGE_SUCCESS");
            manager.setTask(task);
            manager.DoNetRequest();
            user_center_title.setText("优惠消息");
            // Favour messages use their own code/key pair and the adapter's detail mode, while
            // system messages use account mode.
            adapterType = MessageListAdapter.detail;
        }
        contentList = (ListView)findViewById(R.id.content_list);
        adapter = new MessageListAdapter(context,adapterType);
        // Each trigger requests currentPage, which the handler has already advanced. If the bottom
        // fires twice at page 1, two requests go out. The first response (number 1) is appended
        // and currentPage becomes 2, and the second response (number 1 ≠ 2) is dropped.
        adapter.setListener(new MessageListAdapter.OnTouchButtomListener() {
            @Override
            public void OnTouchButton() {
                // After the server reports the last page, reaching the bottom does nothing.
                if(!isLast){
                   if(Type.equals(SystemMessageHandler.key)){
                       GetSystemMessageTask task = new GetSystemMessageTask(""+currentPage);
                       NetTaskManager manager = new NetTaskManager(context,handler,Final.NET_GET_SYSTEM_MESSAGE_SUCCESS,"NET_GET_SYSTEM_MESSAGE_SUCCESS");
                       manager.setTask(task);
                       manager.DoNetRequest();

                   }
                   if(Type.equals(FavorMessageHandler.key)){
                       GetFavorableMessageTask task = new GetFavorableMessageTask(""+currentPage);
                       NetTaskManager manager = new NetTaskManager(context,handler,Final.NET_GET_FAVOUR_MESSAGE_SUCCESS,"NET_GET_FAVOUR_MESSAGE_SUCCESS");
                       manager.setTask(task);
                       manager.DoNetRequest();
                   }
                }
            }
        });
        contentList.setAdapter(adapter);

        title_left_click = findViewById(R.id.title_left_click);
        title_left_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back area finishes the activity through AppManager.
                AppManager.getAppManager().finishActivity((Activity)context);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as AppManager's current activity. onPause clears it again.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();

    }

    /**
     * The no-argument Handler binds to the thread that creates the activity, so handleMessage runs
     * on the UI thread and can touch the adapter directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Final.NET_GET_SYSTEM_MESSAGE_SUCCESS:
                    // The response comes through MemoryCache, not msg.obj. The entry is removed
                    // right after reading so a later message cannot reread it.
                    String strRes = (String)MemoryCache.getInstance().getData("NET_GET_SYSTEM_MESSAGE_SUCCESS");
                    MemoryCache.getInstance().remove("NET_GET_SYSTEM_MESSAGE_SUCCESS");
                    try {
                        // A parse error, or a missing messagePage or content, throws here. The
                        // exception is caught and the list stays as it was.
                        JSONObject jsonObject = new JSONObject(strRes);
                        // Responses with any other code are ignored without feedback.
                        if(jsonObject.optString("code").equals("200")){
                            JSONObject messagePage = jsonObject.optJSONObject("messagePage");
                            int returnPage =  messagePage.optInt("number");
                            // isLast is set before the page check, so even a dropped duplicate
                            // response can stop further paging.
                            isLast = messagePage.optBoolean("last");
                            if(currentPage == returnPage){
                                currentPage++;
                                List<JSONObject> list = new ArrayList<JSONObject>();
                                JSONArray content = messagePage.optJSONArray("content");
                                for(int i=0;i<content.length();i++) {
                                    list.add(content.optJSONObject(i));
                                }
                                // Rows are appended to the adapter, then notifyDataSetChanged
                                // makes the ListView redraw.
                                adapter.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case Final.NET_GET_FAVOUR_MESSAGE_SUCCESS:
                    // Same flow as the system case, using the favour key.
                    String strRes1 = (String)MemoryCache.getInstance().getData("NET_GET_FAVOUR_MESSAGE_SUCCESS");
                    MemoryCache.getInstance().remove("NET_GET_FAVOUR_MESSAGE_SUCCESS");
                    try {
                        JSONObject jsonObject = new JSONObject(strRes1);
                        if(jsonObject.optString("code").equals("200")){
                            JSONObject messagePage = jsonObject.optJSONObject("messagePage");
                            int returnPage =  messagePage.optInt("number");
                            isLast = messagePage.optBoolean("last");
                            if(currentPage == returnPage){
                                currentPage++;
                                List<JSONObject> list = new ArrayList<JSONObject>();
                                JSONArray content = messagePage.optJSONArray("content");
                                for(int i=0;i<content.length();i++) {
                                    list.add(content.optJSONObject(i));
                                }
                                adapter.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Back cleans the adapter, then finishes through AppManager. It returns false for every key,
     * so none is reported as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                // Wrapped so that a failure in clean does not stop the activity from finishing.
                adapter.clean();
            }catch (Exception e){
                e.printStackTrace();
            }
            AppManager.getAppManager().finishActivity(this);
        }
        return false;
    }
}
