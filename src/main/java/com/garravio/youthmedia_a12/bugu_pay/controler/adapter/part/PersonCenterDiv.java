/*
 * Supplies a divider view: each getView call inflates a fresh copy of the layout, and because the
 * object holds no state the other lifecycle methods are empty.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class PersonCenterDiv implements UIPart {
    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        return View.inflate(context, R.layout.fragment_person_center_dev,null);
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
