package com.cynolia.entity;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private int res;
    private String msg;
    private String toUserPhone;
    private String toUserName;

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

    public String getToUserPhone() {
        return toUserPhone;
    }

    public void setToUserPhone(String toUserPhone) {
        this.toUserPhone = toUserPhone;
    }

    public String getToUserName() {
        return toUserName;
    }
}
