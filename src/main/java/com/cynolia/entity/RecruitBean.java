/*
 * Carries res, msg and a list of RecL rows, each with number, addtime, renshu, total_price, price
 * and shijian. All row values are strings, so total_price is kept as given and not computed from
 * price and renshu here.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecruitBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Empty by default, so a value without rows yields an empty list.
     */
    private List<RecL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<RecL> getList() {
        return list;
    }

    public static class RecL implements Serializable {
        private String number;
        private String addtime;
        private String renshu;
        private String total_price;
        private String price;
        private String shijian;

        public String getNumber() {
            return number;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getRenshu() {
            return renshu;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getPrice() {
            return price;
        }

        public String getShijian() {
            return shijian;
        }
    }
}
