/*
 * Carries res, msg and a job list of WorkRL rows, each with addtime, price, number and
 * company_name as strings.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WRecordB implements Serializable {
    private int res;
    private String msg;
    /**
     * Starts empty, so an unset job list reads as empty; price values are strings and need parsing
     * before any total.
     */
    private List<WorkRL> job = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<WorkRL> getJob() {
        return job;
    }

    public static class WorkRL implements Serializable {
        private String addtime;
        private String price;
        private String number;
        private String company_name;

        public String getAddtime() {
            return addtime;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getCompany_name() {
            return company_name;
        }
    }
}
