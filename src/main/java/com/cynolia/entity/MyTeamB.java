/*
 * Carries res, msg, the strings price, qrcode and share_url, and a list of TeamL rows with id,
 * favicon, name and money. Every value except res is a string or list, so price and money need
 * parsing before use.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyTeamB implements Serializable {
    private int res;
    private String msg;
    private String price;
    private String qrcode;
    private String share_url;
    /**
     * Empty by default, so an unset list reads as empty.
     */
    private List<TeamL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrice() {
        return price;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getShare_url() {
        return share_url;
    }

    public List<TeamL> getList() {
        return list;
    }

    public static class TeamL implements Serializable {
        private String id;
        private String favicon;
        private String name;
        private String money;

        public String getId() {
            return id;
        }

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
