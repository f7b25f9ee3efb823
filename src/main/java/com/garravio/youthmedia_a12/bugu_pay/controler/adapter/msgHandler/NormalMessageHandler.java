/*
 * Builds rows for "normal_message" messages, showing the message's title and content and an icon
 * loaded from its "image" field. A tap routes through MessageDetailListener using the message's
 * own "key" and "type", then hides the red point and marks the JSON opened. Each initView
 * overwrites the fields that hold the latest context, JSON and type. One ImageLoader serves all
 * rows until destory releases it together with the context. Taps less than 1000 ms after the
 * previous tap on any row are ignored.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import org.json.JSONObject;

public class NormalMessageHandler implements MessageHandlerInt {
    public static String key = "normal_message";
    public int index = 0x888;

    @Override
    public View initView(Context context, JSONObject jsonObject, String Type) {
        View contentView = null;
        if (key.equals(Type)) {
            contentView = View.inflate(context, R.layout.view_layout_message_item, null);
            ImageView detail_main_icon = (ImageView) contentView.findViewById(R.id.message_type_icon);
            TextView message_title = (TextView) contentView.findViewById(R.id.message_item_title);
            TextView message_detail = (TextView) contentView.findViewById(R.id.message_item_content);
            View right_arrow = contentView.findViewById(R.id.right_arrow);
            right_arrow.setVisibility(View.GONE);
            View detail_click_area = contentView.findViewById(R.id.click_layout);
            View red_point = contentView.findViewById(R.id.red_point);

            // Each call overwrites these fields, so they hold the newest row's values. The click
            // listener reads iContext from here rather than keeping a copy per row.
            iContext = context;
            ijsonObject = jsonObject;
            iType = Type;
            try {

                // Created on first use and reused for every later row until destory clears it.
                if (imageLoader == null) {
                    imageLoader = new ImageLoader(context);
                }
                imageLoader.displayImage(jsonObject.optString("image"), detail_main_icon);

                message_title.setText(jsonObject.optString("title"));
                message_detail.setText(jsonObject.optString("content"));

                // The row's own JSON object goes to the listener, so a tap still acts on its own
                // message after later rows overwrite ijsonObject.
                detail_click_area.setOnClickListener(new Onclick(contentView, ijsonObject));

                if (jsonObject.optBoolean("opened")) {
                    red_point.setVisibility(View.GONE);
                } else {
                    red_point.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentView;
    }

    private JSONObject ijsonObject;
    private Context iContext;
    private String iType;
    private long last_time;
    private ImageLoader imageLoader;


    /**
     * Stops the loader and drops it and the context; the next initView creates a new loader.
     */
    @Override
    public void destory() {
        if (imageLoader != null) {
            imageLoader.Ondestory();
        }
        imageLoader = null;
        iContext = null;
    }

    /**
     * A listener for one row. It keeps the row view so red_point can be found when the row is
     * tapped.
     */
    private class Onclick implements View.OnClickListener {
        private View contentView;
        private JSONObject ijsonObject;

        public Onclick(View contentView, JSONObject ijsonObject) {
            this.contentView = contentView;
            this.ijsonObject = ijsonObject;
        }

        @Override
        public void onClick(View v) {
            View red_point = contentView.findViewById(R.id.red_point);
            // Uses the handler-wide last_time, so a tap on one row can block a tap on another
            // within 1000 ms. An ignored tap also restarts the window.
            if (System.currentTimeMillis() - last_time > 1000) {
                last_time = System.currentTimeMillis();

                // The key chooses the target screen. For example, "url_" followed by an address
                // opens that address in WebActivity.
                MessageDetailListener listener = new MessageDetailListener(iContext, ijsonObject.optString("key"), ijsonObject.optString("type"));
                listener.onClick(v);

                try {
                    red_point.setVisibility(View.GONE);
                    // Setting opened lets a rebuilt row from the same object come up without the
                    // red point.
                    ijsonObject.put("opened", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                last_time = System.currentTimeMillis();
            }
        }
    }
}
