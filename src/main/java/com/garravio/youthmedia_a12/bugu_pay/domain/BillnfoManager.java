/*
 * Collects bills across calls and groups them into month sections for a sectioned list. All three
 * getters return the live internal lists.
 */
package com.garravio.youthmedia_a12.bugu_pay.domain;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillnfoManager {


    private List<AccountInfo> infos ;

    private List<Integer> indexs ;

    private List<String> titles ;

    private Context context ;

    public BillnfoManager(Context context){
        this.context = context ;
        infos = new ArrayList<>();
        indexs = new ArrayList<>();
        titles = new ArrayList<>() ;
    }

    /**
     * Appends the new bills, then rebuilds titles and indexs over the whole list. titles gets each
     * distinct createMonth in first-seen order, and indexs gets the position where each month
     * first occurs plus a closing entry equal to the list size. For months A, A, B the result is
     * titles [A, B] and indexs [0, 2, 3], so section k spans indexs[k] up to indexs[k+1]. That
     * only holds when each month's rows are contiguous. An empty list leaves indexs as [0].
     */
    public void addAccountInfos(List<AccountInfo> infos){
        this.infos.addAll(infos);
        indexs.clear();
        titles.clear();

        for(int i=0; i<this.infos.size();++i){
            if(!isRecordMonth(this.infos.get(i).getcreateMonth())){
                titles.add(this.infos.get(i).getcreateMonth());
                indexs.add(i);
            }
        }
        indexs.add(this.infos.size());
    }

    private boolean isRecordMonth(String month){
        boolean result = false;
        for(int i=0; i<this.titles.size();++i){
            if(titles.get(i).equals(month)){
                result = true ;
            }
        }
        return result;
    }

    public List<Integer> getIndexs(){
        return indexs;
    }

    public List<AccountInfo> getInfos(){
        return this.infos;
    }

    public List<String> getTitles(){
        return titles;
    }

}
