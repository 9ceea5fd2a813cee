package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskCTypeBean implements Serializable {
    private int res;
    private String msg;
    private List<PubTypeBean> typelist = new ArrayList<>();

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

    public List<PubTypeBean> getTypelist() {
        return typelist;
    }

    public void setTypelist(List<PubTypeBean> typelist) {
        this.typelist = typelist;
    }
}
