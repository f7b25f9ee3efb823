/*
 * Each call copies the arguments into a ShareSDK ShareParams and puts a new wrapper listener on
 * the chosen platform before starting the share. The wrapper posts every onComplete, onError and
 * onCancel to the given handler, so the caller's listener runs on that handler's thread. The
 * handler must not be null, since every outcome is posted to it.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares a card through ShareSDK to WeChat: a friend when isweichart is true, the moments
 * otherwise. The outcome reaches the listener, if one is set, through the caller's handler.
 */
public class ShareUtil {

    /**
     * Read when an outcome is delivered, not when sharing starts, so setting or clearing it later
     * still affects results not yet delivered.
     */
    private PlatformActionListener listener = null;

    public void setListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void weiXinShare(boolean isweichart, final Handler handler, Context context, int shareType,
                            String title, String content, String imageUrl, String url) {
        // These are ShareSDK's platform names for a WeChat friend and the moments.
        Platform platform = ShareSDK.getPlatform(isweichart ? "Wechat" : "WechatMoments");

        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(shareType);
        params.setTitle(title);
        params.setText(content);
        params.setImageUrl(imageUrl);
        params.setUrl(url);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
                // The callback arguments are final so the posted runnable can capture them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(platform, action, res);
                        }
                    }
                });
            }

            @Override
            public void onError(final Platform platform, final int action, final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(platform, action, throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, final int action) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel(platform, action);
                        }
                    }
                });
            }
        });
        // Started only after the wrapper is in place, so no outcome can go unhandled.
        platform.share(params);
    }
}
