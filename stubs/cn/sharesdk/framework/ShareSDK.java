// Stand-in for the ShareSDK social-share SDK (cn.sharesdk.framework), which no registry here serves.
// Hands out the share platforms by name; there is no share service to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
