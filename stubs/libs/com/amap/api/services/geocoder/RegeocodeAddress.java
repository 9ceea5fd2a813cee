// Stand-in for AMap's RegeocodeAddress: the district and full address of a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String district;
    private final String formatAddress;

    public RegeocodeAddress(String district, String formatAddress) {
        this.district = district;
        this.formatAddress = formatAddress;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
