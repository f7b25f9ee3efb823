/*
 * Shows a paged list of shops that the user narrows by category and sorts by one of four orders.
 * Intent extras seed a shared SearchConfirm in initComfirm, request() sends it through
 * NetTaskManager, and the handler parses the "shopPage" JSON, appends accepted pages to
 * ShopListAdapter and advances searchConfirm.pageIndex; pulling up the list loads the next page.
 * The category panel is built from JSON cached in preferences, with big types on the left and
 * small types on the right. Picking a small type or a sort option resets paging, clears isAllData
 * and the adapter, then starts a new search. isFinish, set on exit, keeps late results away from
 * the views.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SearchShopsTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshBase;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.ShopListAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SimpleListText;
import com.garravio.youthmedia_a12.bugu_pay.domain.SearchConfirm;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺种类详情列表
 *
 */
public class ShopShowListActivity extends SwipeBackActivity {
    /**
     * 列表是否已经滑倒最底处
     */
    private boolean isAllData = false;
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 页面返回按钮
     */
    private View click_back;
    /**
     * 展示店铺信息的列表
     */
    private ListView shop_list_show;
    /**
     * 展示店铺信息的pull列表
     */
    private com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView mPullListView;
    /**
     * 页面是否即将销毁
     */
    private Boolean isFinish = false;

    /**
     * 大分类
     */
    private ListView left_click_list;
    /**
     * 大分类数据
     */
    private List<UIPart> leftParts;
    /**
     * 小分类数据
     */
    private List<UIPart> rightParts;
    /**
     * 小分类
     */
    private ListView right_click_list;
    /**
     * 大分类显示tag
     */
    private TextView leftTag;
    /**
     * 小分类显示tag
     */
    private TextView rightTag;

    /**
     * 入口传进来的big type
     */
    private String BIG_TYPE_SEARCH;
    /**
     * 入口传进来的small type
     */
    private String SMALL_TYPE_SEARCH;
    /**
     * 入口传进来的周边
     */
    private String SORROUND_SEARCH;
    /**
     * 入口传进来的关键字
     */
    private String SEARCH_BY_KEYWORD;
    /**
     * 当前选择小类型
     */
    private String currentSelectLittle = "";
    /**
     * 当前选择大类型
     */
    private int currentLeftIndex = 0;


    /**
     * 列表adapter对象
     */
    private ShopListAdapter uiPartAdapter;

    /**
     * 加载等待图标
     */
    private MyGifView laddingView;


    /**
     * 分类选择框
     */
    private LinearLayout select_by_classfiy_layout;
    /**
     * 分类选择功能点击区域
     */
    private RelativeLayout classfiy_select_click;

    /**
     * 左侧箭头标志
     */
    private View left_arrow;

    /**智能选择功能点击区域
     *
     */
    private RelativeLayout smart_select_click;

    /**
     * 智能选择框
     */
    private LinearLayout select_by_smart_layout;

    /**
     * 智能选择列表
     */
    private ListView smart_search_list;
    /**
     * 右侧箭头标志
     */
    private View right_arrow;

    /**
     * 页面打开时的默认搜索条件
     */
    private SearchConfirm searchConfirm;
    /**
     * 无网络显示标志
     */
    private ImageView no_net_work;

    /**
     * On API 19 and later this makes the status bar translucent through setTranslucentStatus and
     * then tints it with the main yellow color; on older versions the window is left as it is.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // The window's live layout params are edited here, and only the FLAG_TRANSLUCENT_STATUS
        // bit changes; every other flag bit keeps its value.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing adds the bit; the else branch masks it out with the bit's complement.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the params back with setAttributes is what makes the window apply the changed
        // flag.
        win.setAttributes(winParams);
    }


    /**
     * 处理店铺搜索结果
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Receives the search result that request() routes here with the what code
        // Final.NET_SEARCH_SHOP_SET_SUCCESS. A page is applied only when its "number" equals
        // searchConfirm.pageIndex, and pageIndex then moves on unless the page is marked "last".
        // Example: with pageIndex 0, a page numbered 0 and last=false is added and pageIndex
        // becomes 1; a repeated page 0 arriving afterwards no longer matches and is dropped.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the user has left through the back button or back key, isFinish is true and
            // late results are ignored, so no views of the closing screen are touched.
            if (!isFinish) {
                switch (msg.what) {

                    case Final.NET_SEARCH_SHOP_SET_SUCCESS:
                        shop_list_show.setVisibility(View.VISIBLE);
                        no_net_work.setVisibility(View.GONE);
                        //取消loadding
                        if (laddingView.getVisibility() == View.VISIBLE) {
                            laddingView.setMovieResource(-1);
                            laddingView.setVisibility(View.GONE);
                        }

                        // The response text is read from MemoryCache under the same key that
                        // request() hands to NetTaskManager. It is removed right after reading so
                        // a later message cannot pick up this body again.
                        String str = (String) MemoryCache.getInstance().getData("NET_SEARCH_SHOP_SET_SUCCESS");
                        MemoryCache.getInstance().remove("NET_SEARCH_SHOP_SET_SUCCESS");
                        // The pull-up footer is released for every result, including after the
                        // last page, so the list does not stay in its loading state.
                        mPullListView.onPullUpRefreshComplete();

                        // After the last page has been accepted, further pull-ups still reach this
                        // point, but nothing is parsed or added.
                        if (isAllData) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            jsonObject.optJSONObject("shopPage").optInt("totalPages");
                            int number = jsonObject.optJSONObject("shopPage").optInt("number");


                            JSONArray array = jsonObject.optJSONObject("shopPage").optJSONArray("content");
                            if (array != null) {
                                // Every row of the page is converted first; whether the rows are
                                // used depends on the page number check below.
                                List<ShopInfo> infos = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    infos.add(new ShopInfo(context, array.getJSONObject(i)));
                                }

                                // The adapter is created lazily on the first accepted page and
                                // attached here. Until then uiPartAdapter is null, which is why
                                // the clear-before-new-search steps check it first.
                                if (uiPartAdapter == null) {
                                    if (number == searchConfirm.pageIndex) {
                                        isAllData = jsonObject.optJSONObject("shopPage").optBoolean("last");
                                        if (!isAllData) {
                                            searchConfirm.pageIndex++;
                                        }
                                        uiPartAdapter = new ShopListAdapter(context);
                                        uiPartAdapter.addInfos(infos);
                                        shop_list_show.setAdapter(uiPartAdapter);
                                        uiPartAdapter.notifyDataSetChanged();
                                    }
                                } else if (number == searchConfirm.pageIndex) {
                                    isAllData = jsonObject.optJSONObject("shopPage").optBoolean("last");
                                    if (!isAllData) {
                                        searchConfirm.pageIndex++;
                                    }
                                    uiPartAdapter.addInfos(infos);
                                    uiPartAdapter.notifyDataSetChanged();
                                }
                                // If the list is still empty after a parsed response, the
                                // no-network view switches to the default_012 image and is shown
                                // in place of the rows.
                                if (uiPartAdapter.getCount() == 0) {
                                    no_net_work.setBackgroundResource(R.drawable.default_012);
                                    no_net_work.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, such as a response without a shopPage object, shows
                            // the no-network image. Tapping that image retries the search through
                            // the listener set in onCreate.
                            no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.no_network)));
                            no_net_work.setVisibility(View.VISIBLE);
                        }
                        break;


                    default:
                        break;
                }
            }
        }
    };
    /**
     * Pattern for the pull list's last-updated label: two-digit month and day, then the hour on a
     * 24-hour clock and the minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this activity. Adapters, parts and NetTaskManager use it, and it is cast back
        // to Activity for AppManager.
        context = this;
        setContentView(R.layout.activity_shop_show_list);

        left_arrow = findViewById(R.id.left_arrow);
        right_arrow = findViewById(R.id.right_arrow);

        AppManager.getAppManager().addActivity((Activity) context);
        Intent intent = getIntent();
        // The extras decide the first search. initLeftRight reads BIG_TYPE_SEARCH and
        // SMALL_TYPE_SEARCH to preselect entries, and initComfirm turns all four extras into
        // searchConfirm, so they have to be read before both calls. NAME becomes the left tag
        // text.
        String LeftTagName = intent.getStringExtra("NAME");
        SMALL_TYPE_SEARCH = intent.getStringExtra("SMALL_TYPE_SEARCH");
        BIG_TYPE_SEARCH = intent.getStringExtra("BIG_TYPE_SEARCH");
        SORROUND_SEARCH = intent.getStringExtra("SORROUND_SEARCH");
        SEARCH_BY_KEYWORD = intent.getStringExtra("SEARCH_BY_KEYWORD");


        // The pull list is built in code and added to main_list_content below. shop_list_show is
        // the ListView inside it, which the handler fills.
        mPullListView = new com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView(context);
        // Only pull-up loading is on: pulling up fetches the next page, while pull-down refresh
        // and automatic loading on scroll are off.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
        shop_list_show = mPullListView.getRefreshableView();

        // A pull-down only releases its indicator after a second through FinishRefresh, with no
        // new request. A pull-up calls request with the current searchConfirm, whose pageIndex the
        // handler has already moved past the last accepted page.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                request(searchConfirm);
            }
        });

        select_by_classfiy_layout = (LinearLayout) findViewById(R.id.select_by_classfiy_layout);
        select_by_smart_layout = (LinearLayout) findViewById(R.id.select_by_smart_layout);


        //设置更新时间
        setLastUpdateTime();

        // Filling the parent lets the pull list take all of main_list_content.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPullListView.setLayoutParams(lp0);

        LinearLayout mainList = (LinearLayout) findViewById(R.id.main_list_content);
        mainList.addView(mPullListView);

        click_back = findViewById(R.id.click_back);
        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same teardown the back key runs in onKeyDown: adapter memory is
                // freed, the category lists are dropped, and isFinish is set before finishing so
                // pending results are ignored.
                if (uiPartAdapter != null) {
                    uiPartAdapter.cleanMemory();
                }
                leftParts = null;
                rightParts = null;
                isFinish = true;
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });

        classfiy_select_click = (RelativeLayout) findViewById(R.id.classfiy_select_click);
        // Both header areas share one listener class; the string passed in picks which panel it
        // toggles.
        classfiy_select_click.setOnClickListener(new OnclickSearchListener("classfiy_select_click"));

        smart_select_click = (RelativeLayout) findViewById(R.id.smart_select_click);
        smart_select_click.setOnClickListener(new OnclickSearchListener("smart_select_click"));

        smart_search_list = (ListView) findViewById(R.id.smart_search_list);

        leftTag = (TextView) findViewById(R.id.left_search_text);
        rightTag = (TextView) findViewById(R.id.right_search_text);
        leftTag.setText(LeftTagName);
        // These calls depend on order. initLeftRight and initSmartSearch need the arrows, tags and
        // panels found above, and initComfirm has to create searchConfirm before the request at
        // the end of onCreate and before any list click uses it.
        initLeftRight();
        initSmartSearch();
        initComfirm();

        // laddingView and no_net_work are found only here. Every use of them is in listeners or in
        // the handler, which handles the first result only after it is requested below.
        laddingView = (MyGifView) findViewById(R.id.watting_gif);
        laddingView.setMovieResource(R.raw.loadding);


        //加载无网络背景图
        no_net_work = (ImageView) findViewById(R.id.no_net_work);
        no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.no_network)));
        // A tap on the no-network image hides it, shows the loading GIF and repeats the search
        // with the current searchConfirm unchanged.
        no_net_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_net_work.setVisibility(View.GONE);
                laddingView.setVisibility(View.VISIBLE);
                laddingView.setMovieResource(R.raw.loadding);
                request(searchConfirm);
            }
        });
        // This is the first search, using the conditions from the intent; its result comes back
        // through handler.
        request(searchConfirm);
    }


    /**
     * Builds the sort panel with four fixed options and marks the first as selected. Choosing an
     * option keeps the current type filter in searchConfirm, changes only the sort field and
     * direction, and restarts paging from page 0.
     */
    private void initSmartSearch() {

        final List<UIPart> parts = new ArrayList<>();
        parts.add(new SimpleListText(context, "智能排序", R.color.color_div_color, R.color.color_white, -1));
        parts.add(new SimpleListText(context, "热门商家", R.color.color_div_color, R.color.color_white, -1));
        parts.add(new SimpleListText(context, "离我最近", R.color.color_div_color, R.color.color_white, -1));
        parts.add(new SimpleListText(context, "折扣最低", R.color.color_div_color, R.color.color_white, -1));

        ((SimpleListText) parts.get(0)).setIsSelect(true);
        final UIPartAdapter adapter = new UIPartAdapter(context, parts);

        // A tap on the panel outside its list closes it without changing the sort and points both
        // arrows down.
        select_by_smart_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                left_arrow.setBackgroundResource(R.drawable.shop_018_down);
                right_arrow.setBackgroundResource(R.drawable.shop_018_down);
                select_by_smart_layout.setVisibility(View.GONE);
            }
        });

        smart_search_list.setAdapter(adapter);
        smart_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    right_arrow.setBackgroundResource(R.drawable.shop_018_down);
                    left_arrow.setBackgroundResource(R.drawable.shop_018_down);

                    // The list and the placeholder are hidden and the loading GIF runs until the
                    // first page of the new order arrives; the handler reverses this.
                    laddingView.setMovieResource(R.raw.loadding);
                    laddingView.setVisibility(View.VISIBLE);
                    shop_list_show.setVisibility(View.INVISIBLE);
                    no_net_work.setVisibility(View.INVISIBLE);

                    // Only the tapped option stays marked, so the adapter shows a single
                    // selection.
                    for (int i = 0; i < parts.size(); i++) {

                        if (i == position) {
                            ((SimpleListText) parts.get(i)).setIsSelect(true);
                        } else {
                            ((SimpleListText) parts.get(i)).setIsSelect(false);
                        }
                    }

                    SimpleListText tmp = (SimpleListText) parts.get(position);

                    rightTag.setText(tmp.getLabel());

                    // Positions match the options built above: 0 sorts by dynamicWeight
                    // descending, 1 by soldCount descending, 2 by distance ascending and 3 by
                    // zyDiscount ascending.
                    switch (position) {
                        case 0:
                            //智能排序
                            searchConfirm.pageIndex = 0;
                            searchConfirm.sortField = "dynamicWeight";
                            searchConfirm.sortDirection = "desc";
                            // isAllData has to be reset here. Otherwise the handler would return
                            // early after the previous search's last page, and the new page 0
                            // would never be shown.
                            isAllData = false;
                            // Existing rows, if a page has come, are cleared before the request,
                            // so the first page of the new order replaces the list instead of
                            // extending it.
                            if (uiPartAdapter != null) uiPartAdapter.removeAll();
                            request(searchConfirm);

                            select_by_smart_layout.setVisibility(View.GONE);
                            select_by_classfiy_layout.setVisibility(View.GONE);

                            break;
                        case 1:
                            //热门商家排序
                            searchConfirm.pageIndex = 0;
                            searchConfirm.sortField = "soldCount";
                            searchConfirm.sortDirection = "desc";
                            isAllData = false;
                            if (uiPartAdapter != null) uiPartAdapter.removeAll();
                            request(searchConfirm);

                            select_by_smart_layout.setVisibility(View.GONE);
                            select_by_classfiy_layout.setVisibility(View.GONE);

                            break;
                        case 2: {
                            //离我最近
                            searchConfirm.pageIndex = 0;
                            searchConfirm.sortField = "distance";
                            searchConfirm.sortDirection = "asc";
                            isAllData = false;
                            if (uiPartAdapter != null) uiPartAdapter.removeAll();
                            request(searchConfirm);

                            select_by_smart_layout.setVisibility(View.GONE);
                            select_by_classfiy_layout.setVisibility(View.GONE);
                            break;
                        }
                        case 3: {
                            //折扣最低-zyDiscount
                            searchConfirm.pageIndex = 0;
                            searchConfirm.sortField = "zyDiscount";
                            searchConfirm.sortDirection = "asc";

                            isAllData = false;
                            if (uiPartAdapter != null) uiPartAdapter.removeAll();
                            request(searchConfirm);

                            select_by_smart_layout.setVisibility(View.GONE);
                            select_by_classfiy_layout.setVisibility(View.GONE);
                            break;
                        }
                        default:
                            break;
                    }
                    // The adapter is cleared again after the switch. The handler and this callback
                    // both run on the main thread, so a result delivered to the handler as a
                    // message cannot be handled before this callback returns, and the new page
                    // still lands in an empty list.
                    if (uiPartAdapter != null) uiPartAdapter.removeAll();


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * 初始化左右
     */
    private void initLeftRight() {
        // Big categories come from JSON cached in preferences under NET_GET_BIG_SHOP_SET_SUCCESS.
        // If that value is missing (the default is "") or is not JSON, or if totalShops is not an
        // integer, the outer catch skips the rest of the setup. Neither category list nor the
        // panel's backdrop listener is then set.
        String strBig = PreferencesUtils.getString(context, "NET_GET_BIG_SHOP_SET_SUCCESS", "");
        try {
            final JSONObject bigCollection = new JSONObject(strBig);
            final JSONArray array = bigCollection.optJSONArray("shopTypeSets");
            String totalShops = bigCollection.optString("totalShops");
            final int totalCount = Integer.parseInt(totalShops);
            left_click_list = (ListView) findViewById(R.id.left_click_list);

            leftParts = new ArrayList<>();
            // Index 0 of leftParts is the "全部" entry carrying the overall total, and index i+1
            // holds shopTypeSets[i]. Because of this offset, positions are reduced by one wherever
            // the array is indexed.
            leftParts.add(new SimpleListText(context, "全部", R.color.color_white, R.color.color_lie_gray_color, totalCount));
            ((SimpleListText) leftParts.get(0)).setShowArrow(0);

            // inputBigTypeIndex uses the same offset as leftParts; 0 stands for the all entry.
            int inputBigTypeIndex = 0;
            // With no big type in the intent, the all entry starts out selected.
            if (StringUtil.isNull(BIG_TYPE_SEARCH)) {
                ((SimpleListText) leftParts.get(0)).setIsSelect(true);

            }
            for (int i = 0; i < array.length(); i++) {
                int count = -1;
                try {
                    // A missing or non-numeric shopCount leaves the count at -1 instead of failing
                    // the whole list.
                    count = Integer.parseInt(array.optJSONObject(i).optString("shopCount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UIPart tmp = new SimpleListText(context, array.optJSONObject(i).optString("name"), R.color.color_white, R.color.color_lie_gray_color, count);
                if (!StringUtil.isNull(BIG_TYPE_SEARCH)) {

                    // Matching is by code string. If no code equals BIG_TYPE_SEARCH, no left entry
                    // is marked, inputBigTypeIndex stays 0, and the right list falls back to all
                    // small types.
                    if (array.optJSONObject(i).optString("code").equals(BIG_TYPE_SEARCH)) {
                        ((SimpleListText) tmp).setIsSelect(true);
                        // The position in leftParts, as a tap on the left list gives it.
                        inputBigTypeIndex = i + 1;
                        currentLeftIndex = i + 1;
                    }

                }
                leftParts.add(tmp);
                ((SimpleListText) tmp).setShowArrow(0);
            }
            final UIPartAdapter leftAdapter = new UIPartAdapter(context, leftParts);

            left_click_list.setAdapter(leftAdapter);
            left_click_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A left tap only changes which small types the right list shows and records
                    // currentLeftIndex; no search runs until a right entry is picked.
                    for (int i = 0; i < leftParts.size(); i++) {

                        if (i == position) {
                            ((SimpleListText) leftParts.get(i)).setIsSelect(true);
                        } else {
                            ((SimpleListText) leftParts.get(i)).setIsSelect(false);
                        }
                    }
                    // Position 0 shows every small type from the separate preferences cache. Any
                    // other position shows that big type's own shopTypes, with the big type's code
                    // as the id of the leading all entry.
                    if (position == 0) {
                        rightParts = getRightParts(totalCount);
                    } else {
                        rightParts = getRightParts(array.optJSONObject(position - 1), bigCollection.optJSONArray("shopTypeSets").optJSONObject(position - 1).optString("code"));
                    }
                    UIPartAdapter right = new UIPartAdapter(context, rightParts);
                    right_click_list.setAdapter(right);
                    currentLeftIndex = position;
                }
            });

            right_click_list = (ListView) findViewById(R.id.right_click_list);

            // A small type from the intent takes precedence for the initial right list. It is kept
            // in currentSelectLittle, and the list of all small types is shown, where
            // getRightParts(int) marks the matching id.
            if(!StringUtil.isNull(SMALL_TYPE_SEARCH)){
                currentSelectLittle = SMALL_TYPE_SEARCH;
                inputBigTypeIndex = 0;
            }
            if (inputBigTypeIndex == 0) {
                rightParts = getRightParts(totalCount);
            } else {

                rightParts = getRightParts(array.optJSONObject(inputBigTypeIndex - 1), array.optJSONObject(inputBigTypeIndex - 1).optString("code"));

            }
            UIPartAdapter right = new UIPartAdapter(context, rightParts);
            right_click_list.setAdapter(right);
            right_click_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        right_arrow.setBackgroundResource(R.drawable.shop_018_down);
                        left_arrow.setBackgroundResource(R.drawable.shop_018_down);

                        laddingView.setMovieResource(R.raw.loadding);
                        laddingView.setVisibility(View.VISIBLE);
                        shop_list_show.setVisibility(View.INVISIBLE);
                        no_net_work.setVisibility(View.INVISIBLE);

                        ToastUtils.show(context, "" + ((SimpleListText) rightParts.get(position)).getTypeId());
                        //设定搜索信息
                        searchConfirm.pageIndex = 0;
                        searchConfirm.pageSize = "30";
                        searchConfirm.meter = "";
                        searchConfirm.name = "";
                        searchConfirm.sortField = "zyDiscount";
                        searchConfirm.sortDirection = "asc";
                        searchConfirm.searchText = "";
                        //搜索请求
                        if (currentLeftIndex == 0) {
                            //全部
                            searchConfirm.shopTypeSetId = ((SimpleListText) rightParts.get(position)).getTypeId();
                            searchConfirm.typeId = "";
                        } else {
                            if (position == 0) {
                                searchConfirm.shopTypeSetId = ((SimpleListText) rightParts.get(position)).getTypeId();
                                searchConfirm.typeId = "";
                            } else {
                                searchConfirm.shopTypeSetId = "";
                                searchConfirm.typeId = ((SimpleListText) rightParts.get(position)).getTypeId();
                            }
                        }
                        // Remembered so that reopening the same big type later marks this small
                        // type again; it is "" when the search used a set id.
                        currentSelectLittle = searchConfirm.typeId;
                        isAllData = false;
                        request(searchConfirm);

                        select_by_smart_layout.setVisibility(View.GONE);
                        select_by_classfiy_layout.setVisibility(View.GONE);


                        // Only the tapped small type stays marked; the header text below is read
                        // from these marks.
                        for (int i = 0; i < rightParts.size(); i++) {

                            if (i == position) {
                                ((SimpleListText) rightParts.get(i)).setIsSelect(true);
                            } else {
                                ((SimpleListText) rightParts.get(i)).setIsSelect(false);
                            }
                        }

                        // The header text is the marked left label, then "-" and the marked right
                        // label, for example a big type's name followed by "-全部" when its all
                        // entry is chosen. If no left entry is marked, the text starts with "-".
                        String vleftTag = "";
                        for (int i = 0; i < leftParts.size(); i++) {
                            SimpleListText tmp = (SimpleListText) leftParts.get(i);
                            if (tmp.isSelect()) {
                                vleftTag += tmp.getLabel();
                            }
                        }
                        for (int i = 0; i < rightParts.size(); i++) {
                            SimpleListText tmp = (SimpleListText) rightParts.get(i);
                            if (tmp.isSelect()) {
                                vleftTag += "-" + tmp.getLabel();
                            }
                        }
                        leftTag.setText(vleftTag);

                        // Existing rows are removed before the new first page can arrive, for the
                        // same reason as in the sort list.
                        if (uiPartAdapter != null) uiPartAdapter.removeAll();
                        laddingView.setMovieResource(R.raw.loadding);
                        laddingView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


            // A tap on the panel backdrop, outside both lists, closes it without searching and
            // points both arrows down.
            select_by_classfiy_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    left_arrow.setBackgroundResource(R.drawable.shop_018_down);
                    right_arrow.setBackgroundResource(R.drawable.shop_018_down);
                    select_by_classfiy_layout.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sums shopCount over the array starting from -1, and adds the 1 back only when the total is
     * positive; entries that fail to parse are skipped. Example: counts 3 and 4 give -1 + 3 + 4 =
     * 6, then 7. An empty array gives -1, the same value used elsewhere for an unknown count.
     */
    private int getArrayCount(JSONArray array) {
        int count = -1;
        for (int i = 0; i < array.length(); i++) {
            int tmpCount = -1;
            try {
                tmpCount = Integer.parseInt(array.optJSONObject(i).optString("shopCount"));
                count += tmpCount;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (count > 0) {
            count++;
        }
        return count;
    }

    /**
     * 获取右侧表单
     * @param totalCount
     * @return
     */
    private List<UIPart> getRightParts(int totalCount) {
        // Builds the list of every small type from the preferences cache
        // NET_GET_SMALL_SHOP_SET_SUCCESS, headed by an all entry with the given total and an empty
        // type id. A parse failure is caught and the list built so far is returned: empty if the
        // cache is unreadable, or only the all entry if shopTypeSets is missing.
        List<UIPart> parts = new ArrayList<>();
        String NET_GET_SMALL_SHOP_SET_SUCCESS = PreferencesUtils.getString(context, "NET_GET_SMALL_SHOP_SET_SUCCESS");
        try {
            JSONArray inner_array = (new JSONObject(NET_GET_SMALL_SHOP_SET_SUCCESS)).optJSONArray("shopTypeSets");
            SimpleListText up = new SimpleListText(context, "全部", R.color.color_div_color, R.color.color_white, totalCount);
            up.setTypeId("");
            parts.add(up);
            for (int j = 0; j < inner_array.length(); j++) {
                int count = -1;
                try {
                    count = Integer.parseInt(inner_array.optJSONObject(j).optString("shopCount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SimpleListText tmp = new SimpleListText(context, inner_array.optJSONObject(j).optString("name"), R.color.color_div_color, R.color.color_white, count);
                tmp.setTypeId("" + inner_array.optJSONObject(j).optString("id"));

                // In this list the initial mark comes from the intent's SMALL_TYPE_SEARCH, not
                // from currentSelectLittle.
                if(inner_array.optJSONObject(j).optString("id").equals(SMALL_TYPE_SEARCH)){
                    tmp.setIsSelect(true);
                }
                parts.add(tmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Builds the small types of one big type from its shopTypes array. The leading all entry takes
     * the big type's shopCount and uses bigId as its type id, which the right-list click sends as
     * shopTypeSetId. A non-numeric shopCount on the big type throws NumberFormatException out of
     * this method, while one on a small type becomes -1.
     */
    private List<UIPart> getRightParts(JSONObject jsonObject, String bigId) {
        List<UIPart> parts = new ArrayList<>();

        JSONArray array = jsonObject.optJSONArray("shopTypes");
        SimpleListText tmp_0 = new SimpleListText(context, "全部", R.color.color_div_color, R.color.color_white, Integer.parseInt(jsonObject.optString("shopCount")));
        tmp_0.setTypeId(bigId);
        parts.add(tmp_0);
        for (int i = 0; i < array.length(); i++) {
            int count = -1;
            try {
                count = Integer.parseInt(array.optJSONObject(i).optString("shopCount"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleListText tmp = new SimpleListText(context, array.optJSONObject(i).optString("name"), R.color.color_div_color, R.color.color_white, count);
            tmp.setTypeId("" + array.optJSONObject(i).optString("id"));
            parts.add(tmp);

            // Marks the small type searched last, which is kept in currentSelectLittle.
            if(array.optJSONObject(i).optString("id").equals(currentSelectLittle)){
                tmp.setIsSelect(true);
            }

        }

        return parts;
    }

    /**
     * 初始化选择条件
     */
    private void initComfirm() {

        // The blocks run in this order: small type, big type, nearby, keyword, and each later
        // block overwrites the fields it sets. So with both type extras, the big code ends up in
        // shopTypeSetId. The nearby block leaves shopTypeSetId alone, so a type filter can combine
        // with its 5000-meter value, and the keyword block clears shopTypeSetId and meter. With no
        // extras, the SearchConfirm defaults stand.
        searchConfirm = new SearchConfirm();
        if (!StringUtil.isNull(SMALL_TYPE_SEARCH)) {
            //设定搜索信息
            searchConfirm.pageIndex = 0;
            searchConfirm.pageSize = "30";
            searchConfirm.meter = "";
            searchConfirm.name = "";
            searchConfirm.sortField = "dynamicWeight";
            searchConfirm.sortDirection = "desc";
            searchConfirm.shopTypeSetId = "" + SMALL_TYPE_SEARCH;
            searchConfirm.searchText = "";
            searchConfirm.typeId = "";

        }

        if (!StringUtil.isNull(BIG_TYPE_SEARCH)) {

            //设定搜索信息
            searchConfirm.pageIndex = 0;
            searchConfirm.pageSize = "30";
            searchConfirm.meter = "";
            searchConfirm.name = "";
            searchConfirm.sortField = "dynamicWeight";
            searchConfirm.sortDirection = "desc";
            searchConfirm.shopTypeSetId = "" + BIG_TYPE_SEARCH;
            searchConfirm.searchText = "";
            searchConfirm.typeId = "";
        }

        // meter is set to "" first and then to "5000", so "5000" is the value that remains.
        if (!StringUtil.isNull(SORROUND_SEARCH)) {
            //设定搜索信息
            searchConfirm.pageIndex = 0;
            searchConfirm.pageSize = "30";
            searchConfirm.meter = "";
            searchConfirm.name = "";
            searchConfirm.sortField = "distance";
            searchConfirm.sortDirection = "asc";
            searchConfirm.searchText = "";
            searchConfirm.typeId = "";
            searchConfirm.lngLatType = "2";
            searchConfirm.meter = "5000";
        }
        // Any non-null keyword, even an empty one, selects this block, unlike the
        // StringUtil.isNull checks above.
        if (SEARCH_BY_KEYWORD != null) {
            //设定搜索信息
            searchConfirm.pageIndex = 0;
            searchConfirm.pageSize = "30";
            searchConfirm.meter = "";
            searchConfirm.name = "";
            searchConfirm.sortField = "dynamicWeight";
            searchConfirm.sortDirection = "desc";
            searchConfirm.shopTypeSetId = "";
            searchConfirm.searchText = SEARCH_BY_KEYWORD;
            searchConfirm.typeId = "";
            searchConfirm.lngLatType = "2";
            searchConfirm.meter = "";
        }
    }

    /**
     * 数据请求
     *
     * @param searchConfirm
     */
    private void request(SearchConfirm searchConfirm) {
        // Each call builds a new task and a new NetTaskManager, reading the current field values
        // at call time and sending pageIndex as a string. Changes made to searchConfirm afterwards
        // affect only later calls and the handler's page check. The result goes to handler with
        // what code Final.NET_SEARCH_SHOP_SET_SUCCESS and the cache key that handleMessage reads.
        SearchShopsTask searchShopsTask = new SearchShopsTask(searchConfirm.typeId, searchConfirm.pageIndex + "", searchConfirm.pageSize, searchConfirm.meter, searchConfirm.name, searchConfirm.sortField, searchConfirm.sortDirection, searchConfirm.shopTypeSetId, searchConfirm.searchText);
        NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_SEARCH_SHOP_SET_SUCCESS, "NET_SEARCH_SHOP_SET_SUCCESS");
        netTaskManager.setTask(searchShopsTask);
        netTaskManager.DoNetRequest();

    }

    /**
     * 设置最后一次刷新的时间
     */
    private void setLastUpdateTime() {
        // The label is set to the current time, formatted with mDateFormat.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 is treated as no time and gives an empty label.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Set by the pull callbacks to record which gesture started: true for pull-down, false for
     * pull-up.
     */
    private boolean mIsStart;

    /**
     * 刷新数据
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        /**
         * Waits one second off the UI thread, then releases both pull indicators on the UI thread
         * in onPostExecute. It is used only for pull-down, which has no request behind it. An
         * interrupt just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            mPullListView.onPullUpRefreshComplete();
            mPullListView.onPullDownRefreshComplete();

        }
    }


    /**
     * 列表搜索监听
     */
    private class OnclickSearchListener implements View.OnClickListener {
        /**
         * Either "classfiy_select_click" or "smart_select_click"; any other value makes onClick do
         * nothing.
         */
        private String type;

        public OnclickSearchListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The two panels exclude each other: toggling one hides the other and points the other
            // arrow down. A visible panel is closed by playing drop_down_up on its inner view and
            // hiding the panel when the animation ends, so it stays on screen while sliding out. A
            // hidden panel is made visible first and then plays drop_down_enter.
            switch (type) {

                case "classfiy_select_click":
                    // isVisiblity and animation are declared in this case and reused by the smart
                    // case, because all cases of a switch share one scope.
                    int isVisiblity = select_by_classfiy_layout.getVisibility();
                    final View view = select_by_classfiy_layout.findViewById(R.id.select_by_classfiy_layout_out);
                    Animation animation;
                    right_arrow.setBackgroundResource(R.drawable.shop_018_down);

                    //如果开着
                    if (isVisiblity == View.VISIBLE) {
                        left_arrow.setBackgroundResource(R.drawable.shop_018_down);
                        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down_up);
                        view.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                select_by_classfiy_layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });


                    } else {
                        // The left arrow points up while the category panel is open.
                        left_arrow.setBackgroundResource(R.drawable.shop_018_up);


                        select_by_classfiy_layout.setVisibility(View.VISIBLE);
                        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down_enter);
                        view.startAnimation(animation);
                    }
                    select_by_smart_layout.setVisibility(View.GONE);
                    break;


                case "smart_select_click":
                    isVisiblity = select_by_smart_layout.getVisibility();
                    final View view_0 = select_by_smart_layout.findViewById(R.id.select_by_smart_layout_inner);

                    left_arrow.setBackgroundResource(R.drawable.shop_018_down);

                    //如果开着
                    if (isVisiblity == View.VISIBLE) {

                        right_arrow.setBackgroundResource(R.drawable.shop_018_down);
                        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down_up);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                select_by_smart_layout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        view_0.startAnimation(animation);

                    } else {
                        // The right arrow points up while the sort panel is open.
                        right_arrow.setBackgroundResource(R.drawable.shop_018_up);

                        select_by_smart_layout.setVisibility(View.VISIBLE);
                        animation = AnimationUtils.loadAnimation(context, R.anim.drop_down_enter);
                        view_0.startAnimation(animation);
                    }

                    select_by_classfiy_layout.setVisibility(View.GONE);
                    break;

            }


        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When either panel is open, the back key only closes both panels. Otherwise it runs the
        // same teardown as the back button and finishes through AppManager.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int vi_0 = select_by_smart_layout.getVisibility();
            int vi_1 = select_by_classfiy_layout.getVisibility();
            if (vi_0 == View.VISIBLE || vi_1 == View.VISIBLE) {
                select_by_smart_layout.setVisibility(View.GONE);
                select_by_classfiy_layout.setVisibility(View.GONE);
            } else {
                if (uiPartAdapter != null) {
                    uiPartAdapter.cleanMemory();
                }
                leftParts = null;
                rightParts = null;
                isFinish = true;
                AppManager.getAppManager().finishActivity((Activity) context);
            }

        }
        // false is returned for every key, so the event is reported as not consumed.
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // AppManager is told which activity is in front while this one is resumed.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // The current activity is cleared before super.onPause, so AppManager no longer points at
        // this screen while it is paused.
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // This is wrapped in a try because uiPartAdapter is still null when no page was ever
            // accepted; the exception is only printed.
            uiPartAdapter.cleanMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
