/*
 * Carries one item's details: res and msg, ids id and mid, job_status and the int job_isdel, text
 * such as title, content, address, name and phone, the times starttime, endtime, worktime and
 * addtime, the amounts price, totalprice, balance, shuilv and duigong, and a pic list of
 * PubPicBean. Only islikejob and islikeren have setters, so they are the two fields code can
 * change after a value arrives; every other field is read-only.
 */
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
    /**
     * The only int besides res, so it reads 0 when unset while every String field reads null.
     */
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
    /**
     * Kept as strings; a caller that toggles one must write the new string itself, since nothing
     * here converts or checks it.
     */
    private String islikejob;
    private String islikeren;
    /**
     * number, totalprice, balance, shuilv and duigong share their names with TaskOrderB's fields,
     * but no code here copies values between the two.
     */
    private String number;
    private String totalprice;
    private String balance;
    private String shuilv;
    private String duigong;
    /**
     * Empty by default, so an unset pic list reads as empty.
     */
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

    public String getPrice() {
        return price;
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

    public String getRenshu() {
        return renshu;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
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

    public String getCishu() {
        return cishu;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getWorktime() {
        return worktime;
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

    public String getTotalprice() {
        return totalprice;
    }

    public String getBalance() {
        return balance;
    }

    public String getShuilv() {
        return shuilv;
    }

    public String getDuigong() {
        return duigong;
    }

    public List<PubPicBean> getPic() {
        return pic;
    }

}
