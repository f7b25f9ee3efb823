/*
 * Shows a notice bar whose line of text rotates. A heartbeat posts NEXT_PAGE to the main-thread
 * handler, which sets the next entry of strs on the AutoTextView. strs starts with a welcome text.
 * It is replaced by the titles of the marketing activities fetched for the current school, and the
 * parsed JSONArray is kept. A tap then opens the activity whose title was shown last: a plain URL,
 * or a content page built with the cached phone and token. destroy stops the heartbeat.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AutoTextView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetMarketingActivitiesTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告栏
 *
 */
public class AdBar implements UIPart {

    /**
     * What-code of the rotation tick. It shares a switch with
     * Final.NET_GET_MARKETING_ACTIVITY_SUCCESS, so the two values must differ.
     */
    private final int NEXT_PAGE = 3546;
    private View contentView;
    private AutoTextView autoTextView;
    private final HeartBeatGenerator heartBeatGenerator;
    private RelativeLayout adbar_main_layout;
    private Context icontext;
    /**
     * Number of ticks handled so far. A tick shows strs[index % size] and then increments index,
     * so the entry on screen is index - 1.
     */
    private int index = 0;
    /**
     * Texts cycled by the bar. It never becomes empty: it starts with one entry and is cleared
     * only when the fetched array has items.
     */
    private List<String> strs;

    public AdBar(Context context) {
        icontext = context;
        contentView = View.inflate(context, R.layout.view_adbar, null);
        autoTextView = (AutoTextView) contentView.findViewById(R.id.ad_auto_textview);
        autoTextView.setText("初始化AP");
        NextPageBeat beat = new NextPageBeat();
        // The rotation starts in the constructor and runs until destroy stops it.
        heartBeatGenerator = new HeartBeatGenerator(beat, 3000, 3000);
        heartBeatGenerator.startBeat();
        adbar_main_layout = (RelativeLayout) contentView.findViewById(R.id.adbar_main_layout);

        strs = new ArrayList<>();
        strs.add("欢迎使用布谷钱包");

        // The request asks for the shop_page_notice activities of the current school. The handler
        // gets the success code and reads the raw response from MemoryCache under the key passed
        // as the last argument.
        String schoolId = MyLocationManager.getManager().getSchoolId();
        GetMarketingActivitiesTask task = new GetMarketingActivitiesTask(schoolId,
                "shop_page_notice");
        NetTaskManager manager = new NetTaskManager(context, handler,
                Final.NET_GET_MARKETING_ACTIVITY_SUCCESS, "NET_GET_MARKETING_ACTIVITY_SUCCESS_0");
        manager.setTask(task);
        manager.DoNetRequest();

        adbar_main_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onclick();
            }
        });

        autoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick();
            }
        });
    }

    /**
     * Maps the shown text back to its activity. After a successful fetch, strs holds the titles in
     * array order, so (index - 1) % length picks the matching JSON entry. Example: with 3
     * activities and index 5, entry 4 % 3 = 1 is opened.
     */
    public void onclick() {
        if (array == null || array.length() == 0) {
            return;
        }
        JSONObject tmp = array.optJSONObject((index - 1) % array.length());
        // 尚未轮播到任何活动时没有对应条目
        if (tmp == null) {
            return;
        }
        String type = tmp.optString("type");
        String url = tmp.optString("url");
        String id = tmp.optString("id");
        // A URL type opens the given url as it is.
        if (type.equals("URL")) {
            Intent intent = new Intent(icontext, WebActivity.class);
            intent.putExtra("URL_PASS", url);
            icontext.startActivity(intent);
        }
        // A CONTENT type builds the activity page URL from the server base and the id. It then
        // appends the phone and token stored as JSON in preferences; if that JSON cannot be
        // parsed, the page opens with only the id.
        if (type.equals("CONTENT")) {
            String baseUrl = SysComfirm.urlBase + "/app/marketing/marketingActivity/marketingActivityPage";
            baseUrl = baseUrl + "?id=" + id;

            String json = PreferencesUtils.getString(icontext, "CACHE_PHONE_AND_TOKEN", "");
            try {
                JSONObject jsonObject = new JSONObject(json);
                String phone = jsonObject.optString("phone");
                String token = jsonObject.optString("token");
                baseUrl = baseUrl + "&phone=" + phone;
                baseUrl = baseUrl + "&token=" + token;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(icontext, WebActivity.class);
            intent.putExtra("URL_PASS", baseUrl);
            icontext.startActivity(intent);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {

        return contentView;
    }

    @Override
    public void reflesh(Context context) {

    }

    @Override
    public void destroy(Context context) {
        // Stopping the heartbeat ends the rotation. The view and handler stay as they are.
        if (heartBeatGenerator != null && heartBeatGenerator.isStillBeat()) {
            try {
                heartBeatGenerator.stopBeat();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor passes it to NetTaskManager and starts the heartbeat.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEXT_PAGE:
                    autoTextView.next();
                    // The modulo keeps the lookup within strs even when the fetch changes its size
                    // between ticks.
                    autoTextView.setText(strs.get(index % strs.size()));
                    index++;
                    break;
                case Final.NET_GET_MARKETING_ACTIVITY_SUCCESS:
                    // The response is read and removed from the cache at once. A repeated message
                    // finds no entry, and JSON parsing fails into the catch.
                    String str = (String) MemoryCache
                            .getInstance().getData("NET_GET_MARKETING_ACTIVITY_SUCCESS_0");
                    MemoryCache.getInstance().remove("NET_GET_MARKETING_ACTIVITY_SUCCESS_0");
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.optString("code").equals("200")) {
                            // array is kept even when empty. strs is cleared only if there are
                            // entries, so an empty result leaves the welcome text while taps do
                            // nothing.
                            array = jsonObject.optJSONArray("marketingActivities");
                            if (array.length() > 0) {
                                strs.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                strs.add(array.optJSONObject(i).optString("title"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Last fetched activities; null until a response with code 200 arrives, which makes onclick
     * return early.
     */
    private JSONArray array;

    private class NextPageBeat implements BeatAble {
        @Override
        public void beat() {
            handler.sendEmptyMessage(NEXT_PAGE);
        }

        @Override
        public boolean isStillBeat() {
            return true;
        }
    }

}
