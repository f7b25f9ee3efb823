/*
 * Shows one month's bills as a list of checkable cards with discount and total summaries, and
 * sends the checked bills to a repayment screen. The "TYPE" intent extra chooses between this
 * month and last month. startNet fires a network task whose result arrives as a handler message,
 * with the JSON body left in MemoryCache under the message's name. The handler parses it into
 * infos and calls reflesh, which builds one AccountCardWithCheck per entry in uiParts. infos and
 * uiParts are parallel lists, index i of one matching index i of the other, and the sum and
 * selection methods rely on that. A 15-second heartbeat shows the retry image if no result
 * arrives, and returning from the repayment screen reloads the list.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetOrderOfLastMonthTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetOrderOfThisMonthTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.AccountCardWithCheck;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.NoData;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListActivity extends SwipeBackActivity{

	private ListView mainList;
	private TextView goldCount,sliveryCount,redCount,totalSum,selectDiscount,downTotal;
	private RelativeLayout selectAll,selectGold;
	/**
	 * Whether the bottom select-all and best-discount boxes show as checked; checkState recomputes
	 * both from the cards, so a toggle can be overridden.
	 */
	private boolean isSelectAll = false,isSelectGoldAll = false;
	private View upcheck,downcheck,buttom_div,buttom_up;
	private TextView click_back,account_pay_title,accout_des_title;
	private Button button_pay;
	private TextView account_detail_des;
	private Context context;
	/**
	 * Overwritten in onCreate by the "TYPE" extra; any value other than THIS_MONTH selects
	 * last-month mode for both the titles and the request.
	 */
	private String Type = THIS_MONTH;
	private MyGifView laddingView;
	private ImageView no_net_work ;
	private UIPartAdapter adapter;
	/**
	 * Cards shown by the list, one per entry of infos in the same order; nulled when a new
	 * response arrives so reflesh rebuilds it, otherwise kept so check states survive a refresh.
	 */
	private ArrayList<UIPart> uiParts;
	private List<AccountInfo> infos;
	/**
	 * Timeout timer for the current request; startNet replaces it and the success cases stop it.
	 */
	private HeartBeatGenerator generator;
	public static final String LAST_MONTH = "LAST_MONTH",THIS_MONTH = "THIS_MONTH";
	/**
	 * FOR_REPAY is the request code for the repayment screen; REFLESH and REFLESH_FROM_ITEM are
	 * handler message codes, the latter also rerunning checkState before the refresh.
	 */
	public static final int FOR_REPAY = 26214,REFLESH = 30583,REFLESH_FROM_ITEM = 30584;

	/**
	 * 修改状态栏的背景颜色
	 */
	public void setThemeColor(){
		// Status bar tinting runs only on API 19 and above; older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.color_main_yellow);
		}

	}
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit, leaving other window flags as they are;
		// the change takes effect once the attributes are written back.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * Replaces the loading animation with the tappable retry image; used by the timeout and by a
	 * JSON parse failure.
	 */
	private void setNoNetWork(){
		laddingView.setMovieResource(-1);
		laddingView.setVisibility(View.GONE);
		no_net_work.setVisibility(View.VISIBLE);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_account_list);

		mainList = (ListView) findViewById(R.id.account_list);
		goldCount = (TextView) findViewById(R.id.gold_discount);
		sliveryCount = (TextView) findViewById(R.id.slivery_discount);
		redCount = (TextView) findViewById(R.id.red_discount);
		totalSum = (TextView) findViewById(R.id.account_pay_total);
		selectDiscount = (TextView) findViewById(R.id.left_down_sub_title_account);
		downTotal = (TextView) findViewById(R.id.left_down_sub_title_account_1);

		selectAll = (RelativeLayout) findViewById(R.id.select_all_layout);
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});

		selectGold = (RelativeLayout) findViewById(R.id.select_gold_layout);
		selectGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectGold();
			}
		});

		upcheck = (View) findViewById(R.id.down_check_left_icon);
		downcheck = (View) findViewById(R.id.down_check_left_icon_1);

		click_back = (TextView) findViewById(R.id.click_back);
		click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity)context);
			}
		});

		// Registers with AppManager so click_back and the back key can close this screen through
		// finishActivity.
		AppManager.getAppManager().addActivity((Activity) context);

		button_pay = (Button) findViewById(R.id.button_pay);
		button_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if(uiParts==null||uiParts.size()==0){
						Toast.makeText(context, "没有账单", Toast.LENGTH_SHORT).show();
						return;
					}
					List<AccountInfo> selects = new ArrayList<>() ;
					// Index i of uiParts is used on infos, so a checked card at position 2 sends
					// infos.get(2); entries that are not cards are skipped by the instanceof test.
					for(int i=0;i<uiParts.size();i++){
						if(uiParts.get(i) instanceof AccountCardWithCheck){
							AccountCardWithCheck card = (AccountCardWithCheck) uiParts.get(i) ;
							if(card.isCheck()){
								selects.add(infos.get(i)) ;
							}
						}
					}
					if(selects.size()==0){
						AlertUtil.alert(context,"提示","至少选择一个订单");
					}else{
						Intent intent = new Intent(context,RepayAccountActivity.class) ;
						// The selection travels through MemoryCache rather than the Intent, stored
						// before the start so the next screen can read it under this key;
						// onActivityResult reloads the list when that screen returns.
						MemoryCache.getInstance().saveData("SELECT_ACCOUNT_TAG",selects);
						startActivityForResult(intent,FOR_REPAY);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});



		account_detail_des = (TextView) findViewById(R.id.account_detail_des);


		Type = getIntent().getStringExtra("TYPE");
		buttom_div = findViewById(R.id.buttom_div);
		buttom_div.setAlpha((float) 0.5);
		buttom_up = findViewById(R.id.buttom_up);
		buttom_up.setAlpha((float) 0.5);
		account_pay_title = (TextView) findViewById(R.id.account_pay_title);
		accout_des_title = (TextView) findViewById(R.id.accout_des_title);
		if(Type.equals(THIS_MONTH)){
			account_pay_title.setText("本月消费");
			button_pay.setText("优惠还款");
			account_detail_des.setText("(次月五日前还款)");
			accout_des_title.setText("本月消费");
		}else{
			account_pay_title.setText("本月应还");
			button_pay.setText("立即还款");
			account_detail_des.setText("(本月五日前还款)");
			accout_des_title.setText("本月应还");
		}

		laddingView = (MyGifView) findViewById(R.id.watting_gif) ;
		laddingView.setMovieResource(R.raw.loadding);


		startNet();

		no_net_work = (ImageView) findViewById(R.id.no_net_work);
		// Tapping the retry image hides it, restarts the animation and sends the request again
		// with a fresh timeout.
		no_net_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_net_work.setVisibility(View.GONE);
				laddingView.setVisibility(View.VISIBLE);
				laddingView.setMovieResource(R.raw.loadding);
				startNet();
			}
		});

		no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.no_network)));


	}


	/*
    开始网络请求
     */
	public void startNet(){
		laddingView.setMovieResource(R.raw.loadding);
		laddingView.setVisibility(View.VISIBLE);
		if(Type.equals(THIS_MONTH)){
			GetOrderOfThisMonthTask task = new GetOrderOfThisMonthTask() ;
			// The message code and cache key passed here are the ones handleMessage switches on
			// and reads the JSON body from.
			NetTaskManager manager = new NetTaskManager(context,handler, Final.NET_ORDER_OF_THIS_MONTH_SUCCESS,"NET_ORDER_OF_THIS_MONTH_SUCCESS") ;
			manager.setTask(task);
			manager.DoNetRequest();
		}else{
			GetOrderOfLastMonthTask task = new GetOrderOfLastMonthTask() ;
			NetTaskManager manager = new NetTaskManager(context,handler, Final.NET_ORDER_OF_LAST_MONTH_SUCCESS,"NET_ORDER_OF_LAST_MONTH_SUCCESS") ;
			manager.setTask(task);
			manager.DoNetRequest();
		}
		// Any earlier timer still running is stopped first, so only the latest request can show
		// the retry image; it fires after 15 s unless a success message stops it.
		OutOfTimeBeat outOfTimeBeat = new OutOfTimeBeat() ;
		if(generator!=null){
			if(generator.isStillBeat()){
				generator.stopBeat();
			}
		}
		generator = new HeartBeatGenerator(outOfTimeBeat,1000*15,1000*15);
		generator.startBeat();
	}

	public void reflesh(List<AccountInfo> infos){

		// An empty list appends a NoData placeholder and sets a new adapter; the summary texts are
		// left unchanged.
		if(infos.size()==0){
			if(uiParts==null){
				uiParts = new ArrayList<>() ;
			}
			uiParts.add(new NoData()) ;
			adapter = new UIPartAdapter(context,uiParts) ;
			mainList.setAdapter(adapter);
		}else{
			// Cards are built only when uiParts is null, on first load or after a new response;
			// otherwise the existing cards and their check states are reused and only the totals
			// below are recomputed.
			if(uiParts==null){
				uiParts = new ArrayList<>() ;
				boolean canBeFinished = false ;
				int k = 0 ;
				for(int i=0;i<infos.size();i++){
					// canBeFinished turns true at the first COMPLETED entry and stays true until
					// the next COMPLETED one turns it false for good; statuses PAYMENT_SUCCESS,
					// COMPLETED, PAYMENT_SUCCESS, COMPLETED, PAYMENT_SUCCESS give false, true,
					// true, false, false.
					if(infos.get(i).getStatus().equals("COMPLETED")){
						if(k==0){
							canBeFinished = true ;
							k++;
						}else{
							canBeFinished = false ;
						}
					}
					uiParts.add(new AccountCardWithCheck(infos.get(i),context,handler,Type,canBeFinished)) ;
				}
				adapter = new UIPartAdapter(context,uiParts) ;
				mainList.setAdapter(adapter);
			}
			// Best and basic discounts are shown as deductions, overdue amounts as an addition.
			goldCount.setText("-"+getTotal(infos,"BESTDISCOUNT"));
			sliveryCount.setText("-"+getTotal(infos,"BASICDISCOUNT"));
			redCount.setText("+"+getTotal(infos,"OVERDUE"));
			totalSum.setText(getTotalSum(infos));
			selectDiscount.setText(getDiscountByCheck(infos));
			downTotal.setText(getTotalSumByCheck(infos));
		}


	}

	/**
	 * 获取所有消费金额
	 */
	public String getTotalSum(List<AccountInfo> infos){
		// Adds getAcountAfter of every entry not COMPLETED; an unparsable amount is logged and
		// skipped. For 12.5 and 3 the result is "15.50"; an empty list gives "0.00".
		double count = 0;
		for(int i=0;i<infos.size();i++) {
			if(!infos.get(i).getStatus().equals("COMPLETED")) {
				try{
					double tmp = Double.parseDouble(infos.get(i).getAcountAfter());

					count += tmp;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		// "##0.00" prints two decimals and at least one integer digit, so 0.5 becomes "0.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum .format(count) ;
	}
	/*
	返回某个类别的优惠总额
	 */
	public String getTotal(List<AccountInfo> infos, String prieod){
		// Same status filter plus a period match; an entry whose discount fails to parse adds 0.
		double count = 0 ;
		for(int i=0;i<infos.size();i++) {
			double tmp = 0 ;
			if(infos.get(i).getPeriod().equals(prieod)&&!infos.get(i).getStatus().equals("COMPLETED")){
				try{
					tmp = Double.parseDouble(infos.get(i).getRepayDiscount()) ;
				}catch (Exception e){
					e.printStackTrace();
				}
				count += tmp ;
			}

		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum .format(count) ;
	}
	public String getDiscountByCheck(List<AccountInfo> infos){
		// Checked OVERDUE entries subtract their discount and other checked entries add it; a
		// negative result clamps to zero, so 5.00 best discount plus 8.00 overdue gives -3, shown
		// as "0.00".
		double count = 0 ;
		for(int i=0;i<infos.size();i++) {
			// Casts assume every uiParts entry is a card at the same index as its entry in infos.
			AccountCardWithCheck card = (AccountCardWithCheck) uiParts.get(i) ;
			if(card.isCheck()){
				try{
					double tmp = Double.parseDouble(infos.get(i).getRepayDiscount()) ;
					if(infos.get(i).getPeriod().equals("OVERDUE")){
						count = count - tmp ;
					}else{
						count = count + tmp ;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		if(count<0){
			count = 0.0 ;
		}
		return fnum .format(count) ;
	}
	public String getTotalSumByCheck(List<AccountInfo> infos){
		// Sums getAcountAfter of checked cards only, whatever their status.
		double count = 0 ;
		for(int i=0;i<infos.size();i++) {
			AccountCardWithCheck card = (AccountCardWithCheck) uiParts.get(i);
			if (card.isCheck()) {
				try {
					double tmp = Double.parseDouble(infos.get(i).getAcountAfter());
					count +=tmp;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		return fnum .format(count) ;
	}


	/**
	 * 点击全选按钮
	 */
	public void selectAll(){
		if(uiParts==null||uiParts.size()==0){
			return;
		}
		try{
			// Toggles and applies to every card; checkState may then set the box back, and the
			// REFLESH message recomputes the totals on a later pass of the main loop.
			isSelectAll = !isSelectAll;
			downcheck.setBackgroundResource(getCheck(isSelectAll)) ;
			for(int i=0;i<uiParts.size();i++){
				AccountCardWithCheck card = (AccountCardWithCheck) uiParts.get(i) ;
				card.setIsCheck(isSelectAll);
			}
			checkState();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(REFLESH) ;
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 点击优惠选择按钮
	 */
	public void selectGold(){
		if(uiParts==null||uiParts.size()==0){
			return;
		}
		try{
			// Checks or unchecks only BESTDISCOUNT cards according to the toggle and unchecks
			// every other card in either case.
			isSelectGoldAll = !isSelectGoldAll ;
			upcheck.setBackgroundResource(getCheck(isSelectGoldAll)) ;
			for(int i=0;i<uiParts.size();i++){
				AccountCardWithCheck card = (AccountCardWithCheck) uiParts.get(i) ;
				if(infos.get(i).getPeriod().equals("BESTDISCOUNT")){
					card.setIsCheck(isSelectGoldAll);
				}else{
					card.setIsCheck(false);
				}
			}
			checkState();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(REFLESH) ;
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 来检测全选或者优惠的时候怎选框的状态
	 */
	public void checkState(){
		// Only PAYMENT_SUCCESS entries count: select-all stays true if each of them is checked,
		// and the gold box stays true if each BESTDISCOUNT one is checked and each other one
		// unchecked. With no such entries both boxes end unchecked.
		boolean tmp = true ;
		boolean tmpGold = true ;
		//默认状态应该是没有被选中
		//即，当前的状态只能被置为false
		//如果全都没有被选中哪么全选应该没有被选择
		int hasPay = 0 ;
		for(int i=0; i<uiParts.size(); i++){
			if(infos.get(i).getStatus().equals("PAYMENT_SUCCESS")){
				if(infos.get(i).getPeriod().equals("BESTDISCOUNT")){
					tmpGold &= ((AccountCardWithCheck)uiParts.get(i)).isCheck() ;
				}else{
					tmpGold &= !((AccountCardWithCheck)uiParts.get(i)).isCheck() ;
				}
				tmp &= ((AccountCardWithCheck)uiParts.get(i)).isCheck() ;
				hasPay++ ;
			}

		}
		if(hasPay==0){
			tmp = false ;
			tmpGold = false ;
		}
		isSelectAll = tmp ;
		downcheck.setBackgroundResource(getCheck(isSelectAll));
		isSelectGoldAll = tmpGold ;
		upcheck.setBackgroundResource(getCheck(isSelectGoldAll)) ;
	}

	/**
	 * Maps a flag to the checked or unchecked icon used by both bottom boxes.
	 */
	public int getCheck(boolean isCheck){
		return isCheck? R.drawable.account_004:R.drawable.account_007;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever the result code, the list reloads after a one-second beat; the Runnable is
		// posted to handler so startNet touches views on the main thread.
		if(requestCode==FOR_REPAY){
			HeartBeatGenerator generator = new HeartBeatGenerator(new BeatAble() {
				@Override
				public void beat() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							startNet();
						}
					});
				}

				@Override
				public boolean isStillBeat() {
					return false;
				}
			},1000,1000);
			generator.startBeat();
		}
	}

	/**
	 * Timeout action for startNet: posts setNoNetWork to handler so the view change runs on the
	 * main thread, logging any exception.
	 */
	private class OutOfTimeBeat implements BeatAble{

		@Override
		public void beat() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try{
						setNoNetWork();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		@Override
		public boolean isStillBeat() {
			return false;
		}
	}

	@Override
	protected void onPause() {
		// Clears the current-activity record while paused; onResume sets it back.
		AppManager.getAppManager().setCurrentActivity(null);
		MemoryCache.getInstance().remove("2130837815");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Recomputes box states and totals from the current cards when returning to the
			// screen; exceptions are logged so the screen still resumes.
			checkState();
			reflesh(infos);
			AppManager.getAppManager().setCurrentActivity(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back frees adapter memory and finishes through AppManager; false is returned for every
		// key, so no key event is reported as consumed here.
		if( keyCode==KeyEvent.KEYCODE_BACK){
			try{
				if(adapter != null) adapter.cleanMemory();
			}catch (Exception e){
				e.printStackTrace();
			}
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}

	/**
	 * Created as a field with the activity, so it runs on the main thread's looper; network
	 * results and timers arrive here, and each card is given this handler too.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Final.NET_ORDER_OF_THIS_MONTH_SUCCESS: {
					try{
						// Stops the timeout so it cannot show the retry image after a successful
						// reply.
						generator.stopBeat();
					}catch (Exception e){
						e.printStackTrace();
					}
					laddingView.setMovieResource(-1);
					laddingView.setVisibility(View.GONE);
					// The body is read once and removed from MemoryCache so a later message cannot
					// reuse it.
					String order = (String) MemoryCache.getInstance().getData("NET_ORDER_OF_THIS_MONTH_SUCCESS") ;
					MemoryCache.getInstance().remove("NET_ORDER_OF_THIS_MONTH_SUCCESS");
					try {
						JSONObject json = new JSONObject(order) ;
						String code = json.optString("code") ;
						// Any other code shows the retry image; infos and uiParts keep the previous
						// list, so its cards still work.
						if(code.equals("200")){
							// Nulling uiParts makes reflesh build new cards, and the select flags
							// and their icons are reset for the fresh list.
							uiParts = null ;
							JSONArray array = json.optJSONArray("list") ;
							infos = new ArrayList<>() ;
							for(int i=0;i<array.length();i++){
								infos.add(new AccountInfo(context,array.optJSONObject(i)));
							}
							isSelectAll = false ;
							isSelectGoldAll = false ;
							downcheck.setBackgroundResource(getCheck(isSelectAll));
							upcheck.setBackgroundResource(getCheck(isSelectGoldAll)) ;
							reflesh(infos);
							no_net_work.setVisibility(View.GONE);
						}else{
							no_net_work.setVisibility(View.VISIBLE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not valid JSON shows the retry image, as a timeout does.
						setNoNetWork();
					}
					break;
				}
				// Same steps as the this-month case, using the last-month request's code and cache
				// key.
				case Final.NET_ORDER_OF_LAST_MONTH_SUCCESS: {
					try{
						generator.stopBeat();
					}catch (Exception e){
						e.printStackTrace();
					}
					laddingView.setMovieResource(-1);
					laddingView.setVisibility(View.GONE);
					String order = (String) MemoryCache.getInstance().getData("NET_ORDER_OF_LAST_MONTH_SUCCESS") ;
					MemoryCache.getInstance().remove("NET_ORDER_OF_LAST_MONTH_SUCCESS");
					try {
						JSONObject json = new JSONObject(order) ;
						String code = json.optString("code") ;
						if(code.equals("200")){
							uiParts = null ;
							JSONArray array = json.optJSONArray("list") ;
							infos = new ArrayList<>() ;
							for(int i=0;i<array.length();i++){
								infos.add(new AccountInfo(context,array.optJSONObject(i)));
							}
							isSelectAll = false ;
							isSelectGoldAll = false ;
							downcheck.setBackgroundResource(getCheck(isSelectAll));
							upcheck.setBackgroundResource(getCheck(isSelectGoldAll)) ;
							reflesh(infos);
							no_net_work.setVisibility(View.GONE);
						}else{
							no_net_work.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setNoNetWork();
					}
					break;
				}
				// No break: REFLESH_FROM_ITEM runs checkState and then falls into REFLESH to
				// recompute the totals.
				case REFLESH_FROM_ITEM:
					checkState();
				case REFLESH:
					reflesh(infos);
					break;
			}

		}
	};



}
