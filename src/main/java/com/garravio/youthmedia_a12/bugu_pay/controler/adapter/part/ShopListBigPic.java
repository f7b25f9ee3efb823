/*
 * Supplies a fixed big-picture row for the shop list: the constructor inflates
 * view_shop_list_big_pic with no data bound to it, and getView returns that view each time.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class ShopListBigPic implements UIPart {

    private View contentView;
    private Context context;

    public ShopListBigPic(Context context){
        this.context=context;
        contentView=View.inflate(context,R.layout.view_shop_list_big_pic,null);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    /**
     * The context argument is ignored; the view comes from the context given to the constructor.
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
