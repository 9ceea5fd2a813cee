package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignPerBean implements Serializable {
    private int res;
    private String msg;
    private String favicon;
    private String name;
    private String sex;
    private String weight;
    private String height;
    private String mid;
    private String starttime;
    private String endtime;
    private int ztai;
    private int bmdel;
    private List<PubTypeBean> qiuzhi = new ArrayList<>();
    private List<PubTypeBean> youshi = new ArrayList<>();
    private List<PubPicBean> lifepic = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public int getZtai() {
        return ztai;
    }

    public void setZtai(int ztai) {
        this.ztai = ztai;
    }

    public int getBmdel() {
        return bmdel;
    }

    public void setBmdel(int bmdel) {
        this.bmdel = bmdel;
    }

    public List<PubTypeBean> getQiuzhi() {
        return qiuzhi;
    }

    public void setQiuzhi(List<PubTypeBean> qiuzhi) {
        this.qiuzhi = qiuzhi;
    }

    public List<PubTypeBean> getYoushi() {
        return youshi;
    }

    public void setYoushi(List<PubTypeBean> youshi) {
        this.youshi = youshi;
    }

    public List<PubPicBean> getLifepic() {
        return lifepic;
    }

    public void setLifepic(List<PubPicBean> lifepic) {
        this.lifepic = lifepic;
    }
}
