/*
 * Builds a paging bar of shop-category tiles. It uses two page layouts, a four-tile big-type grid
 * and an eight-tile small-type grid, and inflates each twice. A ViewPager cycles through the four
 * pages, and its adapter reports a huge count so the user can page either way for a long time.
 * Tiles are first filled from the file cache, then refilled when the two network requests started
 * by getType post back through the handler. Tapping a tile or the surround area opens
 * ShopShowListActivity with an extra that describes the search.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetBigShopTypeSetsTask;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.GetSmallShopTypeSetsTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.ShopShowListActivity;
import com.example.youthmedia_a12.core.cache.FileCache;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.NetTaskManager;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;
import com.example.youthmedia_a12.core.tools.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListGuideBar implements UIPart{
	private Context context;
	private View contentView;
	private View bigType;
	private View smallType;
	/**
	 * Second copy of the big-type page; a View can have only one parent, so the four-page loop
	 * needs two separate copies of each layout.
	 */
	private View bigType_1;
	private View smallType_1;
	private ViewPager viewPager;
	/**
	 * Pages in display order big, small, big, small; the adapter maps any position p to
	 * viewList.get(p % 4).
	 */
	private ArrayList<View> viewList;
	private ArrayList<String> titleList;
	private ImageLoader imageLoader;
	private RelativeLayout left_click;
	private RelativeLayout  right_click;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Final.NET_GET_BIG_SHOP_SET_SUCCESS://商户查询的总的商户类型返回 小键盘
				String bigString = (String) MemoryCache.getInstance().getData("NET_GET_BIG_SHOP_SET_SUCCESS");
				MemoryCache.getInstance().remove("NET_GET_BIG_SHOP_SET_SUCCESS");
				// The raw reply goes into preferences before parsing, so it is stored even when it
				// does not parse.
				PreferencesUtils.putString(context, "NET_GET_BIG_SHOP_SET_SUCCESS", bigString);
				try{
					JSONObject jsonObject = new JSONObject(bigString);
					JSONArray nameArray = jsonObject.optJSONArray("shopTypeSets");
					initBigTypeClick(bigType,nameArray);
					initBigTypeClick(bigType_1,nameArray);
					// Sits after the parse inside the try, so an unparsable reply skips both
					// rebinding and this write, and initByCache next time still reads the previous
					// copy.
					FileCache.get(context).put("NET_GET_BIG_SHOP_SET_SUCCESS", bigString);
					}catch (Exception e) {
						e.printStackTrace();
					}
				break;
			case Final.NET_GET_SMALL_SHOP_SET_SUCCESS://商户查询的详细的商户类型返回 小键盘
				String smallString = (String) MemoryCache.getInstance().getData("NET_GET_SMALL_SHOP_SET_SUCCESS");
				MemoryCache.getInstance().remove("NET_GET_SMALL_SHOP_SET_SUCCESS");
				// Same order as the big-type case: preferences first, then parse and bind both
				// small pages, and only then the file cache.
				PreferencesUtils.putString(context, "NET_GET_SMALL_SHOP_SET_SUCCESS", smallString);
				try{
					JSONObject jsonObject = new JSONObject(smallString);
					JSONArray nameArray = jsonObject.optJSONArray("shopTypeSets");
					initSmallTypeClick(smallType,nameArray);
					initSmallTypeClick(smallType_1,nameArray);
					FileCache.get(context).put("NET_GET_SMALL_SHOP_SET_SUCCESS", smallString);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			
		};
	};
	public ShopListGuideBar(Context context ) {
		this.context =context;
		imageLoader = new ImageLoader(context,4);
		// All five views are inflated before initByCache, because it binds cached data straight
		// into the tile pages.
		contentView = View.inflate(context, R.layout.view_shop_list_guide_bar, null);
		bigType = View.inflate(context, R.layout.view_big_type, null);
		bigType_1 = View.inflate(context, R.layout.view_big_type, null);
		smallType= View.inflate(context, R.layout.view_small_type, null);
		smallType_1= View.inflate(context, R.layout.view_small_type, null);
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		//一开始显示缓存中的类别
		initByCache();
		
		viewList = new ArrayList<View>();
		viewList.add(bigType);
		viewList.add(smallType);
		viewList.add(bigType_1);
		viewList.add(smallType_1);
		titleList = new ArrayList<String>();
		titleList.add("wp");
		titleList.add("jy");
		PagerAdapter pagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				// A count of Integer.MAX_VALUE makes the pager practically endless; together with
				// position % 4 the four pages repeat in a loop.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			// Left empty so views are never torn down here; instantiateItem detaches a view from
			// its old parent itself, since only four views serve every position.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				// Example: position 2001 gives 2001 % 4 = 1, smallType; if the pager still holds
				// it as a neighbour page, it is detached before being added again.
				if(viewList.get(position % viewList.size()).getParent() != null){
					((ViewPager)viewList.get(position % viewList.size()).getParent()).removeView(viewList.get(position % viewList.size()));//先移除，否则会引发crash
				}
				((ViewPager) container).addView(viewList.get(position % viewList.size()),0);
				
				return viewList.get(position % viewList.size());
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// 2000 % 4 = 0, so bigType shows first, with about 2000 steps of room to page left.
		viewPager.setCurrentItem(2000);//设置当前显示标签页为第一页
		
		//从网络获得商家类型
		getType();
		left_click = (RelativeLayout) contentView.findViewById(R.id.left_click);
		right_click = (RelativeLayout) contentView.findViewById(R.id.right_click);
		left_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = viewPager.getCurrentItem();
				// Moves one position back; the modulo mapping turns position 1999 into smallType_1
				// (1999 % 4 = 3).
				viewPager.setCurrentItem(i-1);
			}
		});
		right_click.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i = viewPager.getCurrentItem();
				viewPager.setCurrentItem(i+1);
			}
		});
		// The surround area opens the same list screen, with a surround search instead of a type.
		contentView.findViewById(R.id.sorround_click).setOnClickListener(new OnClickSorround());
	}
	
	/**
	 * Fills the tiles from the file cache so they show before any network reply; an empty cached
	 * string is skipped and not parsed.
	 */
	private void initByCache() {
		String bigString =  FileCache.get(context).getAsString("NET_GET_BIG_SHOP_SET_SUCCESS");
		if (!StringUtil.isNull(bigString)) {
			try {
				JSONObject jsonObject = new JSONObject(bigString);
				JSONArray nameArray = jsonObject.optJSONArray("shopTypeSets");
				initBigTypeClick(bigType,nameArray);
				initBigTypeClick(bigType_1,nameArray);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		String smallString = FileCache.get(context).getAsString("NET_GET_SMALL_SHOP_SET_SUCCESS");
		if (!StringUtil.isNull(smallString)) {
			try{
				JSONObject jsonObject = new JSONObject(smallString);
				JSONArray nameArray = jsonObject.optJSONArray("shopTypeSets");
				initSmallTypeClick(smallType,nameArray);
				initSmallTypeClick(smallType_1,nameArray);
				FileCache.get(context).put("NET_GET_SMALL_SHOP_SET_SUCCESS", smallString);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Starts both requests; each NetTaskManager gets the handler, the message code the handler
	 * switches on, and the MemoryCache key that handler case reads back.
	 */
	private void getType() {
		// 大类型获得
		GetBigShopTypeSetsTask bigTask = new GetBigShopTypeSetsTask();
		NetTaskManager bigManager = new NetTaskManager(context,
				handler, Final.NET_GET_BIG_SHOP_SET_SUCCESS,"NET_GET_BIG_SHOP_SET_SUCCESS");
		bigManager.setTask(bigTask);
		bigManager.DoNetRequest();
		
		// 小类型获得
		GetSmallShopTypeSetsTask smallTask = new GetSmallShopTypeSetsTask();
		NetTaskManager smallManager = new NetTaskManager(context,
				handler, Final.NET_GET_SMALL_SHOP_SET_SUCCESS,"NET_GET_SMALL_SHOP_SET_SUCCESS");
		smallManager.setTask(smallTask);
		smallManager.DoNetRequest();
	}

	/**
	 * Empty; all setup runs in the constructor.
	 */
	@Override
	public void init(Context context) {
		
		
	}

	@Override
	public void reBind(Context context, HashMap<String, Object> obj) {
		
		
	}

	@Override
	public View getView(Context context) {
		
		// Always the view built in the constructor; after destroy this is null.
		return contentView;
	}

	@Override
	public void destroy(Context context) {
		// Stops the image loader and drops the view references so the inflated pages can be
		// collected; the bar is not usable afterwards.
		imageLoader.Ondestory();
		imageLoader = null;
		bigType = null;
		smallType = null;
		bigType_1 = null;
		smallType_1 = null;
		viewList = null;
		viewPager = null;
		titleList = null;
		contentView = null;
		
	}

	@Override
	public void reflesh(Context context) {
		
		
	}
	/** 大类别图标初始化*/
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	private void initBigTypeClick(View view,JSONArray nameArray){
		try{
		View shop_big_type_001 = view.findViewById(R.id.shop_big_type_001);
		View shop_big_type_002 = view.findViewById(R.id.shop_big_type_002);
		View shop_big_type_003 = view.findViewById(R.id.shop_big_type_003);
		View shop_big_type_004 = view.findViewById(R.id.shop_big_type_004);
		//定义click方法
		shop_big_type_001.setOnClickListener(new OnClickBigType(nameArray.optJSONObject(0)));
		shop_big_type_002.setOnClickListener(new OnClickBigType(nameArray.optJSONObject(1)));
		shop_big_type_003.setOnClickListener(new OnClickBigType(nameArray.optJSONObject(2)));
		shop_big_type_004.setOnClickListener(new OnClickBigType(nameArray.optJSONObject(3)));
		
		shop_big_type_001.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.shop_009)));
		shop_big_type_002.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.shop_010)));
		shop_big_type_003.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.shop_011)));
		shop_big_type_004.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.shop_012)));
		
		TextView big_type_text_000  = (TextView) view.findViewById(R.id.big_type_text_000);
		TextView big_type_text_001  = (TextView) view.findViewById(R.id.big_type_text_001);
		TextView big_type_text_002  = (TextView) view.findViewById(R.id.big_type_text_002);
		TextView big_type_text_003  = (TextView) view.findViewById(R.id.big_type_text_003);
		big_type_text_000.setText(nameArray.optJSONObject(0).optString("name"));
		big_type_text_001.setText(nameArray.optJSONObject(1).optString("name"));
		big_type_text_002.setText(nameArray.optJSONObject(2).optString("name"));
		big_type_text_003.setText(nameArray.optJSONObject(3).optString("name"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds one category entry from the reply; a click sends its "code" as BIG_TYPE_SEARCH and its
	 * "name" as NAME.
	 */
	private class OnClickBigType implements View.OnClickListener{
		private JSONObject jsonObject;
		
		public OnClickBigType(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		@Override
		public void onClick(View v) {
			// A tile the reply has no entry for does nothing.
			if (jsonObject == null) {
				return;
			}
			ToastUtils.show(context, "OnClickBigType"+ jsonObject.optString("code"));
			Intent intent = new Intent(context,ShopShowListActivity.class);
			intent.putExtra("BIG_TYPE_SEARCH", jsonObject.optString("code"));
			intent.putExtra("NAME", jsonObject.optString("name"));
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Sends SORROUND_SEARCH as the string "true", not a boolean, so the receiving screen has to
	 * read it as a string.
	 */
	private class OnClickSorround implements View.OnClickListener{
		

		@Override
		public void onClick(View v) {
			ToastUtils.show(context, "OnClickSorround");
			Intent intent = new Intent(context,ShopShowListActivity.class);
			intent.putExtra("SORROUND_SEARCH", "true"); //搜索周围的商家的时候地址点击传递类型
			context.startActivity(intent);
		}
		
	}
	
	/**
	 * Unlike the big-type click, this sends the entry's "id", not its "code", as
	 * SMALL_TYPE_SEARCH.
	 */
	private class OnClickSmallType implements View.OnClickListener{
		private JSONObject jsonObject;
		
		public OnClickSmallType(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		@Override
		public void onClick(View v) {
			// A tile whose index was missing from the reply holds null and ignores the click.
			if (jsonObject == null) {
				return;
			}
			ToastUtils.show(context, "OnClickSmallType"+ jsonObject.optString("id"));
			Intent intent = new Intent(context,ShopShowListActivity.class);
			intent.putExtra("SMALL_TYPE_SEARCH", jsonObject.optString("id"));
			intent.putExtra("NAME", jsonObject.optString("name"));
			context.startActivity(intent);
		}
		
	}
	/**
	 * Binds the eight small tiles to entries 0–7 in three passes: listeners, labels, then icons
	 * loaded by URL through imageLoader. The icon views are numbered 001–008 but take entries 0–7.
	 * A missing entry makes its label throw, and the catch skips every later label and the whole
	 * icon pass; with 7 entries, for example, all eight listeners are set but no icon is loaded.
	 */
	@SuppressLint("NewApi") private void initSmallTypeClick(View view,JSONArray nameArray){
		try{
			//small_layout_7 small_layout_6 small_layout_5 small_layout_4 small_layout_3 small_layout_2 small_layout_1
			RelativeLayout layout_0 = (RelativeLayout) view.findViewById(R.id.small_layout_0);
			RelativeLayout layout_1 = (RelativeLayout) view.findViewById(R.id.small_layout_1);
			RelativeLayout layout_2 = (RelativeLayout) view.findViewById(R.id.small_layout_2);
			RelativeLayout layout_3 = (RelativeLayout) view.findViewById(R.id.small_layout_3);
			RelativeLayout layout_4 = (RelativeLayout) view.findViewById(R.id.small_layout_4);
			RelativeLayout layout_5 = (RelativeLayout) view.findViewById(R.id.small_layout_5);
			RelativeLayout layout_6 = (RelativeLayout) view.findViewById(R.id.small_layout_6);
			RelativeLayout layout_7 = (RelativeLayout) view.findViewById(R.id.small_layout_7);
			
			layout_0.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(0)));
			layout_1.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(1)));
			layout_2.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(2)));
			layout_3.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(3)));
			layout_4.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(4)));
			layout_5.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(5)));
			layout_6.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(6)));
			layout_7.setOnClickListener(new OnClickSmallType(nameArray.optJSONObject(7)));
			
			//修改名字
			//label_00 label_01 label_02 label_03 label_04 label_05 label_06 label_07
			TextView label_00 = (TextView)view.findViewById(R.id.label_00);
			TextView label_01 = (TextView)view.findViewById(R.id.label_01);
			TextView label_02 = (TextView)view.findViewById(R.id.label_02);
			TextView label_03 = (TextView)view.findViewById(R.id.label_03);
			TextView label_04 = (TextView)view.findViewById(R.id.label_04);
			TextView label_05 = (TextView)view.findViewById(R.id.label_05);
			TextView label_06 = (TextView)view.findViewById(R.id.label_06);
			TextView label_07 = (TextView)view.findViewById(R.id.label_07);
			label_00.setText(nameArray.optJSONObject(0).optString("name"));
			label_01.setText(nameArray.optJSONObject(1).optString("name"));
			label_02.setText(nameArray.optJSONObject(2).optString("name"));
			label_03.setText(nameArray.optJSONObject(3).optString("name"));
			label_04.setText(nameArray.optJSONObject(4).optString("name"));
			label_05.setText(nameArray.optJSONObject(5).optString("name"));
			label_06.setText(nameArray.optJSONObject(6).optString("name"));
			label_07.setText(nameArray.optJSONObject(7).optString("name"));
			
			//icon_001 icon_002 icon_003 icon_004 icon_005 icon_006 icon_007 icon_008
			ImageView icon_001 = (ImageView)view.findViewById(R.id.icon_001);
			ImageView icon_002 = (ImageView)view.findViewById(R.id.icon_002);
			ImageView icon_003 = (ImageView)view.findViewById(R.id.icon_003);
			ImageView icon_004 = (ImageView)view.findViewById(R.id.icon_004);
			ImageView icon_005 = (ImageView)view.findViewById(R.id.icon_005);
			ImageView icon_006 = (ImageView)view.findViewById(R.id.icon_006);
			ImageView icon_007 = (ImageView)view.findViewById(R.id.icon_007);
			ImageView icon_008 = (ImageView)view.findViewById(R.id.icon_008);
			imageLoader.displayImage(nameArray.optJSONObject(0).optString("icon"), icon_001);
			imageLoader.displayImage(nameArray.optJSONObject(1).optString("icon"), icon_002);
			imageLoader.displayImage(nameArray.optJSONObject(2).optString("icon"), icon_003);
			imageLoader.displayImage(nameArray.optJSONObject(3).optString("icon"), icon_004);
			imageLoader.displayImage(nameArray.optJSONObject(4).optString("icon"), icon_005);
			imageLoader.displayImage(nameArray.optJSONObject(5).optString("icon"), icon_006);
			imageLoader.displayImage(nameArray.optJSONObject(6).optString("icon"), icon_007);
			imageLoader.displayImage(nameArray.optJSONObject(7).optString("icon"), icon_008);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
