/*
 * Carries a response: an int res, a msg string, string fields such as title, city and addtime, and
 * a list of TimeL entries, each a title with an addtime. No code here writes any field.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplyInfoB implements Serializable {
    private int res;
    private String msg;
    private String pic;
    private String title;
    private String city;
    private String addtime;
    private String jid;
    private String stu_status;
    private String ztai;
    /**
     * Initialized empty, so getTimelist is non-null unless the field is overwritten.
     */
    private List<TimeL> timelist = new ArrayList<>();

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

    public String getCity() {
        return city;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getJid() {
        return jid;
    }

    public String getStu_status() {
        return stu_status;
    }

    public String getZtai() {
        return ztai;
    }

    public List<TimeL> getTimelist() {
        return timelist;
    }

    /**
     * Serializable like the outer class, since a non-serializable list element would make
     * serializing the whole object throw.
     */
    public static class TimeL implements Serializable {
        private String title;
        private String addtime;

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
