/*
 * A list adapter that turns rows of key-value maps into views through a pluggable selector that
 * picks or reuses a UIPart for each row. Each part is rebound to its row's map before its view is
 * returned. Drawing the last row fires an optional callback, which a caller can use to load more
 * data and append it with AddDatas.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 可重利用的UIPart 的Adapter
 * 使用uiPartSelector 来生成视图
 */
public class ReUseUIPartPartAdapter  extends BaseAdapter{

    /**
     * One map per row; getCount and getItem read this list directly.
     */
    private List<HashMap<String,Object>> dataMaps;
    private UIPartSelector uiPartSelector = null;
    private Context context;
    private OnTouchButtom onTouchButtom = null;

    public ReUseUIPartPartAdapter(Context context){
        this.context = context;
        dataMaps = new ArrayList<>();
    }

    /**
     * The given list is kept, not copied, so AddDatas appends into the caller's list.
     */
    public ReUseUIPartPartAdapter(Context context,List<HashMap<String, Object>> dataMaps){
        this.context = context;
        this.dataMaps = dataMaps;
    }

    public void setOnTouchButtom(OnTouchButtom onTouchButtom){
        this.onTouchButtom = onTouchButtom;
    }

    public UIPartSelector getUiPartSelector() {
        return uiPartSelector;
    }

    public void setUiPartSelector(UIPartSelector uiPartSelector) {
        this.uiPartSelector = uiPartSelector;
    }

    public void AddDatas(List<HashMap<String, Object>> dataMaps){
        this.dataMaps.addAll(dataMaps);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataMaps.size();
    }

    @Override
    public Object getItem(int position) {
        return dataMaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are not told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fires each time the last row is drawn, not just once. For example, with 5 rows, drawing
        // position 4 calls onTouchButtom again on every scroll back to the end.
        if(position == (dataMaps.size() - 1)){
            if(onTouchButtom != null) {
                onTouchButtom.onTouchButtom();
            }
        }
        // With no selector, or when selecting, binding or building the view throws, the row shows
        // a placeholder TextView with the "no data" text instead of failing.
        if(uiPartSelector != null){
            UIPart part = null;
            try{
                part = uiPartSelector.OnSelect(dataMaps.get(position), position, convertView, parent);
                part.reBind(context,dataMaps.get(position));
                return part.getView(context);
            }catch (Exception e){
                e.printStackTrace();
                TextView view = new TextView(context);
                view.setText("没有数据");
                return view;
            }
        }else{
            TextView view = new TextView(context);
            view.setText("没有数据");
            return view;
        }
    }

    /**
     * Passes cleanup on to the selector when one is set; the row data is left as it is.
     */
    public void Ondestory(){
        if(uiPartSelector != null){
            uiPartSelector.destory();
        }
    }

    /**
     * Implementations return the part for a row, may reuse convertView, and release their own
     * resources in destory.
     */
    public interface UIPartSelector{
        abstract UIPart OnSelect(HashMap<String, Object> item, int position, View convertView, ViewGroup parent);
        abstract void destory();
    }

    public interface OnTouchButtom {
        abstract void onTouchButtom();
    }
}
