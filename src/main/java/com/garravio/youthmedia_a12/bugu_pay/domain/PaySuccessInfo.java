/*
 * Wraps a payment result JSON: the constructor parses it once, and each accessor reads a field of
 * its "order" object, returning "" when that object is missing.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import org.json.JSONObject;

public class PaySuccessInfo {

	private Context context;
	private String json;
	public JSONObject jsonObject;
	public JSONObject order;

	public PaySuccessInfo(Context context, String json) {
		super();
		this.context = context;
		this.json = json;
		// Any parse failure leaves order null, so the accessors below return "" rather than
		// throwing.
		try {
			jsonObject = new JSONObject(json);
			order = jsonObject.optJSONObject("order");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return (order == null) ? "" : order.optString("name");
	}

	public String orderNo() {
		return (order == null) ? "" : order.optString("orderNo");
	}

	public String money() {
		return (order == null) ? "" : order.optString("money");
	}
	
	public String amount() {
		return (order == null) ? "" : order.optString("amount");
	}

	public String day() {
		return (order == null) ? "" : order.optString("day");
	}

	public String id() {
		return (order == null) ? "" : order.optString("id");
	}
}
