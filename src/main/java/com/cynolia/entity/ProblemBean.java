/*
 * Carries res, msg and a list of ProL rows, each only an id and a title.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Starts as an empty ArrayList, so getList hands out null only if a filled value replaces it
     * with null.
     */
    private List<ProL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<ProL> getList() {
        return list;
    }

    public static class ProL implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
