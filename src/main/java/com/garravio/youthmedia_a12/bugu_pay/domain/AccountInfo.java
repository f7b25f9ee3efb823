/*
 * Wraps one bill record held as a JSONObject and exposes its fields as strings; a null object
 * reads as empty text or 0. Most display values branch on the period field. BESTDISCOUNT,
 * BASICDISCOUNT and OVERDUE each pick their own sign, icon, title and description text, and any
 * other period falls back to the BESTDISCOUNT choice. Nothing is cached, so every getter reads the
 * JSON again, and the context passed in is only stored.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import com.garravio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AccountInfo {

    private JSONObject jsonObject;
    private Context context;

    public AccountInfo(Context context, JSONObject jsonObject){
        this.context = context;
        this.jsonObject = jsonObject;
    }

    /**
     * Reads the creatTime key; getCreateTime reads the same key and returns the same value.
     */
    public String getTime(){
        // optString returns an empty string for a missing key, so these getters never hand callers
        // null.
        return jsonObject==null?"":jsonObject.optString("creatTime");
    }

    public String getcreateMonth(){
        return jsonObject==null?"":jsonObject.optString("createMonth");
    }

    public String getID(){
        return jsonObject==null?"":jsonObject.optString("id");
    }

    public String getDay(){
        return jsonObject==null?"":jsonObject.optString("day");
    }

    public String getPeriod(){
        return jsonObject==null?"":jsonObject.optString("period");
    }

    public String getRepayDiscount(){
        // OVERDUE bills report their interest field and every other period reports repayDiscount,
        // so one label can show either the penalty or the saving. Paired with getMarkSign, an
        // OVERDUE amount is shown with + and a discount with -.
        return jsonObject==null?"":(getPeriod().equals("OVERDUE")?jsonObject.optString("interest"):jsonObject.optString("repayDiscount"));
    }

    public double withoutDiscountAmountDouble(){
      // A missing key, a non-numeric value and a null object all give 0.
      return   jsonObject==null?0:jsonObject.optDouble("withoutDiscountAmount", 0);
    }

    public String getAcount(){
        return jsonObject==null?"":jsonObject.optString("amount");
    }


    public String getMoney(){
        return jsonObject==null?"":jsonObject.optString("money");
    }


    public String getAcountAfter(){
        return jsonObject==null?"":jsonObject.optString("shouldRepayAmount");
    }

    /**
     * Returns -1 only for OVERDUE and 1 for everything else, including an empty or unknown period,
     * so it can multiply an amount into a signed value.
     */
    public int getMark(){
        int mark = 1;
        switch (getPeriod()){
            case "BESTDISCOUNT":
                mark = 1;
                break;
            case "BASICDISCOUNT":
                mark = 1;
                break;
            case "OVERDUE":
                mark = -1;
                break;
        }
        return mark;
    }

    /**
     * Text form of getMark: + for OVERDUE and - otherwise.
     */
    public String getMarkSign(){
        String mark = "-";
        switch (getPeriod()){
            case "BESTDISCOUNT":
                mark = "-";
                break;
            case "BASICDISCOUNT":
                mark = "-";
                break;
            case "OVERDUE":
                mark = "+";
                break;
        }
        return mark;
    }



    /**
     * Unknown periods get pay_shop_002, the same icon as BESTDISCOUNT.
     */
    public int getImgResource(){
        int imgResource = R.drawable.pay_shop_002;

        switch (getPeriod()){
            case "BESTDISCOUNT":
                imgResource =  R.drawable.pay_shop_002;
                break;
            case "BASICDISCOUNT":
                imgResource =  R.drawable.pay_shop_001;
                break;
            case "OVERDUE":
                imgResource =  R.drawable.account_002;
                break;
        }
        return imgResource;
    }


    public String getDesOfBugu(){
        String des = "金布谷还款优惠金额";
        switch (getPeriod()){
            case "BESTDISCOUNT":
                des =  "金布谷还款优惠金额";
                break;
            case "BASICDISCOUNT":
                des =  "银布谷还款优惠金额";
                break;
            case "OVERDUE":
                des =  "红布谷延期惩罚金额";
                break;
        }
        return des;
    }


    public String getDesOfDay(){
        String des = "金布谷有效期";
        switch (getPeriod()){
            case "BESTDISCOUNT":
                des =  "金布谷有效期";
                break;
            case "BASICDISCOUNT":
                des =  "银布谷有效期";
                break;
            case "OVERDUE":
                des =  "红布谷逾期";
                break;
        }
        return des;
    }



    public String getDesTitle(){
        String des = "金布谷优惠金额";
        switch (getPeriod()){
            case "BESTDISCOUNT":
                des =  "金布谷优惠金额";
                break;
            case "BASICDISCOUNT":
                des =  "银布谷优惠金额";
                break;
            case "OVERDUE":
                des =  "红布谷逾期金额";
                break;
        }
        return des;
    }

    /**
     * Unlike the other description getters, the fallback here is a short title, while the three
     * known periods each get a full sentence.
     */
    public String getDesDetail(){
        String des = "金布谷还款优惠";
        switch (getPeriod()){
            case "BESTDISCOUNT":
                des =  "在消费完成后的3日内处于金布谷还款优惠有效期，用户能够享有最优惠的还款折扣。";
                break;
            case "BASICDISCOUNT":
                des =  "在消费完成后，还款日前均处于银布谷还款优惠有效期，用户能够享有银布谷优惠还款折扣。";
                break;
            case "OVERDUE":
                des =  "在消费完成后，还款日前没有进行还款将会产生逾期费用。逾期利息：按日未还金额的0.05%。";
                break;
        }
        return des;
    }



    /**
     * A second icon set keyed by period, separate from getBuguResource. Both default to their
     * BESTDISCOUNT drawable.
     */
    public int getBuguResourceLastMonth(){
        int resource = R.drawable.account_011;
        switch (getPeriod()){
            case "BESTDISCOUNT":
                resource =  R.drawable.account_011;
                break;
            case "BASICDISCOUNT":
                resource =  R.drawable.account_009;
                break;
            case "OVERDUE":
                resource =  R.drawable.account_008;
                break;
        }
        return resource;
    }

    public int getBuguResource(){
        int resource = R.drawable.account_012;
        switch (getPeriod()){
            case "BESTDISCOUNT":
                resource =  R.drawable.account_012;
                break;
            case "BASICDISCOUNT":
                resource =  R.drawable.account_013;
                break;
            case "OVERDUE":
                resource =  R.drawable.account_014;
                break;
        }
        return resource;
    }

    /**
     * Does not read the JSON, so it works even when the record is null.
     */
    public int getCheckResource(boolean check){
        return check?R.drawable.account_004:R.drawable.account_016;
    }

    public String getShopName(){
        return jsonObject==null?"":jsonObject.optString("name");
    }

    public String getOrder(){
        return jsonObject==null?"":jsonObject.optString("orderNo");
    }

    public String getCreateTime(){
        return jsonObject==null?"":jsonObject.optString("creatTime");
    }

    public String getStatus(){
        return jsonObject==null?"":jsonObject.optString("status");
    }

    public String getShopId(){
        return jsonObject==null?"":jsonObject.optString("shopId");
    }

    public String getRedPacketDiscount(){
        return jsonObject==null?"":jsonObject.optString("redPacketDiscount");
    }

    /**
     * Parses creatTime as yyyy-MM-dd HH:mm and reformats it as MM-dd, so the result holds only
     * month and day and no year.
     */
    public String getTimeYearMonth(){
        if (jsonObject == null) {
            return "";
        }
        String shopTime = jsonObject.optString("creatTime");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sf.parse(shopTime);
            SimpleDateFormat sf0 = new SimpleDateFormat("MM-dd");
            shopTime = sf0.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shopTime;
    }


    /**
     * Maps the order status, not the period, to display text. Any status not listed here,
     * including an empty one, shows the fallback text.
     */
    public String getStatusDes(){
        String des = "未知";
        switch (getStatus()){
            case "PAYMENT_SUCCESS":
                des ="未还款";
                break;
            case "COMPLETED":
                des = "已还款";
                break;
            case "OVERDUE":
                des = "逾期";
                break;
            case "CANCEL":
                des = "订单取消";
                break;
        }
        return des;
    }
}
