/*
 * Caches a user's profile from two JSON strings kept in preferences, one for base info and one for
 * status. The constructor parses both once. The getters read nested fields under member in the
 * base info or memberBase in the status. The update methods change the parsed member object in
 * memory and then call save to write it back. clean only clears the stored strings, so an instance
 * already built keeps its parsed objects until it is recreated.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {


    private Context context;
    /**
     * Preference keys for the stored base-info and status strings; save and clean write under the
     * same keys the constructor reads.
     */
    private String info = "GET_USER_BASE_INFO";
    private String status = "GET_USER_STATUS_INFO";
    private String index = "GET_INDEX";

    private JSONObject infoObj;
    private JSONObject statusObj;


    public UserInfo(Context context) {
        this.context = context;
        // Both parses share one try, so if the base info fails to parse, the status string is
        // never parsed and both objects stay null.
        try {
            infoObj = new JSONObject(PreferencesUtils.getString(context, info, ""));
            statusObj = new JSONObject(PreferencesUtils.getString(context, status, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clean() {
        PreferencesUtils.putString(context, info, "");
        PreferencesUtils.putString(context, status, "");
    }

    /**
     * Walks memberBase, then school; a missing level makes the chained call throw, which is caught
     * and turned into an empty string, whereas a null statusObj gives null.
     */
    public String getSchool() {

        if (statusObj == null) {
            return null;
        }
        try {
            return statusObj.optJSONObject("memberBase").optJSONObject("school").optString("name");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    public String getName() {
        return statusObj == null ? "" : statusObj.optJSONObject("memberBase").optString("name");
    }

    public String getNickName() {
        return infoObj == null ? "" : infoObj.optJSONObject("member").optString("nickname");
    }

    public String getId() {

        return infoObj == null ? "" : infoObj.optJSONObject("member").optString("id");
    }

    public String getHeadimg() {
        return infoObj == null ? "" : infoObj.optJSONObject("member").optString("headimg");
    }

    public String getPhone() {
        return infoObj == null ? null : infoObj.optJSONObject("member").optString("phone");
    }

    /**
     * Keeps the first three and last four characters of an eleven-character phone, so 13812345678
     * becomes 138****5678.
     */
    public String getMarkPhone() {
        if (infoObj == null) {
            return null;
        }
        String s = infoObj.optJSONObject("member").optString("phone");
        s = s.substring(0, 3) + "****" + s.substring(7, 11);
        return s;
    }

    public String getLimits() {
        return infoObj == null ? null : infoObj.optJSONObject("member").optString("totalLimits");
    }

    /**
     * Only the NORMAL and SUSPEND account states report the stored surplusLimits; any other state
     * reports 0.00.
     */
    public String getSurplusLimits() {

        if (infoObj == null) {
            return null;
        } else {
            String State = getPayState();

            if (State.equals("NORMAL") || State.equals("SUSPEND")) {
                return infoObj == null ? null : infoObj.optJSONObject("member").optString("surplusLimits");
            } else {
                return "0.00";
            }

        }
    }


    public String getPayState() {
        return infoObj == null ? null : infoObj.optJSONObject("member").optString("accountStatus");

    }

    public String getState() {
        return infoObj == null ? null : infoObj.optJSONObject("member").optString("status");

    }

    /**
     * Maps accountStatus to a display label; NONACTIVATED, NOPAYPASSWORD, a null state and any
     * unlisted state all share one fallback label.
     */
    public String getPayStateText() {


        String State = getPayState();
        if (State == null)
            return "未开通";
        switch (State) {
            case "NONACTIVATED":
                return "未开通";
            case "NOPAYPASSWORD":
                return "未开通";
            case "NORMAL":
                return "已开通";
            case "SUSPEND":
                return "冻结";
            case "DISABLE":
                return "停用";
        }


        return "未开通";
    }

    public String getRegisterState() {
        return infoObj == null ? null : infoObj.optJSONObject("member").optString("openAccountStep");

    }

    /**
     * Edits the nickname inside the cached member object and persists it at once; nothing happens
     * when the base info never parsed.
     */
    public void UpdateNickName(String s) {
        if (infoObj != null) {
            JSONObject object = infoObj.optJSONObject("member");
            try {
                object.put("nickname", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            save();
        }
    }

    public void updateHeadimg(String s) {
        if (infoObj != null) {
            JSONObject object = infoObj.optJSONObject("member");
            try {
                object.put("headimg", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            save();
        }
    }

    /**
     * Writes both objects; it needs infoObj to be non-null, and a status that never parsed is
     * left as stored.
     */
    public void save() {

        PreferencesUtils.putString(context, info, infoObj.toString());
        if (statusObj != null) {
            PreferencesUtils.putString(context, status, statusObj.toString());
        }

    }

    /**
     * Same path and error handling as getSchool, reading the school's id instead of its name.
     */
    public String getSchoolId() {

        if (statusObj == null) {
            return null;
        }
        try {
            return statusObj.optJSONObject("memberBase").optJSONObject("school").optString("id");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


    }

    public boolean getOpenOneStepPay() {
        return infoObj == null ? false : infoObj.optJSONObject("member").optBoolean("openOneStepPay");

    }

    public String getUserLevel() {
        return infoObj == null ? "" : infoObj.optJSONObject("member").optString("level");

    }
}
