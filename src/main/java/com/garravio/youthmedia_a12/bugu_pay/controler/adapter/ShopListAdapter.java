/*
 * Adapts a list of ShopInfo records to views made by a pool of ten ShopShowCard objects, each
 * rebound to the shop at the requested position. addInfos appends shops, removeAll drops only the
 * data, and cleanMemory also destroys and empties the card pool. Once the pool is empty, getView
 * falls back to a NoData view.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.NoData;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.ShopShowCard;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:用于显示商家列表的适配器
 */
public class ShopListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Pool of reusable cards; position 14 uses card 4.
     */
    private List<ShopShowCard> cards=new ArrayList<ShopShowCard>();
    private List<ShopInfo> infos=new ArrayList<ShopInfo>();

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged.
     */
    public void addInfos(List<ShopInfo> shops) {
        infos.addAll(shops);
    }

    public ShopListAdapter(Context context){
        this.context=context;
        for(int i=0;i<10;i++){
            cards.add(new ShopShowCard(context, null));
        }
    }
    @Override
    public int getCount() {
        return  infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the pooled card for the position, not the ShopInfo.
        return cards.get(position % cards.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // The pool is empty only after cleanMemory.
        if(cards.size()==0){
            NoData noData=new NoData();
            view=noData.getView(context);

        }else {
            ShopShowCard tmp=cards.get(position%cards.size());
            tmp.SetShop(infos.get(position));
            view=tmp.getView(context );
        }

        return view;
    }
    public void cleanMemory(){
        for(int i=0;i<cards.size();i++){
            cards.get(i).destroy(context);
        }
        cards.clear();
        infos.clear();
    }
    /**
     * Keeps the card pool, so the adapter can be refilled with addInfos.
     */
    public void removeAll(){
        infos.clear();
    }
}
