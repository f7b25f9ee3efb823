/*
 * Builds the shop-list screen. It shows a pull-to-refresh list of recommended shops, a search box
 * that expands into a history or live-suggestion panel, and a two-column city and school picker.
 * Recommended shops are fetched by request(), posted back to the handler and saved in preferences;
 * getParts() then rebuilds the list from that saved reply. The school tree arrives asynchronously
 * into strTree and must be present before the picker can open. MemoryCache serves as shared state:
 * it carries network replies, the hosting activity and the shop chosen from a suggestion.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AnimationCycleUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.HistoryKeyManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.UIParamChanger;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetRecommendedShopsTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SearchShopsTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshBase;
import com.garravio.youthmedia_a12.bugu_pay.Utils.pullToReflesh.PullToRefreshListView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.AdBar;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.DivShowMore;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.DivView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.NoData;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.QuickSearchPad;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.ScrollViewPager;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SearchKeyItem;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SearchListTitle;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.ShopListDiv;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.ShopListGuideBar;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.ShopShowCard;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SimpleListText;
import com.garravio.youthmedia_a12.bugu_pay.domain.SearchConfirm;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopListFragrment extends Fragment implements DataSetChangeInterface,
        TextView.OnEditorActionListener {
    /**
     * Wrapper that provides the pull gestures; mListView is its inner ListView and is the view
     * that holds the adapter.
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private UIPartAdapter adapter;
    /**
     * UI parts currently owned by the main list; getParts() destroys these before building a new
     * set.
     */
    private List<UIPart> parts;
    private EditText search_edit;
    private RelativeLayout shop_expand_layout;
    private RelativeLayout shop_expand_layout_inner;
    private RelativeLayout shop_expand_layout_content;
    private RelativeLayout titlePad;
    private ListView search_content_list;
    private RelativeLayout search_title_layout;
    private Dialog dialogxx;
    private TextView schoolText;
    private View icon_down_page;
    private LinearLayout inputFiled;
    private View click_for_tree;
    /**
     * Drives the bounce loop on click_for_tree; it is created only when no nearby school is cached
     * at startup.
     */
    private AnimationCycleUtil animationUtil;

    /**
     * Full overlay for the city and school picker; its GONE or VISIBLE state is what the toggle
     * handlers check to decide open versus close.
     */
    private RelativeLayout schoolSelector;
    private ListView leftList;
    private ListView rightList;
    private UIPartAdapter leftAdapter;
    private UIPartAdapter rightAdapter;
    /**
     * Raw school-tree JSON, expected to hold a "cities" array whose entries have a "name" and a
     * "schools" array; it stays null until the tree callback set in initLeftRight() fires.
     */
    private String strTree = null;
    /**
     * Public message code that callers can post to the handler to clear the search field and drop
     * its focus; its value only has to differ from the other codes handled in the switch.
     */
    public static final int CLEAR_FOUCUS = 125269879;
    /**
     * Message code that the pull-refresh heartbeat posts to end the refresh indicators.
     */
    private final int CANNEL_LOAD = 489609;

    private LinearLayout selector_inner;

    /**
     * Runs on the thread that created the fragment, so the UI changes in each case happen on the
     * main thread even when the message was posted from elsewhere.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both completion calls run, so whichever pull direction started, its spinner is
                // stopped.
                case CANNEL_LOAD:
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                    break;
                // Clearing focus runs the focus listener's collapse branch; clearing the text
                // makes the text watcher rebuild the history list.
                case CLEAR_FOUCUS:
                    search_edit.clearFocus();
                    search_edit.setText("");
                    break;
                // The reply is read from MemoryCache under the same key string that request()
                // hands to NetTaskManager, then removed so that an old reply is not read a second
                // time.
                case Final.NET_GET_RECOMMAD_SHOP_SUCCESS:
                    String str = ((String) MemoryCache.
                            getInstance().getData("NET_GET_RECOMMAD_SHOP_SUCCESS"));
                    MemoryCache.getInstance().remove("NET_GET_RECOMMAD_SHOP_SUCCESS");
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Only a reply with code "200" replaces the stored copy. With any other
                        // code the list is still rebuilt, but from the previous stored reply.
                        if (jsonObject.optString("code").equals("200") == true) {
                        //存储到偏好设置中
                        try {
                            PreferencesUtils.putString(getContext(), "NET_GET_RECOMMAD_SHOP_SUCCESS", str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }}
                        // The rebuild runs inside the outer try, so if parsing throws, the list
                        // shown before stays in place.
                        adapter.removeAll();
                        adapter.addUIParts(getParts());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Produces two-digit month-day hour:minute text for the last-updated label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * This callback and the matching lifecycle callbacks below add nothing but a console log after
     * calling super.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("B____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("B____onCreate");
    }

    /**
     * Builds the whole view tree and wires its listeners. The order matters: the adapter must
     * exist before the first request can deliver data, and selector_inner is looked up after
     * initLeftRight() because initLeftRight() does not use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("ShopListFragrment____onCreateView");
        View contentView = View.inflate(getActivity(), R.layout.fragment_shop_list, null);
        icon_down_page = contentView.findViewById(R.id.icon_down_page);
        schoolText = ((TextView) contentView.findViewById(R.id.school_select_text));

        search_content_list = ((ListView) contentView.findViewById(R.id.searrch_content_list));
        search_title_layout = (RelativeLayout) contentView.findViewById(R.id.search_title_layout);
        shop_expand_layout_content = (RelativeLayout) contentView.findViewById(R.id.shop_expand_layout_content);
        shop_expand_layout = (RelativeLayout) contentView.findViewById(R.id.shop_expand_layout);
        shop_expand_layout_inner = (RelativeLayout) contentView.findViewById(R.id.shop_expand_layout_inner);
        inputFiled = (LinearLayout) contentView.findViewById(R.id.input_filed);
        // The list widget is built in code and added to main_list_content below. Only pull-down
        // refresh is turned on; pull-up loading and scroll loading are off.
        mPullListView = new PullToRefreshListView(getActivity());
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        // parts is null on the first call, so getParts() has nothing to destroy; its result
        // becomes both the field and the adapter's data.
        parts = getParts();
        adapter = new UIPartAdapter(getActivity(), parts);
        mListView.setAdapter(adapter);
        // Neither pull direction reloads data. Each starts a heartbeat whose beat posts
        // CANNEL_LOAD, so after the 2000 ms interval the spinner simply closes.
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {//下拉更新
                        Canneload cannLoad = new Canneload();
                        HeartBeatGenerator heart = new HeartBeatGenerator(cannLoad, 2000, 2000);
                        heart.startBeat();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {//上拉加载更多
                        Canneload cannLoad = new Canneload();
                        HeartBeatGenerator heart = new HeartBeatGenerator(cannLoad, 2000, 2000);
                        heart.startBeat();
                    }
                });

        // Update the LastUpdatedLabel
        setLastUpdateTime();//时间更新
        // Fills the parent LinearLayout, and the parent's own RelativeLayout params are then
        // widened to MATCH_PARENT in both directions.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPullListView.setLayoutParams(lp0);

        LinearLayout mainList = (LinearLayout) contentView.findViewById(R.id.main_list_content);

        mainList.addView(mPullListView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainList.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mainList.setLayoutParams(lp);

        // Refers to the same view as search_title_layout, because both use the same id.
        titlePad = (RelativeLayout) contentView.findViewById(R.id.search_title_layout);

        search_edit = (EditText) contentView.findViewById(R.id.search_edit);

        // Key presses are handled by onEditorAction, and every text change is handled by
        // EditChangedListener.
        search_edit.setOnEditorActionListener(this);
        search_edit.addTextChangedListener(new EditChangedListener());

        // Gaining focus expands the search panel and losing focus collapses it. Each direction
        // plays mirrored view animations, width changes and colour changes, and shows or hides the
        // main activity's bottom bar.
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is attached after startAnimation; this still works because the
                // animation only starts on a later frame.
                if (hasFocus) {
                    schoolText.setVisibility(View.GONE);
                    shop_expand_layout.setVisibility(View.VISIBLE);

                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_enter);
                    shop_expand_layout_inner.startAnimation(animation);
                    //修改UIParam
                    UIParamChanger.getInstance().clear();
                    // The input field width goes from its current value to that value plus 1000
                    // with the height unchanged, for example 300 to 1300. The loss branch passes
                    // minus 1000, so one gain followed by one loss adds up to no net change.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputFiled.getLayoutParams();
                    UIParamChanger.getInstance().AddPara(inputFiled,
                            params.width,
                            params.width + 1000,
                            params.height,
                            params.height,
                            400);
                    UIParamChanger.getInstance().start();

                    // ArgbEvaluator blends the colour channels; without it, ofInt would
                    // interpolate the packed ints and show unrelated colours in between.
                    ValueAnimator colorAnimTitle = ObjectAnimator.ofInt(search_title_layout, "backgroundColor",
                            new int[]{getResources().getColor(R.color.color_main_yellow),
                                    getResources().getColor(R.color.color_div_color)});
                    colorAnimTitle.setEvaluator(new ArgbEvaluator());
                    colorAnimTitle.setDuration(600);
                    colorAnimTitle.start();

                    ValueAnimator colorAnim = ObjectAnimator.ofInt(shop_expand_layout_inner, "backgroundColor",
                            new int[]{getResources().getColor(R.color.color_main_yellow),
                                    getResources().getColor(R.color.color_white)});
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.setDuration(600);
                    colorAnim.start();

                    // The content panel and the history list appear only once the drop-down
                    // finishes, so the list does not show up half-way through the slide.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            shop_expand_layout_content.setVisibility(View.VISIBLE);
                            // On the first expansion a new adapter is created. Later expansions
                            // refill that same adapter, so any keys added since the last time are
                            // shown.
                            if (search_content_list.getAdapter() == null) {

                                List<String> list = HistoryKeyManager.getInstance(getActivity()).getKeys();
                                List<UIPart> parts = new ArrayList<UIPart>();
                                parts.add(new SearchListTitle("历史搜索", getActivity()));
                                for (int i = 0; i < list.size(); i++) {
                                    SearchKeyItem tmp = new SearchKeyItem(getActivity(), list.get(i));
                                    tmp.setOnclickLayout(new SearchKeyItem.OnclickLayout() {
                                        @Override
                                        public void onCLick(View v, String key) {
                                            search_edit.setText(key);
                                        }
                                    });
                                    parts.add(tmp);
                                }
                                UIPartAdapter uiPartAdapter = new UIPartAdapter(getActivity(), parts);
                                search_content_list.setAdapter(uiPartAdapter);

                            } else {
                                //重新生成数据
                                List<String> list = HistoryKeyManager.getInstance(getActivity()).getKeys();
                                // Each history row writes its key into the search field; that text
                                // change makes EditChangedListener run a live search for the key.
                                List<UIPart> parts = new ArrayList<UIPart>();
                                parts.add(new SearchListTitle("历史搜索", getActivity()));
                                for (int i = 0; i < list.size(); i++) {
                                    SearchKeyItem tmp = new SearchKeyItem(getActivity(), list.get(i));
                                    tmp.setOnclickLayout(new SearchKeyItem.OnclickLayout() {
                                        @Override
                                        public void onCLick(View v, String key) {
                                            search_edit.setText(key);
                                        }
                                    });
                                    parts.add(tmp);
                                }
                                // Refilled in place and set again so the ListView picks up the new
                                // contents.
                                UIPartAdapter uiPartAdapter = ((UIPartAdapter) search_content_list.getAdapter());
                                uiPartAdapter.removeAll();
                                uiPartAdapter.addUIParts(parts);
                                search_content_list.setAdapter(uiPartAdapter);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    click_for_tree.setBackgroundResource(R.drawable.pay_007);
                    // MainActivity is taken from MemoryCache under the key "MainActivity", so the
                    // activity must have stored itself there before the search field gains focus.
                    icon_down_page.setVisibility(View.GONE);
                    //设置底部隐藏
                    ((MainActivity) MemoryCache.getInstance().getData("MainActivity")).setMainBottomVisiblity(View.GONE);
                } else {
                    //修改UIParam
                    UIParamChanger.getInstance().clear();
                    // Shrinks the input field back by 1000, reversing the width change made when
                    // focus was gained.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputFiled.getLayoutParams();
                    UIParamChanger.getInstance().AddPara(inputFiled,
                            params.width,
                            params.width - 1000,
                            params.height,
                            params.height,
                            400);
                    UIParamChanger.getInstance().start();
                    // The school label returns right away, while the expand layout is only hidden
                    // when the upward animation ends.
                    schoolText.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_up);
                    shop_expand_layout_inner.startAnimation(animation);

                    // The colours run the opposite way to the gain branch and the durations are
                    // shorter, 400 ms for the title and 250 ms for the panel.
                    ValueAnimator colorAnimTitle = ObjectAnimator.ofInt(search_title_layout, "backgroundColor",
                            new int[]{getResources().getColor(R.color.color_div_color),
                                    getResources().getColor(R.color.color_main_yellow)});
                    colorAnimTitle.setEvaluator(new ArgbEvaluator());
                    colorAnimTitle.setDuration(400);
                    colorAnimTitle.start();

                    ValueAnimator colorAnim = ObjectAnimator.ofInt(shop_expand_layout_inner, "backgroundColor",
                            new int[]{getResources().getColor(R.color.color_white),
                                    getResources().getColor(R.color.color_main_yellow)});
                    colorAnim.setEvaluator(new ArgbEvaluator());
                    colorAnim.setDuration(250);
                    colorAnim.start();
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hiding the content only after the animation ends means the history
                            // list stays visible during the slide.
                            shop_expand_layout.setVisibility(View.GONE);
                            shop_expand_layout_content.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // Restores the location icon and the down arrow that the gain branch swapped
                    // out.
                    click_for_tree.setBackgroundResource(R.drawable.location_001);
                    icon_down_page.setVisibility(View.VISIBLE);
                    //设置底部显示
                    ((MainActivity) MemoryCache.getInstance().getData("MainActivity")).setMainBottomVisiblity(View.VISIBLE);
                }
            }
        });
        // Starts the first recommended-shop request. Until the reply arrives, the list shows what
        // getParts() built from any previously stored reply.
        request();
        // Tapping the tree icon clears the field and drops focus, which collapses the search panel
        // by way of the focus listener.
        click_for_tree = contentView.findViewById(R.id.click_for_tree);
        click_for_tree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
                search_edit.clearFocus();
            }
        });

        // There are two startup paths. If a nearby-school reply is already cached, its name is
        // shown and later location fixes only offer a switch. Otherwise the icon bounces until a
        // location result arrives.
        if (MyLocationManager.getManager().hasNearBy()) {
            try {
                // optJSONObject returns null when "school" is missing, and calling optString on it
                // then throws; the catch just leaves the label unchanged.
                JSONObject jsonObject = new JSONObject(MyLocationManager.getManager().getCacheNearBy());
                if (jsonObject.optString("code").equals("200") == true) {
                    String schoolName = jsonObject.optJSONObject("school").optString("name");
                    schoolText.setText(schoolName);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on each later location success. If the school found differs from the one shown,
            // the user is asked whether to switch, and the label changes only if the user
            // confirms.
            MyLocationManager.getManager().setOnSchoolLocationSuccess(new MyLocationManager.OnSchoolLocationSuccess() {
                @Override
                public void onSchoolLocationSuccess(String returnStr) {
                    // Captured before the dialog, so the comparison uses the label as it was when
                    // the fix arrived.
                    final String cacheSchool = (String) schoolText.getText();
                    try {
                        JSONObject jsonObject = new JSONObject(returnStr);
                        if (jsonObject.optString("code").equals("200") == true) {
                            final String schoolName = jsonObject.optJSONObject("school").optString("name");

                            if (cacheSchool.equals(schoolName) == false) {
                                AlertUtil.alert(getContext(), "是否切换",
                                        "检测到位置信息改变，当前定位：" + schoolName,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                schoolText.setText(schoolName);
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, "切换", "取消"
                                );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Two 500 ms translations, up 25 px and back down, make one bounce cycle on
            // click_for_tree.
            List<Animation> animations = new ArrayList<Animation>();

            TranslateAnimation animation_0 = new TranslateAnimation(0, 0, 0, -25);
            animation_0.setDuration(500);
            TranslateAnimation animation_1 = new TranslateAnimation(0, 0, -25, 0);
            animation_1.setDuration(500);
            animations.add(animation_0);
            animations.add(animation_1);

            animationUtil = new AnimationCycleUtil(animations, getContext(), click_for_tree);
            animationUtil.startLoop();
            // Consulted by the cycle utility to decide whether to run another bounce. While
            // locating is unfinished and the device is outside the zone, it returns true and keeps
            // bouncing. Once inside the zone, it requests nearby schools and returns false. After
            // locating finishes, it always returns false.
            animationUtil.setIsStartAnother(new AnimationCycleUtil.IsStartAnother() {
                @Override
                public boolean isStartAnother() {
                    if (MyLocationManager.getManager().isFinish() == false) {
                        boolean inZone = MyLocationManager.getManager().isInZone();
                        if (inZone == true) {
                            MyLocationManager.getManager().getNearBy();
                        }
                        return !inZone;
                    }
                    return false;
                }
            });
            // Unlike the cached path, this callback sets the label directly without asking, then
            // refreshes the shop list.
            MyLocationManager.getManager().setOnSchoolLocationSuccess(new MyLocationManager.OnSchoolLocationSuccess() {
                @Override
                public void onSchoolLocationSuccess(String returnStr) {
                    try {
                        JSONObject jsonObject = new JSONObject(returnStr);
                        if (jsonObject.optString("code").equals("200") == true) {
                            // No school near (none in the reply, or one without a name): choose by hand.
                            JSONObject school = jsonObject.optJSONObject("school");
                            // Uses the fully qualified StringUtil, the same class as the imported
                            // one. Locating is stopped so that no further fixes replace the
                            // manual-choice prompt.
                            if (school == null || com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil.isNull(school.optString("name")) == true) {
                                MyLocationManager.getManager().stopLocation();
                                schoolText.setText("点击选择学校");
                                AlertUtil.alert(getContext(), "提示", "定位学校失败，请手动选择");
                            } else {
                                String schoolName = jsonObject.optJSONObject("school").optString("name");
                                schoolText.setText(schoolName);
                            }
                        }
                        // Runs for any reply that parses, including a non-200 code, so the shop
                        // list is refreshed after each location result.
                        request();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        // Tapping the overlay outside the picker closes it, using the same upward animation as the
        // label toggle.
        schoolSelector = (RelativeLayout) contentView.findViewById(R.id.layout_school_selector);
        schoolSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check makes sure the close animation only plays while the overlay is
                // visible.
                if (schoolSelector.getVisibility() != View.GONE) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_up);
                    selector_inner.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            schoolSelector.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
        // These lists must be assigned before initLeftRight(), which sets adapters on them
        // whenever strTree is already present.
        leftList = (ListView) contentView.findViewById(R.id.school_left_list);
        rightList = (ListView) contentView.findViewById(R.id.school_right_list);

        // At creation strTree is usually still null, so this call mostly just starts the tree
        // request and registers the callback that fills strTree.
        initLeftRight();
        selector_inner = (LinearLayout) contentView.findViewById(R.id.selector_inner);
        //顶部选择框点击
        schoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label toggles the picker: it opens the picker when the overlay is GONE and
                // closes it otherwise.
                if (schoolSelector.getVisibility() == View.GONE) {
                    // The picker needs the school tree. The lists are rebuilt on each open so they
                    // match the latest strTree; until the tree arrives, a toast is shown instead.
                    if (StringUtil.isNull(strTree) == false) {
                        initLeftRight();
                        schoolSelector.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_enter);
                        selector_inner.startAnimation(animation);
                    } else {
                        Toast.makeText(getContext(), "正在请求服务器", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The overlay is hidden only after the upward animation ends, so the slide is
                    // visible.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_down_up);
                    selector_inner.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            schoolSelector.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });


        return contentView;
    }

    /**
     * Fills the left list with cities and the right list with the schools of the selected city
     * from strTree. In every case it then asks for the tree again and resets the callback that
     * stores it.
     */
    private void initLeftRight() {
        // With no tree, nothing is built and only the request below runs.
        if (StringUtil.isNull(strTree) == false) {
            try {
                // getJSONArray throws when "cities" is missing, and the outer catch then skips
                // building both lists.
                JSONArray jsonArray = new JSONObject(strTree).getJSONArray("cities");
                List<UIPart> leftParts = new ArrayList<UIPart>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    SimpleListText tmp = new SimpleListText(getContext(), jsonArray.optJSONObject(i).optString("name"),
                            R.color.color_white, R.color.color_div_color, -1);
                    // The first city starts selected, which matches the right list being filled
                    // from city 0 below.
                    if (i == 0) {
                        tmp.setIsSelect(true);
                    }
                    // Left rows use white and divider colours; right rows in getRight() use the
                    // same pair in reverse order.
                    tmp.setShowArrow(0);
                    leftParts.add(tmp);
                }
                leftAdapter =
                        new UIPartAdapter(getContext(), leftParts);
                leftList.setAdapter(leftAdapter);

                // Marks only the tapped city as selected, then refills the right adapter with that
                // city's schools.
                leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Guards against negative positions; the checks below assume position is
                        // within the list.
                        if (position >= 0) {
                            List<UIPart> leftparts = leftAdapter.getUiParts();
                            for (int i = 0; i < leftParts.size(); i++) {
                                if (i == position) {
                                    ((SimpleListText) leftparts.get(i)).setIsSelect(true);
                                } else {
                                    ((SimpleListText) leftparts.get(i)).setIsSelect(false);
                                }
                            }

                            rightAdapter.removeAll();
                            rightAdapter.addUIParts(getRight(((SimpleListText) leftparts.get(position)).getLabel()));
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // jsonArray.optJSONObject(0) is null for an empty "cities" array, and the call on
                // it throws into the outer catch before the right list is set.
                rightAdapter = new UIPartAdapter(getContext(), getRight(jsonArray.optJSONObject(0).optString("name")));
                rightList.setAdapter(rightAdapter);

                // Picking a school stores it in MyLocationManager, shows it on the label, closes
                // the picker and reloads the shops.
                rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0) {
                            List<UIPart> rightParts = rightAdapter.getUiParts();
                            for (int i = 0; i < rightParts.size(); i++) {
                                if (i == position) {
                                    ((SimpleListText) rightParts.get(i)).setIsSelect(true);
                                } else {
                                    ((SimpleListText) rightParts.get(i)).setIsSelect(false);
                                }
                            }
                            try {
                                // The row's paras hold the school's JSON as written by getRight(),
                                // so "id" and "name" are read back from that object.
                                SimpleListText tmp = ((SimpleListText) rightParts.get(position));
                                JSONObject object = new JSONObject(tmp.getParas());
                                String schoolId = object.optString("id");
                                ToastUtils.show(getContext(), ":" + schoolId);

                                // Name and id are stored together so that later requests see a
                                // matching pair.
                                MyLocationManager.getManager().setSchoolName(object.optString("name"));
                                MyLocationManager.getManager().setSchoolId(schoolId);
                                schoolText.setText(object.optString("name"));
                                ToastUtils.show(getContext(), "select school Id:" + schoolId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even when reading the school JSON fails, so the picker always
                            // closes and the shop list reloads.
                            schoolSelector.setVisibility(View.GONE);
                            //刷新数据
                            request();

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //请求数据
        MyLocationManager.getManager().startRequestTree();
        // A later tree reply just replaces strTree. Lists already built are not refreshed until
        // the label opens the picker again.
        MyLocationManager.getManager().setOnSchoolTreeSuccess(new MyLocationManager.OnSchoolTreeSuccess() {
            @Override
            public void onSuccess(String str) {
                strTree = str;
            }
        });

    }

    /**
     * Returns one right-hand row per school in every city whose name equals cityName; if two
     * cities share a name, their schools are joined in order. If strTree is null or fails to
     * parse, the catch leaves the list empty.
     */
    private List<UIPart> getRight(String cityName) {
        List<UIPart> parts = new ArrayList<UIPart>();
        try {
            JSONArray array = new JSONObject(strTree).optJSONArray("cities");
            for (int i = 0; i < array.length(); i++) {
                // An exact string match on the label passed in from the left list.
                if (array.optJSONObject(i).optString("name").equals(cityName)) {
                    JSONArray array1 = array.optJSONObject(i).optJSONArray("schools");
                    for (int j = 0; j < array1.length(); j++) {
                        SimpleListText tmp = new SimpleListText(getContext(), array1.optJSONObject(j).optString("name"),
                                R.color.color_div_color, R.color.color_white, -1);
                        // Each row keeps its whole school object as a JSON string, which the right
                        // list's click handler parses.
                        tmp.setParas(array1.optJSONObject(j).toString());
                        parts.add(tmp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Starts an asynchronous fetch of recommended shops. The reply is delivered to the handler
     * with code NET_GET_RECOMMAD_SHOP_SUCCESS.
     */
    public void request() {
        GetRecommendedShopsTask task = new GetRecommendedShopsTask();

        // The key string here must match the one the handler reads from MemoryCache.
        NetTaskManager manager = new NetTaskManager(getActivity(), handler, Final.NET_GET_RECOMMAD_SHOP_SUCCESS, "NET_GET_RECOMMAD_SHOP_SUCCESS");
        manager.setTask(task);
        manager.DoNetRequest();
    }

    /**
     * Builds a new list of parts for the main list. Six fixed header parts come first, then the
     * shops from the stored reply. For example, 3 shops add 2 section parts plus 3
     * divider-and-card pairs, 14 parts in all.
     */
    public List<UIPart> getParts() {
        // Each old part is destroyed and the field is set to null, so a second call right after
        // this one has nothing left to destroy.
        if (parts != null) {//表示非第一次初始化了
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).destroy(getActivity());
            }
            parts = null;
        }

        // This local list shadows the field; only the onCreateView caller stores it back into the
        // field.
        List<UIPart> parts = new ArrayList<UIPart>();
        parts.add(new ShopListGuideBar(getContext()));
        parts.add(new DivView(getContext(), 0.5f, 6.66f, 6.66f));
        parts.add(new AdBar(getContext()));
        parts.add(new DivView(getContext(), -1.0f, 6.66f, 6.66f));
        parts.add(new DivShowMore(getActivity()));
        parts.add(new ScrollViewPager(getActivity()));
        //读取数据,获取数据内容
        try {
            // Reads the reply saved by the handler, so the list reflects the most recent 200
            // response even across restarts.
            String strShops = PreferencesUtils.getString(getContext(), "NET_GET_RECOMMAD_SHOP_SUCCESS");
            JSONObject jsonObject = new JSONObject(strShops);
            // These two parts are added before the shop array is read, so if the array lookup
            // throws they are still there, followed by NoData.
            parts.add(new DivView(getActivity(), -1.0f, 6.66f, 6.66f));
            parts.add(new ShopListDiv(getActivity(), "布谷推荐"));
            //获取数组
            JSONArray array = jsonObject.optJSONObject("shopPage").optJSONArray("content");
            //遍历
            for (int i = 0; i < array.length(); i++) {
                // Every card is preceded by a thin divider.
                parts.add(new DivView(getContext(), 0.5f, 6.66f, 6.66f));
                //实例化bean
                parts.add(new ShopShowCard(getActivity(), new ShopInfo(getActivity(), array.optJSONObject(i))));
            }
        } catch (Exception e) {
            // Any parse failure, including a missing "shopPage" or "content" key, ends the shop
            // rows and adds a NoData part.
            e.printStackTrace();
            parts.add(new NoData());
        }
        return parts;
    }

    /**
     * Labels the pull header with the current time. It is called once at creation, not after each
     * refresh.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("B____onActivityCreated");
    }

    /**
     * A time of zero gives an empty label instead of the formatted epoch.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("B____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("B____onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("B____onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("B____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("B____onDestroyView");
    }

    /**
     * Besides logging, this frees the memory held by the adapter's parts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("B____onDestroy");
        adapter.cleanMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("B____onDetach");
    }

    @Override
    public void onDataSetChange(Object object, String dataTag) {
    }

    /**
     * Called by the search field for editor actions.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: the typed key is saved to history, the field is
        // cleared and the results page opens. Returning true for every action keeps the IME from
        // applying its own handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // Shows the raw key in a toast before the search runs.
                ToastUtils.show(getActivity(), "action done for IME_ACTION_SEARCH: " + v.getText());
                String key = v.getText().toString();
                HistoryKeyManager.getInstance(getContext()).addKey(key);
                // Clearing the field also runs the text watcher's empty branch, which puts the
                // history list back.
                v.setText("");
                Intent intent = new Intent(getContext(), ShopShowListActivity.class);
                intent.putExtra("SEARCH_BY_KEYWORD", key);
                getContext().startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Closes the search panel if it is open. It returns true only when the panel was visible and a
     * close message was posted; otherwise it returns false.
     */
    public boolean doOnBackKeyDown() {
        boolean isDo = false;
        // Checks the outer expand layout, which stays VISIBLE until the collapse animation
        // finishes.
        if (shop_expand_layout.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessage(CLEAR_FOUCUS);
            isDo = true;
        }
        return isDo;
    }

    /**
     * Reacts to each text change. Empty text shows the saved history, and any other text fires a
     * live search whose results become suggestion rows.
     */
    private class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged; it is only used in the toast.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the reference passed in, not a copy of the text.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Cleared text brings back the history rows. If the history adapter has not been
            // created yet, because the panel has never finished expanding, nothing is changed.
            if (StringUtil.isNull(s.toString()) == true) {
                List<String> list = HistoryKeyManager.getInstance(getActivity()).getKeys();
                List<UIPart> parts = new ArrayList<UIPart>();
                parts.add(new SearchListTitle("历史搜索", getActivity()));
                for (int i = 0; i < list.size(); i++) {
                    SearchKeyItem tmp = new SearchKeyItem(getActivity(), list.get(i));
                    tmp.setOnclickLayout(new SearchKeyItem.OnclickLayout() {
                        @Override
                        public void onCLick(View v, String key) {
                            search_edit.setText(key);
                        }
                    });
                    parts.add(tmp);
                }
                // Refilled in place so that the same adapter can switch between history and
                // suggestions.
                UIPartAdapter uiPartAdapter = ((UIPartAdapter) search_content_list.getAdapter());
                if (uiPartAdapter != null) {
                    uiPartAdapter.removeAll();
                    uiPartAdapter.addUIParts(parts);
                    search_content_list.setAdapter(uiPartAdapter);
                }
            } else {
                // Every non-empty change starts a new request, so typing "abc" fires three
                // searches, for "a", "ab" and "abc".
                ToastUtils.show(getContext(), "key:" + temp);
                //进行搜索
                SearchConfirm searchConfirm = new SearchConfirm();
                // The first page of 10 results, sorted by dynamicWeight in descending order. Only
                // the fields passed to SearchShopsTask below reach the request.
                searchConfirm.pageIndex = 0;    //第一页
                searchConfirm.pageSize = "10";  //每页10条
                searchConfirm.meter = "";       //距离(米)
                searchConfirm.name = "";        //商家名称
                searchConfirm.sortField = "dynamicWeight";
                searchConfirm.sortDirection = "desc";
                searchConfirm.shopTypeSetId = "";
                searchConfirm.searchText = s.toString();
                searchConfirm.typeId = "";       //类型id
                searchConfirm.lngLatType = "2";
                searchConfirm.meter = "";
                // The arguments are positional: type id, page index as text, page size, meter,
                // name, sort field, sort direction, shop type set id, then the search text.
                SearchShopsTask searchShopsTask = new SearchShopsTask(searchConfirm.typeId,
                        "" + searchConfirm.pageIndex, searchConfirm.pageSize,
                        searchConfirm.meter, searchConfirm.name, searchConfirm.sortField,
                        searchConfirm.sortDirection, searchConfirm.shopTypeSetId, searchConfirm.searchText);
                // The tag string names this request for the callback manager.
                CallBackTaskManager callBackTaskManager = new CallBackTaskManager(getContext(), searchShopsTask, "searchShopsTask_ShopList");
                callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a 200 reply replaces the rows; with any other code the current
                            // rows stay.
                            if (jsonObject.optString("code").equals("200") == true) {
                                JSONArray array = jsonObject.optJSONObject("shopPage").optJSONArray("content");
                                // This reads the adapter created by the focus animation. If it
                                // does not exist yet, the call on it throws and the catch ignores
                                // the reply.
                                UIPartAdapter uiPartAdapter = ((UIPartAdapter) search_content_list.getAdapter());
                                uiPartAdapter.removeAll();
                                List<UIPart> uiParts = new ArrayList<UIPart>();
                                uiParts.add(new SearchListTitle("搜索建议", getContext()));
                                for (int i = 0; i < array.length(); i++) {
                                    QuickSearchPad quickSearchPad = new QuickSearchPad(new ShopInfo(getContext(),
                                            array.getJSONObject(i)), getContext());
                                    // Tapping a suggestion opens the shop page in a web view and
                                    // closes the search panel.
                                    quickSearchPad.setOnclickLayout(new QuickSearchPad.OnclickLayout() {
                                        @Override
                                        public void onclick(View v, ShopInfo shopInfo) {

                                            // The tapped shop is placed in MemoryCache under the
                                            // key "SHOP_DETAIL_INFO_PASS" before the page opens.
                                            MemoryCache.getInstance().saveData("SHOP_DETAIL_INFO_PASS", shopInfo);
                                            // keep the key before the field is cleared below
                                            String searchKey = search_edit.getText().toString();
                                            //跳转到详细页面
                                            String json = PreferencesUtils.getString(getContext(), "CACHE_PHONE_AND_TOKEN", "");
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                String phone = jsonObject.optString("phone");
                                                String token = jsonObject.optString("token");
                                                Intent intent_0 = new Intent(getContext(), WebActivity.class);
                                                // The detail URL carries the shop id and the stored
                                                // login token; the phone number is read but not put
                                                // into the URL.
                                                String url = SysComfirm.urlBase + "/app/shop/shopDetail?id=" + shopInfo.getshopId() + "&token=" + token;
                                                // The device's longitude and latitude are added only
                                                // when inside the zone.
                                                if (MyLocationManager.getManager().isInZone() == true) {
                                                    url += "&lngMe=" + MyLocationManager.getManager().getLongitude();
                                                    url += "&latMe=" + MyLocationManager.getManager().getLatitude();
                                                    url += "&lngLatType=2";
                                                }
                                                intent_0.putExtra("URL_PASS", url);
                                                intent_0.putExtra("needFitZoom", "true");
                                                getContext().startActivity(intent_0);
                                                search_edit.setText("");
                                                search_edit.clearFocus();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // This runs after the try, so the key is saved even if
                                            // reading the stored token or starting the activity
                                            // throws.
                                            HistoryKeyManager.getInstance(getContext()).addKey(searchKey);
                                        }
                                    });
                                    uiParts.add(quickSearchPad);
                                }
                                uiPartAdapter.addUIParts(uiParts);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Each keystroke sends a new request. The callback always writes into the current
                // adapter, so whichever reply arrives last decides which rows are shown.
                callBackTaskManager.DoNetRequest();

                // Returns early from the non-empty branch; nothing follows it in the method.
                return;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Heartbeat target used to end a pull refresh. Its beat posts CANNEL_LOAD to the handler.
     */
    private class Canneload implements BeatAble {
        @Override
        public void beat() {
            // The message is posted to the handler rather than acting directly, so the view calls
            // run on the handler's thread.
            handler.sendEmptyMessage(CANNEL_LOAD);
        }

        @Override
        public boolean isStillBeat() {
            // Reports false as soon as it is asked, signalling that no further beats are wanted.
            return false;
        }
    }

}
