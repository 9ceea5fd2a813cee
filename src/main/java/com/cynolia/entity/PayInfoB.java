package com.cynolia.entity;

import java.io.Serializable;

public class PayInfoB implements Serializable {
    private int res;
    private String msg;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
