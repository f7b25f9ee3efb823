/*
 * Builds the selectable row for one red packet from its JSON source text and keeps the row in step
 * with the selection held in PrePayInfo. Clicking the row copies the packet's name, id and
 * denomination into the selected-packet object and asks the handler to refresh everything. Each
 * refresh shows the corner mark only when this packet's id matches the selection.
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

public class HongbaoPacket extends Hongbao implements DataSetChangeInterface {

    private JSONObject jsonObject;
    private View contentView;
    private TextView hongbaoMoney;

    private PrePayInfo prePayInfo;
    private RelativeLayout mainLayout;
    private View mark;
    private Handler ihandler;

    public HongbaoPacket(Context context, String Source, String type, final PrePayInfo prePayInfo, final
    Handler handler) {
        super(context, Source, type);
        contentView = View.inflate(context, R.layout.view_hongbao_packet, null);
        hongbaoMoney = (TextView) contentView.findViewById(R.id.hongbao_money);
        try {
            jsonObject = new JSONObject(Source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainLayout = (RelativeLayout) contentView.findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no packet is selected yet, an empty object is stored first; because
                // PrePayInfo keeps that same object, the puts below become the new selection.
                JSONObject object = prePayInfo.getDefaultHongbao();
                if (object == null) {
                    object = new JSONObject();
                    prePayInfo.putDefaultHongbao(object);
                }
                try {
                    object.put("name", jsonObject.optString("name"));
                    object.put("id", jsonObject.optString("id"));
                    object.put("denomination", jsonObject.optString("denomination"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the message is sent here; the row updates its mark when onDataSetChange is
                // next called.
                handler.sendEmptyMessage(PopupPayManager.REFLESH_ALL);
            }
        });
        this.prePayInfo = prePayInfo;
        mark = contentView.findViewById(R.id.right_top_mark);

        this.ihandler = handler;

    }

    /**
     * Refreshes the text and mark before handing out the view, so the view is correct on first
     * display.
     */
    @Override
    public View getView() {
        onDataSetChange(null, null);
        return contentView;
    }

    /**
     * The arguments are ignored, and a source that failed to parse leaves the view unchanged.
     */
    @Override
    public void onDataSetChange(Object object, String paramType) {
        if (jsonObject != null) {
            hongbaoMoney.setText("￥ " + jsonObject.optString("denomination"));

            if (prePayInfo.getDefaultHongbao() != null
                    && jsonObject.optString("id").equals(prePayInfo.getDefaultHongbao().optString("id")))
                mark.setVisibility(View.VISIBLE);
            else
                mark.setVisibility(View.INVISIBLE);


        }
    }

}
