/*
 * Carries res, msg, personal fields such as favicon, name, sex, weight and height, the strings
 * mid, starttime and endtime, and the ints ztai and bmdel. Three lists, qiuzhi, youshi and
 * lifepic, reuse PubTypeBean and PubPicBean, so no nested classes are needed.
 */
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
    /**
     * ztai and bmdel are ints, so they read 0 when no value sets them, which callers cannot tell
     * apart from a real 0.
     */
    private int ztai;
    private int bmdel;
    /**
     * These lists start empty, so an unset one reads as empty, not null.
     */
    private List<PubTypeBean> qiuzhi = new ArrayList<>();
    private List<PubTypeBean> youshi = new ArrayList<>();
    private List<PubPicBean> lifepic = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getMid() {
        return mid;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getZtai() {
        return ztai;
    }

    public int getBmdel() {
        return bmdel;
    }

    public List<PubTypeBean> getQiuzhi() {
        return qiuzhi;
    }

    public List<PubTypeBean> getYoushi() {
        return youshi;
    }

    public List<PubPicBean> getLifepic() {
        return lifepic;
    }

}
