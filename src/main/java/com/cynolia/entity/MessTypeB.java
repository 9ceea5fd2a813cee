/*
 * Carries res, msg and a list of MessTL entries whose type, title, time and count are all strings,
 * so any arithmetic on count needs a parse first.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessTypeB implements Serializable {
    private int res;
    private String msg;
    /**
     * Empty by default, so an unset list reads as empty, not null.
     */
    private List<MessTL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessTL> getList() {
        return list;
    }

    public static class MessTL implements Serializable {
        private String type;
        private String title;
        private String time;
        private String count;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getCount() {
            return count;
        }
    }
}
