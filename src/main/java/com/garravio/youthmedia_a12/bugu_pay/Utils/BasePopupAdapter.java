/*
 * Backs a popup menu with one row per string. The constructor inflates view_popup_text once for
 * each entry and sets its text. getView returns that same prebuilt row for a position, and a click
 * on a row reports the row and its position to the OnClickItem set through setOnClickItem. Because
 * every row is built up front and the convertView argument is ignored, the row count always equals
 * the array length.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    用来填充下拉菜单的数据源Adapter
 */
public class BasePopupAdapter extends BaseAdapter {

    private Context context ;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    private OnClickItem onClickItem = null ;

    //保存数据
    private String[] shows ;

    //保存View
    private List<View> views = null ;



    public BasePopupAdapter(Context context, String[] list) {
        this.context = context;
        this.shows = list ;

        views = new ArrayList<>();
        // A null array throws here on shows.length. Row texts are set only once, so later edits to
        // the array's elements do not change the displayed rows.
        for (int i = 0 ; i<shows.length;i++){
            View contentView  = View.inflate(context,R.layout.view_popup_text,null);
            TextView textView = (TextView)contentView.findViewById(R.id.popup_up_text);
            textView.setText(shows[i]);
            views.add(contentView);
        }
    }

    @Override
    public int getCount() {
        return shows.length;
    }

    @Override
    public Object getItem(int i) {
        return shows[i];
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        // The click listener is reattached on every getView call. It reads onClickItem at click
        // time, so a listener set after the rows were drawn still receives clicks.
        views.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItem != null ){
                    onClickItem.onClick(v,position);
                }
            }
        });

        return views.get(position);
    }

    //用来传递点击
    public interface OnClickItem{
        void onClick(View item,int position);
    }
}
