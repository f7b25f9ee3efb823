package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;

import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.MainHandler;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * List item whose view MainHandler builds once from the JSON and type at construction. getView
 * always returns that same view, and reBind changes nothing.
 */
public class MesasageItem implements UIPart {

    private View contentView;
    private Context context;
    private View click_layout;
    private String type;
    public MesasageItem(Context context,JSONObject jsonObject,String type) {
        this.context = context;
        this.type=type;
        contentView = MainHandler.getInstance().initView(context,jsonObject,type);
    }

    @Override
    public void init(Context context) {

    }



    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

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
