// A plain stand-in written for this project for AMap's AMapOptions, because the real map renders through native code that cannot run here.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {

    private CameraPosition mCamera;

    public AMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }

    CameraPosition getCamera() {
        return mCamera;
    }
}
