package com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.OrderDetailTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.AccountDetailActivity;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账户账款item
 */
public class MainPageCard implements UIPart {
    private View contentView;
    private final TextView shop_name;
    private final TextView account_discount;
    private final TextView account_momey;
    private  AccountInfo accountInfo;
    private Context icontext;
    private final View main_layout;

    /**
     * The context given here is kept; clicks use it, not the one passed to getView.
     */
    public MainPageCard(AccountInfo accountInfo, Context context) {
        this.accountInfo = accountInfo;
        this.icontext = context;
        contentView = View.inflate(context, R.layout.view_main_king_cukoo, null);
        shop_name = (TextView) contentView.findViewById(R.id.shop_name);
        account_discount = (TextView) contentView.findViewById(R.id.account_discount);
        account_momey = (TextView) contentView.findViewById(R.id.account_momey);
        main_layout = contentView.findViewById(R.id.main_layout);
    }

    @Override
    public void init(Context context) {

    }


    @Override
    public void reBind(Context context, HashMap<String, Object> obj) {

    }

    @Override
    public View getView(Context context) {
        // Texts are filled from accountInfo on every call, and a fresh click listener replaces any
        // earlier one.
        shop_name.setText(accountInfo.getShopName());
        account_discount.setText(accountInfo.getMarkSign()+accountInfo.getRepayDiscount());
        account_momey.setText("¥ "+accountInfo.getAcountAfter());
        main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the order detail by account id. On code "200" the parsed order goes into
                // MemoryCache under "CALL_DETAIL_TAG" before AccountDetailActivity starts, so the
                // activity finds it there. Any other code is ignored without a message.
                OrderDetailTask orderDetailTask = new OrderDetailTask(accountInfo.getID());
                CallBackTaskManager callBackTaskManager = new CallBackTaskManager(icontext,orderDetailTask,"OrderDetailTask");
                callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
                    @Override
                    public void OnHasResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.optString("code").equals("200")){
                                //请求成功之后的操作
                                AccountInfo accountInfo = new AccountInfo(icontext,jsonObject.optJSONObject("order"));
                                MemoryCache.getInstance().saveData("CALL_DETAIL_TAG",accountInfo);
                                icontext.startActivity(new Intent(icontext, AccountDetailActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                callBackTaskManager.DoNetRequest();
            }
        });
        return contentView;
    }

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void reflesh(Context context) {

    }
}
