/*
 * Adds a location step to the hybrid web page. It requests one high-accuracy fix when the activity
 * is created, stores the latitude and longitude in MyConfig.UserDictionary, and then calls the
 * inherited getInfo with an empty string. onDestroy stops the client, unregisters the listener and
 * destroys it, so no fix is delivered after teardown.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.os.Bundle;

import cn.com.torvivex.rlinfoplatform.app.MyConfig;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 学生服务页面
 *
 */
public class StudentServiceWebViewActivity extends HybridWebViewActivity {

    public AMapLocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLocation();

    }

    @Override
    protected void onDestroy() {
        // Null check plus reset makes teardown run at most once and skip when no client was
        // created.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    private void getLocation() {

        LogUtils.logi("getLocation");
        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Asks AMap for the latest single fix rather than continuous updates.
        mLocationOption.setOnceLocationLatest(true);

        // The application context keeps the client from holding a reference to this activity.
        mLocationClient =  new AMapLocationClient(getApplicationContext());

        mLocationClient.setLocationListener(mLocationListener);

        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();

    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            LogUtils.logi("aMapLocation =" + aMapLocation);
            if (aMapLocation != null) {
                // AMap reports success with error code 0. A null location or any other code is
                // ignored, so getInfo runs only after a successful fix.
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtils.logi("地址是" + aMapLocation.getAddress());
                    MyConfig.UserDictionary.put("latitude", aMapLocation.getLatitude());
                    MyConfig.UserDictionary.put("longitude", aMapLocation.getLongitude());
                    getInfo("");

                }
            }
        }
    };

   /**
    * Assigned in getLocation before the client uses it; the position after the listener does not
    * matter because nothing reads it during field initialisation.
    */
   public AMapLocationClientOption mLocationOption = null;

}
