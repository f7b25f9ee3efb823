/*
 * Shows a web page in an in-app WebView, loading the URL from the "URL_PASS" intent extra and
 * mirroring the page title into the header text view. Two string extras tune setup:
 * "userSysChrome" other than "true" installs the in-app WebViewClient with a loading dialog, while
 * "true" makes the activity finish itself right after starting the load, and "needFitZoom" set to
 * "true" scales the page to the screen. Page JavaScript can call jsObject.getShareUrl to open a
 * bottom share popup whose buttons share through ShareUtil and ShareSDK. AppManager is told which
 * activity is current in onResume and onPause, and is asked to finish this one by the back view
 * and the Back key.
 */
package com.garravio.youthmedia_a12.bugu_pay.controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.garravio.R;
import com.garravio.youthmedia_a12.bugu_pay.Utils.PopupButtomUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.ShareUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.StringUtil;
import com.garravio.youthmedia_a12.bugu_pay.Utils.loadding.DialogUtil;
import com.example.youthmedia_a12.core.tools.SystemBarTintManager;
import com.example.youthmedia_a12.core.tools.appmonitor.AppManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class WebActivity extends SwipeBackActivity {

    /**
     * View whose click finishes the activity through AppManager.
     */
    private View click_back;
    /**
     * Set to this activity in onCreate so anonymous listeners and the JS bridge can use it as
     * Context and Activity.
     */
    private   Context context;
    private WebView webView;
    private TextView user_center_title;
    /**
     * Holds the share popup returned by PopupButtomUtil.popuShare in the JS bridge.
     */
    private DialogInterface dialog;




    /**
     * On API 19 (KITKAT) and above, makes the status bar translucent and paints a tint view behind
     * it in the main yellow color; below that level nothing changes.
     */
    public void setThemeColor(){

        int currentapiVersion= android.os.Build.VERSION.SDK_INT;
        if(currentapiVersion>= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_main_yellow);//通知栏所需颜色
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // The layout params are read, one flag bit is set or cleared, and the params are written
        // back; without setAttributes the changed flags would not reach the window.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;
        Intent intent=getIntent();
        String url=intent.getStringExtra("URL_PASS");
        setContentView(R.layout.activity_web_common);

        webView = (WebView) findViewById(R.id.webview_common);
         String userSysChrome=intent.getStringExtra("userSysChrome");
        // A missing extra or any value other than "true" takes this branch, so the in-app
        // WebViewClient is the default.
        if(StringUtil.isNull(userSysChrome)||!userSysChrome.equals("true")){
            try {

                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {

                    // The loading dialog for the page now loading; replaced on each onPageStarted
                    // and dismissed in onPageFinished.
                    public Dialog dialogxx;
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        //如果不需要其他对点击链接事件的处理返回true，否则返回false
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // A redirect starts the page again: one loading dialog at a time.
                        if (dialogxx != null) dialogxx.dismiss();
                        dialogxx= DialogUtil.createLoadingDialog(context,"请稍候");
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        dialogxx.dismiss();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        user_center_title= (TextView) findViewById(R.id.uaer_center_title);
        // Copies each page title the page reports into the header text view, so the header follows
        // navigation.
        final WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(android.webkit.WebView view, java.lang.String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "js ->TITLE=" + title);
                user_center_title.setText(title);
            }
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                Log.d("onJsBeforeUnload", "js ->onJsBeforeUnload");
                return super.onJsBeforeUnload(view, url, message, result);
            }
        };

        // 设置setWebChromeClient对象
        webView.setWebChromeClient(wvcc);

       WebSettings  settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);


        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Blocks HTTP subresources on HTTPS pages; below API 21 the WebView default is left in
            // place.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String needFitZoom=intent.getStringExtra("needFitZoom");
        // Only the exact string "true" turns this on; wide viewport plus overview mode zooms the
        // page out to fit the screen width.
        if(!StringUtil.isNull(needFitZoom)&&needFitZoom.equals("true")) {
            //排版
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            //自适应屏幕大小
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // Exposes a jsObject instance to page scripts as window.jsObject; only its
        // @JavascriptInterface methods can be called from JavaScript.
        webView.addJavascriptInterface(new jsObject(), "jsObject");
        webView.loadUrl(url);



        click_back=findViewById(R.id.click_back);
        click_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppManager finishes the activity instead of a direct finish() call.
                AppManager.getAppManager().finishActivity((Activity)context);
            }
        });
        // With "userSysChrome" equal to "true" the activity closes itself straight after starting
        // the load.
        if(!StringUtil.isNull(userSysChrome)&&userSysChrome.equals("true")){
            AppManager.getAppManager().finishActivity((Activity)context);
        }

    }
    /**
     * Does nothing beyond default message handling; it is passed to ShareUtil.weiXinShare as the
     * callback handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Initializes ShareSDK before each share, then asks ShareUtil for a web-page share; isweichart
     * is true from the popup's first button and false from its second.
     */
    private void shareToWexin(boolean isweichart,String title,String content,String imageUrl,String url) {
        ShareSDK.initSDK(context);
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.weiXinShare(isweichart,handler, context, Platform.SHARE_WEBPAGE, title, content, imageUrl, url);
    }

    /**
     * Bridge object for page JavaScript; getShareUrl receives the share title, text, image URL and
     * link from the page.
     */
    public class jsObject {
        @JavascriptInterface
        public void getShareUrl(String title,String content,String imageUrl,String url) {
            // The bridge calls in on a background thread; the popup is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PopupButtomUtil popupButtomUtil= new PopupButtomUtil(context);
                    // The two listeners bind the first and second popup buttons; both capture the
                    // four strings the page passed in.
                    dialog=popupButtomUtil.popuShare(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("=========分享到朋友圈");
                            shareToWexin(true,title,content,imageUrl,url);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("==========分享给好友");
                            shareToWexin(false,title,content,imageUrl,url);
                        }
                    });
                }
            });

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as current while it is in the foreground; onPause clears it to
        // null before calling super.
        AppManager.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        AppManager.getAppManager().setCurrentActivity(null);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held Back key repeats: the web view is cleaned once.
        if(keyCode==KeyEvent.KEYCODE_BACK && webView != null){

            cleanWebView();
            AppManager.getAppManager().finishActivity((Activity) context);

        }



        // Returns false for every key without calling super, so the activity's default key
        // handling is not run from here.
        return false;
    }

    /**
     * Clears history, cached data including disk files, form data and find-in-page matches, then
     * loads about:blank to stop the current page before dropping the reference.
     */
    private void cleanWebView(){

        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearMatches();
        webView.loadUrl("about:blank");
        webView = null;
    }



}
