/*
 * Shows a single title inside a divider layout that is inflated once, in the constructor. The
 * title starts as the constructor argument, and reBind can replace it. getView finds the text view
 * and writes whatever title is current, so a reBind shows up only on the next getView call.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

import org.json.JSONObject;

public class HongbaoTitle implements UIPart {
    private TextView div_title;
    private View contentView;
    private Context context;
    private JSONObject jsonObject;
    private String title;

    public HongbaoTitle(Context context, JSONObject jsonObject, String tittle) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.title = tittle;
        contentView = View.inflate(context, R.layout.view_hongbao_div, null);
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
        // Concatenating with "" turns a missing "title" entry into the text "null" instead of
        // throwing.
        title = obj.get("title") + "";
    }

    @Override
    public View getView(Context context) {
        // The lookup and setText run on every getView call, so the view always shows the title as
        // it stands at that moment.
        div_title = (TextView) contentView.findViewById(R.id.div_title);
        div_title.setText(title);

        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
