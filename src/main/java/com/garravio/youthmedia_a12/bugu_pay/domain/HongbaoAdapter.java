/*
 * Feeds an AdapterView from a list of Hongbao items, each of which supplies its own view.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravio.youthmedia_a12.bugu_pay.domain.hongbao.Hongbao;

import java.util.List;

public class HongbaoAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<Hongbao> hongbaos ;
    private Context context ;

    public HongbaoAdapter(Context context, List<Hongbao> hongbaos){
        this.context = context ;
        this.hongbaos = hongbaos;
    }

    @Override
    public int getCount() {
        return hongbaos.size();
    }

    @Override
    public Object getItem(int position) {
        return hongbaos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and each position returns the view its Hongbao owns, so rows are
        // never recycled.
        return hongbaos.get(position).getView();
    }
}
