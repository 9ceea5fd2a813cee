// Stand-in for AMap's AMapLocationClient: hands on to Android's LocationManager (newest last known fix of any provider) and Geocoder (city, district, address); answers on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    // AMap's codes: 12 = no location permission, 13 = no fix from any source.
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    // Bumped by start and stop, so answers of an earlier run are dropped.
    private int run;

    // Keeps the providers working while locating; the fixes are read as last known locations.
    private final LocationListener wake = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        LocationManager manager = manager();
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0, wake, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // No permission or no such provider: the last known locations are still read.
                }
            }
        }
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        run++;
        handler.removeCallbacks(tick);
        LocationManager manager = manager();
        if (manager != null) {
            try {
                manager.removeUpdates(wake);
            } catch (SecurityException e) {
                // Nothing was registered.
            }
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locate() {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(tick, option.getInterval());
        }
        final int thisRun = run;
        Location best = null;
        boolean denied = false;
        LocationManager manager = manager();
        if (manager != null) {
            // Unlike AMap's own positioning, the newest last known fix of any provider is taken,
            // however old it is.
            for (String provider : manager.getAllProviders()) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    denied = true;
                }
            }
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("");
            failed.setErrorCode(denied ? ERROR_NO_PERMISSION : ERROR_NO_FIX);
            failed.setErrorInfo(denied ? "缺少定位权限" : "定位失败，没有可用的位置");
            deliver(failed, thisRun);
            return;
        }
        final AMapLocation fix = new AMapLocation(best);
        if (!option.isNeedAddress()) {
            deliver(fix, thisRun);
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        // The address comes from Android's Geocoder rather than from AMap's servers, so it follows
        // whatever geocoder the device or test installs.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fillAddress(fix, addresses);
                    deliver(fix, thisRun);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(fix, thisRun);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fillAddress(fix, geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1));
                } catch (Exception e) {
                    // The fix goes out without an address.
                }
                deliver(fix, thisRun);
            }
        }).start();
    }

    private static void fillAddress(AMapLocation fix, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address a = addresses.get(0);
        fix.setCity(a.getLocality() == null ? "" : a.getLocality());
        fix.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            line.append(a.getAddressLine(i));
        }
        fix.setAddress(line.toString());
    }

    private void deliver(final AMapLocation location, final int fromRun) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fromRun == run && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
