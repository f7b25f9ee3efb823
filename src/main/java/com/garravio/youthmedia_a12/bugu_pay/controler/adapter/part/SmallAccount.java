/*
 * Turns one AccountInfo into a compact row view. The constructor inflates view_small_account and
 * copies in the time, shop name, icon, money and discount text in a single pass. getView returns
 * that same view each time, and reBind and reflesh do nothing, so a changed AccountInfo is only
 * shown by building a new SmallAccount.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.HashMap;

public class SmallAccount implements UIPart{

    private Context context;
    private View contentView;
    private AccountInfo info ;
    private TextView time_text ;
    private TextView small_shop_name ;
    private TextView small_momey_count ;
    private TextView small_discount ;
    private View small_bugu_icon;

    public SmallAccount(Context context, AccountInfo info){
        this.context = context;
        this.info = info ;

        contentView = View.inflate(context, R.layout.view_small_account, null);
        time_text = (TextView) contentView.findViewById(R.id.time_text);
        small_shop_name = (TextView) contentView.findViewById(R.id.small_shop_name);
        small_momey_count = (TextView) contentView.findViewById(R.id.small_momey_count);
        small_discount = (TextView) contentView.findViewById(R.id.small_discount);
        small_bugu_icon = contentView.findViewById(R.id.small_bugu_icon);

        // getTimeYearMonth gives month-day text in MM-dd form, or the raw creatTime string when
        // that cannot be parsed.
        time_text.setText(info.getTimeYearMonth());
        small_shop_name.setText(info.getShopName());
        // The icon depends on the bill's period: there is one drawable each for BESTDISCOUNT,
        // BASICDISCOUNT and OVERDUE, and the BESTDISCOUNT one is the fallback.
        small_bugu_icon.setBackgroundResource(info.getImgResource());
        small_momey_count.setText(info.getMoney());
        // For OVERDUE bills this shows the interest field instead of the repay discount.
        small_discount.setText(info.getRepayDiscount());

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
}
