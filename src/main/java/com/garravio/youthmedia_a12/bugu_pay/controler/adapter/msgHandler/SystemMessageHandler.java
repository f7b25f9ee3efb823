/*
 * Builds the list row for messages whose type equals key, with a fixed title, the message content
 * and no icon set. Any other type gets null, which lets MainHandler try its next handler. A tap
 * marks the JSON object opened, hides the red point and starts MessageListActivity with key as the
 * TYPE extra. Taps less than 1000 ms after the previous tap on any row from this instance are
 * ignored.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.MessageListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageHandler implements MessageHandlerInt {

    /**
     * Public and non-final, and used both as the type matched in initView and as the TYPE extra,
     * so a change affects both.
     */
    public static String key = "systemMessage";

    @Override
    public View initView(final Context context, final JSONObject jsonObject, String Type) {
        View contentView = null;
        if (key.equals(Type)) {
            contentView = View.inflate(context, R.layout.view_layout_message_item, null);
            ImageView detail_main_icon = (ImageView) contentView.findViewById(R.id.message_type_icon);
            TextView message_title = (TextView) contentView.findViewById(R.id.message_item_title);
            TextView message_detail = (TextView) contentView.findViewById(R.id.message_item_content);
            View right_arrow = contentView.findViewById(R.id.right_arrow);
            right_arrow.setVisibility(View.VISIBLE);
            View detail_click_area = contentView.findViewById(R.id.click_layout);
            // Each row hides its own red point when tapped.
            final View red_point = contentView.findViewById(R.id.red_point);

            try {
                message_title.setText("系统消息");
                message_detail.setText(jsonObject.optString("content"));
                detail_click_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Since last_time starts at 0, the first tap always passes.
                        if (System.currentTimeMillis() - last_time > 1000) {
                            last_time = System.currentTimeMillis();
                            try {
                                // Changes the caller's own JSON object, so a rebuilt row from it
                                // shows no red point.
                                jsonObject.put("opened", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            red_point.setVisibility(View.GONE);
                            Intent intent = new Intent(context, MessageListActivity.class);
                            intent.putExtra("TYPE", key);
                            context.startActivity(intent);
                        } else {
                            // Restarts the window on every ignored tap. After an accepted tap at 0
                            // ms, taps at 500 ms and 1400 ms are both ignored, since each is under
                            // 1000 ms after the tap before it.
                            last_time = System.currentTimeMillis();
                        }
                    }
                });

                // A missing "opened" counts as false and shows the red point.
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

    /**
     * Shared by every row this instance has built.
     */
    private long last_time = 0;

    /**
     * Holds nothing to release.
     */
    @Override
    public void destory() {

    }
}
