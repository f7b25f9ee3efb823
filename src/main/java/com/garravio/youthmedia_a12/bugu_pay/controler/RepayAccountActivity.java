/*
 * Shows a summary of the repayment orders the user selected, lets the user pick one of two payment
 * types, and starts a Ping++ payment. onCreate reads the selected accounts from MemoryCache, wires
 * the views and sends an order-summary request at once; the handler fills in the totals when that
 * reply arrives. The next-step button sends a repayment request for the same comma-joined IDs and
 * the chosen type, and a reply with code "200" hands its charge to Pingpp.createPayment. The
 * payment result comes back through onActivityResult, which opens the success or failure screen
 * and, on success, passes along the discount from the repayment reply.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.RepaymentOrdersTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.RepaymentTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SmallAccount;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款订单信息界面
 */
public class RepayAccountActivity extends Activity {
    /**
     * Tracks whether the account list panel is expanded; it starts collapsed and only the
     * show_mark click handler flips it.
     */
    private boolean isShow = false;

    private static  String YOUR_URL = "http://192.168.0.101:8080/app/trade/repayment";

    public static final String URL = YOUR_URL;
    /**
     * Accounts chosen on the previous screen, read from MemoryCache in onCreate; every request,
     * label and list row here is built from it, so it must be non-null.
     */
    private List<AccountInfo> accountInfos;


    private TextView repay_account_number;

    private TextView repay_account_after;

    private TextView repay_account;

    private TextView repay_gold_discount;

    private TextView repay_slivery_discount;

    private TextView repay_hongbao_discount;

    private RelativeLayout show_mark;

    private RelativeLayout repay_mark_layout;

    private Button login_btn_next_step;
    private ListView show_account_list;

    private Context context;

    private TextView repay_red_discount;

    private View click_back;

    private View click_problem;

    private View check_001;
    private View check_002;
    private RelativeLayout select_001_check;
    private RelativeLayout select_002_check;

    /**
     * Discount string from the last repayment reply, forwarded to RepaySuccessActivity once
     * payment succeeds; it stays null until that reply is handled.
     */
    private String discount;


    /**
     * On KitKat and later, makes the status bar translucent and tints it with the main yellow
     * colour; earlier versions are left unchanged.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window's current attributes and writes them
     * back, leaving all other flag bits as they were.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private final String PAY_ALI = "ALIPAY";
    private final String PAY_WEIXIN = "WEIXIN";

    /**
     * Selected payment type, one of the two constants above; it starts as PAY_ALI, only the two
     * selector rows change it, and it is sent with the repayment request.
     */
    private String PayType = PAY_ALI;



    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getAppManager().addActivity((Activity) context);
        setContentView(R.layout.activity_repay_account);
        // Unchecked cast: whatever is stored under this key must be a List of AccountInfo, or the
        // later loops fail.
        accountInfos = (List<AccountInfo>) MemoryCache.getInstance().getData("SELECT_ACCOUNT_TAG");

        repay_account_number = (TextView) findViewById(R.id.repay_account_number);
        repay_account_after = (TextView) findViewById(R.id.repay_account_after);
        repay_account = (TextView) findViewById(R.id.repay_account);
        repay_gold_discount = (TextView) findViewById(R.id.repay_gold_discount);
        repay_slivery_discount = (TextView) findViewById(R.id.repay_slivery_discount);
        repay_hongbao_discount = (TextView) findViewById(R.id.repay_hongbao_discount);
        show_mark = (RelativeLayout) findViewById(R.id.show_mark);
        // Each time the panel opens, the list adapter is rebuilt from accountInfos, while closing
        // only hides it; repay_mark_layout is assigned below, which works because a click can only
        // arrive after onCreate returns.
        show_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    repay_mark_layout.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    repay_mark_layout.setVisibility(View.VISIBLE);
                    isShow = true;
                    refleshList();
                }
            }
        });
        repay_mark_layout = (RelativeLayout) findViewById(R.id.repay_mark_layout);
        show_account_list = (ListView) findViewById(R.id.show_account_list);
        login_btn_next_step = (Button) findViewById(R.id.login_btn_next_step);
        login_btn_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepaymentTask repaymentTask = new RepaymentTask(getIds(), PayType);
                // The message code and key given here are the ones the handler's
                // NET_REPAYMENT_SUCCESS branch switches on and reads from MemoryCache.
                NetTaskManager manager = new NetTaskManager(RepayAccountActivity.this.context, handler, Final.NET_REPAYMENT_SUCCESS, "NET_REPAYMENT_SUCCESS");
                manager.setTask(repaymentTask);
                manager.DoNetRequest();
            }
        });

        repay_red_discount = (TextView) findViewById(R.id.repay_red_discount);


        check_001 = findViewById(R.id.check_001);
        check_002 = findViewById(R.id.check_002);
        select_001_check = (RelativeLayout) findViewById(R.id.select_001_check);
        select_001_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = PAY_ALI;
                setCheckState();
            }
        });

        select_002_check = (RelativeLayout) findViewById(R.id.select_002_check);
        select_002_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType = PAY_WEIXIN;
                setCheckState();
            }
        });

        // Paints the default selection before any click.
        setCheckState();


        // Loads the totals right away; the handler's NET_REPAYMENT_ORDERS_SUCCESS branch passes
        // the reply to reflesh.
        RepaymentOrdersTask repaymentOrdersTask = new RepaymentOrdersTask(getIds());
        NetTaskManager manager = new NetTaskManager(context, handler, Final.NET_REPAYMENT_ORDERS_SUCCESS, "NET_REPAYMENT_ORDERS_SUCCESS");
        manager.setTask(repaymentOrdersTask);
        manager.DoNetRequest();


        // Context of the screen that opened this one, if it left one in the cache; removing it
        // makes this a one-time hand-off, and onActivityResult finishes that screen after a
        // successful payment.
        detailContext = (Context) MemoryCache.getInstance().getData("DETAIL_CONTEXT");
        if (detailContext!=null)
            MemoryCache.getInstance().remove("DETAIL_CONTEXT");



        click_back = findViewById(R.id.click_back);
        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });

        click_problem = findViewById(R.id.click_problem);
        click_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback "" is not valid JSON, so without a cached phone and token the
                // JSONObject constructor throws, the catch below swallows the exception and no
                // page opens.
                String json = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
                String phone;
                String token;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    phone = jsonObject.optString("phone");
                    token = jsonObject.optString("token");
                    UserInfo userInfo = new UserInfo(context);

                    PackageManager Pmanager = context.getPackageManager();
                    PackageInfo info = Pmanager.getPackageInfo(context.getPackageName(),0);

                    // The query carries the member ID, the app's versionCode from PackageManager
                    // and a fixed system name; the URL opens in whichever app handles the VIEW
                    // intent.
                    String url = SysComfirm.urlBase + "/app/outerView/questionAndAnswer/addFeedback?";
                    url = url + "memberId=" + userInfo.getId();
                    url = url + "&version="+info.versionCode;
                    url = url + "&system="+"ANDROID";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Joins the account IDs with commas and drops the trailing comma, e.g. IDs 12 and 34 give
     * "12,34," and then "12,34". Needs at least one account: with none, length()-1 is -1 and
     * substring throws.
     */
    private String getIds(){
        String str = "";
        for (int i = 0; i < accountInfos.size(); i++) {
            str = str + accountInfos.get(i).getID()+",";
        }
        return str.substring(0,str.length()-1);
    }


    /**
     * Built with the no-argument constructor during activity construction, so it runs on the UI
     * thread and both branches may touch views. Each branch takes its reply string from
     * MemoryCache and removes it so it cannot be read twice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // repayment request finished: start the Ping++ payment
                case Final.NET_REPAYMENT_SUCCESS:
                    String reStrPay = (String) MemoryCache.getInstance().getData("NET_REPAYMENT_SUCCESS");
                    MemoryCache.getInstance().remove("NET_REPAYMENT_SUCCESS");
                    try {
                        JSONObject object = new JSONObject(reStrPay);
                        String code = object.optString("code");
                        // The discount is stored even when code is not "200", but it is only used
                        // after a successful payment.
                        discount = object.optString("discount");
                        if (code.equals("200")) {
                            String data = object.optString("charge");
                            // The charge JSON string goes to Ping++, which starts its own payment
                            // screen and reports back through onActivityResult with
                            // Pingpp.REQUEST_CODE_PAYMENT.
                            Pingpp.createPayment((Activity) context, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // repayment order summary loaded
                case Final.NET_REPAYMENT_ORDERS_SUCCESS:
                    String reStr = (String) MemoryCache.getInstance().getData("NET_REPAYMENT_ORDERS_SUCCESS");
                    MemoryCache.getInstance().remove("NET_REPAYMENT_ORDERS_SUCCESS");
                    try {
                        // Kept in the public returnPoint field as well as being displayed.
                        returnPoint = new JSONObject(reStr);
                        reflesh(returnPoint);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }


        }
    };
    public JSONObject returnPoint;

    /**
     * Fills the summary labels from the order reply; optString gives "" for a missing key, so such
     * a label shows only its sign or currency prefix. The count label uses the local list size,
     * not the reply.
     */
    private void reflesh(JSONObject returnPoint) {
        repay_account_number.setText(accountInfos.size() + "笔");
        repay_account.setText("¥" + returnPoint.optString("sumMoney"));
        repay_account_after.setText(returnPoint.optString("sumAmount"));
        repay_gold_discount.setText("- " + returnPoint.optString("sumZyDiscount"));
        repay_slivery_discount.setText("- " + returnPoint.optString("sumJbDiscount"));
        repay_red_discount.setText("+ " + returnPoint.optString("sumInterest"));
        repay_hongbao_discount.setText("- " + returnPoint.optString("sumRedPacketDiscount"));
    }


    /**
     * Wraps each account in a SmallAccount row and sets a new adapter, so the list matches
     * accountInfos as it was when the panel opened.
     */
    private void refleshList() {
        List<UIPart> parts = new ArrayList<UIPart>();
        for (int i = 0; i < accountInfos.size(); i++) {
            parts.add(new SmallAccount(context, accountInfos.get(i)));
        }
        UIPartAdapter adapter = new UIPartAdapter(context, parts);
        show_account_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Only Ping++ results with RESULT_OK are handled, and other result codes return silently. A
     * pay_result of "success" closes this screen and the saved detail screen, then opens
     * RepaySuccessActivity with the discount; any other value opens PayFailedActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    AppManager.getAppManager().finishActivity((Activity) context);
                    AppManager.getAppManager().finishActivity((Activity) detailContext);
                    Intent intent = new Intent(context, RepaySuccessActivity.class);
                    intent.putExtra("discount",discount);
                    startActivity(intent);
                } else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                    startActivity(new Intent(context, PayFailedActivity.class));
                }
            }
        }

    }

    private Context detailContext = null;


    /**
     * PAY_ALI gives check_001 the account_004 background and check_002 the account_007 background;
     * any other type swaps them, so exactly one row shows account_004.
     */
    private void setCheckState() {
        if (PayType.equals(PAY_ALI)) {
            check_001.setBackgroundResource(R.drawable.account_004);
            check_002.setBackgroundResource(R.drawable.account_007);
        } else {
            check_001.setBackgroundResource(R.drawable.account_007);
            check_002.setBackgroundResource(R.drawable.account_004);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as AppManager's current activity while it is in front; onPause
        // clears it before the superclass call.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen through AppManager so its activity list stays in step; false
        // is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
