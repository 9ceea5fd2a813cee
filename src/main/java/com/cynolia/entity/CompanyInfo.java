/*
 * Carries a response: an int res, eight String fields and a zhengjian list of PubPicBean. There
 * are no setters, so nothing here changes them.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyInfo implements Serializable {
    private int res;
    private String msg;
    private String favicon;
    private String company;
    private String address;
    private String mail;
    private String company_name;
    private String company_phone;
    private String jianjie;
    /**
     * Starts empty, so getZhengjian returns a list rather than null. Serializing this object also
     * serializes its PubPicBean elements, which must be Serializable for that to succeed.
     */
    private List<PubPicBean> zhengjian = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getMail() {
        return mail;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getJianjie() {
        return jianjie;
    }

    public List<PubPicBean> getZhengjian() {
        return zhengjian;
    }

}
