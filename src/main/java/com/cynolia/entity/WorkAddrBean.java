/*
 * Holds an address as addr, lat, lon and area, all strings with getters and setters, so code
 * builds it field by field.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class WorkAddrBean implements Serializable {
    private String addr;
    /**
     * lat and lon are strings, so using them as numbers needs a parse that can fail on malformed
     * text.
     */
    private String lat;
    private String lon;
    private String area;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
