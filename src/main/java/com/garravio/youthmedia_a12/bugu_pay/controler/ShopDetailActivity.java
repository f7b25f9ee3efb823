/*
 * Shows one shop's details. onCreate takes a ShopInfo that an earlier screen left in MemoryCache
 * under "SHOP_DETAIL_INFO_PASS" and removes that entry. When a shop is found, init fills the name,
 * distance, address, description, the two value fields and the photo. The call button dials the
 * shop hotline if CALL_PHONE is granted. The back view and the back key both finish the screen
 * through AppManager, which also tracks this screen as the current activity between onResume and
 * onPause.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.domain.ShopInfo;
import com.example.youthmedia_a12.core.cache.MemoryCache;
import com.example.youthmedia_a12.core.tools.ImageLoader.ImageLoader;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

public class ShopDetailActivity extends Activity{
    private Context context;
    private TextView shop_name;
    private TextView shop_address;
    private TextView shop_distance;
    private TextView king_cukoo;
    private TextView slivery_cukoo;
    private ImageView main_img;
    private View click_back;
    private ShopInfo shopInfo;
    private View btn_call;
    private TextView shop_description;
    /**
     * Tints the status bar with the main yellow colour only on API 19 or newer, because
     * setTranslucentStatus relies on the KitKat translucent-status flag; older devices keep the
     * default bar.
     */
    public void setThemeColor() {
        if (Build.VERSION.SDK_INT>=19){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏的颜色，和你的app主题拥有一个颜色
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only this one bit changes and every other window flag is kept; with on=false, flags &=
        // ~bits drops FLAG_TRANSLUCENT_STATUS and leaves the rest.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the attributes object take effect only once it is written back to the window.
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before it is cast and registered with AppManager and before any
        // listener below uses it.
        context=this;
        AppManager.getAppManager().addActivity((Activity) context);
        setContentView(R.layout.activity_shop_detail);
        shop_name=(TextView) findViewById(R.id.pay_shop_name);
        shop_distance=(TextView) findViewById(R.id.shop_distance);
        king_cukoo=(TextView) findViewById(R.id.king_cukoo);
        slivery_cukoo=(TextView) findViewById(R.id.slivery_cukoo);
        shop_description=(TextView) findViewById(R.id.shop_description);
        main_img=(ImageView) findViewById(R.id.main_img);
        // Reading the entry and then removing it makes this a one-shot hand-off, so the views are
        // filled only when the entry is present at creation.
        shopInfo=(ShopInfo) MemoryCache.getInstance().getData("SHOP_DETAIL_INFO_PASS");
        MemoryCache.getInstance().remove("SHOP_DETAIL_INFO_PASS");
        shop_address=(TextView) findViewById(R.id.shop_address);
        if (shopInfo!=null){
            init(shopInfo);
        }
        btn_call=findViewById(R.id.btn_call);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen recreated after its cache entry was removed has no shop to call.
                if (shopInfo == null) {
                    return;
                }
                String number = shopInfo.getHotline();
                // The hotline is appended to a tel: URI unchanged, so a hotline of 5550100 becomes
                // tel:5550100; ACTION_CALL places the call itself rather than opening a dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                // Without the CALL_PHONE grant the click does nothing, and no permission is
                // requested here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
        });
        click_back=findViewById(R.id.click_back);
        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) context);
            }
        });
    }
    /**
     * Copies each ShopInfo field into the views found in onCreate, so it must run after those
     * lookups; the photo name and main_img are handed to a new ImageLoader, and the distance is
     * first blanked and then set from getDistance.
     */
    private void init(ShopInfo info){
        shop_name.setText(info.getName());
        shop_distance.setText("");
        king_cukoo.setText(info.getKingcukoo());
        slivery_cukoo.setText(info.getSliverycukoo());
        ImageLoader imageLoader=new ImageLoader(context);
        imageLoader.displayImage(info.getPhotoName(),main_img);
        shop_address.setText(info.getAddress());
        shop_distance.setText(info.getDistance());
        shop_description.setText(info.getDescription());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as AppManager's current activity while it is in the foreground;
        // onPause clears the mark before calling super.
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
                // Back finishes the screen through AppManager so its activity list stays in step;
                // the method returns false for every key, back included.
                AppManager.getAppManager().finishActivity((Activity) context);
        }
        return false;
    }
}
