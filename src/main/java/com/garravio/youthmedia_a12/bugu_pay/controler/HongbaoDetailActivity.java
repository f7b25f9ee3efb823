/*
 * Shows a paged list of rebate red packets. onCreate wires a list adapter whose selector reuses
 * pre-built row parts, starts a timeout beat and issues the first request. request sends the
 * current pageIndex through NetTaskManager, whose success message reaches handler; handler reads
 * the raw JSON from MemoryCache, stops the timeout beat, hides the loading and error views and
 * appends rows. Touching the list bottom calls request again until a response reports isLast. The
 * page counter, the running row index and the generator are shared between these callbacks.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetRebateRedPacketsTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.DivView;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.HongbaoDetailBar;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MyHongbaoNornalSec;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的红包详情
 * 
 */
public class HongbaoDetailActivity extends SwipeBackActivity {
	private Context context;
	private ListView hongbao_list;
	private HeartBeatGenerator generator;
	private View click_back;
	private View right_click;
	private MyGifView laddingView;// 加载动画
	private ImageView no_net_work;
	private ReUseUIPartPartAdapter adapter;// 列表适配器
	/**
	 * Next page to ask for. It advances only when a response for exactly this page arrives, so it
	 * doubles as the page number the handler expects.
	 */
	private int pageIndex = 0;
	private TextView text_hongbao_count;
	private TextView text_hongbao_sum;
	/**
	 * Set from each success response; once true, bottom touches no longer send requests.
	 */
	private boolean isLast = false;
	/**
	 * Running position of packet rows across all pages. It is stored in each row map, and the
	 * selector uses it to pick a reusable part.
	 */
	private int hongbaoIndex = 0;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hongbao_detail);
		context = this;
		AppManager.getAppManager().addActivity((Activity) context);
		hongbao_list = (ListView) findViewById(R.id.hongbao_list);
		adapter = new ReUseUIPartPartAdapter(context, new ArrayList<HashMap<String, Object>>());
		adapter.setUiPartSelector(new UIPartSceletor());
		// Fires when the list reaches its end. Touches made before a response arrives all ask for
		// the same pageIndex, and the handler's page check drops the repeated answers.
		adapter.setOnTouchButtom(new ReUseUIPartPartAdapter.OnTouchButtom() {
			@Override
			public void onTouchButtom() {
				//触底
				if (!isLast) {
					request();
				}
			}
		});
		hongbao_list.setAdapter(adapter);
		laddingView = ((MyGifView) findViewById(R.id.watting_gif));
		laddingView.setMovieResource(R.raw.loadding);
		OutOfTimeBeat looper = new OutOfTimeBeat();
		if (generator != null && generator.isStillBeat()) {
			generator.stopBeat();
		}
		// Timeout watchdog: if the generator beats before a success response stops it,
		// OutOfTimeBeat shows the no-network image. Any earlier generator is stopped first so two
		// watchdogs never run at once.
		generator = new HeartBeatGenerator(looper, 3000, 3000);
		generator.startBeat();
		no_net_work = (ImageView) findViewById(R.id.no_net_work);
		// Retry hides the error image, restarts the loading animation and asks again for the
		// current pageIndex; the watchdog is not restarted here.
		no_net_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_net_work.setVisibility(View.GONE);
				laddingView.setVisibility(View.VISIBLE);
				laddingView.setMovieResource(R.raw.loadding);
				request();
			}
		});
		no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.no_network)));
		click_back = findViewById(R.id.click_back);
		click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});

		right_click = findViewById(R.id.right_click);
		right_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("URL_PASS", "https://www.redpacket.example/app/info/article/read?id=f8988e205658a8a2015692a4f391007e");
				startActivity(intent);
			}
		});
		text_hongbao_count = (TextView) findViewById(R.id.text_hongbao_count);
		text_hongbao_sum = (TextView) findViewById(R.id.text_hongbao_sum);
		request();
	}

	// 网络请求
	public void request() {
		GetRebateRedPacketsTask task = new GetRebateRedPacketsTask("" + pageIndex);
		// The result comes back to handler under this message code. The body is read from
		// MemoryCache under the same key string.
		NetTaskManager taskManager = new NetTaskManager(context, handler, Final.NET_GET_REBATE_RED_PACKETS_SUCCESS, "NET_GET_REBATE_RED_PACKETS_SUCCESS");
		taskManager.setTask(task);
		taskManager.DoNetRequest();
	}

	// 启动netTask请求监听
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取返利红包成功
			case Final.NET_GET_REBATE_RED_PACKETS_SUCCESS: {
				String data = (String) MemoryCache.getInstance().getData("NET_GET_REBATE_RED_PACKETS_SUCCESS");
				try {
					JSONObject response = new JSONObject(data);
					// Only code 200 changes the screen; any other code leaves the loading view and
					// the watchdog running.
					if (response.optString("code").equals("200")) {
						if (generator != null && generator.isStillBeat()) {
							generator.stopBeat();
						}
						laddingView.setMovieResource(-1);
						laddingView.setVisibility(View.GONE);
						no_net_work.setVisibility(View.GONE);
						int returnPage = response.optInt("pageIndex");
						int totalPages = response.optInt("totalPages");
						isLast = response.optBoolean("isLast");
						// A page is accepted only if it is the one asked for and still in range.
						// With pageIndex 0 and totalPages 3, a reply for page 0 moves pageIndex to
						// 1. A second reply for page 0 then fails returnPage == pageIndex and adds
						// nothing.
						if (pageIndex < totalPages && returnPage == pageIndex) {
							pageIndex++;
							// The header bar with total count and amount, then a divider, go in
							// once, ahead of the first page's rows.
							if (returnPage == 0) {
								// 获取总数和总金额
								List<HashMap<String, Object>> barAndDivs = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> bar = new HashMap<>();
								bar.put("type", "HongbaoDetailBar");
								bar.put("count", response.optString("totalElements") + "个");
								bar.put("sum", response.optString("amount") + "元");
								barAndDivs.add(bar);
								HashMap<String, Object> div = new HashMap<>();
								div.put("type", "DivView");
								barAndDivs.add(div);
								adapter.AddDatas(barAndDivs);
							}
							// Each packet row carries its JSON object and its global index as a
							// string, so indexes keep counting up across pages.
							JSONArray array = response.optJSONArray("list");
							List<HashMap<String, Object>> maps = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								HashMap<String, Object> tmp = new HashMap<>();
								tmp.put("data", array.optJSONObject(i));
								tmp.put("type", "MyHongbaoNornalSec");
								tmp.put("index", "" + hongbaoIndex);
								hongbaoIndex++;
								maps.add(tmp);
							}
							// 获取红包详情
							adapter.AddDatas(maps);
						}
					}
				} catch (JSONException e) {
					// Only unparsable JSON reaches here, and it shows the tappable no-network
					// image.
					e.printStackTrace();
					// 网络连接超时或错误
					setNoNetWork();
				}
			}
			// Control falls from the success case into default, which ends the switch.
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These MemoryCache entries are dropped each time the page leaves the foreground.
		MemoryCache.getInstance().remove("2130837704");
		MemoryCache.getInstance().remove("2130837705");
		MemoryCache.getInstance().remove("2130837706");
		MemoryCache.getInstance().remove("2130837707");
		AppManager.getAppManager().setCurrentActivity(null);
	}

	// 网络连接超时
	private void setNoNetWork() {
		no_net_work.setVisibility(View.VISIBLE);
		laddingView.setMovieResource(-1);
		laddingView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page through AppManager; false is returned for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}

	/**
	 * Builds the row parts once: 30 packet rows, one header bar and one divider, handed out by
	 * each map's type.
	 */
	private class UIPartSceletor implements ReUseUIPartPartAdapter.UIPartSelector {
		private List<MyHongbaoNornalSec> list = new ArrayList<MyHongbaoNornalSec>();
		private HongbaoDetailBar hongbaoDetailBar;
		private DivView divView;

		public UIPartSceletor() {
			for (int i = 0; i < 30; i++) {
				MyHongbaoNornalSec myHongbaoNornalSec = new MyHongbaoNornalSec(context, null);
				list.add(myHongbaoNornalSec);
			}
			hongbaoDetailBar = new HongbaoDetailBar(context);
			divView = new DivView(context, 6.66f, 0f, 0f);
		}

		@Override
		public UIPart OnSelect(HashMap<String, Object> map, int position, View convertView, ViewGroup parent) {
			String type = (String) map.get("type");
			UIPart part = null;
			if (type.equals("MyHongbaoNornalSec")) {
				int index = Integer.parseInt((String) map.get("index"));
				// Rows share the 30 parts round-robin: index 31 gets slot 31 % 30 = 1, the same
				// part as index 1.
				part = list.get(index % list.size());
			} else if (type.equals("HongbaoDetailBar")) {
				part = hongbaoDetailBar;
			} else if(type.equals("DivView")){
				part = divView;
			}
			// A map with any other type yields null.
			return part;
		}

		@Override
		public void destory() {

		}
	}

	// 网络连接超时
	private class OutOfTimeBeat implements BeatAble {
		@Override
		public boolean isStillBeat() {
			return false;
		}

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
	}

}
