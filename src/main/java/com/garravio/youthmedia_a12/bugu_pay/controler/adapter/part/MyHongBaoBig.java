package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.HongbaoDetailActivity;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class MyHongBaoBig implements UIPart {

    private JSONObject jsonObject;
    private View contentView;
    private Context context;
    private RelativeLayout hongbao_layour, hongbao_bg;
    private TextView hongbao_money;

    /**
     * setBackground needs API 16. Both backgrounds are decoded once here and reused on every
     * getView.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MyHongBaoBig(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
        contentView = View.inflate(context, R.layout.view_big_redpacket_big, null);
        hongbao_layour = (RelativeLayout) contentView.findViewById(R.id.hongbao_layour);
        hongbao_layour.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.big_packet_019)));
        hongbao_bg = (RelativeLayout) contentView.findViewById(R.id.hongbao_bg);
        hongbao_bg.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.pay_016)));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the detail screen without passing this packet's data.
                context.startActivity(new Intent(context,HongbaoDetailActivity.class));
            }
        });
    }

    @Override
    public void init(Context context) {

    }



    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // Expects a JSONObject under "data". It replaces the constructor data and shows on the
        // next getView.
        jsonObject= (JSONObject) obj.get("data");
    }

    @Override
    public View getView(Context context) {
        hongbao_money = (TextView) contentView.findViewById(R.id.hongbao_money);
        // The amount comes from "denomination"; a missing key leaves "¥ " with nothing after it.
        hongbao_money.setText("¥ "+jsonObject.optString("denomination"));
        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
