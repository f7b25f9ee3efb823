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
 * Account message card. Texts and the click are bound on each getView from the current JSON.
 */
public class MessageAccountCard implements UIPart {
    private View contentView;
    private JSONObject jsonObject;
    private Context context;
    ImageLoader imageLoader;

    public MessageAccountCard(Context context,JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
        contentView = View.inflate(context, R.layout.view_account_message_card, null);
        imageLoader = new ImageLoader(context);

    }



    /**
     * The new data takes effect only on the next getView call.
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
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.icon_main);
        final TextView message_title = (TextView) contentView.findViewById(R.id.message_title);
        final TextView account_content = (TextView) contentView.findViewById(R.id.account_content);
        final TextView account_time = (TextView) contentView.findViewById(R.id.account_time);
        final View detail_click_area = contentView.findViewById(R.id.detail_click_area);
        try {
            imageLoader.displayImage(jsonObject.optString("image"),imageView);
            message_title.setText(jsonObject.optString("title"));
            account_content.setText(jsonObject.optString("content"));
            account_time.setText(jsonObject.optString("createTime"));
            detail_click_area.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // A click passes only when more than 1000 ms have gone by since the previous
                    // click. Ignored clicks also reset the timer, so steady tapping faster than
                    // once a second opens nothing after the first. last_time starts at 0, so the
                    // first click always passes.
                    if (System.currentTimeMillis() - last_time > 1000) {
                        last_time = System.currentTimeMillis();
                        MessageDetailListener listener = new MessageDetailListener(context, jsonObject.optString("key"), jsonObject.optString("type"));
                        listener.onClick(v);
                    } else {
                        last_time = System.currentTimeMillis();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentView;
    }

    private long last_time;

    @Override
    public void destroy(Context context) {
        imageLoader.Ondestory();
        contentView = null;
        jsonObject = null;
    }

    @Override
    public void reflesh(Context context) {

    }
}
