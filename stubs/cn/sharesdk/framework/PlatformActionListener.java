// Stand-in for the ShareSDK social-share SDK (cn.sharesdk.framework), which no registry here serves.
// Callback of a share: the stand-in Platform calls it on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
