/*
 * Builds a title row for a search list: the constructor inflates view_item_title and writes the
 * given text into title_text once, and getView returns that view. No lifecycle method changes it,
 * so other text needs a new instance.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class SearchListTitle implements UIPart {
    private View contentView;
    private Context context;
    private TextView label;
    private String content;

    public SearchListTitle(String content,Context context){
        this.content=content;
        this.context=context;
        contentView=View.inflate(context,R.layout.view_item_title,null);
        label= (TextView) contentView.findViewById(R.id.title_text);
        label.setText(content);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    /**
     * Returns the same view on every call, whatever context is passed.
     */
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
}
