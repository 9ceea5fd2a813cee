/*
 * Shows a map that centers on the device's position and on the address passed in the intent extra
 * "infoAddr", which it also marks. onCreate reads the extra, binds views, forwards the saved state
 * to the MapView, creates the location client and then calls initMap. initMap wires the map
 * listeners and hands off to setUpMap, which starts location updates and, for a non-empty address,
 * an asynchronous geocode. The two callbacks run independently. The location one stores the device
 * coordinates and city. The geocode one stores the found point and district, moves the camera
 * there and adds a marker. The MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.cynolia.gongqianduo;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.SystemBarTintManager;

/**
 * Acts as its own listener for clicks, map loading, marker and info-window events, info-window
 * layout and geocode results, so every callback reads and writes the fields below.
 */
public class PubMapActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {
    private RelativeLayout returnRel;
    private TextView titleTV;

    private MapView mapView;
    private AMap aMap;

    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;

    /**
     * Set to false after the first successful fix, so the camera is centered on the device only
     * once.
     */
    private boolean isFirstLoc = true;

    MyLocationStyle myLocationStyle;

    //检索地址
    String infoAddr;

    /**
     * Created in setUpMap with this activity as listener; the forward-geocode result arrives in
     * onGeocodeSearched.
     */
    GeocodeSearch geocodeSearch;

    /**
     * Inflated on the first getInfoWindow call and reused for every later marker, so assignView
     * refills it each time.
     */
    View infoWindow = null;

    private RelativeLayout addrRel;//信息窗口
    private TextView nameTV;

    /**
     * Geocoded longitude and latitude of infoAddr as strings, set in onGeocodeSearched; kept apart
     * from lng and lat below, which hold the device position.
     */
    String newLng;
    String newLat;

    String newcity;//定位的当前城市
    String newarea;

    String lng;//经度
    String lat;//纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemNotificationBarColor();
        setContentView(R.layout.activity_pub_map);

        // Null when the intent has no such extra; setUpMap then skips the geocode and shows a
        // toast instead.
        infoAddr = getIntent().getStringExtra("infoAddr");

        initView();

        // Forwards the saved state so the MapView can build its map; initMap below reads that map
        // through getMap.
        mapView.onCreate(savedInstanceState);

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        // Must run after mLocationClient is created, since setUpMap gives it its options and
        // starts it.
        initMap();

    }

    public void initView() {
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText("地图");

        mapView = (MapView) findViewById(R.id.mapView);


    }

    public void initMap() {
        // The null check makes repeated calls do nothing, so the listeners, location request and
        // geocode are set up once per map.
        if (aMap == null) {
            aMap = mapView.getMap();

            aMap.setOnMapLoadedListener(this);// 设置map加载完成后的回调函数

            aMap.setOnMarkerClickListener(this);//单击事件

            aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器

            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            setUpMap();
        }
    }

    public void setUpMap() {

        //设置geocodeallback
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.interval(2000);//设置定位间隔,单位毫秒,默认为2000ms
        // Replaces the default my-location marker with the img_location_mr image; the interval
        // above is in milliseconds.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.img_location_mr));
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位

        // Sets only the zoom level; the center comes later from the location and geocode
        // callbacks.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//缩放地图

        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);

        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // Only a non-null, non-empty address is geocoded; the query's city is whatever newcity
        // holds at this moment, as only the location callback fills it.
        if (infoAddr != null && !"".equals(infoAddr)) {
            GeocodeQuery query = new GeocodeQuery(infoAddr, newcity);
            geocodeSearch.getFromLocationNameAsyn(query);
        }else {
            ToastUtil.toast(this,"请输入正确地址");
        }
    }
    /**
     * 根据自定义内容显示的Marker
     */
    public void assignView(Marker marker, View view) {

        // Views are looked up inside the given info-window view, not the activity layout; the
        // marker argument is not read, so every marker shows infoAddr.
        addrRel = (RelativeLayout) view.findViewById(R.id.addrRel);
        addrRel.setOnClickListener(this);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        nameTV.setText(infoAddr);
    }
    @Override
    public void onClick(View v) {
        // Only returnRel is handled; other views registered here, such as addrRel in the info
        // window, fall through with no action.
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
        }
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is a successful fix; any other code is only logged.
                if (amapLocation.getErrorCode() == 0) {
                    lng = amapLocation.getLongitude() + "";
                    lat = amapLocation.getLatitude() + "";
                    // Updates stop after the first successful fix, so lng, lat and newcity keep
                    // that first position; onDestroy stops them too in case no fix came.
                    mLocationClient.stopLocation();
                    Log.e("--------", lng + "------" + lat);
                    newcity = amapLocation.getCity();


                    if (isFirstLoc) {

                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(),
                                amapLocation.getLongitude())));

                        isFirstLoc = false;
                    }

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());

                }
            }
        }
    };

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false does not consume the tap, so the map's own marker handling still runs.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {

        if (infoWindow == null) {
            infoWindow = getLayoutInflater().inflate(R.layout.dialog_popmap, null);
        }
        assignView(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.e("marker", marker.getObject() + "getInfoContents: " + marker.getId());
        // Returns null; the window's layout comes entirely from getInfoWindow.
        return null;
    }

    //逆地理
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    //地理
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        // 地址未能解析时没有结果
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().isEmpty()) {
            // With no matching address, nothing is stored, moved or marked.
            return;
        }

        geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();

        // Only the first match is used. These locals shadow the String fields lng and lat, which
        // keep the device position; the geocoded one goes to newLng and newLat.
        double lng = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
        double lat = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
        newLng = lng + "";
        newLat = lat + "";
        newarea = geocodeResult.getGeocodeAddressList().get(0).getDistrict();
        Log.e("-------",newarea);
        // Resets the zoom to 14 before centering. Both this and the location callback move the
        // camera, so whichever runs last decides where it ends.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title("");
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.img_task_loc));
        markerOptions.icon(bitmapDescriptor);
        // A new marker is added on each geocode result, with an empty title and the img_task_loc
        // icon.
        aMap.addMarker(markerOptions);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets the activity's resume, pause, save and destroy calls forwarded so it
        // can manage its rendering and state.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // A screen left before its first fix stops the updates here
        mLocationClient.stopLocation();
    }


    //状态栏透明，高版本
    private void setSystemNotificationBarColor() {
        // The translucent-status flag needs API 19 (KITKAT), so older versions get only the tint
        // calls below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // Tints the status bar with R.color.titleColor; this runs before setContentView in
        // onCreate.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.titleColor);// 通知栏所需颜色
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves other bits as
     * they are. For example, flags 0 with on true become FLAG_TRANSLUCENT_STATUS, and on false
     * clears it again.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once the attributes are set back on the window.
        win.setAttributes(winParams);
    }
}
