/*
 * Carries one response: an int res plus seven String fields, with getters only and no setters.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class BossBean implements Serializable {
    private int res;
    private String msg;
    private String favicon;
    /**
     * Held as a String, so any numeric use needs parsing, and a null value must be handled first.
     */
    private String pingfen;
    private String address;
    private String jianjie;
    private String company_name;
    private String mid;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getPingfen() {
        return pingfen;
    }

    public String getAddress() {
        return address;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getMid() {
        return mid;
    }

}
