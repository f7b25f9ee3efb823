/*
 * Shows a list of self-rendering UIPart objects in a ListView: getView refreshes the part and
 * returns the view it builds. Parts can be added, removed one at a time or all at once, and those
 * calls request a redraw. Binding the last part fires the optional OnTouchButtomListener as a
 * load-more signal. cleanMemory destroys every part and drops the list, and addUIParts creates a
 * new list if needed.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youthmedia_a12.core.iinterface.UIPart;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：：用于将UIPart放到ListView中显示的adapter
 */
public class UIPartAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor keeps the caller's list itself, so adds and removes here change that list as
     * well.
     */
    private List<UIPart> uiParts;
    private OnTouchButtomListener listener=null;
    public OnTouchButtomListener getListener() {
        return listener;
    }

    public void setListener(OnTouchButtomListener listener) {
        this.listener = listener;
    }

    public UIPartAdapter(Context context, List<UIPart> uiParts){
        this.context=context;
        this.uiParts=uiParts;
    }
    @Override
    public int getCount() {
        // A null list after cleanMemory throws here and is reported as zero rows.
        int size=0;
        try {
            size=uiParts.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return uiParts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        try {
            // Each part is refreshed before its view is built, so the view reflects the part's
            // current state.
            uiParts.get(position).reflesh(context);
            if(position==uiParts.size()-1) {
                if(listener!=null){
                    listener.OnTouchButton();
                }
            }
            view=uiParts.get(position).getView(context);
        }catch (Exception e){
            e.printStackTrace();
            // On any failure an empty text view stands in for the row.
            view=new TextView(context);
        }

        return view;
    }
    public void addUIParts(List<UIPart> uiParts){
        // Handles a null list from the constructor or from cleanMemory.
        if(this.uiParts==null){
            this.uiParts=new ArrayList<UIPart>();
        }
        this.uiParts.addAll(uiParts);
        notifyDataSetChanged();
    }
    /**
     * Destroys each part before clearing, unlike remove(int), which drops one part without
     * destroying it.
     */
    public void removeAll(){
        if(uiParts!=null){
            for(int i=0;i<uiParts.size();i++) {
                uiParts.get(i).destroy(context);
            }
            uiParts.clear();
            notifyDataSetChanged();
        }
    }
    public void remove(int i){
        uiParts.remove(i);
        notifyDataSetChanged();
    }
    public interface OnTouchButtomListener{
        void OnTouchButton();
    }
    /**
     * Unlike removeAll, no redraw is requested and the list becomes null.
     */
    public void cleanMemory(){
        if(uiParts!=null) {
            for(int i=0;i<uiParts.size();i++){
                uiParts.get(i).destroy(context);
            }
            uiParts.clear();
        }
        uiParts=null;

    }
    /**
     * Refreshes every part's state without calling notifyDataSetChanged.
     */
    public void NotifyAll()
    {
        for(int i=0;i<uiParts.size();i++) {
            uiParts.get(i).reflesh(context);
        }
    }
    public List<UIPart> getUiParts() {
        return uiParts;
    }
}
