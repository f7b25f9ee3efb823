/*
 * Builds a captioned divider row for the shop list: the constructor inflates view_shop_list_div
 * and sets text_label to the given label, and getView returns that view.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

/**
 * 店铺列表分割线
 *
 */
public class ShopListDiv implements UIPart {

    private View contentView;
    private Context context;
    private TextView text_label;

    /**
     * The label is applied only here; reBind and reflesh are empty, so the caption cannot change
     * afterwards.
     */
    public ShopListDiv(Context context,String label){
        this.context=context;
        contentView= View.inflate(context,R.layout.view_shop_list_div,null);
        text_label= (TextView) contentView.findViewById(R.id.text_label);
        text_label.setText(label);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    /**
     * Returns the view built in the constructor, whatever context is passed.
     */
    @Override
    public View getView(Context context) {
        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
