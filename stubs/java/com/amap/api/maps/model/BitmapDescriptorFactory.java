// A plain stand-in written for this project for AMap's BitmapDescriptorFactory, because the real map renders through native code that cannot run here.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {

    // The application context, handed over by the first MapView, whose resources are decoded.
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(sContext.getResources(), resId));
    }
}
