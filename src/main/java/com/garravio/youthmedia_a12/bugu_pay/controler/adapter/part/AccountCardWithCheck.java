/*
 * Renders one bill as a selectable card in a list. Tapping the card body toggles a checked flag
 * and notifies the list through the supplied Handler, and tapping the detail area opens the bill's
 * detail screen. The layout is inflated and both listeners are attached once, in the constructor.
 * getView then calls reflesh, which rewrites the texts, colors and icons from the bill each time.
 * A COMPLETED bill is dimmed, struck through and labelled as repaid, and its card body loses its
 * click listener; isCheck reports false for it. The Type string selects a separate right-side mark
 * for last month's bills.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;

import java.util.HashMap;

/**
 * 账单卡片（支持check操作
 */
public class AccountCardWithCheck implements UIPart {

    /**
     * Selection state owned by the card. Body taps and setIsCheck change it, and reflesh draws it
     * through info.getCheckResource.
     */
    private boolean isCheck = false;
    private View contentView;
    private TextView day;
    private TextView discount;
    private TextView time;
    private TextView account;
    private TextView accountAfter;
    private View icon;
    private View checkIcon;
    private View rightMark;

    private View detailClickArea;

    //七七八八的标签
    private String Type;
    private Context context;

    private TextView shopName;

    private AccountInfo info;
    private RelativeLayout finishLL;
    private Handler handler;
    private LinearLayout cardBody;
    private LinearLayout main_layout;

    /**
     * Returns false for a COMPLETED bill whatever the stored flag holds, so a completed card never
     * counts as selected.
     */
    public boolean isCheck() {
        if (info.getStatus().equals("COMPLETED")){
            return  false;
        }
        return isCheck;
    }

    /**
     * Sets only the flag. The check icon follows on the next reflesh, and no message goes to the
     * handler.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Builds the whole view at once. The detail listener below captures the context parameter
     * directly. info, handler and Type are stored here and read later by reflesh and the
     * listeners.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public AccountCardWithCheck(AccountInfo info, final Context context, final Handler handler, String Type ,boolean isFinish) {
        this.info = info;
        this.handler = handler;
        contentView = View.inflate(context, R.layout.view_account_card_check,
                null);

        finishLL = (RelativeLayout) contentView.findViewById(R.id.finishLL);
        // isFinish only decides whether finishLL is shown; it is not taken from the bill's status.
        if (isFinish){
            finishLL.setVisibility(View.VISIBLE);
        }else {
            finishLL.setVisibility(View.GONE);
        }

        day = (TextView) contentView.findViewById(R.id.account_day);

        time = (TextView) contentView.findViewById(R.id.account_date_str);
        discount = (TextView) contentView.findViewById(R.id.up_account_number);
        account = (TextView) contentView.findViewById(R.id.account_left);
        accountAfter = (TextView) contentView.findViewById(R.id.account_right);
        icon = contentView.findViewById(R.id.account_up_icon);
        checkIcon = contentView.findViewById(R.id.left_icon_01);
        rightMark = contentView.findViewById(R.id.account_right_mark);
        shopName = (TextView) contentView.findViewById(R.id.title_up_title_01);

        cardBody = (LinearLayout) contentView.findViewById(R.id.account_card_area);
        cardBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the flag and redraws only the check icon; the rest of the card is
                // not refreshed.
                isCheck = !isCheck;
                checkIcon.setBackgroundResource(info.getCheckResource(isCheck));

                // 通知选中状态变化
                handler.sendEmptyMessage(AccountListActivity.REFLESH_FROM_ITEM);
            }
        });

        detailClickArea = contentView.findViewById(R.id.detail_click_area);
        detailClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the key name goes into the intent. The bill itself is handed over through
                // MemoryCache under that key and replaces any earlier entry.
                Intent intent = new Intent(context, AccountDetailActivity.class);
                intent.putExtra("TAG", "CALL_DETAIL_TAG");
                // 在缓存中标记
                MemoryCache.getInstance().saveData("CALL_DETAIL_TAG", info);
                context.startActivity(intent);
            }
        });

        // reflesh calls Type.equals, so Type must not be null.
        this.Type = Type;

        main_layout = (LinearLayout)contentView.findViewById(R.id.main_layout);
        main_layout.setBackground(new BitmapDrawable(ImageLoader.getBitmap(context,
                R.drawable.pay_022)));
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        // Each call refreshes from the bill and then returns the single view built in the
        // constructor.
        reflesh(context);
        return contentView;
    }

    @Override
    public void reflesh(Context context) {
        // With no bill, the view keeps whatever it last showed.
        if (info != null) {
            // The default colors are applied on each refresh, before the completed branch, so
            // dimmed colors from an earlier completed state do not stay.
            day.setTextColor(context.getResources().getColor(R.color.color_black_text_color));
            accountAfter.setTextColor(context.getResources().getColor(R.color.color_black_text_color));
            shopName.setTextColor(context.getResources().getColor(R.color.color_black_text_color));
            discount.setTextColor(Color.parseColor("#666666"));
            time.setTextColor(Color.parseColor("#666666"));
            account.setTextColor(Color.parseColor("#666666"));

            // 天数
            day.setText(info.getDay() + "天");
            // 账单数
            account.setText(info.getMoney());
            // Resets all paint flags to 0. This removes a strike-through set for a completed bill,
            // together with any other flag on this paint.
            account.getPaint().setFlags(0);
            // 还款优惠
            discount.setText(info.getMarkSign() + " " + info.getRepayDiscount());
            discount.setBackground(null);
            // 账单时间
            time.setText(info.getTime());
            // 实还款（优惠后）
            accountAfter.setText(info.getAcountAfter());
            // 设置tagIcon 包括 图标 背景
            icon.setBackgroundResource(info.getImgResource());
            // 选中状态
            checkIcon.setBackgroundResource(info.getCheckResource(isCheck));
            // 右侧消息标志
            rightMark.setBackgroundResource(info.getBuguResource());
            // 标签
            icon.setVisibility(View.VISIBLE);
            // 店铺名称
            shopName.setText(info.getShopName());

            // 上月账单使用单独的右侧标志
            if (Type.equals("LAST_MONTH")) {
                // For LAST_MONTH this replaces the mark set from getBuguResource just above. A
                // completed bill replaces it again below.
                rightMark.setBackgroundResource(info.getBuguResourceLastMonth());
            }

            // A completed bill repeats the same texts. It then hides the day and the tag icon,
            // switches to fixed dimmed drawables and colors, strikes the amount through and shows
            // a gray repaid label in place of the discount.
            if (info.getStatus().equals("COMPLETED")) {
                // 天数
                day.setText(info.getDay() + "天");
                // 账单数
                account.setText(info.getMoney());
                // 还款优惠
                discount.setText(info.getMarkSign() + " " +info.getRepayDiscount());
                // 账单时间
                time.setText(info.getTime());
                // 实还款（优惠后）
                accountAfter.setText(info.getAcountAfter());
                // 设置tagIcon 包括 图标 背景
                icon.setVisibility(View.GONE);
                // The icon was set to GONE on the line above, so this drawable is not seen.
                icon.setBackgroundResource(R.drawable.account_001);
                // 选中状态
                checkIcon.setBackgroundResource(R.drawable.account_005);
                // 右侧消息标志
                rightMark.setBackgroundResource(R.drawable.account_010);
                // 店铺名称
                shopName.setText(info.getShopName());
                //取消点击许可
                cardBody.setOnClickListener(null);

                // The body listener was removed above, and nothing in this class attaches it
                // again, so taps no longer change the selection for this card.
                shopName.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                day.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                accountAfter.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                discount.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                time.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                account.setTextColor(context.getResources().getColor(
                        R.color.color_little_text_color));
                // Makes strike-through the only paint flag.
                account.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                day.setVisibility(View.GONE);
                discount.setText("已完成还款");
                discount.setBackground(context.getResources().getDrawable(
                        R.drawable.shape_rect_gray));

                checkIcon.setAlpha(0.5f);
                icon.setAlpha(0.5f);
                rightMark.setAlpha(0.5f);
            }
        }

    }

    @Override
    public void destroy(Context context) {

    }

}
