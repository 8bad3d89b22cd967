// A plain stand-in written for this project for AMap's AMap, because the real map renders through native code that cannot run here.
package com.amap.api.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and shows each one as a TextView (its title) in the MapView's list. Tapping a
 * marker opens its info window (a TextView with the title, put just below it; one at a time);
 * tapping the info window calls the OnInfoWindowClickListener with that marker.
 */
public class AMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final LinearLayout mMarkerList;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private final TextView mInfoWindow;
    private CameraPosition mCameraPosition;
    private MyLocationStyle mMyLocationStyle;
    private boolean mMyLocationEnabled;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private Marker mInfoWindowMarker;

    AMap(LinearLayout markerList, CameraPosition cameraPosition) {
        mMarkerList = markerList;
        mCameraPosition = cameraPosition;
        mInfoWindow = new TextView(markerList.getContext());
        mInfoWindow.setPadding(48, 8, 16, 8);
        mInfoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) {
                    mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
                }
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        mMarkers.add(marker);
        TextView markerView = new TextView(mMarkerList.getContext());
        markerView.setText(marker.getTitle());
        markerView.setPadding(16, 16, 16, 16);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker, v);
            }
        });
        mMarkerList.addView(markerView);
        return marker;
    }

    private void showInfoWindow(Marker marker, View markerView) {
        mInfoWindowMarker = marker;
        mInfoWindow.setText(marker.getTitle());
        mMarkerList.removeView(mInfoWindow);
        mMarkerList.addView(mInfoWindow, mMarkerList.indexOfChild(markerView) + 1);
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }
}
