/*
 * Lets the user pick a department on an AMap map. onCreate builds a MapView with a preset camera
 * and adds it to the layout. When the map is available, it fetches the department list and drops
 * one marker per department carrying that department's ID. Tapping a marker's info window, or the
 * toolbar button, posts a MapMarkerClickEvent and closes the screen. The MapView's lifecycle is
 * forwarded from onCreate, onResume, onPause and onDestroy. The remaining members are a one-shot
 * location client with its listener, a helper that draws text on the location icon, and a
 * rectangle corner builder.
 */
package cn.com.torvivex.rlinfoplatform.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.torvivex.rlinfoplatform.R;
import cn.com.torvivex.rlinfoplatform.beans.DepartBean;
import cn.com.torvivex.rlinfoplatform.common.BaseAppComActivity;
import cn.com.torvivex.rlinfoplatform.eventbus.MapMarkerClickEvent;
import cn.com.torvivex.rlinfoplatform.http.RLIapi;
import cn.com.torvivex.rlinfoplatform.listener.NoDoubleClickListener;
import cn.com.torvivex.rlinfoplatform.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MapViewActivity extends BaseAppComActivity{

    private AMap aMap;

    private MapView mapView;

    // 声明AMapLocationClient类对象、AMapLocationListener监听器对象、AMapLocationClientOption定位参数
    public AMapLocationClient mLocationClient = null;
    /**
     * Logs the address only for a non-null fix whose error code is LOCATION_SUCCESS; nulls and
     * failed fixes are ignored.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.i("===", "aMapLocation =" + aMapLocation);
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    String address = aMapLocation.getAddress();
                    LogUtils.logi("地址是" + address);
                }
            }
        }
    } ;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // CameraPosition takes target, zoom, tilt and bearing, so the map opens on this point at
        // zoom 10, tilt 0 and bearing 180.
        LatLng centerBJPoint = new LatLng(23.547869,113.717540);
        AMapOptions aMapOptions = new AMapOptions();
        aMapOptions.camera(new CameraPosition(centerBJPoint,10,0,180));
        // The MapView is built in code with these options and added to ll_mapView_layout after
        // setContentView, instead of being declared in the layout.
        mapView = new MapView(this,aMapOptions);
        setContentView(R.layout.activity_map);
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        setToolBarTitle("位置选择");
        setRightText("选择全部");
        // "Select all" posts a fixed title with an empty department ID, then closes the screen.
        getRightImgView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new MapMarkerClickEvent("从化特产",""));
                finish();
            }
        });

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.ll_mapView_layout);
        mLayout.addView(mapView);

        // The MapView must get onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        Log.i("===", "mapView=" + mapView);
        // 初始化地图控制器对象;
        aMap = mapView.getMap();

        // 设置定位蓝点的样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The location blue dot refreshes every 2000 ms.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(0);

        // If there is no map, only a toast is shown: no location layer, no info-window listener
        // and no department fetch.
        if (aMap == null) {
            Toast.makeText(this, "地图显示出错,请返回", Toast.LENGTH_SHORT).show();
        } else {
            aMap.setMyLocationStyle(myLocationStyle);

            // 开启显示定位层
            aMap.setMyLocationEnabled(true);

            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setMyLocationButtonEnabled(true);

            aMap.setMyLocationEnabled(true);

            AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {

                // infoWindow点击事件回调
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String title = marker.getTitle();
                    // The object is the department ID that setMarker attached, so the event
                    // carries both the name and the ID.
                    String deptID = (String) marker.getObject();

                    Toast.makeText(MapViewActivity.this, "您选择了" + title, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MapMarkerClickEvent(title,deptID));
                    finish();
                }
            };

            // 绑定 infoWindow 点击事件
            aMap.setOnInfoWindowClickListener(listener);

            getDeptLocationFromNet();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before super.onDestroy, matching the other forwarded lifecycle
        // calls.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 获取部门位置列表
     */
    public void getDeptLocationFromNet() {
        String path = RLIapi.HOST_PORT.concat("/Api/Department/GetDepartList");
        LogUtils.logi("path = " + path);
        // Plain GET; a network error and an IsSuccess of false both show the same exception toast
        // and add no markers.
        OkHttpUtils.get().url(path).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.logi("onError");
                Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                // Expects IsSuccess and DepartList at the top level of the response; each
                // DepartList entry maps to a DepartBean.
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getBoolean("IsSuccess")) {
                    JSONArray departList = jsonObject.getJSONArray("DepartList");
                    List<DepartBean> departBeen = JSON.parseArray(departList.toString(),DepartBean.class);
                    setMarker(departBeen);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 根据部门列表创建marker（地图上的标记）
     */
    private void setMarker(List<DepartBean> departBeen) {
        // Each marker gets the department's name as its title and its ID as the attached object,
        // which onInfoWindowClick reads back.
        for (DepartBean departBean : departBeen) {
            // marker的位置
            LatLng latLng = new LatLng(departBean.getLatitude(),departBean.getLongitude());
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(departBean.getDepartName()));
            marker.setObject(departBean.getID());
        }
    }
    //传一个字符串图片就成了
    protected Bitmap getMyBitmap(String pm_val) {
        // Draws pm_val in red, at size 22, with its baseline at (17, 35) on the map location
        // icon's bitmap.
        Bitmap bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_location_icon).getBitmap();
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvasTemp = new Canvas(bitmap);
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(22);//文字大小
        paint.setColor(Color.parseColor("#FF0000"));
        canvasTemp.drawText(pm_val, 17, 35, paint);//pm_val对应你传入要绘制的字
        return bitmap;
    }


    /**
     * Returns the corners as south-west, south-east, north-east, north-west. Example: center (10,
     * 20), halfWidth 1, halfHeigth 2 gives (8, 19), (8, 21), (12, 21), (12, 19).
     */
    private List<LatLng> createRectangle(LatLng center, double halfWidth,
                                         double halfHeigth) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        latLngs.add(new LatLng(center.latitude - halfHeigth, center.longitude
                - halfWidth));
        latLngs.add(new LatLng(center.latitude - halfHeigth, center.longitude
                + halfWidth));
        latLngs.add(new LatLng(center.latitude + halfHeigth, center.longitude
                + halfWidth));
        latLngs.add(new LatLng(center.latitude + halfHeigth, center.longitude
                - halfWidth));
        return latLngs;
    }

    /**
     * Sets up high-accuracy mode, asks for the latest single fix, attaches mLocationListener, and
     * only then starts the client, since options and listener must be in place before
     * startLocation.
     */
    private void getLocation() {

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        //初始化定位对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

}
