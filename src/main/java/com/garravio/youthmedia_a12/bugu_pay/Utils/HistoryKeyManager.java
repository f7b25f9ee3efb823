/*
 * Keeps a search-history list as a JSONArray of objects with a "key" field. The list is loaded
 * once from the historyKey preference when the singleton is created and written back in full after
 * every addKey. addKey appends a new key; a key already present is swapped with the last entry so
 * it becomes the newest. getKeys returns the keys newest first.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;

import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用来管理用户的历史记录
 *
 */
public class HistoryKeyManager {
    private static  HistoryKeyManager manager = null ;
    private  Context context ;
    private JSONArray historyKeys = null ;
    private int number = 8;
    private HistoryKeyManager(Context context){
        this.context= context;
        String historyKeycontent =  PreferencesUtils.getString(context,"historyKey","") ;

        if (StringUtil.isNull(historyKeycontent)){
            historyKeys = new JSONArray();
        }
        else{
            try{
                historyKeys = new JSONArray(historyKeycontent);
            }catch (JSONException e){
                e.printStackTrace();
                // Unparsable stored text falls back to an empty history. The stored text stays in
                // preferences until the next addKey overwrites it.
                historyKeys = new JSONArray();
            }
        }
    }

    public static  HistoryKeyManager getInstance(Context context){
        if (manager == null){
            // The application context is stored, so the long-lived singleton holds no Activity
            // reference.
            manager = new HistoryKeyManager(context.getApplicationContext());
        }
        return manager ;
    }

    /**
     * 增加key，添加到最后（去重）
     */
    public void  addKey(String key){
       JSONObject jsonObject = new JSONObject();
       boolean isDouble = false;
        try {
            for (int i =0;i<historyKeys.length();i++){
                // Example: history [a, b, c] and addKey("a"). At i=0, a and c swap, giving [c, b,
                // a]. At i=2 the entry matches again and swaps with itself, so the result stays
                // [c, b, a] and b keeps its place. An entry that is not a JSONObject throws a
                // NullPointerException here, which the catch below handles before the save still
                // runs.
                if (historyKeys.optJSONObject(i).optString("key").equals(key)){
                    String tmp = historyKeys.optJSONObject(historyKeys.length()-1).optString("key");
                    historyKeys.optJSONObject(historyKeys.length()-1).put("key", key);
                    historyKeys.optJSONObject(i).put("key", tmp);
                    isDouble = true ;
                }
            }

            if (!isDouble){
                jsonObject.put("key",key);
                historyKeys.put(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        PreferencesUtils.putString(context,"historyKey",historyKeys.toString());
    }

    public List<String> getKeys(){
        List<String > list = new ArrayList<>();
        // The loop runs from the end, so the most recently added or promoted key comes first.
        for (int i = historyKeys.length()-1;i>=0 ; i--){
            list.add(historyKeys.optJSONObject(i).optString("key"));
        }
        return list;
    }
}
