package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.msgHandler.MessageDetailListener;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Message card bound like the account card, but without click debounce; each tap goes straight to
 * MessageDetailListener.
 */
public class MessageDetailCard implements UIPart {
    private View contentView;
    private JSONObject jsonObject;
    private ImageLoader imageLoader;
    private Context context;

    public MessageDetailCard(Context context,JSONObject jsonObject) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_message_card, null);
        this.jsonObject = jsonObject;
        imageLoader = new ImageLoader(context);
    }

    /**
     * The new data shows only on the next getView call.
     */
    public void setObject(JSONObject jsonObject){
        this.jsonObject = jsonObject;
    }

    @Override
    public void init(Context context) {
    }


    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {
    }

    @Override
    public View getView(Context context) {
        final ImageView detail_main_icon = (ImageView) contentView.findViewById(R.id.detail_main_icon);
        final TextView message_title = (TextView) contentView.findViewById(R.id.message_title);
        final TextView message_detail = (TextView) contentView.findViewById(R.id.message_detail);
        final TextView message_time_text = (TextView) contentView.findViewById(R.id.message_time_text);
        final View detail_click_area = contentView.findViewById(R.id.detail_click_area);

        // Absent fields show as empty text, since optString returns "" for missing keys.
        try {
            imageLoader.displayImage(jsonObject.optString("image"),detail_main_icon);
            message_title.setText(jsonObject.optString("title"));
            message_detail.setText(jsonObject.optString("content"));
            message_time_text.setText(jsonObject.optString("createTime"));
            detail_click_area.setOnClickListener(new MessageDetailListener(context, jsonObject.optString("key"), jsonObject.optString("type")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }

    @Override
    public void destroy(Context context) {
        imageLoader.Ondestory();
        imageLoader = null;
        contentView = null;
        jsonObject = null;
    }

    @Override
    public void reflesh(Context context) {

    }
}
