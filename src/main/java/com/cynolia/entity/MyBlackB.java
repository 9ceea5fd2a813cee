/*
 * Carries res, msg and a list of BlackL rows, each with string id, favicon, company and qu.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyBlackB implements Serializable {
    private int res;
    private String msg;
    private List<BlackL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<BlackL> getList() {
        return list;
    }

    /**
     * Serializable like its outer class; an ArrayList holding a non-serializable element would
     * make serializing MyBlackB throw.
     */
    public static class BlackL implements Serializable {
        private String id;
        private String favicon;
        private String company;
        private String qu;

        public String getId() {
            return id;
        }

        public String getFavicon() {
            return favicon;
        }

        public String getCompany() {
            return company;
        }

        public String getQu() {
            return qu;
        }
    }
}
