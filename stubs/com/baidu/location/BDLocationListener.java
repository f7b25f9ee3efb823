// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves.
// Receives the fixes a LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
