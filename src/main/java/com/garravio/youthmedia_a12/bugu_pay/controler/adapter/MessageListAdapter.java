/*
 * Lists message JSON objects with one of two card styles, chosen by the uiType passed to the
 * constructor: "account" or "detail". Items are appended through addAll and views come from a
 * fixed pool of ten cards that is rebound for each position. When the last row is asked for, the
 * optional OnTouchButtomListener fires so the owner can load more. clean destroys the pooled cards
 * and empties the data.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MessageAccountCard;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.MessageDetailCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MessageAccountCard> accountCards;
    private List<MessageDetailCard> detailCards;
    /**
     * Value of uiType that selects MessageAccountCard rows.
     */
    public static String account="account";
    /**
     * Value of uiType that selects MessageDetailCard rows.
     */
    public static String detail="detail";
    private String uiType;
    private OnTouchButtomListener listener=null;
    private List<JSONObject> array;
    public OnTouchButtomListener getListener() {
        return listener;
    }

    public void setListener(OnTouchButtomListener listener) {
        this.listener = listener;
    }
    /**
     * Appends without calling notifyDataSetChanged; the caller must notify for the list to redraw.
     */
    public void addAll(List<JSONObject> array){
        this.array.addAll(array);
    }

    /**
     * Only the pool matching uiType is built, so the other card list stays null.
     */
    public MessageListAdapter(Context context,String uiType){
        this.context=context;
        this.uiType=uiType;
        if(uiType.equals(account)) {
            accountCards=new ArrayList<MessageAccountCard>();
            for(int i=0;i<10;i++){
                accountCards.add(new MessageAccountCard(context, null));
            }
        }
        if(uiType.equals(detail)) {
            detailCards=new ArrayList<MessageDetailCard>();
            for(int i=0;i<10;i++){
                detailCards.add(new MessageDetailCard(context, null));
            }
        }
        array=new ArrayList<>();
    }
    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        // Reaching the last row is the load-more signal; for a list of 25 items it fires when
        // position 24 is bound.
        if(position==array.size()-1) {
            if(listener!=null){
                listener.OnTouchButton();
            }
        }
        if(uiType.equals(account)) {

                // A pooled card is picked by position modulo the pool size, so with ten cards
                // position 23 reuses card 3 and is rebound to item 23 here.
                MessageAccountCard tmp=accountCards.get(position%accountCards.size());
                                tmp.setObject(array.get(position));
                view=tmp.getView(context);

        }
        else if(uiType.equals(detail)) {
            MessageDetailCard tmp=detailCards.get(position%detailCards.size());
            tmp.setObject(array.get(position));
            view=tmp.getView(context);
        }



        return view;
    }
    /**
     * Destroys every pooled card and drops both pools; data is cleared but no redraw is requested.
     */
    public void clean(){
        if(accountCards!=null){
            for(int i=0;i<accountCards.size();i++) {
                accountCards.get(i).destroy(context);
            }
        }
        if(detailCards!=null){
            for(int i=0;i<detailCards.size();i++) {
                detailCards.get(i).destroy(context);
            }
        }
         accountCards=null;
        detailCards=null;
        array.clear();
    }

    /**
     * Callback fired by getView when the last row is bound.
     */
    public interface OnTouchButtomListener{
        void OnTouchButton();
    }
}
