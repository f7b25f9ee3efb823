/*
 * Renders one coupon card from a JSON record in one of three looks chosen by a type string:
 * normal, expired or used. The constructor inflates the layout, caches the child views and sets
 * default backgrounds. reBind only swaps the stored type and record, so nothing on screen changes
 * until getView runs init again. Each getView call redraws every text and background from the
 * current state, so a reused instance never keeps the look of its previous record. After destroy
 * the view references are null, so getView must not be called.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class MyHongbaoNormal implements UIPart {

    private View contentView;
    private TextView hongbao_name;
    private TextView text_001;
    private TextView text_002;
    private TextView text_003;
    private View right_top_mark;
    private View unusable_mark;
    private View hongbao_view;
    private TextView hongbao_money;
    private Context context;
    private JSONObject jsonObject;
    private RelativeLayout hongbao_layout;
    /**
     * Holds one of the three constants below and picks the branch in init. Any other value,
     * including the text "null" that reBind produces when the key is absent, matches no case and
     * leaves the views as last drawn.
     */
    private String Type;

    public static final String NORNAL = "NORNAL";
    public static final String OVER_DUE = "OVER_DUE";
    public static final String USED = "USED";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MyHongbaoNormal(Context context,JSONObject jsonObject,String Type){
        this.context = context;
        this.jsonObject = jsonObject;
        contentView = View.inflate(context, R.layout.view_big_hongbao_nornal,null);
        this.Type = Type;
        hongbao_name = (TextView)contentView.findViewById(R.id.hongbao_name);
        text_001     = (TextView)contentView.findViewById(R.id.text_001);
        text_002     = (TextView)contentView.findViewById(R.id.text_002);
        text_003     = (TextView)contentView.findViewById(R.id.text_003);
        right_top_mark = contentView.findViewById(R.id.right_top_mark);
        unusable_mark = contentView.findViewById(R.id.unusable_mark);
        hongbao_view = contentView.findViewById(R.id.hongbao_view);
        hongbao_layout = (RelativeLayout)contentView.findViewById(R.id.hongbao_layout);
        hongbao_money = (TextView)contentView.findViewById(R.id.hongbao_money);

        // These backgrounds are only a starting state. Each init path sets the card background
        // again, and sets the mark image wherever the mark is shown.
        hongbao_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.big_packet_020)));
        unusable_mark.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.hongbao_023)));
        right_top_mark.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.pay_015)));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initNormal(){
        // Missing keys give empty text through optString, so a sparse record shows blank fields
        // instead of failing. The validity and source lines keep their fixed prefixes.
        hongbao_name.setText(jsonObject.optString("name"));
        text_001.setText(jsonObject.optString("applicable"));
        text_002.setText("有效期至" + jsonObject.optString("endValidityTime"));
        text_003.setText("来自" + jsonObject.optString("source"));
        hongbao_money.setText("￥ "+jsonObject.optString("denomination"));

        // The mark is hidden and the card and badge images are reset here because the same
        // instance may have been drawn as expired or used before a reBind.
        unusable_mark.setVisibility(View.GONE);

        hongbao_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.big_packet_020)));

        hongbao_view.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.pay_012)));

        hongbao_money.setTextColor(context.getResources().getColor(R.color.color_Red_end));
        hongbao_name.setTextColor(context.getResources().getColor(R.color.color_Red_end));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initOverDue(){
        hongbao_name.setText(jsonObject.optString("name"));
        text_001.setText(jsonObject.optString("applicable"));
        text_002.setText("有效期至" + jsonObject.optString("endValidityTime"));
        text_003.setText("来自" + jsonObject.optString("source"));
        hongbao_money.setText("￥ "+jsonObject.optString("denomination"));
        hongbao_name.setTextColor(context.getResources().getColor(R.color.color_little_dark_color));
        // The mark is made visible and its image is set every time, since an earlier normal
        // rendering may have hidden it.
        unusable_mark.setVisibility(View.VISIBLE);
        unusable_mark.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.hongbao_023)));
        hongbao_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.big_packet_021)));
        hongbao_view.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.hongbao_024)));
        hongbao_money.setTextColor(context.getResources().getColor(R.color.color_little_dark_color));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initOverUsed(){
        hongbao_name.setText(jsonObject.optString("name"));
        text_001.setText(jsonObject.optString("applicable"));
        text_002.setText("有效期至" + jsonObject.optString("endValidityTime"));
        text_003.setText("来自" + jsonObject.optString("source"));
        hongbao_money.setText("￥ "+jsonObject.optString("denomination"));

        hongbao_name.setTextColor(context.getResources().getColor(R.color.color_little_dark_color));
        unusable_mark.setVisibility(View.VISIBLE);
        // This image is the only visible difference from initOverDue; the colours and card
        // backgrounds are the same.
        unusable_mark.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.hongbao_029)));
        hongbao_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, R.drawable.big_packet_021)));
        hongbao_view.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,R.drawable.hongbao_024)));
        hongbao_money.setTextColor(context.getResources().getColor(R.color.color_little_dark_color));
    }


    @Override
    public void init(Context context) {
        // The branches use the stored context, not this argument. A null Type throws
        // NullPointerException from the string switch.
        switch (Type){
            case MyHongbaoNormal.NORNAL:
                initNormal();
                break;
            case MyHongbaoNormal.OVER_DUE:
                initOverDue();
                break;
            case MyHongbaoNormal.USED:
                initOverUsed();
                break;
        }
    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // String concatenation turns a missing key into the text "null", which no case matches.
        // The record is cast without a check, so a value that is not a JSONObject throws
        // ClassCastException.
        Type = ""+obj.get("hongbao_type");
        jsonObject = (JSONObject)obj.get("data");
    }

    @Override
    public View getView(Context context) {
        init(context);
        return this.contentView;
    }

    @Override
    public void destroy(Context context) {
        // Only the view references are released; the context and the record stay held.
        contentView = null;
        hongbao_name = null;
        text_001 = null;
        text_002 = null;
        text_003 = null;
        right_top_mark = null;
        unusable_mark = null;
        hongbao_view = null;
        hongbao_layout = null;
        hongbao_money = null;
    }

    @Override
    public void reflesh(Context context) {

    }
}
