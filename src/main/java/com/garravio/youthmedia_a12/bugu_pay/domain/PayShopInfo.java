/*
 * Wraps a shop JSON response: the constructor parses it once and each getter reads a field of its
 * "shop" object, returning "" when that object is missing and 10 for an unreadable discount.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PayShopInfo {
	public JSONObject jsonObject;

	private Context context;
	private String json;
	private JSONObject shop;

	public PayShopInfo(Context context, String json) {
		super();
		this.context = context;
		this.json = json;
		// If parsing fails, jsonObject and shop stay null, so every getter falls back to its
		// default instead of throwing.
		try {
			jsonObject = new JSONObject(json);
			shop = jsonObject.optJSONObject("shop");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getShopName() {
		return (shop == null) ? "" : shop.optString("name");
	}

	public String getPhotoName() {
		return (shop == null) ? "" : shop.optString("photo");
	}

	/**
	 * A missing key gives "" from optString, which parseDouble rejects, so it returns 10; "8.5"
	 * returns 8.5.
	 */
	public double getGoldenCukoo() {
		double d;
		try {
			if (shop == null) {
				d = 10;
			} else {
				String count = shop.optString("zyDiscount");
				d = Double.parseDouble(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			d = 10;
		}
		return d;
	}

	/**
	 * Same parsing and fallback of 10 as getGoldenCukoo, but read from "jbDiscount".
	 */
	public double getSilverynCukoo() {
		double d;
		try {
			if (shop == null) {
				d = 10;
			} else {
				String count = shop.optString("jbDiscount");
				d = Double.parseDouble(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			d = 10;
		}
		return d;
	}

	public String getId() {
		return (shop == null) ? "" : shop.optString("id");
	}
	
	public String getShopLocation(){
		return (shop == null) ? "" : shop.optString("address");
	}
}
