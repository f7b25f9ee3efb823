/*
 * Builds one quick-search button for a shop. The constructor inflates view_in_time_search_item,
 * puts the shop's name in its label, and sends clicks on click_layout to the OnclickLayout
 * callback. getView hands out that inflated view, and the other UIPart methods are empty, so all
 * setup happens in the constructor.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

/**
 * 快捷搜索按钮面板
 *
 */
public class QuickSearchPad implements UIPart {


    private View contentView;
    private RelativeLayout click_layout;
    private TextView item_label;
    private ShopInfo shopInfo;
    /**
     * Stays null until setOnclickLayout is called, and clicks before that are dropped.
     */
    private OnclickLayout onclickLayout=null;

    public OnclickLayout getOnclickLayout() {
        return onclickLayout;
    }

    public void setOnclickLayout(OnclickLayout onclickLayout) {
        this.onclickLayout = onclickLayout;
    }

    private Context context;

    /**
     * 快捷搜索面板
     * @param shopInfo
     */
    public QuickSearchPad(final ShopInfo shopInfo,Context context){
        this.shopInfo=shopInfo;
        this.context=context;
        contentView=View.inflate(context, R.layout.view_in_time_search_item,null);
        click_layout= (RelativeLayout) contentView.findViewById(R.id.click_layout);
        item_label= (TextView)contentView.findViewById(R.id.item_label);
        item_label.setText(shopInfo.getName());
        // The listener reads onclickLayout at click time, so a callback set after construction
        // still gets clicks. It passes the ShopInfo captured from the constructor argument.
        click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onclickLayout!=null){
                    onclickLayout.onclick(v,shopInfo);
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

    /**
     * 点击事件接口
     */
    public interface OnclickLayout{
        /**
         * Receives the tapped view and the shop this pad was built for.
         */
        public void onclick(View v,ShopInfo shopInfo);
    }

}
