package com.cynolia.entity;

import java.io.Serializable;

public class AuditBean implements Serializable {
    private int res;
    private String msg;
    private String id;
    private String favicon;
    private String company;
    private String title;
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

    public void setId(String id) {
        this.id = id;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRenshu() {
        return renshu;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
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

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getIs_fapiao() {
        return is_fapiao;
    }

    public String getShuilv() {
        return shuilv;
    }

    public void setShuilv(String shuilv) {
        this.shuilv = shuilv;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMid() {
        return mid;
    }

}
