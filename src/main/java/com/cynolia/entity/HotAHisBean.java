/*
 * Carries a response with two lists beside res and msg: HotL entries holding a title, and HistoryL
 * entries holding a keyword.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotAHisBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Both lists start empty, so getHot and getHistory return non-null lists unless the fields are
     * replaced.
     */
    private List<HotL> hot = new ArrayList<>();
    private List<HistoryL> history = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<HotL> getHot() {
        return hot;
    }

    public List<HistoryL> getHistory() {
        return history;
    }

    public static class HotL implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class HistoryL implements Serializable {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
