/*
 * A lazily created singleton that builds a message row by asking the system, normal and favor
 * handlers in that order and returning the first view that is not null. Ondestroy tears down the
 * handlers and clears the instance, so the next getInstance builds new ones.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainHandler implements MessageHandlerInt {
    private static MainHandler mainHandler = null;
    private List<MessageHandlerInt> handlers = new ArrayList<>();

    /**
     * Reads the static mainHandler rather than this, so it needs a live instance from getInstance
     * that has not been cleared yet.
     */
    public void Ondestroy() {
        for (int i = 0; i < mainHandler.handlers.size(); i++) {
            mainHandler.handlers.get(i).destory();
        }
        mainHandler = null;
    }

    private MainHandler() {
        handlers.add(new SystemMessageHandler());
        handlers.add(new NormalMessageHandler());
        handlers.add(new FavorMessageHandler());
    }

    public static MainHandler getInstance() {
        if (mainHandler == null) {
            mainHandler = new MainHandler();
        }
        return mainHandler;
    }

    @Override
    public View initView(Context context, JSONObject jsonObject, String Type) {
        View tmp = null;
        // Stops at the first handler that takes the type. An unknown type leaves tmp null, and
        // null is returned.
        for (int i = 0; i < handlers.size(); i++) {
            tmp = handlers.get(i).initView(context, jsonObject, Type);
            if (tmp != null) {
                break;
            }
        }
        return tmp;
    }

    @Override
    public void destory() {

    }
}
