/*
 * Carries an int res, a String msg and a list of MessL entries with string id, title, content and
 * addtime. No setters or constructors exist, so fields are filled only through reflection or Java
 * deserialization.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessListB implements Serializable {
    private int res;
    private String msg;
    /**
     * Starts empty, so getList returns an empty list rather than null when no value replaces it.
     */
    private List<MessL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessL> getList() {
        return list;
    }

    public static class MessL implements Serializable {
        private String id;
        private String title;
        private String content;
        private String addtime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
