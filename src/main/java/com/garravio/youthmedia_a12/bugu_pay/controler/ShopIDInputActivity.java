/*
 * Lets the user find a shop by name and go on to payment. At start the list shows the saved
 * history keys under a title part. Typing non-empty text, or tapping a history key, sends a shop
 * search through CallBackTaskManager, and a successful JSON reply replaces the list with one
 * QuickSearchPad per shop. Emptying the box rebuilds the history list in the same UIPartAdapter.
 * Choosing a suggestion stores the search key in HistoryKeyManager, opens PayActivity with the
 * shop id in the "result" extra and finishes this screen through AppManager.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.HistoryKeyManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.netTask.SearchShopsTask;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.UIPartAdapter;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.QuickSearchPad;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SearchKeyItem;
import com.garravio.youthmedia_a12.bugu_pay.controler.adapter.part.SearchListTitle;
import com.garravio.youthmedia_a12.bugu_pay.domain.SearchConfirm;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.iinterface.UIPart;
import com.example.youthmedia_a12.core.net.CallBackTaskManager;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopIDInputActivity extends Activity implements TextView.OnEditorActionListener{
    private Context context;
    private EditText searchTest;
    public Button idInputOk;
    private View click_back;
    private ListView content_list;
    private ScrollView scrollMain;
    /**
     * Same status bar handling as the detail screen, but tinted white and only from API 19.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT>=19){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏的颜色，和你的app主题拥有一个颜色
            tintManager.setStatusBarTintResource(R.color.color_white);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit, leaving the other flags as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_id_input);
        context=this;
        searchTest=(EditText) findViewById(R.id.search_edit);
        // The Watcher drives all live searching; the editor-action listener only logs the search
        // action.
        searchTest.addTextChangedListener(new Watcher());
        searchTest.setOnEditorActionListener(this);
        content_list=(ListView)findViewById(R.id.content_list);
        // initHistory must install a UIPartAdapter before any text change, because Watcher and the
        // search reply both cast content_list's adapter to UIPartAdapter.
        AppManager.getAppManager().addActivity((Activity) context);
        initHistory();
        click_back=findViewById(R.id.click_back);
        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AppManager.getAppManager().finishActivity((Activity) context);
            }
        });
    }
    /**
     * Builds a title part followed by one SearchKeyItem per stored key, in the order
     * HistoryKeyManager returns them, then installs a fresh UIPartAdapter; with no stored keys the
     * list shows just the title.
     */
    private void initHistory(){
        List<String> keys=HistoryKeyManager.getInstance(this).getKeys();
        List<UIPart> parts=new ArrayList<UIPart>();
        parts.add(new SearchListTitle("历史搜索",this));
        for (int i=0;i<keys.size();i++){
            SearchKeyItem tmp=new SearchKeyItem(context,keys.get(i));
            tmp.setOnclickLayout(new SearchKeyItem.OnclickLayout() {
                @Override
                public void onCLick(View v, String key) {
                    // search starts first; setText then fires Watcher.onTextChanged, which calls
                    // search again with the same non-empty key.
                    search(key);
                    searchTest.setText(key);
                }
            });
            parts.add(tmp);
        }
        UIPartAdapter uiPartAdapter=new UIPartAdapter(this,parts);
        content_list.setAdapter(uiPartAdapter);
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {

            case EditorInfo.IME_ACTION_SEARCH:
                System.out.println("action done for IME_ACTION_SEARCH: " + v.getText());
                break;
            default:
                break;
        }
        // Returns true for every action id, so each editor action is reported as handled.
        return true;
    }
    private void search(final String key){
        // The request is fixed apart from the key: page 0, page size "10", sort field
        // dynamicWeight descending, and empty type, distance, name and shop-set filters.
        SearchConfirm searchConfirm=new SearchConfirm();
        searchConfirm.pageIndex=0;
        searchConfirm.pageSize="10";
        searchConfirm.meter="";
        searchConfirm.name="";
        searchConfirm.sortField="dynamicWeight";
        searchConfirm.sortDirection="desc";
        searchConfirm.shopTypeSetId="";
        searchConfirm.searchText=key;
        searchConfirm.typeId="";
        searchConfirm.lngLatType="2";
        searchConfirm.meter="";
        // Arguments are positional strings, so their order must match SearchShopsTask's
        // constructor; pageIndex is an int, so pageIndex + "" turns 0 into "0".
        final SearchShopsTask searchShopsTask = new SearchShopsTask(searchConfirm.typeId, searchConfirm.pageIndex + "", searchConfirm.pageSize, searchConfirm.meter, searchConfirm.name, searchConfirm.sortField, searchConfirm.sortDirection, searchConfirm.shopTypeSetId, searchConfirm.searchText);
        searchShopsTask.isPopSchoolId(false);
        searchShopsTask.isPopLocation(false);
        // The request runs under the tag "ShopIDInputActivity_SEARCH"; its reply reaches
        // OnHasResult only after DoNetRequest is called at the end.
        CallBackTaskManager callBackTaskManager=new CallBackTaskManager(context, searchShopsTask, "ShopIDInputActivity_SEARCH");
        callBackTaskManager.setOnRequsetCallBack(new CallBackTaskManager.OnRequsetCallBack() {
            @Override
            public void OnHasResult(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only a "200" code touches the list, and any other code leaves the current
                    // parts shown.
                    if (jsonObject.optString("code").equals("200")){
                        // Shops are read from shopPage.content; a missing shopPage or content
                        // yields null, and the exception it then causes is caught and printed
                        // below.
                        JSONArray array=jsonObject.optJSONObject("shopPage").optJSONArray("content");
                        UIPartAdapter uiPartAdapter=(UIPartAdapter)content_list.getAdapter();
                        // Old parts are cleared only once a "200" reply arrives and are replaced
                        // by a title plus one QuickSearchPad per array entry; an empty array
                        // leaves just the title.
                        uiPartAdapter.removeAll();
                        List<UIPart> uiParts=new ArrayList<UIPart>();
                        uiParts.add(new SearchListTitle("搜索建议",context));
                        for (int i=0;i<array.length();i++){
                            QuickSearchPad quickSearchPad=new QuickSearchPad(new ShopInfo(context,array.getJSONObject(i)),context);
                            quickSearchPad.setOnclickLayout(new QuickSearchPad.OnclickLayout() {
                                @Override
                                public void onclick(View v, ShopInfo shopInfo) {
                                    // key is the text that produced this suggestion list, so
                                    // history grows only when a suggestion is actually chosen.
                                    HistoryKeyManager.getInstance(context).addKey(key);
                                    String id=shopInfo.getshopId();
                                    Intent intent=new Intent(context,PayActivity.class);
                                    intent.putExtra("result",id);
                                    startActivity(intent);
                                    AppManager.getAppManager().finishActivity((Activity) context);
                                }
                            });
                            uiParts.add(quickSearchPad);
                        }
                        uiPartAdapter.addUIParts(uiParts);
                    }
                }catch (Exception e){
                    // Parse and lookup failures are only printed, and the list keeps whatever
                    // state it had reached.
                    e.printStackTrace();
                }
            }
        });
        callBackTaskManager.DoNetRequest();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getAppManager().setCurrentActivity(this);
    }
    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen through AppManager; false is returned for every key.
                AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    private class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When StringUtil.isNull holds for the new text, the list goes back to the history
            // keys, with the same click behaviour that initHistory sets up.
            if (StringUtil.isNull(s.toString())){
                List<String> list=HistoryKeyManager.getInstance(context).getKeys();
                List<UIPart> parts=new ArrayList<UIPart>();
                parts.add(new SearchListTitle("历史搜索",context));
                for (int i=0;i<list.size();i++){
                    SearchKeyItem tmp=new SearchKeyItem(context,list.get(i));
                    tmp.setOnclickLayout(new SearchKeyItem.OnclickLayout() {
                        @Override
                        public void onCLick(View v, String key) {
                            search(key);
                            searchTest.setText(key);
                        }
                    });
                    parts.add(tmp);
                }
                UIPartAdapter uiPartAdapter=(UIPartAdapter)content_list.getAdapter();
                // The existing adapter is emptied and refilled rather than replaced, then set on
                // the list again.
                uiPartAdapter.removeAll();
                uiPartAdapter.addUIParts(parts);
                content_list.setAdapter(uiPartAdapter);
            }else{
                // Each change that leaves non-empty text starts its own request: typing "ab" sends
                // one search for "a" and one for "ab", and each "200" reply replaces the list, so
                // the order in which replies arrive decides what stays shown.
                search(s.toString());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
