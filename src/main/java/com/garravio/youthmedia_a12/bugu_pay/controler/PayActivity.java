/*
 * Payment entry screen: on creation it sends the "result" intent extra to a shop-lookup request.
 * One shared handler receives both that reply and the later pre-payment reply, reading each from
 * MemoryCache under the key given to its NetTaskManager and then removing it. The confirm button
 * checks the total and the non-discounted amount, and sends the pre-payment request only once
 * shopInfo has arrived. A successful pre-payment hands prePayInfo and shopInfo to PopupPayManager,
 * whose success callback closes this screen and opens PaySuccessActivity.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.RexCheck;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetShopTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.PrepareForPayTask;
import com.garravio.youthmedia_a12.bugu_pay.domain.PayShopInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.PopupPayManager;
import com.garravio.youthmedia_a12.bugu_pay.domain.PrePayInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayActivity extends Activity{
	
	private TextView clickBack;
	
	/**
	 * Loading dialog, created right after the pre-payment request is sent and dismissed when its
	 * reply is handled.
	 */
	private Dialog dialog;
	private Context context;
	private Button buttonOk;
	private EditText paynoTotal,payshopTotal;
	
	private TextView payShopName;
	private TextView shopLocation;
	private TextView goldenCukoo;
	private TextView silveryCukoo;
	private ImageLoader imageLoader;
	
	/**
	 * Raw "result" intent extra, passed unchanged to GetShopTask.
	 */
	private String result;
	/**
	 * Null until a shop reply with code "200" is parsed; the confirm button refuses to pay while
	 * it is still null.
	 */
	private PayShopInfo shopInfo;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the same
	 * thread as the click listeners and never interleaves with them.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取商家信息成功
			case Final.NET_GET_SHOP_SUCCESS:
				String result = (String)MemoryCache.getInstance().getData("NET_GET_SHOP_SUCCESS");
				MemoryCache.getInstance().remove("NET_GET_SHOP_SUCCESS");
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					// Any code other than "200" counts as an invalid QR code and closes the
					// screen; a missing or malformed reply throws instead, and the catch below
					// also closes the screen.
					if(json.optString("code").equals("200")){
						shopInfo = new PayShopInfo(context, result);
						ToastUtils.show(context, ""+shopInfo.getShopName());
						reflesh();
					}else{
						Toast.makeText(context, "错误的二维码", Toast.LENGTH_SHORT).show();
						
						AppManager.getAppManager().finishActivity((Activity) context);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					AppManager.getAppManager().finishActivity((Activity) context);
				}
							break;
			// 预支付请求返回
			case Final.NET_PREPARE_FOR_PAY_SUCCESS:
                
				// dialog is already assigned here, because the click that sent this request
				// finishes before this message can be handled on the same thread.
				dialog.dismiss();
				String returnStr = (String)MemoryCache.getInstance().getData("NET_PREPARE_FOR_PAY_SUCCESS");
				MemoryCache.getInstance().remove("NET_PREPARE_FOR_PAY_SUCCESS");
				PrePayInfo prePayInfo = new PrePayInfo(context, returnStr);
				
				if(prePayInfo.getCode().equals("200")){

					PopupPayManager manager = new PopupPayManager(context, prePayInfo, shopInfo);
					// On success this screen is finished first, then PaySuccessActivity is started
					// with the popup's message as the "returnStr" extra.
					manager.setPaySuccess(new PopupPayManager.OnPaySuccess() {
						@Override
						public void onPaySuccess(String msg) {
							AppManager.getAppManager().finishActivity((Activity) context);
							ToastUtils.show(context, msg);
							Intent i=new Intent(context,PaySuccessActivity.class);
							i.putExtra("returnStr", msg);
							startActivity(i);
						}
					});
					manager.startPay();
				}
				else{
					AlertUtil.alert(context, "提示",prePayInfo.getMsg() );
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	public void setThemeColor() {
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
		// Turning it on ORs the translucent-status bit into the window flags, and turning it off
		// ANDs with its complement; every other flag is left as it was.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay2);
		
		AppManager.getAppManager().addActivity(this);
		AppManager.getAppManager().setCurrentActivity(this);
		context = this;
		
		buttonOk = (Button) findViewById(R.id.login_btn_next_step);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				payshopTotal = (EditText) findViewById(R.id.pay_shop_total_count);
				paynoTotal = (EditText) findViewById(R.id.pay_shop_no_count);
				try{
					String totalStr = payshopTotal.getText().toString();
					String paynoStr = paynoTotal.getText().toString();
					String payNoStr = paynoTotal.getText().toString();
					// An empty total is rejected, but an empty non-discounted amount becomes "0":
					// entering "12" and leaving the second field blank gives total 12.0 and no
					// 0.0.
					if(totalStr.length()==0){
						throw new Exception("请输入消费总金额");
					}
					if(payNoStr.length() == 0){
						payNoStr= "0";
					}
					// Text that is not a number throws NumberFormatException, which the catch
					// below shows as a toast, just like the validation messages.
					Double total = Double.parseDouble(totalStr);
					Double no = Double.parseDouble(payNoStr);
					if(total <= 0 || no < 0 ){
						throw new Exception("只允许输入大于0的金额");
					}
					if(no > total)
						throw new Exception("不参与优惠金额不能大于总金额");
					// A string with a decimal point must pass RexCheck.checkMoneyPoint, and one
					// without must pass checkMoneyCount; a failing check throws its matching
					// message.
					if(totalStr.contains("."))
					{
						if(RexCheck.checkMoneyPoint(totalStr))
						{
						}else{
							throw new Exception("只允许输入小数点后一位小数");
						}
					}
					else
					{
						if(StringUtil.isNull(totalStr))
						{
							throw new Exception("请输入金额");
						}
						else
						{
							if(RexCheck.checkMoneyCount(totalStr))
							{
							}
							else
							{
								throw new Exception("只允许输入金额10000以内");
							}
						}	
					}
					if(paynoStr.contains("."))
					{
						if(RexCheck.checkMoneyPoint(paynoStr))
							{
							}else
							{
								throw new Exception("只允许输入小数点后一位小数");
							}
					}
					else
					{
						// An empty non-discounted field passes every format check here, consistent
						// with the "0" substituted above.
						if(StringUtil.isNull(paynoStr))
						{
						
						}
						else
						{
							if(RexCheck.checkMoneyCount(paynoStr))
								{
									
								}
							else
							{
								throw new Exception("只允许输入金额10000以内");
							}
						}	
					}
					// This numeric limit applies whatever the format: 9999.9 passes, while 10000
					// or 10000.0 is rejected.
					if(total.doubleValue() >= 10000.0 || no.doubleValue() >= 10000.0)
					{
						throw new Exception("只允许输入金额10000以内..");
					}
					if (shopInfo == null) {
						throw new Exception("正在获取商家信息，请稍候");
					}
					// Amounts are sent as Double strings, so "12" with a blank second field is
					// sent as "12.0" and "0.0".
					PrepareForPayTask prepareForPayTask = new PrepareForPayTask(total+"", shopInfo.getId(), no+"");
					NetTaskManager manager2 = new NetTaskManager(context, handler, Final.NET_PREPARE_FOR_PAY_SUCCESS ,"NET_PREPARE_FOR_PAY_SUCCESS");
					manager2.setTask(prepareForPayTask);
					manager2.DoNetRequest();
					dialog = DialogUtil.createLoadingDialog(context, "请稍候");
					// Puts the non-discounted amount as typed ("0" when blank) into the shop JSON
					// that the handler later passes to PopupPayManager.
					shopInfo.jsonObject.put("withoutDiscountMomey", payNoStr);
					
				}catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(context, "提示："+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		result = getIntent().getStringExtra("result");
		//获取ShopInfo
		GetShopTask getShopTask = new GetShopTask(result);
		// The message code and cache key given here must match the NET_GET_SHOP_SUCCESS case in
		// the handler.
		NetTaskManager manager = new NetTaskManager(context, handler, Final.NET_GET_SHOP_SUCCESS,"NET_GET_SHOP_SUCCESS");
		manager.setTask(getShopTask);
		manager.DoNetRequest();
		
		clickBack = (TextView) findViewById(R.id.click_back);
		clickBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});
		//以下是商家信息
		payShopName = (TextView) findViewById(R.id.pay_shop_name);
		shopLocation =  (TextView) findViewById(R.id.shop_location);
		
		goldenCukoo = (TextView) findViewById(R.id.pay_left_end_text);
		silveryCukoo = (TextView) findViewById(R.id.pay_right_end_text);
		
	}
	
	public void reflesh(){
		
		// Created lazily because onPause destroys the loader and sets it to null.
		if(imageLoader == null)
			imageLoader = new ImageLoader(context);
		// Called only from the handler, right after shopInfo has been set from a "200" reply.
		payShopName.setText(shopInfo.getShopName());;
		shopLocation.setText(shopInfo.getShopLocation());;
		DecimalFormat df = new DecimalFormat("#.#");
		// Both discount values are shown as their raw values with the suffix "折".
		goldenCukoo.setText(shopInfo.getGoldenCukoo()+"折");
		silveryCukoo.setText(shopInfo.getSilverynCukoo()+"折");
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setCurrentActivity(this);
	}
	
	@Override
	protected void onPause() {
		// The current activity is cleared on pause and set again in onResume.
		AppManager.getAppManager().setCurrentActivity(null);
		if(imageLoader != null)
			imageLoader.Ondestory();
		imageLoader = null;
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through AppManager; false is returned for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AppManager.getAppManager().finishActivity((Activity) context);
		}

		return false;
	}
	
}
