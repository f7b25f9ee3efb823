/*
 * Shows the details of one account record and offers a way to repay it. onCreate reads the
 * AccountInfo, which must already be in MemoryCache under CALL_DETAIL_TAG, and removes it from the
 * cache. It then fills the views through reflesh and starts a GetShopTask. The task's result comes
 * back through handler as a string stored in MemoryCache and is used to load the shop image. The
 * repay button stores the record and this activity in MemoryCache and then starts
 * RepayAccountActivity. The activity is registered with AppManager, which also tracks it as the
 * current activity while resumed.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetShopTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.PayShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AccountDetailActivity extends  SwipeBackActivity{
	
	private Context context;
	private TextView orderNumber;
	private TextView shopName;
	private TextView dueTime;
	private TextView account;
	private TextView detail_shop_description;
	private TextView detail_bugu_discount;
	private TextView detail_total_repay;
	private TextView detail_account_status;
	private ImageView shopImg;
	private TextView detail_day_text;
	private TextView detail_discount_text;
	/**
	 * The record on screen: set once from the cache in onCreate and later passed on to the repay
	 * screen.
	 */
	private AccountInfo info;
	private RelativeLayout detail_discount_layout;
	private RelativeLayout detail_day_resume_layout;
	private TextView detail_warn_text;
	private View left_icon_001;
	private View left_icon_003;
	private TextView click_back;
	private LinearLayout has_detail_layout;
	private TextView detail_day_des;
	private TextView detail_cannel_mark;
	private TextView detail_title;
	private TextView account_no_count;
	private Button login_btn_next_step;
	private TextView detail_description;
	private ImageLoader imageLoader;
	private TextView account_hongbao;
	
	/**
	 * On API 19 and above, makes the status bar translucent and tints it with the main yellow
	 * through SystemBarTintManager; on older versions nothing changes.
	 */
	public void setThemeColor(){
		if (Build.VERSION.SDK_INT >= 19) {
			 setTranslucentStatus(true);
			 SystemBarTintManager tintManager = new SystemBarTintManager(this);
			 tintManager.setStatusBarTintEnabled(true);
			 tintManager.setStatusBarTintResource(R.color.color_main_yellow);
		}
	}
	
	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in a copy of the window attributes and writes them
	 * back; the flag exists only from KitKat, hence the annotation and the caller's version check.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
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
	
	/**
	 * Null until the shop request succeeds and handler parses the response.
	 */
	private PayShopInfo shopInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		imageLoader =new ImageLoader(context);
		setContentView(R.layout.activity_account_detail);
		
		getIntent();
		// info must not be null here: reflesh catches its own exceptions, but the getShopId call
		// below does not. The entry is removed right after it is read, so the cache does not keep
		// it.
		info=(AccountInfo)MemoryCache.getInstance().getData("CALL_DETAIL_TAG");
		MemoryCache.getInstance().remove("CALL_DETAIL_TAG");
		
		orderNumber=(TextView)findViewById(R.id.detail_order_number);
		shopName=(TextView)findViewById(R.id.detail_shop_name);
		dueTime=(TextView)findViewById(R.id.detail_shop_time);
		account=(TextView)findViewById(R.id.detail_shop_account);
		left_icon_001=findViewById(R.id.left_icon_001);
		
		detail_shop_description=(TextView)findViewById(R.id.detail_shop_description);
		
		detail_bugu_discount=(TextView)findViewById(R.id.detail_bugu_discount);
		detail_total_repay=(TextView)findViewById(R.id.detail_total_repay);
		detail_account_status=(TextView)findViewById(R.id.detail_account_status);
		shopImg=(ImageView)findViewById(R.id.detail_icon_shop);
		detail_discount_layout=(RelativeLayout)findViewById(R.id.detail_discount_layout);
		detail_day_resume_layout=(RelativeLayout)findViewById(R.id.detail_day_resume_layout);
		detail_day_text=(TextView)findViewById(R.id.detail_day_text);
		detail_day_des=(TextView)findViewById(R.id.detail_day_des);
		detail_cannel_mark=(TextView)findViewById(R.id.detail_cannel_mark);
		click_back=(TextView)findViewById(R.id.click_back);
		detail_title=(TextView)findViewById(R.id.detail_title);
		detail_description=(TextView)findViewById(R.id.detail_description);
		detail_warn_text=(TextView)findViewById(R.id.detail_warn_text);
		// Back goes through AppManager rather than calling finish directly, so its activity list
		// stays in step.
		click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});
		has_detail_layout=(LinearLayout)findViewById(R.id.has_detail_layout);
		left_icon_003=findViewById(R.id.left_icon_003);
		account_no_count=(TextView)findViewById(R.id.account_no_count);
		login_btn_next_step=(Button)findViewById(R.id.login_btn_next_step);
		account_hongbao=(TextView)findViewById(R.id.account_hongbao);
		
		// Text fields are filled from info before the shop request starts; only the shop image
		// waits for the network result.
		reflesh();
		//请求到收款商家的相关信息
		GetShopTask getShopTask = new GetShopTask(info.getShopId());
		// The handler, the message code and the cache key are passed together; handleMessage reads
		// the response string under this same key, so the two keys must match.
		NetTaskManager netTaskManager = new NetTaskManager(context, handler, Final.NET_GET_SHOP_SUCCESS, "NET_GET_SHOP_SUCCESS");
		netTaskManager.setTask(getShopTask);
		netTaskManager.DoNetRequest();
		
		login_btn_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored as a list even though it holds only this record.
				List<AccountInfo> infos=new ArrayList<AccountInfo>();
				infos.add(info);
				//保存到全局
				MemoryCache.getInstance().saveData("SELECT_ACCOUNT_TAG", infos);
				Intent intentX =new Intent(context, RepayAccountActivity.class);
				// The activity itself is put in the cache, so the cache holds a reference to it
				// until that entry is removed.
				MemoryCache.getInstance().saveData("DETAIL_CONTEXT", context);
				startActivity(intentX);
			}
		});
		
		AppManager.getAppManager().addActivity((Activity) context);
	}
	
	/**
	 * 处理商家信息请求的结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Final.NET_GET_SHOP_SUCCESS:
				// The message carries only the code; the payload is taken from the cache and then
				// removed.
				String result = (String)MemoryCache.getInstance().getData("NET_GET_SHOP_SUCCESS");
				MemoryCache.getInstance().remove("NET_GET_SHOP_SUCCESS");
				shopInfo =new PayShopInfo(context, result);
				// imageLoader is null after any pause, so a response that arrives after a pause
				// leaves the shop image unset.
				if(imageLoader!=null){
					imageLoader.displayImage(shopInfo.getPhotoName(), shopImg);
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * A CANCEL record hides the detail block, shows the cancel mark and shows the spent amount.
	 * Any other status shows the day line, the discounts, the red packet, the totals and the
	 * status text. Any exception, for example from a null status or period, is printed, and the
	 * views stay partly filled.
	 */
	private void reflesh(){
		try {
			if(info.getStatus().equals("CANCEL")){
				has_detail_layout.setVisibility(View.GONE);
				orderNumber.setText(info.getOrder());
				shopName.setText(info.getShopName());
				dueTime.setText("交易时间："+info.getCreateTime());
				account.setText("消费金额："+info.getAcount());
				detail_cannel_mark.setVisibility(View.VISIBLE);
			}else{
				orderNumber.setText(info.getOrder());
				shopName.setText(info.getShopName());
				dueTime.setText("交易时间："+info.getCreateTime());
				// For example, with getDay() returning 5, the line reads the day description, a
				// full-width colon, then "5天".
				account.setText(info.getDesOfDay()+"："+info.getDay()+"天");
				left_icon_003.setBackgroundResource(info.getImgResource());
				detail_bugu_discount.setText(info.getMoney());
				detail_account_status.setText(info.getStatusDes());
				detail_total_repay.setText(info.getAcountAfter());
				detail_day_des.setText(info.getDesTitle());
				account_no_count.setText(Utils.formatDouble(info.withoutDiscountAmountDouble()));
				detail_day_text.setText("- "+info.getRepayDiscount());
				detail_title.setText(info.getDesTitle());
				detail_description.setText(info.getDesDetail());
				account_hongbao.setText("- "+info.getRedPacketDiscount());
				// The warning depends on the period, not the status, and nothing here hides it
				// again.
				if(info.getPeriod().equals("OVERDUE")){
					detail_warn_text.setVisibility(View.VISIBLE);
				}
				// COMPLETED hides the repay button; every other status that is not cancelled keeps
				// it.
				if(info.getStatus().equals("COMPLETED")){
					login_btn_next_step.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key leaves the event unconsumed, so the framework's default
		// key handling still runs after this.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
        }
		return false;
	}

	@Override
	protected void onPause() {
		// Clears the current-activity slot while paused; onResume sets it again.
		AppManager.getAppManager().setCurrentActivity(null);
		if(imageLoader!=null){
			// The loader is released on every pause, and onResume does not recreate it.
			imageLoader.Ondestory();
		}
		// The null checks in handler rely on this value, so images load only before the first
		// pause.
		imageLoader=null;
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// This activity is marked as current before super.onResume runs.
		AppManager.getAppManager().setCurrentActivity(this);
		super.onResume();
	}

}
