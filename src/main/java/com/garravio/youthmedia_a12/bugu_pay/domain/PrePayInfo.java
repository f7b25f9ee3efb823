/*
 * Wraps a pre-payment response and reads its fields by key, returning defaults instead of
 * throwing. The string is parsed once in the constructor; if that fails, jsonObject stays null and
 * every getter falls back to an empty string, null or false. The selected red packet is the one
 * part that changes: putDefaultHongbao stores it into the same parsed object that
 * getDefaultHongbao reads.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePayInfo {
    private Context context;
    private String json;
    public JSONObject jsonObject;

    public PrePayInfo(Context context, String json) {
        this.context = context;
        this.json = json;
        // A malformed string is only logged, so callers depend on the null checks in the getters.
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getCode() {
        return jsonObject != null ? jsonObject.optString("code") : "";
    }

    public String getMsg() {
        return jsonObject != null ? jsonObject.optString("msg") : "";
    }

    public String getAmount() {
        return jsonObject != null ? jsonObject.optString("amount") : "";
    }

    public String getMoney() {
        return jsonObject != null ? jsonObject.optString("money") : "";
    }

    public JSONArray getUsableHongbao() {
        return jsonObject != null ? jsonObject.optJSONArray("usableList") : null;
    }

    /**
     * Reads the same disabledList key as getDisableHongbao, so both return the same array.
     */
    public JSONArray getDisUsableHongbao() {
        return jsonObject != null ? jsonObject.optJSONArray("disabledList") : null;
    }

    public JSONArray getDisableHongbao() {
        return jsonObject != null ? jsonObject.optJSONArray("disabledList") : null;
    }


    public JSONObject getRebateRedPacket() {
        return jsonObject != null ? jsonObject.optJSONObject("rebateRedPacket") : null;
    }

    /**
     * Unlike the other string getters, this one yields null rather than an empty string when
     * parsing failed.
     */
    public String redPacketDiscount() {
        return jsonObject != null ? jsonObject.optString("redPacketDiscount") : null;
    }


    public JSONObject getDefaultHongbao() {
        return jsonObject != null ? jsonObject.optJSONObject("selectedRedPacket") : null;
    }

    /**
     * Stores the given object itself, so later puts on it are seen through getDefaultHongbao; a
     * null argument or a failed parse makes this do nothing.
     */
    public void putDefaultHongbao(JSONObject object) {
        if (object != null && jsonObject != null)
            try {
                jsonObject.put("selectedRedPacket", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public boolean isOnstepPay() {
        return jsonObject != null ? jsonObject.optBoolean("oneStepPay") : false;
    }
}
