/*
 * Builds a divider row for a list, with its height and side insets given in dip. The constructor
 * inflates the divider layout. Only when the height is positive does it convert the three values
 * to pixels with the display density and apply them as list-row layout params and horizontal
 * padding. getView returns that single view, and the lifecycle methods do nothing.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

/**
 * 分隔条
 */
public class DivView implements UIPart {

    private View contentView;
    private Context context;
    private int hegiht_dip = 0;
    private int marginLeft_dip = 0;
    private int marginRight_dip = 0;

    /**
     * The casts truncate. Example: at density 2.0, a height of 1.5 becomes 3 pixels, while 0.4 at
     * density 1.0 gives a 0-pixel row.
     */
    public DivView(Context context, float hegiht, float marginLeft, float marginRight) {
        super();
        this.context = context;
        contentView = View.inflate(context, R.layout.view_common_div,
                null);

        /**
         * 高度大于0时才设置分隔条的高度
         */
        if (hegiht <= 0) {
            // A zero or negative height keeps the layout's own size and ignores both margins.
            return;
        }
        // The cast requires the layout's root view to be a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) contentView;

        //根据设备density将dip转化为像素
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        hegiht_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hegiht, dm);
        marginLeft_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, dm);
        marginRight_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, dm);

        // AbsListView params fit the view's use as a list row. The width fills the list, and the
        // height is the converted pixel value.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.
                MATCH_PARENT, hegiht_dip);
        linearLayout.setLayoutParams(lp);
        // A list row takes no margins, so the side margins inset the bar as padding.
        linearLayout.setPadding(marginLeft_dip, 0, marginRight_dip, 0);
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
