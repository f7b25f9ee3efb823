package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.AlertUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.Utils;
import com.garravio.youthmedia_a12.bugu_pay.Utils.gif.MyGifView;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.OpenRedPacketTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.HongbaoDonghuaActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.UserInfo;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top pad of the main list. It shows the remaining balance and up to five animated red packets,
 * one per gif slot.
 */
public class MainPad implements UIPart {

    private final MyGifView gif1;
    private final MyGifView gif2;
    private final MyGifView gif3;
    private final MyGifView gif4;
    private final MyGifView gif5;
    private final TextView main_money_text;
    private View contentView;
    private List<MyGifView> myGifViews;
    private Context context;
    private JSONArray hongbaoArray;
    private View main_pad_layout;

    public MainPad(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_main_pad, null);
        if (Utils.hasSoftKeys((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Pad height is 344dp in pixels, less the soft key height when soft keys exist. For
            // example, at density 2.0 that is 688px, and with 96px of soft keys it becomes 592px.
            int cut = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 344, dm);
            cut -= Utils.hasSoftKeysHeight((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            // AbsListView params fix the row height; an exception while setting them is only
            // logged.
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, cut);
            try {
                this.contentView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int cut = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 344, dm);
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    android.widget.AbsListView.LayoutParams.MATCH_PARENT, cut);
            try {
                this.contentView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        main_money_text = (TextView) this.contentView.findViewById(R.id.main_money_text);
        gif1 = (MyGifView) this.contentView.findViewById(R.id.gif1);
        gif2 = (MyGifView) this.contentView.findViewById(R.id.gif2);
        gif3 = (MyGifView) this.contentView.findViewById(R.id.gif3);
        gif4 = (MyGifView) this.contentView.findViewById(R.id.gif4);
        gif5 = (MyGifView) this.contentView.findViewById(R.id.gif5);
        myGifViews = new ArrayList<>();
        myGifViews.add(gif1);
        myGifViews.add(gif2);
        myGifViews.add(gif3);
        myGifViews.add(gif4);
        myGifViews.add(gif5);

        main_pad_layout = this.contentView.findViewById(R.id.main_pad_layout);
        main_pad_layout.setBackgroundResource(R.drawable.main_pad_022);

    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        UserInfo userInfo = new UserInfo(context);
        main_money_text.setText("¥" + userInfo.getSurplusLimits());
        hongbaoArray = (JSONArray) obj.get("hongbaoArray");
        buildHongbao();
    }

    /**
     * 根据红包id更新红包列表
     */
    public void updateHongbaoList(JSONObject jsonObject) {
        // Keeps every entry whose id differs, so all entries sharing that id are dropped. A
        // missing id reads as "", which also matches other entries without one. Views are not
        // touched here; call buildHongbao afterwards.
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < hongbaoArray.length(); i++) {
            JSONObject tmp = hongbaoArray.optJSONObject(i);
            if (!tmp.optString("id").equals(jsonObject.optString("id"))) {
                newArray.put(tmp);
            }
        }
        hongbaoArray = newArray;
    }

    public void buildHongbao() {
        try {
            // Every slot is hidden and detached first, so slots past the new length stay hidden
            // and keep no old click.
            int i = 0;
            for (i = 0; i < myGifViews.size(); i++) {
                myGifViews.get(i).setVisibility(View.GONE);
                myGifViews.get(i).setOnClickListener(null);
            }

            int sum = hongbaoArray.length();
            // Only five slots exist. A sixth entry ends the loop through the catch below, and the
            // first five stay shown.
            for (i = 0; i < sum; i++) {
                myGifViews.get(i).setVisibility(View.VISIBLE);
                myGifViews.get(i).setMovieResource(getHongbaoResource(hongbaoArray.optJSONObject(i).optString("type")));
                myGifViews.get(i).setOnClickListener(new OnclickRedPad(hongbaoArray.optJSONObject(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getHongbaoResource(String type) {
        int resource = 0;
        // An unknown type falls back to the default animation.
        switch (type) {
            case "REBATE":
                resource = R.raw.hongbao_fanxian;
                break;
            case "SHOP":
                resource = R.raw.hongbao_shangjia;
                break;
            case "DAILY_BONUS":
                resource = R.raw.hongbao_meiri;
                break;
            case "RECOMMEND":
                resource = R.raw.hongbao_tuijian;
                break;
            default:
                resource = R.raw.hongbao_mainjian;
                break;
        }

        return resource;
    }

    @Override
    public View getView(Context context) {
        // The balance is re-read on every call so the figure is current when shown.
        UserInfo userInfo = new UserInfo(context);
        main_money_text.setText("¥" + userInfo.getSurplusLimits());
        return contentView;
    }

    @Override
    public void destroy(Context context) {
    }

    @Override
    public void reflesh(Context context) {
    }


    private class OnclickRedPad implements View.OnClickListener {
        private JSONObject jsonObject;

        public OnclickRedPad(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        public void onClick(View v) {
            OpenRedPacketTask openRedPacketTask = new OpenRedPacketTask(jsonObject.optString("id"));
            CallBackTaskManager callBackTaskManager = new CallBackTaskManager(context, openRedPacketTask, "OpenRedPacketTask");
            callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                @Override
                public void OnHasResult(String result) {
                    try {
                        JSONObject tmp = new JSONObject(result);
                        // Only code "200" counts as success; otherwise the server's "msg" is shown
                        // in an alert.
                        if (tmp.optString("code").equals("200")) {
                            //获取数据成功之后的操作
                            Intent intent = new Intent(context, HongbaoDonghuaActivity.class);
                            JSONObject hongbaoData = new JSONObject();
                            hongbaoData.put("redPacket", jsonObject);
                            // The packet is saved under "HongbaoData" before the activity starts,
                            // so the animation screen can read it.
                            PreferencesUtils.putString(context, "HongbaoData", hongbaoData.toString());
                            context.startActivity(intent);
                            // The opened packet is removed and the slots rebuilt so it cannot be
                            // tapped again.
                            updateHongbaoList(jsonObject);
                            buildHongbao();
                        } else {
                            AlertUtil.alert(context, "提示", tmp.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            callBackTaskManager.DoNetRequest();
        }
    }

    public void cleanMemory() {

    }

    /**
     * Recycles the bitmap of a BitmapDrawable, so the ImageView must not draw it afterwards. Other
     * drawables and already recycled bitmaps are left alone.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

}
