/*
 * Carries res, msg, the ints count and job_isdel, and a list of SStuL rows with stuid, favicon,
 * name, sex, age and an int ztai. count is its own field and need not match the list size.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignStuBean implements Serializable {
    private int res;
    private String msg;
    private int count;
    private int job_isdel;
    /**
     * Empty by default, so an unset list reads as empty.
     */
    private List<SStuL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public int getJob_isdel() {
        return job_isdel;
    }

    public List<SStuL> getList() {
        return list;
    }

    public static class SStuL implements Serializable {
        private String stuid;
        private String favicon;
        private String name;
        private String sex;
        private String age;
        /**
         * An int, so it reads 0 whenever no value sets it.
         */
        private int ztai;

        public String getStuid() {
            return stuid;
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

        public String getAge() {
            return age;
        }

        public int getZtai() {
            return ztai;
        }
    }
}
