/*
 * Carries res, msg, the strings pic, title, qu, job_status, name, age and sex, the ints jiesuan
 * and jiesuan_num, the strings way and yingfa_price, and a riqi list of RiqiL rows, each a riqi
 * string with an int isjiesuan.
 */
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
    /**
     * jiesuan and jiesuan_num are ints while yingfa_price is a string, so combining them needs a
     * parse first.
     */
    private int jiesuan;
    private String way;
    private int jiesuan_num;
    private String yingfa_price;
    /**
     * Empty by default, so an unset riqi list reads as empty, not null.
     */
    private List<RiqiL> riqi = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getQu() {
        return qu;
    }

    public String getJob_status() {
        return job_status;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public int getJiesuan() {
        return jiesuan;
    }

    public String getWay() {
        return way;
    }

    public int getJiesuan_num() {
        return jiesuan_num;
    }

    public String getYingfa_price() {
        return yingfa_price;
    }

    public List<RiqiL> getRiqi() {
        return riqi;
    }

    public static class RiqiL implements Serializable {
        private int isjiesuan;
        private String riqi;

        public int getIsjiesuan() {
            return isjiesuan;
        }

        public String getRiqi() {
            return riqi;
        }
    }
}
