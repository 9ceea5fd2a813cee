package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleBean implements Serializable {
    private int res;
    private String msg;
    private String pic;
    private String title;
    private String qu;
    private String job_status;
    private String name;
    private String age;
    private String sex;
    private int jiesuan;
    private String way;
    private int jiesuan_num;
    private String yingfa_price;
    private List<RiqiL> riqi = new ArrayList<>();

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getJiesuan() {
        return jiesuan;
    }

    public void setJiesuan(int jiesuan) {
        this.jiesuan = jiesuan;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public int getJiesuan_num() {
        return jiesuan_num;
    }

    public void setJiesuan_num(int jiesuan_num) {
        this.jiesuan_num = jiesuan_num;
    }

    public String getYingfa_price() {
        return yingfa_price;
    }

    public void setYingfa_price(String yingfa_price) {
        this.yingfa_price = yingfa_price;
    }

    public List<RiqiL> getRiqi() {
        return riqi;
    }

    public void setRiqi(List<RiqiL> riqi) {
        this.riqi = riqi;
    }

    public static class RiqiL implements Serializable {
        private int isjiesuan;
        private String riqi;

        public int getIsjiesuan() {
            return isjiesuan;
        }

        public void setIsjiesuan(int isjiesuan) {
            this.isjiesuan = isjiesuan;
        }

        public String getRiqi() {
            return riqi;
        }

        public void setRiqi(String riqi) {
            this.riqi = riqi;
        }
    }
}
