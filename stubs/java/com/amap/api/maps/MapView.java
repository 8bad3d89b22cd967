// A plain stand-in written for this project for AMap's MapView, because the real map renders through native code that cannot run here.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

/**
 * Draws no map: it holds a vertical list in which its AMap shows each marker as a tappable title.
 */
public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context, AMapOptions options) {
        super(context);
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        LinearLayout markerList = new LinearLayout(context);
        markerList.setOrientation(LinearLayout.VERTICAL);
        addView(markerList);
        mMap = new AMap(markerList, options.getCamera());
    }

    public void onCreate(Bundle savedInstanceState) {
        // Nothing to restore: the stand-in keeps no saved state.
    }

    public void onResume() {
        // Nothing to resume: the stand-in draws no map.
    }

    public void onPause() {
        // Nothing to pause: the stand-in draws no map.
    }

    public void onDestroy() {
        // Nothing to release: the stand-in holds no native map.
    }

    public AMap getMap() {
        return mMap;
    }
}
