/*
 * Builds the detailed row for one red packet from its JSON source text: name, amount,
 * applicability, validity end, source and a selection mark. Clicking the row writes its name, id
 * and denomination into PrePayInfo's selected-packet object and sends a refresh message to the
 * handler. Each refresh rewrites the texts and shows the mark when this packet's id equals the
 * selected one. It also greys out any packet whose usable field is not the string true and removes
 * that row's click listener.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain.hongbao;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.PopupPayManager;
import com.garravio.youthmedia_a12.bugu_pay.domain.PrePayInfo;
import com.example.youthmedia_a12.core.dataMonitor.DataSetChangeInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalHongbao extends Hongbao implements DataSetChangeInterface {

    /**
     * Text_001 shows the applicable text, Text_002 the validity end and Text_003 the source.
     */
    private TextView Text_001;
    private TextView Text_002;
    private TextView Text_003;

    private TextView hongbaoMoney;
    private JSONObject jsonObject;
    private View contentView;
    private TextView HongbaoName;
    private RelativeLayout hongbaoView;
    private PrePayInfo prePayInfo;

    private final RelativeLayout mainLayout;
    private final View mark;
    private View unusableMark;
    private Handler ihandler;

    public NormalHongbao(
            Context context, String Source, String type, final PrePayInfo prePayInfo, final Handler handler) {
        super(context, Source, type);
        try {
            jsonObject = new JSONObject(Source);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        contentView = View.inflate(context, R.layout.view_hongbao_normal, null);
        Text_001 = (TextView) contentView.findViewById(R.id.text_001);
        Text_002 = (TextView) contentView.findViewById(R.id.text_002);
        Text_003 = (TextView) contentView.findViewById(R.id.text_003);
        hongbaoMoney = (TextView) contentView.findViewById(R.id.hongbao_money);

        // The applicable text is set only once here, while the other texts are rewritten on every
        // refresh.
        Text_001.setText(jsonObject.optString("applicable"));

        mainLayout = (RelativeLayout) contentView.findViewById(R.id.main_layout);


        // This listener is removed again in onDataSetChange when the packet turns out to be
        // unusable.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = prePayInfo.getDefaultHongbao();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    prePayInfo.putDefaultHongbao(object);
                }
                try {
                    // These puts land in the object PrePayInfo holds as the selection, so the next
                    // refresh compares against this packet's id.
                    object.put("name", jsonObject.optString("name"));
                    object.put("id", jsonObject.optString("id"));
                    object.put("denomination", jsonObject.optString("denomination"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(PopupPayManager.REFLESH_ALL);
            }
        });
        this.prePayInfo = prePayInfo;
        mark = contentView.findViewById(R.id.right_top_mark);

        this.ihandler = handler;
        HongbaoName = (TextView) contentView.findViewById(R.id.hongbao_name);
        hongbaoView = (RelativeLayout) contentView.findViewById(R.id.hongbao_view);
        unusableMark = contentView.findViewById(R.id.unusable_mark);
    }

    @Override
    public View getView() {
        onDataSetChange(null, null);
        return contentView;
    }

    /**
     * Unusable styling is only ever applied and never undone, so a row drawn as unusable stays
     * that way for the life of the view.
     */
    @Override
    public void onDataSetChange(Object object, String paramType) {
        if (jsonObject != null) {
            Text_002.setText("有效期至" + jsonObject.optString("endValidityTime"));
            Text_003.setText("来自" + jsonObject.optString("source"));
            hongbaoMoney.setText("￥ " + jsonObject.optString("denomination"));
            HongbaoName.setText(jsonObject.optString("name"));
            if (jsonObject.optString("id").equals(prePayInfo.getDefaultHongbao().optString("id")))
                mark.setVisibility(View.VISIBLE);
            else
                mark.setVisibility(View.INVISIBLE);

            // The usable value is compared as text, so only the exact string true keeps the row
            // clickable; a missing key counts as unusable.
            if (!jsonObject.optString("usable").equals("true")) {
                mainLayout.setOnClickListener(null);
                HongbaoName.setTextColor(contentView.getResources().getColor(R.color.color_little_text_color));
                hongbaoMoney.setTextColor(contentView.getResources().getColor(R.color.color_little_text_color));

                mainLayout.setBackgroundResource(R.drawable.hongbao_025);
                hongbaoView.setBackgroundResource(R.drawable.hongbao_024);
                unusableMark.setVisibility(View.VISIBLE);

            }


        }
    }

}
