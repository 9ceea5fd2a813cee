/*
 * Carries res, msg, an int count and a list of ApplyL rows, each pairing bmid with jid and
 * carrying stu_status, ztai, pic, title and city as strings. count is a separate field and is not
 * derived from the list size, so the two can differ.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyApplyBean implements Serializable {
    private int res;
    private String msg;
    private int count;
    /**
     * Starts empty, so a value without rows yields an empty list, not null.
     */
    private List<ApplyL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<ApplyL> getList() {
        return list;
    }

    public static class ApplyL implements Serializable {
        private String bmid;
        private String jid;
        private String stu_status;
        private String pic;
        private String title;
        private String city;
        private String ztai;

        public String getBmid() {
            return bmid;
        }

        public String getJid() {
            return jid;
        }

        public String getStu_status() {
            return stu_status;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getCity() {
            return city;
        }

        public String getZtai() {
            return ztai;
        }
    }
}
