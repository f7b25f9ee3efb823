/*
 * Feeds a StickyListHeaders list with account records grouped under title headers, all held by a
 * BillnfoManager that receives new records through addInfos. Row views come from a pool of ten
 * AccountCard objects rebound per position; header views are built from the manager's titles for
 * the group a position falls in. Binding the last row sends LOAD_MORE to the Handler given by the
 * owning screen so it can fetch more. cleanMemory destroys the pool and drops the manager.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.youthmedia_a12.bugu_pay.controler.AccountListTotalActivity;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.AccountCard;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.AccountTitle;
import com.garravio.youthmedia_a12.bugu_pay.domain.AccountInfo;
import com.garravio.youthmedia_a12.bugu_pay.domain.BillnfoManager;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * desc:基于带头部的List写的一个适配器
 */
public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private BillnfoManager infoManager;
    private Context mContext;
    private ArrayList<AccountCard> list;
    /**
     * Owner's handler; receives AccountListTotalActivity.LOAD_MORE when the last row is bound.
     */
    private Handler handler;
    public void addInfos(List<AccountInfo> accountInfos){
         infoManager.addAccountInfos(accountInfos);
    }

    public StickyListAdapter(Context context,Handler handler) {
        this.mContext = context;
        infoManager=new BillnfoManager(context);
        list=new ArrayList<AccountCard>();
        for(int i=0;i<10;i++){
            list.add(new AccountCard(context,null));
        }
        this.handler=handler;
    }




    /**
     * Any exception, such as the null manager after cleanMemory, is caught and reported as an
     * empty list.
     */
    @Override
    public int getCount() {
        int count=0;
        try {
            count=infoManager.getInfos().size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return  infoManager.getInfos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    // bind the data with layout
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        if(position==getCount()-1){
            // 请求加载更多账单
            handler.sendEmptyMessage(AccountListTotalActivity.LOAD_MORE);
        }

        try {
            // Ten pooled cards are shared by position modulo ten; position 12 rebinds card 2.
            AccountCard card = list.get(position % list.size());
            card.setInfo(infoManager.getInfos().get(position));
            view = card.getView(mContext);
        }catch (Exception e){
            e.printStackTrace();
            // On a binding failure a blank, non-clickable text view takes the row's place so the
            // list can still draw.
            view=new TextView(mContext);
            view.setClickable(false);
        }
        return view;
    }

    // bind the data with layout
    @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new AccountTitle is built on each call, using the title of the position's group.
        AccountTitle accountTitle=new AccountTitle(mContext,infoManager.getTitles().get( getTitleIndex(position)));
        return accountTitle.getView(mContext);
    }

    /**
     * Positions with the same group index share one sticky header.
     */
    @Override
    public long getHeaderId(int position) {
        return  getTitleIndex(position);


    }


    // 找到position所在分组的下标
    private int getTitleIndex(int position){
        int index;

        for (index = 0; index < infoManager.getIndexs().size()
                && position >= infoManager.getIndexs().get(index + 1); index++) {
        }

        return index;
    }
    /**
     * After this both the pool and the manager are null, so the adapter must not be bound again.
     */
    public void cleanMemory(){
        if(list!=null) {
            for(int i=0;i<list.size();i++){
                list.get(i).destroy(mContext);
            }
            list.clear();
        }
        list=null;
        infoManager=null;
    }
}
