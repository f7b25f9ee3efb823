/*
 * Read-only view over one shop JSON object that turns its fields into display strings; a null
 * object makes every getter return an empty string.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;

import org.json.JSONObject;

public class ShopInfo {
    private Context context;
    private JSONObject object;

    public ShopInfo(Context context, JSONObject object) {

        this.context = context;
        this.object = object;

    }

    public String getName() {
        return object == null ? "" : object.optString("name");
    }

    public String getSmallPhotoName() {
        return object == null ? "" : object.optString("photoSmallAbsolutePath");
    }

    public String getPhotoName() {
        return object == null ? "" : object.optString("photo");
    }

    public String getAddress() {
        return object == null ? "" : object.optString("address");
    }

    public String getshopId() {
        return object == null ? "" : object.optString("id");
    }

    public String getKingcukoo() {
        return object == null ? "" : object.optString("zyDiscount");
    }

    public String getSliverycukoo() {
        return object == null ? "" : object.optString("jbDiscount");
    }

    /**
     * Divides the integer distance by 1000 and appends km, so 1500 reaches Utils.formatDouble as
     * 1.5; a negative value yields a fixed unknown label instead.
     */
    public String getDistance() {


        return object == null ? "" : (object.optInt("distance") < 0) ? "未知" : Utils.formatDouble(object.optInt("distance") * 1.0f / 1000) + "km";
    }

    /**
     * An empty or absent description yields a fixed placeholder text, while a null object yields
     * an empty string.
     */
    public String getDescription() {
        String str = "";

        return object == null ? str : (object.optString("description").length() == 0) ? new String("暂无") : object.optString("description");
    }


    public String getHotline() {
        return object == null ? "" : object.optString("hotline");
    }


}
