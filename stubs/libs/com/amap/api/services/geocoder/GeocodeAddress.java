// Stand-in for AMap's GeocodeAddress: one place found for an address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private final LatLonPoint latLonPoint;
    private final String district;

    public GeocodeAddress(LatLonPoint latLonPoint, String district) {
        this.latLonPoint = latLonPoint;
        this.district = district;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getDistrict() {
        return district;
    }
}
