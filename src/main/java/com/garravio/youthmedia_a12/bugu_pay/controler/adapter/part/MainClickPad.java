/*
 * Shows two tappable tiles, inflated and wired once in the constructor, that open
 * AccountListActivity for this month or last month. The tiles pass "THIS_MONTH" or "LAST_MONTH"
 * under the "TYPE" extra. reBind and the other lifecycle calls do nothing, so the view never
 * changes after construction.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListActivity;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class MainClickPad implements UIPart {


    private View contentView;
    private Context context;
    private final RelativeLayout main_last_month;
    private final RelativeLayout main_this_month;


    public MainClickPad(final Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.view_main_click_bar, null);
        main_last_month = (RelativeLayout) contentView.findViewById(R.id.main_last_month);
        main_this_month = (RelativeLayout) contentView.findViewById(R.id.main_this_month);
        // The listener captures the constructor's context, which is why that parameter is final.
        // The current-month tile sends "THIS_MONTH".
        main_this_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountListActivity.class);
                intent.putExtra("TYPE", "THIS_MONTH");
                context.startActivity(intent);
            }
        });
        // The previous-month tile starts the same activity but passes "LAST_MONTH".
        main_last_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountListActivity.class);
                intent.putExtra("TYPE", "LAST_MONTH");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Ignores the map, since the tiles carry no data to refresh.
     */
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
}
