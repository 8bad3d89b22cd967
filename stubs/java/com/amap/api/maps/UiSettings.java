// A plain stand-in written for this project for AMap's UiSettings, because the real map renders through native code that cannot run here.
package com.amap.api.maps;

public class UiSettings {

    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
