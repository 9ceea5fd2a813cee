/*
 * Carries res and msg, a top-level money, name and favicon, and a list of TeamMemL rows with the
 * same three string fields. The top-level money is its own field and is not summed from the rows.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamMemB implements Serializable {
    private int res;
    private String msg;
    private String money;
    private String name;
    private String favicon;
    /**
     * Empty by default, so an unset list reads as empty.
     */
    private List<TeamMemL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getFavicon() {
        return favicon;
    }

    public List<TeamMemL> getList() {
        return list;
    }

    public static class TeamMemL implements Serializable {
        private String favicon;
        private String name;
        private String money;

        public String getFavicon() {
            return favicon;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }
    }
}
