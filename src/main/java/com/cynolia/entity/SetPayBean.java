/*
 * A Serializable holder of three strings with plain getter and setter pairs and no checks or
 * defaults, so an instance can pass through Java serialization.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class SetPayBean  implements Serializable{
    private String stuid;
    private String kf_msg;
    private String kf_price;

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getKf_msg() {
        return kf_msg;
    }

    public void setKf_msg(String kf_msg) {
        this.kf_msg = kf_msg;
    }

    public String getKf_price() {
        return kf_price;
    }

    public void setKf_price(String kf_price) {
        this.kf_price = kf_price;
    }
}
