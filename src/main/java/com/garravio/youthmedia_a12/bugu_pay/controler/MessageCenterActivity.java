/*
 * Shows the member's messages in a list that loads page by page. request starts a
 * GetMemberMessagesTask for currentPage through NetTaskManager, and also starts a
 * HeartBeatGenerator whose beat shows the retry image when no reply arrives in time. The reply
 * comes back to handler as Final.NET_GET_MEMBER_SUCCESS, and handler reads the response string
 * from MemoryCache under "NET_GET_MEMBER_SUCCESS". A valid reply appends MesasageItem parts to the
 * adapter, and page 0 also gets system and favourable summary items. Reaching the bottom of the
 * list requests the next page until the server reports the last one. onPause clears the list and
 * resets currentPage to 0, and each later resume requests again, so the list reloads from page 0.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetMemberMessagesTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.FavorMessageHandler;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.MainHandler;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.NormalMessageHandler;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.SystemMessageHandler;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MesasageItem;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterActivity extends SwipeBackActivity
{
    private Context context;
    private View title_left_click;
    private ListView contentList;
    private UIPartAdapter adapter; 
    private HeartBeatGenerator generator;
    private MyGifView laddingView;
    private ImageView no_net_work;
    /**
     * Copied from the reply's "last" flag; while true, reaching the list bottom sends no request.
     */
    private boolean isLast;
    /**
     * Page to request next; it advances only when a reply's page number matches it.
     */
    private int currentPage = 0;
    /**
     * The first resume follows onCreate, which has already sent a request, so only later resumes
     * request again.
     */
    private boolean firstResume = true;

    /**
     * Timeout callback: when the generator fires, it switches the screen to the retry state unless
     * a reply has stopped the generator first.
     */
    private class OutOfTimeBeat implements BeatAble
    {

        @Override
        public void beat()
        {
            // Posted through handler so the view changes run on the handler's thread instead of
            // the generator's.
            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        setNoNetWork();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean isStillBeat()
        {
            return false;
        }

    }
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case Final.NET_GET_MEMBER_SUCCESS:
                    try
                    {
                        // Stops the timeout before the reply is processed, so the retry image
                        // cannot replace a result that did arrive.
                        generator.stopBeat();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    String result = (String) MemoryCache.getInstance().getData("NET_GET_MEMBER_SUCCESS");
                    // Removing the entry after reading it means a later message cannot pick up
                    // this reply again.
                    MemoryCache.getInstance().remove("NET_GET_MEMBER_SUCCESS");
                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any other code shows the retry image.
                        if (jsonObject.optString("code").equals("200"))
                        {
                            // Stops the loading animation and hides it along with the retry image.
                            laddingView.setMovieResource(-1);
                            laddingView.setVisibility(View.GONE);
                            no_net_work.setVisibility(View.GONE);
                            JSONObject pageContent = jsonObject.optJSONObject("messagePage");
                            int returnPage = pageContent.optInt("number");
                            isLast = pageContent.optBoolean("last");
                            // A reply for any other page is ignored. With currentPage 0, a page-0
                            // reply adds its items and sets currentPage to 1; a second page-0
                            // reply then fails the check and is dropped.
                            if(returnPage == currentPage)
                            {
                                currentPage ++;
                                List<UIPart> parts = new ArrayList<UIPart>();
                                // Only the first page puts the system and favourable summary items
                                // ahead of the normal messages, and only those present in the
                                // reply.
                                if(returnPage == 0)
                                {
                                    if(jsonObject.optJSONObject("systemMessage") != null)
                                    {
                                        parts.add(new MesasageItem(context, jsonObject.optJSONObject("systemMessage"), SystemMessageHandler.key));   
                                    }
                                    if(jsonObject.optJSONObject("favorableMessage") != null)
                                    {
                                        parts.add(new MesasageItem(context, jsonObject.optJSONObject("favorableMessage"), FavorMessageHandler.key));
                                    }
                                }
                                // getJSONArray throws if content is missing, which sends control
                                // to the catch and the retry image.
                                JSONArray jsonArray = pageContent.getJSONArray("content");
                                for(int i = 0; i < jsonArray.length(); i ++)
                                {
                                    parts.add(new MesasageItem(context, jsonArray.optJSONObject(i), NormalMessageHandler.key));
                                }
                                // New parts are appended after those already in the adapter, so
                                // each page extends the list.
                                adapter.addUIParts(parts);
                                adapter.notifyDataSetChanged();
                                // The empty image shows only when the list holds no item at all.
                                // Tapping it is disabled because retrying would return the same
                                // result.
                                if(adapter.getCount() == 0)
                                {
                                    no_net_work.setVisibility(View.VISIBLE);
                                    no_net_work.setBackgroundResource(R.drawable.default_012);
                                    no_net_work.setOnClickListener(null);
                                }
                            }
                        } else
                        {
                            setNoNetWork();
                        }
                    } catch (Exception e)
                    {
                        // Malformed replies end in the same retry state as non-200 codes.
                        e.printStackTrace();
                        setNoNetWork();
                    }
                    break;
                
            }
        }
    };
    
    /**
     * Shows the retry image and hides the loading animation. It installs a fresh click listener
     * because the empty-list case may have removed it; a tap hides the image, restarts the
     * animation and requests currentPage again.
     */
    private void setNoNetWork()
    {
        no_net_work.setVisibility(View.VISIBLE);
        no_net_work.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                no_net_work.setVisibility(View.GONE);
                laddingView.setVisibility(View.VISIBLE);
                laddingView.setMovieResource(R.raw.loadding);
                request();
            }
        });
        laddingView.setVisibility(View.GONE);
    }

    // 设置沉浸式
    public void setThemeColor()
    {
        // FLAG_TRANSLUCENT_STATUS is available from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }
    
    private void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            // Sets or clears only the translucent-status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered with AppManager so the back button and title click can close the activity
        // through it.
        AppManager.getAppManager().addActivity((Activity)context);
        setContentView(R.layout.activity_message_center);
        contentList = (ListView) findViewById(R.id.content_list);
        List<UIPart> parts = new ArrayList<UIPart>();
        adapter = new UIPartAdapter(context, parts);
        contentList.setAdapter(adapter);
        // Reaching the list bottom requests currentPage while the last page has not been seen; if
        // the previous reply was dropped, the same page is asked for again.
        adapter.setListener(new UIPartAdapter.OnTouchButtomListener()
        {
            
            @Override
            public void OnTouchButton()
            {
                if(!isLast)
                {
                    request();
                }
            }
        });
        title_left_click = findViewById(R.id.title_left_click);
        title_left_click.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                AppManager.getAppManager().finishActivity((Activity)context);
            }
        });
        laddingView = (MyGifView)findViewById(R.id.watting_gif);
        laddingView.setMovieResource(R.raw.loadding);
        no_net_work = (ImageView) findViewById(R.id.no_net_work);
        no_net_work.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                no_net_work.setVisibility(View.GONE);
                laddingView.setVisibility(View.VISIBLE);
                laddingView.setMovieResource(R.raw.loadding);
                request();
            }
        });
        // The no-network picture is set as the image view's background, decoded through
        // ImageLoader.
        no_net_work.setBackground(new  BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.no_network)));
        // Initial load of page 0; the first onResume skips its own request because of this one.
        request();
    }
    
    private void request()
    {
        // The page number is passed as a string, e.g. "0" for the first page.
        GetMemberMessagesTask getMemberMessagesTask = new GetMemberMessagesTask(currentPage + "");
        NetTaskManager netTaskManager = new NetTaskManager(context,handler,Final.NET_GET_MEMBER_SUCCESS,"NET_GET_MEMBER_SUCCESS");
        netTaskManager.setTask(getMemberMessagesTask);
        netTaskManager.DoNetRequest();
        OutOfTimeBeat outOfTimeBeat = new OutOfTimeBeat();
        // Any earlier timer is stopped so only the latest request can raise the retry image.
        if(generator != null && generator.isStillBeat())
        {
            generator.stopBeat();
        }
        generator = new HeartBeatGenerator(outOfTimeBeat, 3000, 3000);
        generator.startBeat();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);
        if(firstResume)
        {
            firstResume = false;
        }
        else 
        {
            // Reloads from page 0, since onPause reset currentPage and emptied the adapter.
            request();
        }
    }
    
    @Override
    protected void onPause()
    {
        try
        {
        // Clears the message handlers and the adapter's parts and resets paging; the try keeps a
        // failure here from skipping the AppManager reset and super.onPause below.
        MainHandler.getInstance().Ondestroy();
        adapter.cleanMemory();
        currentPage = 0;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // AppManager no longer reports this activity as current while it is paused.
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes through AppManager, and false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Closes the activity through AppManager instead of the default back handling.
            AppManager.getAppManager().finishActivity((Activity)context);
        }
        return false;
    }
}
