// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves.
// There is no location device or service here: the position comes from the JVM system properties
// stub.location.lat / stub.location.lng (default 30.2741 / 120.1551, near the stand-in server's
// schools). After start() a fix goes to the listeners on the main looper, then again every scan span
// (a span under 1000 ms means one fix only) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("stub.location.lat", "30.2741")),
                    Double.parseDouble(System.getProperty("stub.location.lng", "120.1551")));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }
}
