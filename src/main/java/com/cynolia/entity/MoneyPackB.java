/*
 * Carries res and msg, an int count, the string amounts total, tixian and dongjie, a text field
 * wenzi and a mingxi list of DetailL rows. Amounts are strings, so callers must parse them before
 * any sum.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoneyPackB implements Serializable {
    private int res;
    private String msg;
    /**
     * Reads 0 when no value sets it, while the String fields read null.
     */
    private int count;
    private String total;
    private String tixian;
    private String dongjie;
    private String wenzi;
    /**
     * Empty by default, so a loop over it runs zero times when no rows are set.
     */
    private List<DetailL> mingxi = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public String getTotal() {
        return total;
    }

    public String getTixian() {
        return tixian;
    }

    public String getDongjie() {
        return dongjie;
    }

    public String getWenzi() {
        return wenzi;
    }

    public List<DetailL> getMingxi() {
        return mingxi;
    }

    public static class DetailL implements Serializable {
        private String notes;
        private String price;
        private String addtime;

        public String getNotes() {
            return notes;
        }

        public String getPrice() {
            return price;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
