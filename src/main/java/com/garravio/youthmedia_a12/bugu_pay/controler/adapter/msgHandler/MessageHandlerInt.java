/*
 * Row builders return a view for a type they handle and null otherwise, which MainHandler relies
 * on.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public interface MessageHandlerInt {
    View initView(Context context, JSONObject jsonObject, String Type);

    void destory();
}
