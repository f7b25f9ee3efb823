/*
 * Runs the app's main screen: three fragments (main page, shop list, person center) sit in a
 * custom pager, and a bottom bar both switches pages and opens a QR scanner. onCreate builds the
 * views, fragments and adapter, registers a connectivity receiver, asks for storage and location
 * permissions, and starts a version check. Each onResume, and each time the network comes back
 * after a loss, a data load starts through InitDataCenter, which reports back to the handler so
 * the fragments can refresh. The shared fields currIndex, hasClickFirst and PreState carry the
 * selected page, the double-back-to-exit state and the last network state between callbacks.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.InitDataCenter;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetVersionInfoTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.zxing.activity.CaptureActivity;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.update.UpdateManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*主界面
 *
 * 自定义的ViewPager承载三个Fragment，左右滚动切换
 * 点击底部导航区切换显示的Fragment
 */
public class MainActivity extends FragmentActivity
{
    private static final int CHOOSE_PIC = 0;
    private static final int PHOTO_PIC = 1;

    private Context context;
    /**
     * Page positions follow the order of this list: 0 main page, 1 shop list, 2 person center. The
     * adapter, the tab click listeners and the switch in onPageSelected all use these indices.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    public String hello = "hello ";

    //各个标签页Fragment
    private PersonCenterFragment personCenter;
    /**
     * Assigned in onCreate. onResume and the handler call into these fragments directly.
     */
    private MainPageFragment mainPage;
    private ShopListFragrment shopList;

    //导航控件
    private ImageView mTab1, mTab2, mTab3,mTab4;
    /**
     * Labels under the three page tabs. onPageSelected gives the selected one the highlight color
     * and greys the others.
     */
    private TextView text001,text002,text003;
    private ImageView mTabImg;
    public MainViewPager viewPager;

    // 动画图片偏移量
    private int currIndex = 0;
    /**
     * Horizontal offsets of the tab slots. initViews fills one, two and three as multiples of a
     * quarter screen width, so a 1080 px wide display gives 0, 270, 540 and 810.
     */
    private int zero = 0;
    private int one;
    private int two;
    private int three;

    // 屏幕宽度
    private int displayWidth, displayHeight;

    //Intent码
    public static final int GET_ALL_DATA = 0x12345678;
    public static final int RESULT_FROM_REGISTER = 9999;
    //连续推出节拍点
    private HeartBeatGenerator generator;
    private long lastRequest = 0L;
    /**
     * Set by the first back press. A second press while it is still true closes all activities.
     * The OneClickDown beat and onPause set it back to false.
     */
    private boolean hasClickFirst = false;
    /**
     * Only ever set to true, at the end of onCreate. It gates the data requests made from onResume
     * and from the network receiver.
     */
    private boolean isAfterCreate = false;

    //回到首页Code
    public final static int MOVE_TO_FIRST = 9996;

    //广播通知网络变化
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private IntentFilter intentFilter;
    private MainNetReceiver mainNetReceiver = null;

    /**
     * Stored in PreState when the receiver sees no usable network. Its value differs from the
     * TYPE_WIFI, TYPE_ETHERNET and TYPE_MOBILE constants, so a later broadcast can tell that
     * connectivity was lost.
     */
    private final int NONETWORK = 9991764;
    /**
     * Starts at 0, which is the value of ConnectivityManager.TYPE_MOBILE. So the receiver requests
     * data only after it has first seen a disconnect.
     */
    private int PreState;

    //主底部标示栏
    private RelativeLayout main_bottom;

    /**
     * Jumps the pager to the main page and shows a one-button notice that the user's credit limit
     * has been raised. The button's listener does nothing else.
     */
    public void setToFirst(){
        viewPager.setCurrentItem(0);
        AlertUtil.alertNoTitle(context, "您的布谷额度已提升，祝您消费愉快！", "确定",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
    }

    //主题色
    public void setThemeColor(){
        // Runs only on KitKat and later: makes the status bar translucent, then tints it with the
        // main yellow color through SystemBarTintManager.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager=new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }
    /**
     * Reads the window attributes, sets or clears only the translucent-status bit, and writes them
     * back. The setAttributes call is what applies the change to the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // ANDing with the complement clears this single bit and leaves every other window flag
            // as it was.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 定义布局文件
        setContentView(R.layout.main);
        context = this;

        // Must come after setContentView, because it looks up the tab views by id in the layout
        // that call installs.
        initViews();
        //各个标签页布局文件
        mainPage = new MainPageFragment();
        personCenter = new PersonCenterFragment();
        shopList = new ShopListFragrment();

        // This add order fixes each page's index, which the tab listeners and onPageSelected
        // depend on.
        fragments.add(mainPage);
        fragments.add(shopList);
        fragments.add(personCenter);

        // Must be assigned before setAdapter, because the adapter's instantiateItem commits
        // fragment transactions through it.
        fragmentManager = getSupportFragmentManager();

        //判断要滚动的Fragment
        viewPager = (MainViewPager) findViewById(R.id.viewPager);
        // A limit of 4 is more than the three pages, so every page stays within range and none is
        // torn down while the user swipes.
        viewPager.setOffscreenPageLimit(4);//预加载的页面数
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setAdapter(new MyPagerAdapter());

        //加入Activity管理
        AppManager.getAppManager().addActivity(this);
        AppManager.getAppManager().setCurrentActivity(this);
        PreferencesUtils.putString(context, "IS_FIRST_USED","false");

        //注册网络检测广播
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This snapshot is not used to set PreState. The receiver reads the network state again on
        // every broadcast.
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        intentFilter = new IntentFilter();
        mainNetReceiver = new MainNetReceiver();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mainNetReceiver,intentFilter);

        main_bottom = (RelativeLayout)findViewById(R.id.main_bottom);

        //判断Intent来源
        Intent intent = getIntent();
        String from = intent.getStringExtra("FOR_REGISTER");
        // from.equals is reached only after StringUtil.isNull has rejected the value, so the
        // comparison runs only on a value that passed that check.
        if(!StringUtil.isNull(from) && from.equals("true")){//从注册页面调过来的
            startActivity(new Intent(this,GuideActivity.class));
            PreferencesUtils.putBoolean(context,"IS_FIRST",false);
            // Rewrites the extra on this activity's own intent, so later reads of getIntent() no
            // longer see "true".
            intent.putExtra("FOR_REGISTER","false");
        }

        // Set before the checks below and before onResume runs, so the first onResume already
        // starts a data load.
        isAfterCreate = true;

        // The two permission checks and the version check run one after another, and each may open
        // its own dialog.
        checkForFileAccess();
        checkForLocationAccess();

        checkForNewVersion();

        // Stores this activity in the shared memory cache under the key "MainActivity", where
        // other code can look it up.
        MemoryCache.getInstance().saveData("MainActivity",this);

    }

    /**
     * Takes a View visibility constant. The catch covers a call made before onCreate assigns
     * main_bottom, which would otherwise throw.
     */
    public void setMainBottomVisiblity(int Type){
        try {
            main_bottom.setVisibility(Type);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does anything only on Android M and later, and only when fine location is not yet granted.
     * Choosing "allow" starts the runtime request. Choosing "deny" stops MyLocationManager.
     */
    private void checkForLocationAccess(){
        if (isMarshmallow() && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            AlertUtil.alert(context, "您好", "检测到没有定位权限，位置信息服务将关闭，是打开定位权限？", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(isMarshmallow())
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PERMISSION_REQUEST_WRITE);

                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    MyLocationManager.getManager().stopLocation();
                }
            },"允许","不允许");
        }
    }

    /**
     * Of these two request codes, only PERMISSION_REQUEST_CAMERA has a case in
     * onRequestPermissionsResult. A result with any other code ends in its default branch.
     */
    final private int PERMISSION_REQUEST_WRITE = 34369;
    final private int PERMISSION_REQUEST_CAMERA = 34370;
    /**
     * Asks whether to request storage write permission, again only on M and later when it is not
     * yet granted. Declining passes a null listener, so nothing further happens.
     */
    private void checkForFileAccess(){
        if (isMarshmallow() && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }

            //请求外部文件写权限
            AlertUtil.alert(context, "您好", "检查到没有外部文件写权限（需要进行网络图片缓存以节省流量,关闭后将无法加载网络图片），是否允许程序请求开启外部文件写权限？", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(isMarshmallow())
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_WRITE);

                    }
                }, null,"允许","不允许");
        }
    }


    /**
     * Sends the installed versionCode to the server through GetVersionInfoTask and handles the
     * JSON reply in the callback. With code "200" and differing innerVersion values, a supported
     * current version gets the normal update prompt and an unsupported one gets the forced-update
     * dialog. For example, current innerVersion 12 with supported true and latest 13 leads to
     * checkUpdateInfo(latest). Any exception, from a missing package to a malformed reply, is
     * printed and otherwise ignored.
     */
    private void checkForNewVersion()
    {
        try {
            PackageManager Pmanager = context.getPackageManager();
            PackageInfo info;
            info = Pmanager.getPackageInfo(context.getPackageName(),0);
            // Concatenating with an empty string turns the int versionCode into the String the
            // task takes.
            GetVersionInfoTask task = new GetVersionInfoTask(info.versionCode+"");
            CallBackTaskManager manager = new CallBackTaskManager(context,task,"GetVersionInfoTask");
            manager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                @Override
                public void OnHasResult(String result) {
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns "" for a missing key, so a reply without "code" never
                        // matches "200".
                        if(jsonObject.optString("code").equals("200")){
                            // getJSONObject throws if either object is missing, and the catch
                            // below absorbs that.
                            JSONObject latestVersion = jsonObject.getJSONObject("latestVersion");
                            JSONObject currentVersion = jsonObject.getJSONObject("currentVersion");

                            // Strings are compared, not numbers, so any difference at all, even
                            // just in formatting, counts as a new version.
                            if(!latestVersion.optString("innerVersion").equals(currentVersion.optString("innerVersion"))) {
                                // optBoolean gives false when "supported" is absent, so such a
                                // reply takes the forced-update path.
                                if(currentVersion.optBoolean("supported")){
                                    UpdateManager updateManager = new UpdateManager(MainActivity.this.context);
                                    updateManager.checkUpdateInfo(latestVersion);
                                }
                                else{
                                    //当前版本不再支持,强制更新
                                        UpdateManager updateManager = new UpdateManager(MainActivity.this.context);
                                        updateManager.showForceDialog(latestVersion);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Started only after the callback is set, so a reply always finds a handler.
            manager.DoNetRequest();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runtime permission calls such as checkSelfPermission and requestPermissions exist only from
     * API 23 (M) on, hence this guard around them.
     */
    private static boolean isMarshmallow(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // viewPager切换时同步底部导航状态
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        /**
         * Highlights the newly selected tab and restores the old tab's icon, choosing the old tab
         * from currIndex. It also builds a TranslateAnimation from the old slot offset to the new
         * one. For example, moving from page 0 to 2 builds an animation from zero to two, which is
         * 0 to 540 on a 1080 px screen.
         */
        @Override
        public void onPageSelected(int arg0)
        {
            Animation animation = null;
            switch (arg0)
            {
                case 0:
                    mTab1.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_001));
                    if (currIndex == 1)
                    {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                        mTab2.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_008));
                    }
                    if( currIndex ==2 ){
                        animation = new TranslateAnimation(two, 0, 0, 0);
                        mTab3.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_006));
                    }
                    // The selected label gets #611F02 and the other two get #3C3C3C. The same
                    // pattern repeats in each case.
                    text001.setTextColor(Color.parseColor("#611F02"));
                    text002.setTextColor(Color.parseColor("#3C3C3C"));
                    text003.setTextColor(Color.parseColor("#3C3C3C"));

                    break;
                case 1:
                    mTab2.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_007));
                    if (currIndex == 0)
                    {
                        animation = new TranslateAnimation(zero, one, 0, 0);
                        mTab1.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_002));

                    }
                    if( currIndex == 2){
                        animation = new TranslateAnimation(two,one, 0, 0);
                        mTab3.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_006));

                    }

                    text001.setTextColor(Color.parseColor("#3C3C3C"));
                    text002.setTextColor(Color.parseColor("#611F02"));
                    text003.setTextColor(Color.parseColor("#3C3C3C"));

                    break;
                case 2:
                    mTab3.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_005));
                    if (currIndex == 0)
                    {
                        animation = new TranslateAnimation(zero, two, 0, 0);
                        mTab1.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_002));

                    }
                    if( currIndex == 1){
                        animation = new TranslateAnimation(one,two, 0, 0);
                        mTab2.setImageDrawable(getResources().getDrawable(R.drawable.buttom_icon_008));

                    }

                    text001.setTextColor(Color.parseColor("#3C3C3C"));
                    text002.setTextColor(Color.parseColor("#3C3C3C"));
                    text003.setTextColor(Color.parseColor("#611F02"));

                    break;
                default:
                    break;
            }
            // Updated only after the switch, because every case reads currIndex as the previously
            // selected page.
            currIndex = arg0;
        }

    }

    /**
     * 给Viewpager装入数据
     *
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the fragment's root view as the page key, so an identity
            // check is enough to match a page to its view.
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            // Follows the fragment list, which holds three pages after onCreate.
            return fragments.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView(fragments.get(position).getView());
        }

        /**
         * Adds the fragment without a container, tagged with its simple class name, so that its
         * view gets created. The view is then put into the pager by hand. The same view object is
         * returned as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Fragment fragment = fragments.get(position);
            if (!fragment.isAdded())
            {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();
                // commit is asynchronous. Running the pending transactions now makes the fragment
                // create its view, so getView below returns it rather than null.
                fragmentManager.executePendingTransactions();
            }
            // Adding a view that already has a parent throws IllegalStateException, so a view that
            // is already attached is left where it is.
            if (fragment.getView().getParent() == null)
            {
                container.addView(fragment.getView());
            }

            return fragment.getView();
        }

    }

    /**
     * 初始化各个UI控件
     */
    public void initViews()
    {
        // The display size sets the tab offsets. The width is split into quarters because the bar
        // has four slots: three page tabs and the scan button.
        Display currDisplay = getWindowManager().getDefaultDisplay();
        displayWidth = currDisplay.getWidth();
        displayHeight = currDisplay.getHeight();
        one = displayWidth / 4;
        two = one * 2;
        three = one * 3;

        LinearLayout layout = (LinearLayout)findViewById(R.id.tab1Layout);

        // 导航按钮
        mTab1 = (ImageView) findViewById(R.id.img_001);
        mTab2 = (ImageView) findViewById(R.id.img_002);
        mTab3 = (ImageView) findViewById(R.id.img_003);
        mTab4 = (ImageView) findViewById(R.id.img_004);

        // Both the icons and the larger click areas get listeners. The index passed in is the
        // pager position from the fragment list order.
        mTab1.setOnClickListener(new MyOnClickListener(0));
        mTab2.setOnClickListener(new MyOnClickListener(1));
        mTab3.setOnClickListener(new MyOnClickListener(2));
        mTab4.setOnClickListener(new AnnounceListener());

        //导航点击区域
        View click001 = findViewById(R.id.click_001);
        View click002 = findViewById(R.id.click_002);
        View click003 = findViewById(R.id.click_003);
        View click004 = findViewById(R.id.click_004);

        click001.setOnClickListener(new MyOnClickListener(0));
        click002.setOnClickListener(new MyOnClickListener(1));
        click003.setOnClickListener(new MyOnClickListener(2));
        click004.setOnClickListener(new AnnounceListener());

        int []location = new int[2];
        mTab1.getLocationInWindow(location);
        text001 = (TextView)findViewById(R.id.maintext_001);
        text002 = (TextView)findViewById(R.id.maintext_002);
        text003 = (TextView)findViewById(R.id.maintext_003);

    }

    //扫描二维码
    public class AnnounceListener implements View.OnClickListener
    {
        /**
         * On M and later, a missing camera permission starts a runtime request, and
         * onRequestPermissionsResult opens the scanner once it is granted. Otherwise the scanner
         * opens at once. Below M, the permission fixed at install time decides between opening the
         * scanner and showing a no-camera-permission alert.
         */
        @Override
        public void onClick(View v)
        {
            if (isMarshmallow())
            {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CAMERA);
                }
                else
                {
                    ToastUtils.show(context, "click this");
                    // 打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(MainActivity.this, CaptureActivity.class);
                    // Request code 1 is the case onActivityResult handles for the scan result.
                    startActivityForResult(openCameraIntent, 1);
                }
            } else
            {
                // Below M, permissions are fixed at install, so the package manager is asked about
                // the package "com.garravio".
                int permission = getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.garravio");
                if (permission == PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtils.show(context, "click this");
                    // 打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 1);
                } else
                {
                    AlertUtil.alert(context, "提示", "没有相机权限");
                }
            }


        }

    }

    /**
     * Each instance holds one fixed page index and moves the pager to it. onPageSelected then
     * updates the tab icons and labels.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;

        public MyOnClickListener(int i)
        {
            index = i;
        }

        public void onClick(View v)
        {
            viewPager.setCurrentItem(index);
        }

    };

    /**
     * For a scan (request code 1) that returned RESULT_OK, the extras "result" and "state" pick
     * the next screen. "ok" opens PayActivity with the scanned result, and "NEED_BY_HAND" opens
     * ShopIDInputActivity for manual entry. Any other state, a cancelled scan, or any other
     * request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    String result = data.getExtras().getString("result");
                    String state = data.getExtras().getString("state");
                    if(state.equals("ok")){
                        Intent intent = new Intent(context,PayActivity.class);
                        intent.putExtra("result",result);
                        context.startActivity(intent);
                    }

                    if(state.equals("NEED_BY_HAND")){
                        Intent intent = new Intent(context,ShopIDInputActivity.class);
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause()
    {
        // Cleared so the AppManager does not report this activity as current while it is paused.
        // onResume sets it again.
        AppManager.getAppManager().setCurrentActivity(null);
        // Stops a pending reset while the activity is not in front, and resets at once: the next
        // back press after returning only warns again. The null check covers a pause before the
        // first back press.
        if (generator != null && generator.isStillBeat())
        {
            generator.stopBeat();
        }
        hasClickFirst = false;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);

        //刷新个人中心
        try{

            // Refreshes the person center with null arguments. Any exception is printed so that a
            // failure here does not stop the data request below.
            personCenter.onDataSetChange(null,null);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(isAfterCreate){
            // Runs on every resume after creation. Its result comes back to the handler as a
            // message.
            InitDataCenter.getInitDataCenter().beginDataRequest(context,handler);
        }
    }

    ////主页消息处理
    public Handler handler = new Handler()
    {
        // A Handler built without a Looper attaches to the thread that creates it, and that is the
        // thread constructing this activity, so these refreshes run there. Only USER_INIT_SUCCESS
        // is handled: it refreshes the person center and main page, and shows a toast with the
        // error message if that fails.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case InitDataCenter.USER_INIT_SUCCESS:
                    try{
                        ToastUtils.show(context, "刷新主界面");
                        personCenter.refleshWhenDataReady();
                        mainPage.refleshWhenDataReady();
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.show(context,"刷新主界面"+e.getMessage());

                    }
                    break;
            }
        }

    }

    ;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the registerReceiver call in onCreate.
        unregisterReceiver(mainNetReceiver);
    }

    /**
     * 在主界面监听返回键两次
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Acts only on the back key, and only when shopList.doOnBackKeyDown returns false, so the
        // shop list gets the first chance at the press. A second press while hasClickFirst is
        // still true closes every activity registered with AppManager. Every handled press stops
        // any running generator and starts a new one, whose beat clears the flag again.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (!shopList.doOnBackKeyDown()))
        {
            if (hasClickFirst)
            {
                //退出执行
                AppManager.getAppManager().finishAllActivity();
            } else
            {
                hasClickFirst = true;
                Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            BeatAble beatAble = new OneClickDown();
            if (generator != null && generator.isStillBeat())
            {
                generator.stopBeat();
            }
            generator = new HeartBeatGenerator(beatAble, 1500, 1500);
            generator.startBeat();
        }
        // Returns false for every key, and super.onKeyDown is never called here.
        return false;
    }

    /**
     * Beat target for the back-press generator. Each beat clears hasClickFirst, so the next back
     * press only warns again.
     */
    private class OneClickDown implements BeatAble
    {

        @Override
        public void beat()
        {
            hasClickFirst = false;
        }

        @Override
        public boolean isStillBeat()
        {
            return false;
        }
    }
    //网络状态变化广播
    private class MainNetReceiver extends BroadcastReceiver
    {
        /**
         * Looks up the active network again on each connectivity broadcast. When no usable network
         * exists, it shows a disconnect toast and sets PreState to NONETWORK. When Wi-Fi, ethernet
         * or mobile comes back after that, it starts one data request and records the new type.
         * For example, Wi-Fi drops and PreState becomes NONETWORK; Wi-Fi returns and one request
         * runs, with PreState now TYPE_WIFI; later Wi-Fi broadcasts start no more requests. Other
         * network types leave PreState unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                mConnectivityManager = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable())
                {

                    String name = netInfo.getTypeName();
                    if (netInfo.getType()==ConnectivityManager.TYPE_WIFI)
                    {
                        // WiFi网络
                        if(PreState == NONETWORK && isAfterCreate){
                            // The context here is the receiver's parameter, which shadows the
                            // activity's field of the same name.
                            InitDataCenter.getInitDataCenter().beginDataRequest(context,handler);
                            PreState = ConnectivityManager.TYPE_WIFI;
                        }

                    } else if(netInfo.getType()==ConnectivityManager.TYPE_ETHERNET)
                    {
                        // 有线网络
                        if(PreState == NONETWORK && isAfterCreate){
                            InitDataCenter.getInitDataCenter().beginDataRequest(context,handler);
                            PreState =  ConnectivityManager.TYPE_ETHERNET;
                        }
                    }
                    else if (netInfo.getType()==ConnectivityManager.TYPE_MOBILE)
                    {

                        if(PreState == NONETWORK && isAfterCreate){
                            InitDataCenter.getInitDataCenter().beginDataRequest(context,handler);
                            PreState = ConnectivityManager.TYPE_MOBILE;
                        }

                    }
                }else
                {
                    Toast.makeText(context, "网络断开", Toast.LENGTH_SHORT).show();
                    PreState = NONETWORK;
                }
            }
        }
    }

    /**
     * Only the camera request is handled: a grant opens the scanner with request code 1, and a
     * refusal shows a no-camera-permission alert. The length check keeps an empty result array
     * from being indexed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ToastUtils.show(context, "click this");
                    // 打开扫描界面扫描条形码或二维码
                    Intent openCameraIntent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 1);
                } else
                {
                    AlertUtil.alert(context, "提示", "没有相机权限");
                }
                break;
            default:
                break;
        }

    }

}
