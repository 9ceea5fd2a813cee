package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotAHisBean implements Serializable {
    private int res;
    private String msg;
    private List<HotL> hot = new ArrayList<>();
    private List<HistoryL> history = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<HotL> getHot() {
        return hot;
    }

    public void setHot(List<HotL> hot) {
        this.hot = hot;
    }

    public List<HistoryL> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryL> history) {
        this.history = history;
    }

    public static class HotL implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class HistoryL implements Serializable {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
