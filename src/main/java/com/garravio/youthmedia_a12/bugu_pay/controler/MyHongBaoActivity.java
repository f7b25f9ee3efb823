/*
 * Shows the user's red packets as one list of mixed row types. request() sends the network task
 * and starts a fresh timeout generator. If the timeout fires before a response, the no-network
 * image is shown, and tapping it retries. On success the handler stops the timeout and reads the
 * JSON from MemoryCache under the request's key. It then builds an ordered list of row maps tagged
 * by "uitype": a divider, one big packet, normal rows, then titled overdue and used sections. A
 * ReUseUIPartPartAdapter renders these rows, and its UIPartSceletor maps each row to one of a
 * fixed pool of UIPart instances. The back key and the back arrow both call the adapter's
 * Ondestory before finishing.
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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetMyRedPacketsTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.DivView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.HongbaoTitle;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MyHongBaoBig;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MyHongbaoNormal;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的红包
 */
public class MyHongBaoActivity extends SwipeBackActivity {

	private ListView hongbaoList;
	private Context context;
	private MyGifView laddingView;
	private ImageView no_net_work;
	/**
	 * Timeout for the latest request. request() replaces it, and a successful response stops it.
	 */
	private HeartBeatGenerator generator;
	private View click_back;
	private View right_click;

	/**
	 * Stays null until the first successful response. Each success replaces it.
	 */
	private ReUseUIPartPartAdapter uiPartAdapter;

	/**
	 * Error state: hides and clears the loading animation and shows the no-network image.
	 */
	private void setNoNetWork() {
		no_net_work.setVisibility(View.VISIBLE);
		laddingView.setMovieResource(-1);
		laddingView.setVisibility(View.GONE);

	}
	/**
	 * 设置主题昂
	 */
	public void setThemeColor() {
		// From KitKat on, the status bar is made translucent and tinted. Older versions are left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
		}

	}

	/**
	 * Toggles only FLAG_TRANSLUCENT_STATUS and applies it through setAttributes.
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

	/**
	 * setBackground, used further down, needs Jelly Bean.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_hongbao);
		hongbaoList = (ListView) findViewById(R.id.hongbao_list);
		// Registered with AppManager, so its finishActivity calls can close this screen.
		AppManager.getAppManager().addActivity((Activity)context);
		// 发送网络请求
		request();
		click_back = findViewById(R.id.click_back);
		click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same teardown as the back key.
				if (uiPartAdapter != null) uiPartAdapter.Ondestory();
				// Same teardown as the back key; the null check covers a tap before any response
				// has arrived.
				AppManager.getAppManager().finishActivity((Activity)context);
			}
		});

		// 初始化laddingView.
		this.laddingView = (MyGifView) this.findViewById(R.id.watting_gif);
		this.laddingView.setMovieResource(R.raw.loadding);
		this.no_net_work = (ImageView) findViewById(R.id.no_net_work);
		this.no_net_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: hides the error image, restarts the loading animation, and sends a new
				// request, which also replaces the timeout.
				MyHongBaoActivity.this.no_net_work.setVisibility(View.GONE);
				laddingView.setVisibility(View.VISIBLE);
				laddingView.setMovieResource(R.raw.loadding);
				request();
			}
		});
		this.no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.no_network)));
		right_click = findViewById(R.id.right_click);
		// Opens WebActivity, passing a fixed page address in the "URL_PASS" extra.
		right_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("URL_PASS","https://www.payapp.example/app/info/article/read?id=f8988e205658a8a2015692a4f391007e");
				startActivity(intent);
			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Final.NET_GET_PACKET_SUCCESS:
					try {
						// The timeout is stopped first so it cannot show the error view over a
						// successful result.
						generator.stopBeat();
					} catch (Exception e) {
						e.printStackTrace();
					}
					String str = (String) MemoryCache.getInstance().getData("NET_GET_PACKET_SUCCESS");
					MemoryCache.getInstance().remove("NET_GET_PACKET_SUCCESS");
					// Row maps in display order. The selector reads "uitype" and "index" from
					// each, and the row parts receive "data", "title" and "hongbao_type".
					List<HashMap<String,Object>> objects = new ArrayList<>();
					try {
						laddingView.setMovieResource(-1);
						laddingView.setVisibility(View.GONE);
						no_net_work.setVisibility(View.GONE);
						JSONObject json = new JSONObject(str);
						{
							HashMap<String,Object> item = new HashMap<>();
							item.put("uitype","DivView");
							objects.add(item);
						}

						{
							// "data" is null if the response has no "rebateRedPacket" object.
							HashMap<String,Object> item = new HashMap<>();
							item.put("uitype", "MyHongBaoBig");
							item.put("data",json.optJSONObject("rebateRedPacket"));
							objects.add(item);
						}
						// Counts normal rows across all three sections without resetting, so with
						// 3 current and 2 overdue packets the overdue rows get indices 3 and 4.
						int item_index =0;
						JSONArray array = json.optJSONArray("list");
						// A missing or empty list adds no rows.
						if(array == null || array.length() == 0){

						}else{
							for(int i=0;i<array.length();i++){
								HashMap<String,Object> item = new HashMap<>();
								item.put("uitype","MyHongbaoNormal");
								item.put("data",array.optJSONObject(i));
								// Tags each normal row with the section it came from: NORNAL,
								// OVER_DUE or USED.
								item.put("hongbao_type","NORNAL");
								item.put("index",""+item_index++);
								objects.add(item);
							}
						}

						JSONArray overdueArray = json.optJSONArray("overdueList");
						if(overdueArray == null || overdueArray.length() == 0){

						}else{
							{
								// The title row is added only when the section has entries. Its
								// index, "0" here and "1" for used, picks which of the two pooled
								// title parts it uses.
								HashMap<String,Object> item = new HashMap<>();
								item.put("uitype","HongbaoTitle");
								item.put("title","已过期");
								item.put("index","0");
								objects.add(item);
							}
							for(int i=0;i<overdueArray.length();i++){
								HashMap<String,Object> item = new HashMap<>();
								item.put("uitype","MyHongbaoNormal");
								item.put("data",overdueArray.optJSONObject(i));
								item.put("hongbao_type","OVER_DUE");
								item.put("index",""+item_index++);
								objects.add(item);
							}
						}

						JSONArray usedArray = json.optJSONArray("usedList");
						if(usedArray == null || usedArray.length() == 0){

						}else{
							{
								HashMap<String,Object> item = new HashMap<>();
								item.put("uitype","HongbaoTitle");
								item.put("title","已使用");
								item.put("index","1");
								objects.add(item);
							}
							for(int i=0;i<usedArray.length();i++){
								HashMap<String,Object> item = new HashMap<>();
								item.put("uitype","MyHongbaoNormal");
								item.put("data",usedArray.optJSONObject(i));
								item.put("hongbao_type","USED");
								item.put("index",""+item_index++);
								objects.add(item);
							}
						}

						// A new adapter and selector are built on every success and set on the
						// list.
						uiPartAdapter = new ReUseUIPartPartAdapter(context,objects);
						uiPartAdapter.setUiPartSelector(new UIPartSceletor());
						hongbaoList.setAdapter(uiPartAdapter);
						uiPartAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure switches to the no-network view.
						setNoNetWork();
					}
					break;
			}
		}
	};

	//装载UIPart
	private class UIPartSceletor implements ReUseUIPartPartAdapter.UIPartSelector{

		private DivView divView = new DivView(context,8.66f,0,0);
		private MyHongBaoBig myHongBaoBig =new MyHongBaoBig(context,null);
		private List<MyHongbaoNormal> myHongbaoNormals = new ArrayList<>();
		private List<HongbaoTitle> hongbaoTitles;
		public UIPartSceletor(){
			// Eight normal parts serve every normal row by index % 8, so rows 0 and 8 share one
			// part instance.
			for(int i=0;i<8;i++) {
				myHongbaoNormals.add(new MyHongbaoNormal(context,null,null));
			}
			hongbaoTitles = new ArrayList<>();
			for(int i=0;i<2;i++){
				hongbaoTitles.add(new HongbaoTitle(context,null,null));
			}
		}

		@Override
		public UIPart OnSelect(HashMap<String, Object> map, int position, View convertView, ViewGroup parent) {
			// A missing uitype makes the string switch throw. That is caught, and null is
			// returned, as for an unknown type.
			String type = (String)map.get("uitype");
			try{
				switch(type){
					case "MyHongBaoBig":{
						return myHongBaoBig;
					}
					case "MyHongbaoNormal":{
						// The index was stored as a string, so it is parsed back before the
						// modulo.
						int index = Integer.parseInt(map.get("index")+"");
						return myHongbaoNormals.get(index % myHongbaoNormals.size());
					}
					case "DivView":{
						return divView;
					}
					case "HongbaoTitle":{
						int index = Integer.parseInt(map.get("index")+"");
						return hongbaoTitles.get(index % hongbaoTitles.size());
					}
				}
			}catch (Exception e){
				e.printStackTrace();
				return null;
			}
			return null;
		}

		@Override
		public void destory() {
			divView.destroy(context);
			divView = null;
			myHongBaoBig.destroy(context);
			myHongBaoBig = null;
			for(int i=0;i<myHongbaoNormals.size();i++){
				myHongbaoNormals.get(i).destroy(context);
			}
			myHongbaoNormals.clear();
			for(int i=0;i<myHongbaoNormals.size();i++){
				myHongbaoNormals.get(i).destroy(context);
			}
			myHongbaoNormals.clear();
			for(int i=0;i<hongbaoTitles.size();i++){
				hongbaoTitles.get(i).destroy(context);
			}
			hongbaoTitles.clear();
		}
	}

	/**
	 * 网络请求
	 */
	public void request() {
		// Sends the request, then starts a fresh timeout. Any generator still beating is stopped
		// first so only one timeout is live.
		GetMyRedPacketsTask getMyRedPacketsTask = new GetMyRedPacketsTask();
		NetTaskManager manager = new NetTaskManager(context, handler,
				Final.NET_GET_PACKET_SUCCESS,
				"NET_GET_PACKET_SUCCESS");
		manager.setTask(getMyRedPacketsTask);
		manager.DoNetRequest();
		OutOfTimeBeat outOfTimeBeat = new OutOfTimeBeat();
		if(generator != null &&generator.isStillBeat()){
			generator.stopBeat();
		}
		generator = new HeartBeatGenerator(outOfTimeBeat,15000,15000);
		generator.startBeat();
	}

	// 请求超时后显示无网络界面
	private class OutOfTimeBeat implements BeatAble{
		@Override
		public void beat() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						setNoNetWork();
					} catch (Exception e) {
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

	/*得到列表开头*/
	public UIPart getHongbaoPart(){
		return null;
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as AppManager's current activity. onPause clears it.
		AppManager.getAppManager().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		AppManager.getAppManager().setCurrentActivity(null);
		// On pause, clears these MemoryCache entries by their fixed keys before calling super.
		MemoryCache.getInstance().remove("2130837609");
		MemoryCache.getInstance().remove("2130837610");
		MemoryCache.getInstance().remove("2130837687");
		MemoryCache.getInstance().remove("2130837813");
		MemoryCache.getInstance().remove("2130837810");
		MemoryCache.getInstance().remove("2130837687");
		MemoryCache.getInstance().remove("2130837611");
		MemoryCache.getInstance().remove("2130837688");
		MemoryCache.getInstance().remove("2130837690");
		MemoryCache.getInstance().remove("2130837814");
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				// Sends ACTION_CANCEL to the list so any touch sequence it is tracking ends before
				// the adapter is torn down.
				hongbaoList.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
				// If no response has arrived, uiPartAdapter is null. The exception is caught and
				// the activity still finishes.
				uiPartAdapter.Ondestory();
			}catch (Exception e){
				e.printStackTrace();
			}
			AppManager.getAppManager().finishActivity((Activity)context);
		}
		return false;
	}
}
