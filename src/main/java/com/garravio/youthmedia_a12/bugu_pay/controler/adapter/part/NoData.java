/*
 * Supplies an empty-state view. Each getView call inflates a new copy of the layout, tries to
 * stretch it to the parent's full height, and turns off clicking on the view and its centre icon.
 * The object keeps no state, so the other lifecycle methods have nothing to do.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class NoData implements UIPart {
    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        View view = View.inflate(context, R.layout.view_no_data, null);
        try {
            // RelativeLayout params are tried first, then LinearLayout. If
            // both fail, the exceptions are only logged and the view keeps its params.
            RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) view.getLayoutParams();
            re.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(re);
        }catch (Exception e){
            e.printStackTrace();

            try {
                LinearLayout.LayoutParams le = (LinearLayout.LayoutParams) view.getLayoutParams();
                le.height = LinearLayout.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(le);
            }catch (Exception et){
                et.printStackTrace();
            }

        }
        // Neither the root nor the icon takes clicks by itself, so this placeholder does not react
        // to taps.
        view.setClickable(false);
        ImageView imageView = (ImageView)view.findViewById(R.id.center_icon);
        imageView.setClickable(false);
        return view;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
