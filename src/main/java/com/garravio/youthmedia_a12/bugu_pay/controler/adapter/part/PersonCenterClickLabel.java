/*
 * Shows one settings-style row with an icon, a label and a hint text, all passed to the
 * constructor together with an optional click handler. The constructor only inflates the layout.
 * Each getView call runs reflesh, which looks up the views again and binds the stored values, so
 * the row can be redrawn any number of times.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

public class PersonCenterClickLabel implements UIPart {


    private String Label = "";
    private String toast = "";

    private int leftImgSource = 0;
    /**
     * May be null; the row is then shown but does not react to taps.
     */
    private View.OnClickListener clickListener = null;

    private Context context;
    private View contentView;



    public PersonCenterClickLabel(Context context,View.OnClickListener clickListener, String Label, String toast, int leftImgSource) {
        this.clickListener = clickListener;
        this.Label = Label;
        this.toast = toast;
        this.leftImgSource = leftImgSource;
        this.context = context;
        contentView = View.inflate(context, R.layout.fragment_person_center_click_label, null);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        reflesh(context);
        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void reflesh(Context context) {
        // The steps run in order inside one try. If the icon lookup or image load throws, the
        // label and hint are left unset and the exception is only printed.
        try {
            ImageView head_icon = (ImageView)contentView.findViewById(R.id.click_label_left_text);
            head_icon.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context, leftImgSource)));

            TextView labelView = (TextView)contentView.findViewById(R.id.click_label_label);
            labelView.setText(Label);

            TextView toastView = (TextView)contentView.findViewById(R.id.click_label_toast);
            toastView.setText(toast);

            // The handler is attached to the row, the icon and the label, but not to the hint
            // view.
            if(clickListener != null) {
                contentView.setOnClickListener(clickListener);
                head_icon.setOnClickListener(clickListener);
                labelView.setOnClickListener(clickListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
