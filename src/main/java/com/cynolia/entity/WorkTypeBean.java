/*
 * Holds work terms, starttime, endtime, price, jiesuan, way, cishu and worktime, all as strings
 * with getters and setters, so code fills it one field at a time.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class WorkTypeBean implements Serializable {
    private String starttime;
    private String endtime;
    private String price;
    /**
     * A String here, while SingleBean keeps its jiesuan as an int, so moving a value between them
     * needs a conversion.
     */
    private String jiesuan;
    private String way;
    private String cishu;
    private String worktime;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getJiesuan() {
        return jiesuan;
    }

    public void setJiesuan(String jiesuan) {
        this.jiesuan = jiesuan;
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

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
