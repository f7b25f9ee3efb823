/*
 * Shows one shop as a card with an icon loaded by URL, the name, the address, and the discount
 * value followed by "折". getView inflates the layout once and rebinds every field from the current
 * ShopInfo on each call, so SetShop followed by getView reuses the same view for another shop.
 * Tapping the card stores the ShopInfo in MemoryCache and opens WebActivity on a shop-detail URL
 * built from the cached login token and, when available, the device location.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.garravio.youthmedia_a12.bugu_pay.controler.WebActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ShopShowCard implements UIPart {
	private Context icontext;
	private View contentView;
	private ShopInfo shopInfo;
	private ImageView show_icon;
	private TextView shop_name;
	private TextView shop_address;
	private TextView king_cukoo;
	private RelativeLayout shop_click_card;
	private ImageLoader imageLoader ;
	public ShopShowCard(Context context, ShopInfo shopInfo) {
		this.icontext = context;
		this.shopInfo = shopInfo;
		imageLoader= new ImageLoader(icontext);
	}

	@Override
	public void init(Context context) {
		

	}

	@Override
	public void reBind(Context context, HashMap<String, Object> obj) {


	}

	/**
	 * Only swaps the data; the card on screen keeps the old shop until getView runs again.
	 */
	public void SetShop(ShopInfo shopInfo){
		this.shopInfo = shopInfo;
	}
	@Override
	public View getView(final Context context) {
		if (contentView == null) {
			contentView = View.inflate(context,R.layout.view_shop_share_card, null);
		}
		show_icon = (ImageView) contentView.findViewById(R.id.show_icon);
		shop_name = (TextView) contentView.findViewById(R.id.shop_name);
		shop_address = (TextView) contentView.findViewById(R.id.shop_address);
		king_cukoo = (TextView) contentView.findViewById(R.id.king_cukoo);
		
		imageLoader.displayImage(shopInfo.getSmallPhotoName(), show_icon);
		shop_name.setText(shopInfo.getName());
		shop_address.setText(shopInfo.getAddress());
		king_cukoo.setText(shopInfo.getKingcukoo()+"折");
		
		shop_click_card = (RelativeLayout) contentView.findViewById(R.id.shop_click_card);
		// The listener reads the field shopInfo when it runs, so a click uses the shop set at
		// click time, not at bind time.
		shop_click_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saved before the URL is built, so the shop is stored even when the steps below
				// fail.
				MemoryCache.getInstance().saveData("SHOP_DETAIL_INFO_PASS", shopInfo);
		    	//从手机获得以前手机登陆的信息
		    	String cacheString = PreferencesUtils.getString(context,"CACHE_PHONE_AND_TOKEN", "");
				try {
					String phone = "";
					String token = "";
					// With no cached login the string is "", and new JSONObject("") throws
					// JSONException; the catch below then skips opening the detail page.
					JSONObject jsonObject = new JSONObject(cacheString);
					phone = jsonObject.optString("phone");
					token = jsonObject.optString("token");
					Intent intent = new Intent(context,WebActivity.class);
					// Example: shop id 12 and token abc give urlBase +
					// "/app/shop/shopDetail?id=12&token=abc"; the location parameters are appended
					// only when isInZone is true.
					String str = SysComfirm.urlBase+"/app/shop/shopDetail?id="+shopInfo.getshopId()+"&token="+token;
					if(MyLocationManager.getManager().isInZone()){
						str += "&lngMe=" + MyLocationManager.getManager().getLongitude();
						str += "&latMe=" + MyLocationManager.getManager().getLatitude();
						str += "&lngLatType=2";
					}
					intent.putExtra("URL_PASS", str);
					intent.putExtra("needFitZoom", "true");
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		return contentView;
	}

	@Override
	public void destroy(Context context) {
		// Clears the loader's memory cache before shutting it down; shopInfo is kept, but getView
		// cannot run after this because the loader is null.
		imageLoader.clearMemoryCache();
		imageLoader.Ondestory();
		imageLoader = null;
		contentView = null;
		show_icon = null;
    	shop_name = null;
    	shop_address = null;
    	king_cukoo = null;
		shop_click_card = null;
	}

	@Override
	public void reflesh(Context context) {
		

	}


}
