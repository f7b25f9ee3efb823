// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves.
// The options of a LocationClient; the scan span (ms) is how often it delivers a fix. The stand-in's
// fixes come from settings, not from GPS, and are always given as bd09ll.
package com.baidu.location;

public class LocationClientOption {

    private int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
