/*
 * Sends a shop search to the searchShops endpoint and passes the raw reply back through
 * MemoryCache and a Handler message. beforeRequest must run before request. It reads phone and
 * token from the stored login JSON and takes schoolId and the current coordinates from
 * MyLocationManager. request then packs these with the constructor's search options into a form
 * map for the POST. The two isPop switches must be set before beforeRequest, because that is where
 * they decide whether schoolId and coordinates are filled at all.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils.netTask;

import android.content.Context;
import android.os.Handler;

import com.garravio.youthmedia_a12.bugu_pay.Utils.Final;
import com.garravio.youthmedia_a12.bugu_pay.Utils.MyLocationManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SecrityManager;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.SysComfirm;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.iinterface.NetRequestTask;
import com.example.youthmedia_a12.core.net.HttpServiceClient;
import com.example.youthmedia_a12.core.tools.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchShopsTask implements NetRequestTask {

    private String URL = SysComfirm.urlBase + "/app/shop/searchShops";
    private String phone;
    private String token;
    /**
     * When true, which is the default, beforeRequest copies schoolId from MyLocationManager. When
     * false, schoolId stays null, because the constructor never sets it.
     */
    private boolean isPopSchoolId = true;
    /**
     * When true, which is the default, beforeRequest copies longitude and latitude. When false,
     * lngMe and latMe stay null for a new task.
     */
    private boolean isPopLocation = true;
    private String lngMe;
    private String latMe;
    private String lngLatType;

    private String typeId;//分类id
    private String page;//分页页码
    private String pageSize;//分页每页条数
    private String typeLevel;//商户分类级别
    private String meter;//范围（米）
    private String name;//商户名
    private String schoolId;//学校id

    private String sortField;//排序域段
    private String sortDirection;//排序顺序
    private String shopTypeSetId;//商户分类筛选
    private String searchText;


    public SearchShopsTask(String typeId,String page,String pageSize,String meter,String name,String sortField,String sortDirection,String shopTypeSetId,String searchText){
        this.typeId = typeId;
        this.page = page;
        this.pageSize = pageSize;
        this.meter = meter;
        this.name = name;
        this.sortField = sortField;
        this.sortDirection = sortDirection;
        this.shopTypeSetId = shopTypeSetId;
        this.searchText = searchText;
    }

    /**
     * Has effect only if called before beforeRequest, since that is the only place the flag is
     * read.
     */
    public void isPopSchoolId(boolean is){
        isPopSchoolId = is;
    }
    public void isPopLocation(boolean is){
        isPopLocation = is;
    }

    @Override
    public String getName() {
        return "NETTASK_SearchShopsTask";
    }

    @Override
    public void beforeRequest(Context context) {
        //登录返回的 手机号，和token
        String userInfo = PreferencesUtils.getString(context, "CACHE_PHONE_AND_TOKEN", "");
        // An empty or malformed stored string makes the JSONObject constructor throw. The catch
        // only logs it, so phone and token stay null and are still put into the map.
        try {
            JSONObject object = new JSONObject(userInfo);
            phone = object.optString("phone");
            token = object.optString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //经纬度类型
        lngLatType = "2";
        //typeLevel不传
        typeLevel = "";
        //schoolId
        if( isPopSchoolId )
            schoolId = MyLocationManager.getManager().getSchoolId();
        //经纬度
        if( isPopLocation ){
            // Concatenating with "" turns the returned coordinate into text. It reaches the server
            // only when sortField is "distance".
            lngMe = ""+MyLocationManager.getManager().getLongitude();
            latMe = ""+MyLocationManager.getManager().getLatitude();
        }
    }

    @Override
    public void request(Context context, Handler mHandler, int messageWhat,String dataTag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        putMap(map,"page",page);
        putMap(map,"pageSize",pageSize);
        putMap(map,"typeLevel",typeLevel);
        putMap(map,"typeId",typeId);
        // With sortField "distance", the map also gets lngMe, latMe, meter and lngLatType "2".
        // With any other sortField, including null, all four are left out even when they are set.
        if( "distance".equals(sortField) ){
            putMap(map,"lngMe",lngMe);
            putMap(map,"latMe",latMe);
            putMap(map,"meter",meter);
            putMap(map,"lngLatType",lngLatType);
        }
        putMap(map,"name",name);
        putMap(map,"sortField",sortField);
        putMap(map,"sortDirection",sortDirection);
        putMap(map,"shopTypeSetId",shopTypeSetId);
        putMap(map,"schoolId",schoolId);
        // Unlike the putMap fields, searchText is put even when it is null or empty.
        map.put("searchText",searchText);
        map.put("system", SysComfirm.system);
        map.put("version", SysComfirm.version);
        map.put("deviceId", SysComfirm.deviceId);
        map.put("registrationId", SysComfirm.registrationId);

        HttpServiceClient client = new HttpServiceClient();
        String result = client.doPost(URL, map);

        // A non-null, in-date reply is cached under dataTag before messageWhat is sent, so the
        // data is in place when the message arrives. If CheckOutOfDate flags the reply,
        // finishToLogin runs and nothing is cached. A null reply sends NET_SEARCH_SHOP_SET_FAILED.
        if (result != null){
            if( !SecrityManager.getInstance().CheckOutOfDate(result) ){
                MemoryCache.getInstance().saveData(dataTag, result);
                mHandler.sendEmptyMessage(messageWhat);
            }else{
                SecrityManager.getInstance().finishToLogin(mHandler);
            }
        }else{
            mHandler.sendEmptyMessage(Final.NET_SEARCH_SHOP_SET_FAILED);
        }
    }

    /**
     * Adds the pair only when StringUtil.isNull does not flag the value. Otherwise the key is left
     * out of the form entirely.
     */
    public void putMap(HashMap<String, String> map,String key,String value){
        if( !StringUtil.isNull( value )){
            map.put(key,value);
        }
    }

    @Override
    public void afterRequest(Context context) {
    }


}
