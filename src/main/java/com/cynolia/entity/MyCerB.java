/*
 * Carries res, msg and a pic list of PubPicBean, which is why PubPicBean must itself be
 * Serializable.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCerB implements Serializable {
    private int res;
    private String msg;
    private List<PubPicBean> pic = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<PubPicBean> getPic() {
        return pic;
    }

}
