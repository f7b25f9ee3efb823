/*
 * Provides a static "show more" row for a list. The constructor inflates the layout once and
 * getView returns that same view. The other lifecycle methods do nothing, so no data or click
 * handling is attached here.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

/**
 * 显示更多
 *
 */
public class DivShowMore implements UIPart {

    private View contentView;
    private Context context;

    public DivShowMore(Context context) {
        super();
        this.context = context;
        contentView = View.inflate(context,
                R.layout.view_div_show_more, null);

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
    public void reflesh(Context context) {
    }

    @Override
    public void destroy(Context context) {
    }
}
