// A plain stand-in written for this project for AMap's MyLocationStyle, because the real map renders through native code that cannot run here.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private long mInterval;
    private int mMyLocationType;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }
}
