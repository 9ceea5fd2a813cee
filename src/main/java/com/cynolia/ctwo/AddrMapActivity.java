/*
 * Lets the user pick a work address on a 2D AMap map and hands it back to the calling screen. On
 * creation it starts a high-accuracy location client, and the first good fix centres the map and
 * records the device's city. Typing an address and tapping search runs an async geocode limited to
 * that city, and onGeocodeSearched drops a marker at the first match, with its district as
 * snippet. Tapping the marker's custom info window packs the search text, the marker's position
 * and district into a WorkAddrBean, sets it as the RESULT_OK result and finishes.
 */
package com.cynolia.ctwo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynolia.entity.WorkAddrBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.SystemBarTintManager;

/**工作地点*/
public class AddrMapActivity extends AppCompatActivity implements  View.OnClickListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    /**
     * Fetched once from mapView in initMap, which also wires every map listener to this activity.
     */
    private AMap aMap;
    private MapView mapView;
    private RelativeLayout returnRel,addrRel;
    private EditText contentET;
    private TextView nameTV,searchTV;
    MyLocationStyle myLocationStyle;
    GeocodeSearch geocodeSearch;
    /**
     * lat and lng hold the device's latitude and longitude from the first fix. newLat, newLng and
     * newarea come from the latest geocode result. newcity limits the search to the device's city.
     */
    String lat,lng,newcity,newarea,newLat,newLng;

    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    /**
     * Makes sure the camera is moved to the device only on the first successful fix.
     */
    private boolean isFirstLoc = true;
    /**
     * Inflated on first use and reused for every marker; assignView rebinds its views to the
     * marker being shown.
     */
    View infoWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemNotificationBarColor();
        setContentView(R.layout.activity_addr_map);
        // Must run before mapView.onCreate, since it is what looks up mapView.
        initView();
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Created before initMap because setUpMap configures and starts this client.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        initMap();
    }
    //声明定位回调监听器
    public AMapLocationListener mLocationListener  = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded; other codes are only logged and
                // leave every field as it was.
                if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                    lng=""+amapLocation.getLongitude();
                    lat=""+amapLocation.getLatitude();
                    // Stopping after the first successful fix means the 2000 ms interval yields a
                    // single update, so lat, lng and newcity are set once.
                    mLocationClient.stopLocation();
                    Log.e("--------",lng+"------"+lat);
                    // Stays null until the first successful fix, so a search made earlier passes
                    // no city to GeocodeQuery.
                    newcity=amapLocation.getCity();
                    if (isFirstLoc){
                        // Only the centre changes here; the zoom level 14 set in setUpMap is kept.
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude())));
                        isFirstLoc = false;
                    }
                }else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }};

    public void initView(){
        returnRel=(RelativeLayout)findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        contentET=(EditText)findViewById(R.id.contentET);
        searchTV=(TextView)findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);
        mapView =(MapView)findViewById(R.id.mapView);
    }

    public void initMap() {
        // The null check makes listener wiring and location start happen only once per activity.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this); // 设置amap加载成功事件监听器
            aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);// 给marker设置点击弹出框
            setUpMap();
        }
    }

    public void setUpMap() {
        geocodeSearch=new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        myLocationStyle=new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(2000);
        // Replaces the default my-location icon with the app's own image.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.img_location_mr));
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        mLocationOption=new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Repeated locating every 2000 ms is requested, but the listener stops the client after
        // its first fix.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are not accepted as fixes.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Called from getInfoWindow each time a window is drawn. Storing the marker as the tag lets
     * onClick read the tapped marker's position and snippet, and the name shown is the current
     * search text, not anything stored in the marker.
     */
    public void assignView(Marker marker,View view){
        addrRel=(RelativeLayout)view.findViewById(R.id.addrRel);
        addrRel.setOnClickListener(this);
        addrRel.setTag(marker);
        nameTV=(TextView)view.findViewById(R.id.nameTV);
        nameTV.setText(contentET.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnRel:
                finish();
                break;
            case R.id.searchTV:
                String content=contentET.getText().toString().trim();
                // trim never returns null, so only an empty or all-space entry gets the toast.
                if(content!=null&&!"".equals(content)){
                    GeocodeQuery query = new GeocodeQuery(content, newcity);
                    // Async; the result arrives in onGeocodeSearched through the listener set in
                    // setUpMap.
                    geocodeSearch.getFromLocationNameAsyn(query);
                }else{
                    ToastUtil.toast(this,"请输入正确地址");
                }
                break;
            case R.id.addrRel:
                // The address is re-read from the search box here, while lat, lon and area come
                // from the marker whose window was tapped (its position and snippet). If the text
                // changes after a search, they can disagree.
                Marker marker=(Marker)v.getTag();
                WorkAddrBean workAddrBean=new WorkAddrBean();
                workAddrBean.setAddr(contentET.getText().toString().trim());
                workAddrBean.setLat(""+marker.getPosition().latitude);
                workAddrBean.setLon(""+marker.getPosition().longitude);
                workAddrBean.setArea(marker.getSnippet());

                // The bean goes into the result intent as an extra, so the caller reads it under
                // "workAddrBean" when this screen returns RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("workAddrBean",workAddrBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
    @Override
    public void onMapLoaded() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the default marker handling in place, which shows the window
        // built by getInfoWindow.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = getLayoutInflater().inflate(R.layout.dialog_popmap, null);
        }
        assignView( marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.e("marker",marker.getObject()+"getInfoContents: "+marker.getId());
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // 未查到地址时不处理
        if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                || geocodeResult.getGeocodeAddressList().isEmpty()) {
            return;
        }
        double addrLng,addrLat;
        geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint();
        // Only the first match is used, even when the search returns several.
        addrLng=geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
        addrLat=geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
        newLng=""+addrLng;
        newLat=""+addrLat;
        // The district is stored as the marker's snippet, which later becomes the WorkAddrBean's
        // area.
        newarea=geocodeResult.getGeocodeAddressList().get(0).getDistrict();
        Log.e("-------",newarea);

        // Zooms back to 14 first, then centres on the match, so each search shows the result at
        // the same scale.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(addrLat,addrLng)));
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(new LatLng(addrLat,addrLng));
        markerOptions.title("");
        markerOptions.snippet(newarea);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.img_task_loc));
        markerOptions.icon(bitmapDescriptor);
        // Earlier markers are not removed, so each search adds one more to the map.
        aMap.addMarker(markerOptions);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Locating stops at the first fix; without one it would go on after the screen is gone.
        mLocationClient.stopLocation();
    }


    //设置状态栏颜色
    private void setSystemNotificationBarColor() {
        // On KitKat and later the status bar is made translucent, and the tint manager then paints
        // titleColor behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.titleColor);
    }

    /**
     * TargetApi(KITKAT) matches the KitKat check in setSystemNotificationBarColor, the only caller.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS is ORed in to set it or masked out with its complement to clear
        // it, leaving the other window flags as they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
