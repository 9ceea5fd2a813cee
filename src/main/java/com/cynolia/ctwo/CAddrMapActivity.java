/*
 * Lets the user pick a work address on a map and returns it to the calling screen. Location
 * updates run every 2 seconds until the first successful fix. That fix stops locating, centres the
 * map at zoom 14 and records the city, district and address. Each finished camera move stores the
 * map centre as the candidate point. Tapping the centre pin reverse-geocodes that point and shows
 * the address bar, and tapping the address sends a WorkAddrBean back with RESULT_OK. A typed
 * search geocodes within the located city and moves the camera, which leads back into the same
 * centre-pin path.
 */
package com.cynolia.ctwo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynolia.entity.WorkAddrBean;
import com.cynolia.gongqianduo.R;
import com.cynolia.http.ToastUtil;
import com.cynolia.tollclass.SystemBarTintManager;

/**
 * The activity is its own listener for map, geocoder, animation and location-source callbacks, so
 * state passes between those callbacks through the fields below rather than through return values.
 */
public class CAddrMapActivity extends AppCompatActivity implements AMap.OnMapLoadedListener, View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, Animation.AnimationListener, LocationSource {

    private MapView mapView;
    private AMap aMap;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    GeocodeSearch geocodeSearch;
    MyLocationStyle myLocationStyle;
    /**
     * True until the first good fix has moved the camera; a fix that arrives after that only
     * refreshes the city, district and address fields.
     */
    private boolean isFirstLoc = true;
    /**
     * Coordinates of the latest device fix; here they are only written and logged, and the
     * returned coordinates come from newLat and newLng instead.
     */
    double lat;
    double lng;
    private LinearLayout addrLin;
    /**
     * Bounce animation played on the centre pin when the map loads and after each camera move.
     */
    private Animation centerMarker;
    private ImageView centerImageView;
    private Marker currentMarker;
    /**
     * Inflated on the first request and reused for every marker after that.
     */
    View infoWindow = null;
    private TextView locAddrTV;
    private RelativeLayout addrRel;
    private TextView nameTV;
    private RelativeLayout returnRel;
    private EditText contentET;
    private TextView searchTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSystemNotificationBarColor();

        setContentView(R.layout.activity_caddr_map);

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView needs the activity's lifecycle calls: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);

        // The client is created before init() because setUpMap sets its options and starts it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);


        init();
    }

    /**
     * Map centre from the last finished camera move; it stays null until the first move ends, and
     * it is the point a centre-pin tap reverse-geocodes.
     */
    LatLonPoint ptCen = null;

    public void init() {

        addrLin = (LinearLayout) findViewById(R.id.addrLin);
        locAddrTV = (TextView) findViewById(R.id.locAddrTV);
        locAddrTV.setOnClickListener(this);

        centerImageView = (ImageView) findViewById(R.id.centerImageView);
        centerImageView.setOnClickListener(this);
        centerMarker = AnimationUtils.loadAnimation(this,
                R.anim.center_map_bounds);

        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);

        contentET = (EditText) findViewById(R.id.contentET);
        searchTV = (TextView) findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);

        // Runs only while aMap is unset, so a second init() call rebinds the views but registers
        // no listeners and does not call setUpMap again.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            aMap.setLocationSource(this);
            settings.setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMapClickListener(this);
            centerMarker.setAnimationListener(this);
            setUpMap();
        }
    }

    /**
     * Selected address parts. newcity comes only from a location fix and limits the search.
     * newarea and newaddr come from the fix and then from each reverse geocode. newLng and newLat
     * hold the camera centre as decimal strings, so a longitude of 116.397 becomes "116.397".
     */
    String newcity;
    String newarea;
    String newaddr;

    String newLng;
    String newLat;

    public void setUpMap() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // The map's own location layer draws the device position with the img_location_mr icon,
        // refreshed at the same 2000 ms as the client.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.interval(2000);
        BitmapDescriptor d = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.img_location_mr));
        myLocationStyle.myLocationIcon(d);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // High accuracy with an address lookup, so the fix carries city, district and address
        // text. Updates are continuous every 2000 ms with mock locations refused, but the listener
        // stops the client after its first successful fix.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);


        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.returnRel:
                finish();
                break;

            case R.id.searchTV: {
                // Trimming makes whitespace-only input count as empty and get the prompt toast.
                String content = contentET.getText().toString().trim();

                if (null != content && !"".equals(content)) {
                    // The query is limited to newcity, which is still null if no location fix has
                    // arrived yet; the answer comes back in onGeocodeSearched.
                    GeocodeQuery query = new GeocodeQuery(content, newcity);
                    geocodeSearch.getFromLocationNameAsyn(query);
                } else {
                    ToastUtil.toast(this, "请输入正确地址");
                }


                break;
            }

            case R.id.centerImageView: {

                // Searches within 200 metres of the centre in AMap coordinates; the answer arrives
                // in onRegeocodeSearched, which fills the address bar.
                RegeocodeQuery query = new RegeocodeQuery(ptCen, 200,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);

                break;
            }

            case R.id.locAddrTV:

                // Sends back the address and district from the last reverse geocode or location
                // fix, with the coordinates of the last finished camera move.
                WorkAddrBean workAddrBean = new WorkAddrBean();
                workAddrBean.setAddr(newaddr);
                workAddrBean.setLat(newLat);
                workAddrBean.setLon(newLng);
                workAddrBean.setArea(newarea);

                Intent intent = new Intent();
                intent.putExtra("workAddrBean", workAddrBean);

                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                break;
        }

    }

    /**
     * Makes the info window's address area clickable through onClick and shows newaddr, the same
     * text as the bar, whichever marker is passed.
     */
    public void assignView(Marker marker, View inflate) {
        addrRel = (RelativeLayout) inflate.findViewById(R.id.addrRel);
        addrRel.setOnClickListener(this);

        nameTV = (TextView) inflate.findViewById(R.id.nameTV);
        nameTV.setText(newaddr);
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        centerImageView.setImageResource(R.mipmap.img_task_loc);

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        centerImageView.setImageResource(R.mipmap.img_task_loc);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onMapLoaded() {
        centerImageView.startAnimation(centerMarker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        currentMarker = marker;
        // Returning false lets the map carry on with its default marker handling, such as opening
        // the info window. The marker is kept so that a map tap can hide it.
        return false;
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
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }


    @Override
    public void onMapClick(LatLng arg0) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
        // Hides the address bar as soon as the map starts moving, so an address for the old centre
        // is not shown over a new one. It reappears only after a successful reverse geocode.
        addrLin.setVisibility(View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Replays the pin bounce and records the new centre both as a point for the
        // reverse-geocode query and as strings for the returned bean. Its address is not looked up
        // until the pin is tapped.
        centerImageView.startAnimation(centerMarker);
        LatLng ptCenter = cameraPosition.target;
        ptCen = new LatLonPoint(ptCenter.latitude, ptCenter.longitude);

        newLng = ptCenter.longitude + "";
        newLat = ptCenter.latitude + "";
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A failed lookup (no network, or the pin tapped before the map moved) shows nothing.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        // The district and formatted address replace whatever the location fix or an earlier
        // lookup left, and then the bar shows the new text.
        newarea = result.getRegeocodeAddress().getDistrict();
        newaddr = result.getRegeocodeAddress().getFormatAddress();

        addrLin.setVisibility(View.VISIBLE);

        locAddrTV.setText(newaddr);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // No match for the searched address
        if (result == null || result.getGeocodeAddressList() == null || result.getGeocodeAddressList().isEmpty()) {
            return;
        }

        result.getGeocodeAddressList().get(0).getLatLonPoint();

        // Only the first match is used. The camera moves that follow end in onCameraChangeFinish,
        // which stores the found place as the new centre.
        double lng = result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
        double lat = result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();

        // Zooms and recentres as two separate moves, the same way the first location fix does.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));

    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands in its listener when my-location is enabled; it is used once, to draw the
        // first fix on the map's location layer.
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation != null
                        && aMapLocation.getErrorCode() == 0) {
                    lng = aMapLocation.getLongitude();
                    lat = aMapLocation.getLatitude();
                    // Stops after the first good fix, so the map is centred by location only once.
                    mLocationClient.stopLocation();
                    Log.e("--------", lng + "------" + lat);

                    newcity = aMapLocation.getCity();
                    newarea = aMapLocation.getDistrict();
                    newaddr = aMapLocation.getAddress();

                    if (isFirstLoc) {
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude())));
                        // Pushes the fix to the map's location layer, which draws the device
                        // marker.
                        mListener.onLocationChanged(aMapLocation);
                        isFirstLoc = false;
                    }
                } else {
                    String errText = "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo();
                    Log.e("AmapError", errText);
                }
            }
        }
    };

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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Locating stops at the first fix; without one it would go on after the screen is gone.
        mLocationClient.stopLocation();
    }

    private void setSystemNotificationBarColor() {
        // The translucent-status flag exists only from KitKat on; the tint manager then colours
        // the area behind the status bar with titleColor.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.titleColor);// 通知栏所需颜色
    }

    /**
     * 使状态栏透明
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, keeps the other window flags, and then
        // reapplies the attributes.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
