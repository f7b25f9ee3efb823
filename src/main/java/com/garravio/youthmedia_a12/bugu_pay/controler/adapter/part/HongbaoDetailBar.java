/*
 * Shows a summary bar with a hongbao count and a sum, both pushed in through reBind. The
 * constructor inflates the layout and finds the two text views. reBind writes the map's count and
 * sum entries as text, and getView returns the same view each time.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class HongbaoDetailBar implements UIPart {

    private View contentView;
    private TextView text_hongbao_count;
    private TextView text_hongbao_sum;
    private Context context;

    public HongbaoDetailBar(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_hongbao_detail_bar, null);
        text_hongbao_count = (TextView) contentView.findViewById(R.id.text_hongbao_count);
        text_hongbao_sum = (TextView) contentView.findViewById(R.id.text_hongbao_sum);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // Adding an empty string turns any value into text; a missing key shows as the word null
        // instead of throwing.
        text_hongbao_count.setText(obj.get("count") + "");
        text_hongbao_sum.setText(obj.get("sum") + "");
    }

    @Override
    public View getView(Context context) {
        return contentView;
    }

    @Override
    public void reflesh(Context context) {

    }

    @Override
    public void destroy(Context context) {

    }
}
