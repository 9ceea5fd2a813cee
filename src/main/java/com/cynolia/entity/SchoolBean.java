/*
 * Carries res, msg and two lists, qulist of QuL and shangquan of ShangL. Both element classes have
 * the same id and name fields yet stay separate types, so a QuL cannot go into shangquan or the
 * reverse.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolBean implements Serializable {
    private int res;
    private String msg;
    private List<QuL> qulist = new ArrayList<>();
    /**
     * Both lists start empty, so either can be read without a null check when left unset.
     */
    private List<ShangL> shangquan = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<QuL> getQulist() {
        return qulist;
    }

    public List<ShangL> getShangquan() {
        return shangquan;
    }

    public static class QuL implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class ShangL implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
