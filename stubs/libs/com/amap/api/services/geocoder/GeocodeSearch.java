// Stand-in for AMap's GeocodeSearch: hands on to Android's Geocoder off the main thread; answers on the main thread with rCode 1000 on success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    // AMap's codes: 1000 = success, 1806 = the lookup could not be made, 1901 = invalid query.
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILED = 1806;
    private static final int CODE_INVALID = 1901;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private interface Answer {
        // addresses is null when the lookup failed.
        void done(List<Address> addresses);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query == null ? null : query.getLocationName();
        if (name == null || name.trim().length() == 0) {
            answerGeocode(null, CODE_INVALID);
            return;
        }
        String city = query.getCity();
        // The city is prepended to the name instead of limiting the search to that city as AMap's
        // query does, so a place elsewhere can still come back.
        if (city != null && city.length() > 0 && !name.contains(city)) {
            name = city + name;
        }
        // Addresses come from Android's Geocoder, at most five, rather than from AMap's geocoding
        // service.
        lookUp(name, 0, 0, new Answer() {
            @Override
            public void done(List<Address> addresses) {
                if (addresses == null) {
                    answerGeocode(null, CODE_FAILED);
                    return;
                }
                List<GeocodeAddress> found = new ArrayList<>();
                for (Address a : addresses) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        found.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                a.getSubLocality() == null ? "" : a.getSubLocality()));
                    }
                }
                answerGeocode(new GeocodeResult(found), CODE_SUCCESS);
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.getPoint();
        if (point == null) {
            answerRegeocode(null, CODE_INVALID);
            return;
        }
        lookUp(null, point.getLatitude(), point.getLongitude(), new Answer() {
            @Override
            public void done(List<Address> addresses) {
                if (addresses == null) {
                    answerRegeocode(null, CODE_FAILED);
                    return;
                }
                String district = "";
                String formatAddress = "";
                if (!addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    district = a.getSubLocality() == null ? "" : a.getSubLocality();
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(a.getAddressLine(i));
                    }
                    formatAddress = line.toString();
                }
                // Only the district and the joined address lines are filled; AMap's
                // RegeocodeAddress also gives province, city, roads, POIs and more.
                answerRegeocode(new RegeocodeResult(new RegeocodeAddress(district, formatAddress)), CODE_SUCCESS);
            }
        });
    }

    // Looks up name when it is not null, else the point; Android 13+ has an asynchronous Geocoder call.
    private void lookUp(final String name, final double lat, final double lon, final Answer answer) {
        final Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            Geocoder.GeocodeListener geocodeListener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer.done(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    answer.done(null);
                }
            };
            try {
                if (name != null) {
                    geocoder.getFromLocationName(name, 5, geocodeListener);
                } else {
                    geocoder.getFromLocation(lat, lon, 1, geocodeListener);
                }
            } catch (IllegalArgumentException e) {
                answer.done(null);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses;
                try {
                    addresses = name != null ? geocoder.getFromLocationName(name, 5)
                            : geocoder.getFromLocation(lat, lon, 1);
                } catch (Exception e) {
                    addresses = null;
                }
                answer.done(addresses);
            }
        }).start();
    }

    private void answerGeocode(final GeocodeResult result, final int rCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, rCode);
                }
            }
        });
    }

    private void answerRegeocode(final RegeocodeResult result, final int rCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, rCode);
                }
            }
        });
    }
}
