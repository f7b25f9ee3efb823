/*
 * Shows a banner carousel of marketing activities with a row of page dots. The constructor
 * inflates the layout and starts a network request for the school's shop_page_activity items. The
 * reply comes back as a message to handler, which reads the cached JSON, builds the dots and image
 * pages, and sets up the pager. With more than one activity, the pager has an endless count and
 * maps each position onto viewList by modulo, and a heartbeat posting NEXT_PAGE to the same
 * handler advances it. Page changes update the dots and currentIndex, and destroy stops the
 * heartbeat and drops the views.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetMarketingActivitiesTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.GuidePagerAdapter;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScrollViewPager implements UIPart {
    private View contentView;
    private Context context;
    private HeartBeatGenerator generator;//心跳发造器
    private ViewPager vp;//轮播控件
    private GuidePagerAdapter vpAdapter;//轮播控件的适配器
    private List<View> viewList;//pager的集合
    private List<ImageView> mainPagers;
    private LinearLayout dotLayout;//原点的linearlayout

    private ImageView[] dots;//小圆点图片的集合
    /**
     * Pager position shown first in the looping case; starting at 2000 rather than 0 leaves room
     * to swipe backwards. It also holds the last selected position, which NEXT_PAGE adds one to.
     * With 3 activities, 2000 % 3 = 2, so the carousel opens on the third page.
     */
    private int currentIndex = 2000;//当前图片的索引号
    private static final int[] pics = { R.color.bd_wallet_blue,
            R.color.refurbish_button_color, R.color.color_main_yellow,
            R.color.cmbkb_limit_buy_green, R.color.red };//图片Id

    private final int NEXT_PAGE = 3546;//心跳message常量
    private JSONArray array;//图片信息数组
    private ImageLoader imageLoader;//图片缓存工具
    /**
     * Replaced by the activity count when the reply arrives; setCurDot takes positions modulo this
     * value to pick a dot.
     */
    private int totalPoint = 5;//总共多少个原点

    public ScrollViewPager(Context context) {
        contentView = View.inflate(context, R.layout.view_scroll_pager, null);
        this.context = context;
        viewList = new ArrayList<View>();
        dotLayout = (LinearLayout) contentView.findViewById(R.id.scroll_linear_layout_dot);
        String schoolId = MyLocationManager.getManager().getSchoolId();
        GetMarketingActivitiesTask task = new GetMarketingActivitiesTask(schoolId, "shop_page_activity");
        // handler is a field initializer, so it already exists when this constructor passes it on.
        // The handler then reads the response from MemoryCache under the same string key given
        // here, so the two must match.
        NetTaskManager manager = new NetTaskManager(context,handler, Final.NET_GET_MARKETING_ACTIVITY_SUCCESS,
                "NET_GET_MARKETING_ACTIVITY_SUCCESS");
        manager.setTask(task);
        manager.DoNetRequest();
        imageLoader=new ImageLoader(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> map) {

    }
    /**
     * Handler() binds to the looper of the thread that constructs this part; the network reply and
     * every NEXT_PAGE from the heartbeat are handled on it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Final.NET_GET_MARKETING_ACTIVITY_SUCCESS://营销活动请求返回
                    String response = (String) MemoryCache.getInstance().getData("NET_GET_MARKETING_ACTIVITY_SUCCESS");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // Only a code of "200" builds the carousel, and other codes leave it
                        // empty. A missing marketingActivities array makes array.length() throw,
                        // and the catch below absorbs that, as it does for unparsable text.
                        if(code.equals("200")){
                            array = jsonObject.optJSONArray("marketingActivities");
                            totalPoint=array.length();
                            // initDots must run first because it fills viewList, which the
                            // adapters made in initPager read.
                            initDots(array);//初始化圆点
                            initPager(array);//初始化pager

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NEXT_PAGE:
                    try {
                        // currentIndex is not moved here. After setCurrentItem selects the next
                        // page, onPageSelected stores it, so each beat steps one page past the
                        // last selected one.
                        int nextIndex = currentIndex+1;
                        vp.setCurrentItem(nextIndex);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * 初始化小点
     * @param activities
     */
    private void initDots(final JSONArray activities){
        dotLayout.removeAllViews();
        // One LayoutParams object is shared by every dot; its sizes are in pixels.
        LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(25,25);
        mParams.leftMargin=18;
        mParams.rightMargin=18;
        mParams.bottomMargin=23;
        dots = new ImageView[activities.length()];
        for (int i = 0; i < activities.length(); i++) {//初始化小点
            dots[i] = new ImageView(context);
            dots[i].setLayoutParams(mParams);//设置长宽
            dots[i].setBackgroundResource(R.drawable.scroll_select_dot);
            dotLayout.addView(dots[i]);//add进入
        }
        viewList.clear();
        LinearLayout.LayoutParams mParamsPic=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Two activities get their pages twice, so the pages on both sides of the shown one are
        // different views.
        for (int i = 0; i < (activities.length() == 2 ? 4 : activities.length()); i++) {//初始化图片
            ImageView imageView=new ImageView(context);
            imageView.setLayoutParams(mParamsPic);
            // i % activities.length() maps the doubled pages back to their activity: with two
            // activities, i = 0, 1, 2, 3 reads items 0, 1, 0, 1.
            imageLoader.displayImage(activities.optJSONObject(i % activities.length()).optString("imageAbsolutePath"),imageView);
            viewList.add(imageView);
            // Each click listener captures its own page's type, url and id through these final
            // locals.
            final String type=activities.optJSONObject(i % activities.length()).optString("type");
            final String url=activities.optJSONObject(i % activities.length()).optString("url");
            final String id=activities.optJSONObject(i % activities.length()).optString("id");

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL item opens WebActivity on its url as given, and CONTENT items get a
                    // page URL built below. Any other type does nothing on click.
                    if(type.equals("URL")){//当类型是URL的时候才进入
                        Intent intent=new Intent(context, WebActivity.class);
                        intent.putExtra("URL_PASS",url);
                        context.startActivity(intent);
                    }

                    if(type.equals("CONTENT")){//当类型是图文的时候，进入
                        String url="";
                        url=SysComfirm.urlBase+"/app/marketing/marketingActivity/marketingActivityPage";
                        url+="?id="+id;

                        // If nothing is stored, the empty default fails to parse. The catch then
                        // skips phone and token, and the page still opens with only the id.
                        String json= PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN","");
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            String phone=jsonObject.optString("phone");
                            String token=jsonObject.optString("token");
                            url+="&phone="+phone;
                            url+="&token="+token;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Intent intent=new Intent(context, WebActivity.class);
                        intent.putExtra("URL_PASS",url);
                        context.startActivity(intent);
                    }
                }
            });

        }

    }

    /**
     * 初始化Pager
     * @param activities
     */
    private void initPager(JSONArray activities){
        // More than one activity gets the looping pager and the heartbeat. One or none gets a
        // plain pager that counts viewList and never auto-advances.
        if(activities.length()>1){
            vp = (ViewPager) contentView.findViewById(R.id.viewpager);
            final PagerAdapter pagerAdapter=new PagerAdapter() {
                @Override
                public int getCount() {
                    // The huge count lets the pager keep moving forward, and instantiateItem folds
                    // each position onto viewList by modulo.
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0==arg1;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    if (viewList.size()==0){
                        return  new View(context);
                    }
                    // destroyItem removes nothing and the same few views serve every position,
                    // while a view can have only one parent. So the view is detached before it is
                    // added again. With 3 pages, positions 2000 and 2003 both use viewList.get(2).
                    if(viewList.get(position % viewList.size()).getParent()!=null){
                        ((ViewPager) viewList.get(position % viewList.size()).getParent()).removeView(viewList.get(position % viewList.size()));
                    }
                    ((ViewPager)container).addView(viewList.get(position % viewList.size()), 0);
                    return viewList.get(position % viewList.size());
                }
            };
            vp.setAdapter(pagerAdapter);
            vp.setCurrentItem(currentIndex);
            // GuidePager监听
            vp.setOnPageChangeListener(new pageListener());
            NextPageBeat nextPageBeat=new NextPageBeat();
            // The heartbeat calls NextPageBeat.beat, which posts NEXT_PAGE; 5000 is passed as both
            // timing arguments.
            generator=new HeartBeatGenerator(nextPageBeat,5000,5000);//创建心跳
            generator.startBeat();//开始心跳

        }else{
            vp = (ViewPager) contentView.findViewById(R.id.viewpager);
            final PagerAdapter pagerAdapter=new PagerAdapter() {
                @Override
                public int getCount() {
                    return viewList ==null?0: viewList.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0==arg1;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    if (viewList.size()==0){
                        return  new View(context);
                    }
                    if(viewList.get(position).getParent()!=null){
                        ((ViewPager) viewList.get(position).getParent()).removeView(viewList.get(position));
                    }
                    ((ViewPager)container).addView(viewList.get(position), 0);
                    return viewList.get(position);
                }
            };
            vp.setAdapter(pagerAdapter);
            vp.setCurrentItem(0);
            // GuidePager监听
            vp.setOnPageChangeListener(new pageListener());
        }
    }

    @Override
    public View getView(Context context) {


        return contentView;
    }

    @Override
    public void destroy(Context context) {
        // generator exists only in the looping case, hence the null check; stopping it ends the
        // NEXT_PAGE posts.
        if (generator != null) {
            generator.stopBeat();
        }
        imageLoader.Ondestory();
        // Once these are nulled, a network reply that arrives later fails in initDots and ends in
        // the handler's catch.
        contentView=null;
        vp=null;
        viewList=null;
        dotLayout=null;
        dots=null;

    }

    @Override
    public void reflesh(Context context) {

    }

    /**
     * 设置当前小点的位置
     *
     * @param positon
     */

    private void setCurDot(int positon) {
        try {
            // Disables the dot for the new position and re-enables the one for the previous
            // currentIndex. It then gives the new dot full alpha and every other dot 0.7. With 3
            // activities, moving from 2000 to 2001 disables dot 0 and enables dot 2.
            dots[positon%totalPoint].setEnabled(false);
            dots[currentIndex%totalPoint].setEnabled(true);
            for (int i=0;i<dots.length;i++){
                if(i==positon%totalPoint){
                    dots[i].setAlpha(1f);
                    continue;
                }

                dots[i].setAlpha(0.7f);
            }
            // Stored last, after the old index was used to re-enable its dot; NEXT_PAGE reads it
            // as the base for the next step.
            currentIndex = positon;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 每页切换的时候调用
     *
     */
    private class pageListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every selection, whether by swipe or by NEXT_PAGE, goes through setCurDot, which
            // keeps currentIndex in step with the pager.
            setCurDot(position);

        }
    }

    /**
     * 切换到下一页的任务
     *
     */
    private class NextPageBeat implements BeatAble{

        @Override
        public void beat() {
            handler.sendEmptyMessage(NEXT_PAGE);
        }

        @Override
        public boolean isStillBeat() {
            // Returns true on every call; destroy ends the beat by calling stopBeat.
            return true;
        }
    }

}
