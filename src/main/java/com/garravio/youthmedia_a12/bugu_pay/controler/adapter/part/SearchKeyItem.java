/*
 * Builds one search-suggestion row. The constructor inflates view_search_keyword_item, shows the
 * keyword in keyword_label, and sends clicks on search_layout to an OnclickLayout callback with
 * that keyword. getView returns the inflated view, and the other UIPart methods are empty, so the
 * row never changes after construction.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

/**
 * 搜索联想条目
 *
 */
public class SearchKeyItem implements UIPart {

    private View contentView;
    private TextView keyword_label;
    private RelativeLayout search_layout;
    private String key;
    private Handler handler;

    public OnclickLayout getOnclickLayout() {
        return onclickLayout;
    }

    public void setOnclickLayout(OnclickLayout onclickLayout) {
        this.onclickLayout = onclickLayout;
    }

    /**
     * Stays null until setOnclickLayout is called. The click handler checks it at click time, so a
     * row without a callback ignores taps, and a callback set later still works.
     */
    private OnclickLayout onclickLayout=null;
    private Context context;

    public SearchKeyItem(final Context context, final String key){
        this.context=context;
        this.key=key;
        contentView=View.inflate(context,R.layout.view_search_keyword_item,null);
        search_layout= (RelativeLayout) contentView.findViewById(R.id.search_layout);
        keyword_label= (TextView) contentView.findViewById(R.id.keyword_label);
        keyword_label.setText(key);
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickLayout!=null){
                   onclickLayout.onCLick(v,key);
                }
            }
        });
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
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }

    public interface OnclickLayout{
        /**
         * Called with the tapped view and the same keyword string the row was built with and
         * displays.
         */
        public void onCLick(View v,String key);
    }
}
