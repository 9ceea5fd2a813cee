/*
 * Carries res and msg plus the strings token, auth, name, is_auth, hxPassword, phone and count,
 * all read-only through getters. Unlike several other classes here, count is a String, not an int.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private int res;
    private String msg;
    private String token;
    private String auth;
    private String name;
    private String is_auth;
    private String hxPassword;
    private String phone;
    private String count;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getAuth() {
        return auth;
    }

    public String getName() {
        return name;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public String getPhone() {
        return phone;
    }

    public String getCount() {
        return count;
    }
}
