/*
 * Carries one response: an int res and eighteen String fields, msg among them. Every value other
 * than res is text, and the only access is through the getters.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class AuditBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Until set, each String field is null, so any getter here may return null.
     */
    private String id;
    private String favicon;
    private String company;
    private String title;
    /**
     * Kept as text like every field but res. A caller that sums or compares it must parse it and
     * handle non-numeric or null values.
     */
    private String price;
    private String type;
    private String renshu;
    private String starttime;
    private String endtime;
    private String qu;
    private String addtime;
    private String content;
    private String totalprice;
    private String is_fapiao;
    private String shuilv;
    private String number;
    private String mid;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getRenshu() {
        return renshu;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getQu() {
        return qu;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getIs_fapiao() {
        return is_fapiao;
    }

    public String getShuilv() {
        return shuilv;
    }

    public String getNumber() {
        return number;
    }

    public String getMid() {
        return mid;
    }

}
