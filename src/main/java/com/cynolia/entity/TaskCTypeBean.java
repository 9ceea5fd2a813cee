/*
 * Carries res, msg and a typelist of PubTypeBean entries, which starts as an empty list rather
 * than null.
 */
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

    public String getMsg() {
        return msg;
    }

    public List<PubTypeBean> getTypelist() {
        return typelist;
    }

}
