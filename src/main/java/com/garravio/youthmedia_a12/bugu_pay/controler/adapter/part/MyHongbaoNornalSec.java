/*
 * Renders a compact coupon row from a JSON record: name, source, receive time and amount as text,
 * plus an icon picked from the record's type. The constructor inflates the layout and caches the
 * views. getView fills them from the current record every time, and reBind only replaces that
 * record, so new data appears on the next getView.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class MyHongbaoNornalSec implements UIPart {

    private Context context;
    private View contentView;
    private TextView hongbao_name;
    private TextView text_001;
    private TextView text_003;
    private TextView hongbao_money;
    private View left_icon;
    private JSONObject jsonObject;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MyHongbaoNornalSec(Context context, JSONObject jsonObject){
        this.context = context;
        this.jsonObject = jsonObject;
        contentView = View.inflate(context, R.layout.view_my_hongbao_sec_new, null);
        hongbao_name = (TextView)contentView.findViewById(R.id.hongbao_name);
        text_001 = (TextView)contentView.findViewById(R.id.text_001);
        text_003 = (TextView)contentView.findViewById(R.id.text_003);
        hongbao_money = (TextView)contentView.findViewById(R.id.hongbao_money);
        left_icon = contentView.findViewById(R.id.left_icon);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initNormal(){
        hongbao_name.setText(jsonObject.optString("name"));
        text_001.setText("来自:" + jsonObject.optString("source"));
        text_003.setText(jsonObject.optString("receiveTime"));
        // The amount is shown as the raw text followed by a unit suffix, with no number
        // formatting.
        hongbao_money.setText(jsonObject.optString("denomination") + "元");
        // optString gives an empty string when the type is missing, so such records fall through
        // to the last icon, as any unlisted type does.
        String type = jsonObject.optString("type");
        if(type.equals("DAILY_BONUS")){
            left_icon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.hongbao_detail_034)));
        }else if (type.equals("SHARE_REBATE")){
            left_icon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.hongbao_detail_036)));
        }else if (type.equals("RECOMMEND")){
            left_icon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.hongbao_detail_037)));
        }else{
            left_icon.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.hongbao_detail_035)));
        }

    }

    /**
     * This is empty because all binding happens in getView; calling init alone draws nothing.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        jsonObject = (JSONObject)obj.get("data");
    }

    @Override
    public View getView(Context context) {
        initNormal();
        return contentView;
    }

    /**
     * Nothing is released here, so the views and the context stay referenced by this object.
     */
    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
