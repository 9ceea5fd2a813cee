/*
 * Holds a response with an int res, a msg string, several string details and a list of PeoL rows.
 * The fields have getters only, so no code here sets them.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllPayPeoB implements Serializable {
    private int res;
    private String msg;
    private String pic;
    private String title;
    private String qu;
    private String job_status;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless
     * something replaces it.
     */
    private List<PeoL> stulist = new ArrayList<>();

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

    public List<PeoL> getStulist() {
        return stulist;
    }

    /**
     * Nested as Serializable so that serializing the outer object does not fail on its list
     * elements.
     */
    public static class PeoL implements Serializable {
        private String stuid;
        private String name;
        private String shengyu_num;

        public String getStuid() {
            return stuid;
        }

        public String getName() {
            return name;
        }

        public String getShengyu_num() {
            return shengyu_num;
        }
    }
}
