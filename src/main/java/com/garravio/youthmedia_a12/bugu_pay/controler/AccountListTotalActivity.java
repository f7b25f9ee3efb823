package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.BillTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.StickyListAdapter;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All bills, grouped by month under sticky headers, one page of /app/trade/bill at a time.
 *
 * Reply expected from /app/trade/bill (BillTask, param pageIndex, first page 0):
 * {"code":"200", "pageIndex":0, "isLast":false, "list":[Order...]}
 * - pageIndex echoes the page asked for; a reply for another page is dropped.
 * - isLast is true on the last page (also on an empty first page); no further page is asked.
 * - list holds the member's orders, newest first across all pages, each with the fields of
 *   orderOfThisMonth's list (id, name, creatTime, day, period, status, money, repayDiscount,
 *   interest, shouldRepayAmount, ...) plus "createMonth", the header shown verbatim above the
 *   month's bills (e.g. "2016年05月"). The orders of one month must be contiguous.
 */
public class AccountListTotalActivity extends SwipeBackActivity {

	private Context context;
	private StickyListHeadersListView billList;
	private StickyListAdapter adapter;
	private TextView click_back, no_data;
	private ImageView no_net_work;
	private Dialog dialog;

	private int pageIndex = 0;
	private boolean isLast = false;
	private boolean isLoading = false;

	/**
	 * LOAD_MORE is the message StickyListAdapter sends when it reaches the end of what it holds.
	 */
	public static final int LOAD_MORE = 34;
	private static final int BILL_SUCCESS = Final.NET_BILL_SUCCESS, BILL_FAILED = Final.NET_BILL_FAILED;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_account_list_total);
		AppManager.getAppManager().addActivity((Activity) context);

		click_back = (TextView) findViewById(R.id.click_back);
		click_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity((Activity) context);
			}
		});

		no_data = (TextView) findViewById(R.id.no_data);
		no_net_work = (ImageView) findViewById(R.id.no_net_work);
		no_net_work.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.no_network)));
		no_net_work.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_net_work.setVisibility(View.GONE);
				request();
			}
		});

		adapter = new StickyListAdapter(context, handler);
		billList = (StickyListHeadersListView) findViewById(R.id.bill_list);
		billList.setAdapter(adapter);
		// The adapter asks for more only once, so reaching the end of the list asks too.
		billList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					handler.sendEmptyMessage(LOAD_MORE);
				}
			}
		});

		request();
	}

	/**
	 * Asks for the page pageIndex, unless a request is running or the last page has come.
	 */
	private void request() {
		if (isLoading || isLast) {
			return;
		}
		isLoading = true;
		if (pageIndex == 0) {
			dialog = DialogUtil.createLoadingDialog(context, "请稍候");
		}
		BillTask task = new BillTask(pageIndex + "");
		NetTaskManager manager = new NetTaskManager(context, handler, BILL_SUCCESS, "NET_BILL_SUCCESS");
		manager.setTask(task);
		if (manager.DoNetRequest() != NetTaskManager.START_REQUEST_SUCCESS) {
			handler.sendEmptyMessage(BILL_FAILED);
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOAD_MORE:
					request();
					break;
				case BILL_SUCCESS: {
					isLoading = false;
					dismissDialog();
					String result = (String) MemoryCache.getInstance().getData("NET_BILL_SUCCESS");
					MemoryCache.getInstance().remove("NET_BILL_SUCCESS");
					try {
						JSONObject json = new JSONObject(result);
						if (!json.optString("code").equals("200")) {
							if (pageIndex == 0) {
								no_net_work.setVisibility(View.VISIBLE);
							}
							break;
						}
						if (json.optInt("pageIndex", -1) != pageIndex) {
							break;
						}
						isLast = json.optBoolean("isLast");
						pageIndex++;
						JSONArray array = json.optJSONArray("list");
						List<AccountInfo> infos = new ArrayList<>();
						for (int i = 0; array != null && i < array.length(); i++) {
							infos.add(new AccountInfo(context, array.optJSONObject(i)));
						}
						adapter.addInfos(infos);
						adapter.notifyDataSetChanged();
						no_net_work.setVisibility(View.GONE);
						no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
						if (pageIndex == 0) {
							no_net_work.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				case BILL_FAILED:
					isLoading = false;
					dismissDialog();
					if (pageIndex == 0) {
						no_net_work.setVisibility(View.VISIBLE);
					}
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
		AppManager.getAppManager().setCurrentActivity(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity((Activity) context);
		}
		return false;
	}
}
