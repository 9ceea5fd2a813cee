package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskKInfoBean implements Serializable {
    private int res;
    private String msg;
    private String id;
    private String mid;
    private String job_status;
    private int job_isdel;
    private String title;
    private String price;
    private String qu;
    private String addtime;
    private String view_num;
    private String type;
    private String renshu;
    private String content;
    private String address;
    private String name;
    private String phone;
    private String way;
    private String cishu;
    private String starttime;
    private String endtime;
    private String worktime;
    private String islikejob;
    private String islikeren;
    private String number;
    private String totalprice;
    private String balance;
    private String shuilv;
    private String duigong;
    private List<PubPicBean> pic = new ArrayList<>();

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

    public String getMid() {
        return mid;
    }

    public String getJob_status() {
        return job_status;
    }

    public int getJob_isdel() {
        return job_isdel;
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

    public String getQu() {
        return qu;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getView_num() {
        return view_num;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getCishu() {
        return cishu;
    }

    public void setCishu(String cishu) {
        this.cishu = cishu;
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

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getIslikejob() {
        return islikejob;
    }

    public void setIslikejob(String islikejob) {
        this.islikejob = islikejob;
    }

    public String getIslikeren() {
        return islikeren;
    }

    public void setIslikeren(String islikeren) {
        this.islikeren = islikeren;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getShuilv() {
        return shuilv;
    }

    public void setShuilv(String shuilv) {
        this.shuilv = shuilv;
    }

    public String getDuigong() {
        return duigong;
    }

    public void setDuigong(String duigong) {
        this.duigong = duigong;
    }

    public List<PubPicBean> getPic() {
        return pic;
    }

}
